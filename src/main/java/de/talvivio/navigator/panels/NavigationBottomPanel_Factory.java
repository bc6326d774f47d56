/*
 * Builds NavigationBottomPanel instances for injection. Each get() creates a new panel from the
 * provided Context and then sets its handler through DraggableLayout_MembersInjector, so the
 * handler is in place before the panel is returned.
 */
package de.talvivio.navigator.panels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigationBottomPanel_Factory implements Factory<NavigationBottomPanel> {
  private final Provider<Context> contextProvider;

  private final Provider<NavigationBottomPanel.Handler> handlerProvider;

  public NavigationBottomPanel_Factory(Provider<Context> contextProvider,
      Provider<NavigationBottomPanel.Handler> handlerProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public NavigationBottomPanel get() {
    NavigationBottomPanel instance = newInstance(contextProvider.get());
    // The handler is injected after construction because the constructor takes only a Context.
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
    return instance;
  }

  public static NavigationBottomPanel_Factory create(Provider<Context> contextProvider,
      Provider<NavigationBottomPanel.Handler> handlerProvider) {
    return new NavigationBottomPanel_Factory(contextProvider, handlerProvider);
  }

  public static NavigationBottomPanel newInstance(Context context) {
    return new NavigationBottomPanel(context);
  }
}
