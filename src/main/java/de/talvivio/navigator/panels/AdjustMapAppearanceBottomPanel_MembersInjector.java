/*
 * Sets the handler on an AdjustMapAppearanceBottomPanel that already exists: injectMembers asks
 * the provider for a handler on every call and applies it through
 * DraggableLayout_MembersInjector.injectSetHandler, the same step the factory takes after
 * construction.
 */
package de.talvivio.navigator.panels;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdjustMapAppearanceBottomPanel_MembersInjector implements MembersInjector<AdjustMapAppearanceBottomPanel> {
  private final Provider<AdjustMapAppearanceBottomPanel.Handler> handlerProvider;

  public AdjustMapAppearanceBottomPanel_MembersInjector(Provider<AdjustMapAppearanceBottomPanel.Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  public static MembersInjector<AdjustMapAppearanceBottomPanel> create(
      Provider<AdjustMapAppearanceBottomPanel.Handler> handlerProvider) {
    return new AdjustMapAppearanceBottomPanel_MembersInjector(handlerProvider);
  }

  @Override
  public void injectMembers(AdjustMapAppearanceBottomPanel instance) {
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
  }
}
