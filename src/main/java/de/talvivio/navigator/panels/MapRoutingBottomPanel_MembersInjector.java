/*
 * Supplies the handler to a MapRoutingBottomPanel created elsewhere. Each injectMembers call
 * fetches it from the provider and passes it to the DraggableLayout setter injector.
 */
package de.talvivio.navigator.panels;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapRoutingBottomPanel_MembersInjector implements MembersInjector<MapRoutingBottomPanel> {
  private final Provider<MapRoutingBottomPanel.Handler> handlerProvider;

  public MapRoutingBottomPanel_MembersInjector(
      Provider<MapRoutingBottomPanel.Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  public static MembersInjector<MapRoutingBottomPanel> create(
      Provider<MapRoutingBottomPanel.Handler> handlerProvider) {
    return new MapRoutingBottomPanel_MembersInjector(handlerProvider);
  }

  @Override
  public void injectMembers(MapRoutingBottomPanel instance) {
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
  }
}
