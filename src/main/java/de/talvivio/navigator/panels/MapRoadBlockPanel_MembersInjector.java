/*
 * Sets both handlers on an already constructed MapRoadBlockPanel by calling its setHandler
 * methods. The factory also uses the static injectSetHandler.
 */
package de.talvivio.navigator.panels;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapRoadBlockPanel_MembersInjector implements MembersInjector<MapRoadBlockPanel> {
  private final Provider<DraggableLayout.Handler> draggableHandlerProvider;

  private final Provider<MapRoadBlockPanel.Handler> handlerProvider;

  public MapRoadBlockPanel_MembersInjector(
      Provider<DraggableLayout.Handler> draggableHandlerProvider,
      Provider<MapRoadBlockPanel.Handler> handlerProvider) {
    this.draggableHandlerProvider = draggableHandlerProvider;
    this.handlerProvider = handlerProvider;
  }

  public static MembersInjector<MapRoadBlockPanel> create(
      Provider<DraggableLayout.Handler> draggableHandlerProvider,
      Provider<MapRoadBlockPanel.Handler> handlerProvider) {
    return new MapRoadBlockPanel_MembersInjector(draggableHandlerProvider, handlerProvider);
  }

  @Override
  public void injectMembers(MapRoadBlockPanel instance) {
    // Sets the base-class handler first and then the panel handler, the same order the factory
    // uses. Each call fetches a value from its provider.
    DraggableLayout_MembersInjector.injectSetHandler(instance, draggableHandlerProvider.get());
    injectSetHandler(instance, handlerProvider.get());
  }

  /**
   * A static entry point that lets callers outside the panel invoke setHandler directly.
   */
  public static void injectSetHandler(MapRoadBlockPanel instance,
      MapRoadBlockPanel.Handler handler) {
    instance.setHandler(handler);
  }
}
