/*
 * Supplies the handler to a MapRoutingTopPanel created elsewhere. Each injectMembers call fetches
 * it from the provider and passes it to the DraggableLayout setter injector.
 */
package de.talvivio.navigator.panels;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapRoutingTopPanel_MembersInjector implements MembersInjector<MapRoutingTopPanel> {
  private final Provider<MapRoutingTopPanel.Handler> handlerProvider;

  public MapRoutingTopPanel_MembersInjector(Provider<MapRoutingTopPanel.Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  public static MembersInjector<MapRoutingTopPanel> create(
      Provider<MapRoutingTopPanel.Handler> handlerProvider) {
    return new MapRoutingTopPanel_MembersInjector(handlerProvider);
  }

  @Override
  public void injectMembers(MapRoutingTopPanel instance) {
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
  }
}
