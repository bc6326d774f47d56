/*
 * Dagger members injector that sets the handler on an already constructed QuickSettingsPanel.
 */
package de.talvivio.navigator.panels;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuickSettingsPanel_MembersInjector
    implements MembersInjector<QuickSettingsPanel> {
  private final Provider<QuickSettingsPanel.Handler> handlerProvider;

  public QuickSettingsPanel_MembersInjector(
      Provider<QuickSettingsPanel.Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  public static MembersInjector<QuickSettingsPanel> create(
      Provider<QuickSettingsPanel.Handler> handlerProvider) {
    return new QuickSettingsPanel_MembersInjector(handlerProvider);
  }

  @Override
  public void injectMembers(QuickSettingsPanel instance) {
    // Takes a handler from the provider on each call and passes it to the setter in
    // DraggableLayout_MembersInjector.
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
  }
}
