/*
 * Sets the Handler on a panel that already exists, calling the provider each time injectMembers
 * runs. It uses the same injectSetHandler step as the factory, so it suits panels built through
 * the constructors that are not marked for injection.
 */
package de.talvivio.navigator.panels;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapDestinationBottomPanel_MembersInjector implements MembersInjector<MapDestinationBottomPanel> {
  private final Provider<MapDestinationBottomPanel.Handler> handlerProvider;

  public MapDestinationBottomPanel_MembersInjector(
      Provider<MapDestinationBottomPanel.Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  public static MembersInjector<MapDestinationBottomPanel> create(
      Provider<MapDestinationBottomPanel.Handler> handlerProvider) {
    return new MapDestinationBottomPanel_MembersInjector(handlerProvider);
  }

  @Override
  public void injectMembers(MapDestinationBottomPanel instance) {
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
  }
}
