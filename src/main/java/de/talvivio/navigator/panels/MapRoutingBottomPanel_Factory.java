/*
 * Builds MapRoutingBottomPanel instances for injection: get creates a panel from the provided
 * Context through its single-argument constructor. It then sets the handler through the
 * DraggableLayout setter injector, so the handler is in place only after the constructor returns.
 */
package de.talvivio.navigator.panels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapRoutingBottomPanel_Factory implements Factory<MapRoutingBottomPanel> {
  private final Provider<Context> contextProvider;

  private final Provider<MapRoutingBottomPanel.Handler> handlerProvider;

  public MapRoutingBottomPanel_Factory(Provider<Context> contextProvider,
      Provider<MapRoutingBottomPanel.Handler> handlerProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public MapRoutingBottomPanel get() {
    MapRoutingBottomPanel instance = newInstance(contextProvider.get());
    // Each get call asks the handler provider again.
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
    return instance;
  }

  public static MapRoutingBottomPanel_Factory create(Provider<Context> contextProvider,
      Provider<MapRoutingBottomPanel.Handler> handlerProvider) {
    return new MapRoutingBottomPanel_Factory(contextProvider, handlerProvider);
  }

  public static MapRoutingBottomPanel newInstance(Context context) {
    return new MapRoutingBottomPanel(context);
  }
}
