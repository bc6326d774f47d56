/*
 * Creates MapDestinationTopPanel instances for Dagger. get builds a panel from the provided
 * context and then sets its handler through DraggableLayout_MembersInjector, so the handler exists
 * only after construction. Both providers are queried again on each get call, and each call yields
 * a new panel.
 */
package de.talvivio.navigator.panels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MapDestinationTopPanel_Factory implements Factory<MapDestinationTopPanel> {
  private final Provider<Context> contextProvider;

  private final Provider<MapDestinationTopPanel.Handler> handlerProvider;

  public MapDestinationTopPanel_Factory(Provider<Context> contextProvider,
      Provider<MapDestinationTopPanel.Handler> handlerProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public MapDestinationTopPanel get() {
    MapDestinationTopPanel instance = newInstance(contextProvider.get());
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
    return instance;
  }

  public static MapDestinationTopPanel_Factory create(Provider<Context> contextProvider,
      Provider<MapDestinationTopPanel.Handler> handlerProvider) {
    return new MapDestinationTopPanel_Factory(contextProvider, handlerProvider);
  }

  // Builds the panel without setting any handler.
  public static MapDestinationTopPanel newInstance(Context context) {
    return new MapDestinationTopPanel(context);
  }
}
