/*
 * Supplies the AndroidManager to an existing DraggablePanel by calling its injected
 * setSharedManager, which stores the manager and applies the elevation; the static helper lets the
 * factory reuse this step.
 */
package de.talvivio.navigator.panels;

import dagger.MembersInjector;

import de.talvivio.navigator.managers.AndroidManager;

import javax.inject.Provider;

public final class DraggablePanel_MembersInjector implements MembersInjector<DraggablePanel> {
  private final Provider<AndroidManager> sharedManagerProvider;

  public DraggablePanel_MembersInjector(Provider<AndroidManager> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<DraggablePanel> create(
      Provider<AndroidManager> sharedManagerProvider) {
    return new DraggablePanel_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(DraggablePanel instance) {
    injectSetSharedManager(instance, sharedManagerProvider.get());
  }

  public static void injectSetSharedManager(DraggablePanel instance,
      AndroidManager sharedManager) {
    instance.setSharedManager(sharedManager);
  }
}
