/*
 * Injects a Handler into any DraggableLayout by calling its @Inject setHandler method. The static
 * injectSetHandler is also used by the AdjustMapAppearanceTopPanel factory and injector, so they
 * set the handler the same way.
 */
package de.talvivio.navigator.panels;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DraggableLayout_MembersInjector<H extends DraggableLayout.Handler> implements MembersInjector<DraggableLayout<H>> {
  private final Provider<H> handlerProvider;

  public DraggableLayout_MembersInjector(Provider<H> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  public static <H extends DraggableLayout.Handler> MembersInjector<DraggableLayout<H>> create(
      Provider<H> handlerProvider) {
    return new DraggableLayout_MembersInjector<H>(handlerProvider);
  }

  @Override
  public void injectMembers(DraggableLayout<H> instance) {
    // A new provider value is fetched on each injection.
    injectSetHandler(instance, handlerProvider.get());
  }

  public static <H extends DraggableLayout.Handler> void injectSetHandler(
      DraggableLayout<H> instance, H handler) {
    instance.setHandler(handler);
  }
}
