/*
 * Builds a NextStationPanel for dependency injection. get() creates it with the Context from one
 * provider, then passes the Handler from a second provider to setHandler through the members
 * injector's static method.
 */
package de.talvivio.navigator.panels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NextStationPanel_Factory implements Factory<NextStationPanel> {
  private final Provider<Context> contextProvider;

  private final Provider<NextStationPanel.Handler> handlerProvider;

  public NextStationPanel_Factory(Provider<Context> contextProvider,
      Provider<NextStationPanel.Handler> handlerProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public NextStationPanel get() {
    NextStationPanel instance = newInstance(contextProvider.get());
    // The handler is set only after construction, so the constructor runs without one.
    NextStationPanel_MembersInjector.injectSetHandler(instance, handlerProvider.get());
    return instance;
  }

  public static NextStationPanel_Factory create(Provider<Context> contextProvider,
      Provider<NextStationPanel.Handler> handlerProvider) {
    return new NextStationPanel_Factory(contextProvider, handlerProvider);
  }

  /**
   * Plain construction with no handler injected.
   */
  public static NextStationPanel newInstance(Context context) {
    return new NextStationPanel(context);
  }
}
