/*
 * Builds a MapRoadBlockPanel for Dagger. Each get call constructs a new panel from the provided
 * Context, then sets its two handlers through the members injectors: the DraggableLayout handler
 * first and the panel's own handler second.
 */
package de.talvivio.navigator.panels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapRoadBlockPanel_Factory implements Factory<MapRoadBlockPanel> {
  private final Provider<Context> contextProvider;

  private final Provider<DraggableLayout.Handler> draggableHandlerProvider;

  private final Provider<MapRoadBlockPanel.Handler> handlerProvider;

  public MapRoadBlockPanel_Factory(Provider<Context> contextProvider,
      Provider<DraggableLayout.Handler> draggableHandlerProvider,
      Provider<MapRoadBlockPanel.Handler> handlerProvider) {
    this.contextProvider = contextProvider;
    this.draggableHandlerProvider = draggableHandlerProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public MapRoadBlockPanel get() {
    // The handlers are set after construction, so both are still null while the constructor runs.
    MapRoadBlockPanel instance = newInstance(contextProvider.get());
    DraggableLayout_MembersInjector.injectSetHandler(instance, draggableHandlerProvider.get());
    MapRoadBlockPanel_MembersInjector.injectSetHandler(instance, handlerProvider.get());
    return instance;
  }

  public static MapRoadBlockPanel_Factory create(Provider<Context> contextProvider,
      Provider<DraggableLayout.Handler> draggableHandlerProvider,
      Provider<MapRoadBlockPanel.Handler> handlerProvider) {
    return new MapRoadBlockPanel_Factory(contextProvider, draggableHandlerProvider, handlerProvider);
  }

  /**
   * Uses the single-argument constructor, so no XML attributes or default style are applied.
   */
  public static MapRoadBlockPanel newInstance(Context context) {
    return new MapRoadBlockPanel(context);
  }
}
