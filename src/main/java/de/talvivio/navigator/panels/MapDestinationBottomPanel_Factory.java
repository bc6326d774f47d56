/*
 * Builds MapDestinationBottomPanel instances for Dagger: get creates a panel from the Context
 * provider through the injectable constructor, then sets its Handler through
 * DraggableLayout_MembersInjector. Each get call yields a new panel and calls both providers
 * again. create wraps the providers, and newInstance builds a panel without setting any handler.
 */
package de.talvivio.navigator.panels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapDestinationBottomPanel_Factory implements Factory<MapDestinationBottomPanel> {
  private final Provider<Context> contextProvider;

  private final Provider<MapDestinationBottomPanel.Handler> handlerProvider;

  public MapDestinationBottomPanel_Factory(Provider<Context> contextProvider,
      Provider<MapDestinationBottomPanel.Handler> handlerProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public MapDestinationBottomPanel get() {
    // The handler is set after construction because the constructor takes only a Context.
    MapDestinationBottomPanel instance = newInstance(contextProvider.get());
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
    return instance;
  }

  public static MapDestinationBottomPanel_Factory create(Provider<Context> contextProvider,
      Provider<MapDestinationBottomPanel.Handler> handlerProvider) {
    return new MapDestinationBottomPanel_Factory(contextProvider, handlerProvider);
  }

  public static MapDestinationBottomPanel newInstance(Context context) {
    return new MapDestinationBottomPanel(context);
  }
}
