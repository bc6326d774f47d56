/*
 * Injects the Handler into an existing NextStationPanel by calling its setHandler. injectMembers
 * asks the provider each time it is called, and the static injectSetHandler lets callers pass a
 * handler directly.
 */
package de.talvivio.navigator.panels;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NextStationPanel_MembersInjector implements MembersInjector<NextStationPanel> {
  private final Provider<NextStationPanel.Handler> handlerProvider;

  public NextStationPanel_MembersInjector(Provider<NextStationPanel.Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  public static MembersInjector<NextStationPanel> create(
      Provider<NextStationPanel.Handler> handlerProvider) {
    return new NextStationPanel_MembersInjector(handlerProvider);
  }

  @Override
  public void injectMembers(NextStationPanel instance) {
    injectSetHandler(instance, handlerProvider.get());
  }

  public static void injectSetHandler(NextStationPanel instance,
      NextStationPanel.Handler handler) {
    instance.setHandler(handler);
  }
}
