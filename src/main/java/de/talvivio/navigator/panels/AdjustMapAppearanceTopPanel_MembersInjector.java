/*
 * Sets the Handler on an AdjustMapAppearanceTopPanel that already exists. It reuses
 * DraggableLayout_MembersInjector.injectSetHandler, so the panel gets its handler the same way as
 * in the factory's get().
 */
package de.talvivio.navigator.panels;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdjustMapAppearanceTopPanel_MembersInjector implements MembersInjector<AdjustMapAppearanceTopPanel> {
  private final Provider<AdjustMapAppearanceTopPanel.Handler> handlerProvider;

  public AdjustMapAppearanceTopPanel_MembersInjector(
      Provider<AdjustMapAppearanceTopPanel.Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  public static MembersInjector<AdjustMapAppearanceTopPanel> create(
      Provider<AdjustMapAppearanceTopPanel.Handler> handlerProvider) {
    return new AdjustMapAppearanceTopPanel_MembersInjector(handlerProvider);
  }

  @Override
  public void injectMembers(AdjustMapAppearanceTopPanel instance) {
    // Each call takes the provider's current value, and injecting the same panel again replaces
    // its earlier handler.
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
  }
}
