/*
 * Sets the handler on an existing MapDestinationTopPanel for Dagger. It delegates to
 * DraggableLayout_MembersInjector with a handler fetched from the provider on each injectMembers
 * call.
 */
package de.talvivio.navigator.panels;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MapDestinationTopPanel_MembersInjector implements MembersInjector<MapDestinationTopPanel> {
  private final Provider<MapDestinationTopPanel.Handler> handlerProvider;

  public MapDestinationTopPanel_MembersInjector(
      Provider<MapDestinationTopPanel.Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  public static MembersInjector<MapDestinationTopPanel> create(
      Provider<MapDestinationTopPanel.Handler> handlerProvider) {
    return new MapDestinationTopPanel_MembersInjector(handlerProvider);
  }

  // Performs the same handler step the factory runs after construction.
  @Override
  public void injectMembers(MapDestinationTopPanel instance) {
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
  }
}
