/*
 * Injects the handler into a NavigationBottomPanel that already exists. It asks the provider anew
 * on every injectMembers call and leaves the assignment to DraggableLayout_MembersInjector.
 */
package de.talvivio.navigator.panels;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavigationBottomPanel_MembersInjector implements MembersInjector<NavigationBottomPanel> {
  private final Provider<NavigationBottomPanel.Handler> handlerProvider;

  public NavigationBottomPanel_MembersInjector(
      Provider<NavigationBottomPanel.Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  public static MembersInjector<NavigationBottomPanel> create(
      Provider<NavigationBottomPanel.Handler> handlerProvider) {
    return new NavigationBottomPanel_MembersInjector(handlerProvider);
  }

  @Override
  public void injectMembers(NavigationBottomPanel instance) {
    // Same handler injection the factory performs right after construction.
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
  }
}
