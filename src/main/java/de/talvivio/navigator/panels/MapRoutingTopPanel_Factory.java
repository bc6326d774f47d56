/*
 * Builds MapRoutingTopPanel instances for injection: get creates a panel from the provided Context
 * through its single-argument constructor. It then sets the handler through the DraggableLayout
 * setter injector, so the handler is in place only after the constructor returns.
 */
package de.talvivio.navigator.panels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapRoutingTopPanel_Factory implements Factory<MapRoutingTopPanel> {
  private final Provider<Context> contextProvider;

  private final Provider<MapRoutingTopPanel.Handler> handlerProvider;

  public MapRoutingTopPanel_Factory(Provider<Context> contextProvider,
      Provider<MapRoutingTopPanel.Handler> handlerProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public MapRoutingTopPanel get() {
    MapRoutingTopPanel instance = newInstance(contextProvider.get());
    // Each get call asks the handler provider again.
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
    return instance;
  }

  public static MapRoutingTopPanel_Factory create(Provider<Context> contextProvider,
      Provider<MapRoutingTopPanel.Handler> handlerProvider) {
    return new MapRoutingTopPanel_Factory(contextProvider, handlerProvider);
  }

  public static MapRoutingTopPanel newInstance(Context context) {
    return new MapRoutingTopPanel(context);
  }
}
