/*
 * Injects the shared AppManager into an already constructed DownloadDelegate. injectMembers takes
 * one value from the held provider and hands it to
 * LBDelegate_MembersInjector.injectSetSharedManager. Construction and the data provider are not
 * handled here; the matching factory performs the same setter call after it creates the delegate.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class DownloadDelegate_MembersInjector implements MembersInjector<DownloadDelegate> {
  /**
   * The AppManager source; it is read again on every injectMembers call.
   */
  private final Provider<
          AppManager<
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?>>
      sharedManagerProvider;

  public DownloadDelegate_MembersInjector(
      Provider<
              AppManager<
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?>>
          sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  /**
   * Wraps the provider without resolving it; resolution waits for injectMembers.
   */
  public static MembersInjector<DownloadDelegate> create(
      Provider<
              AppManager<
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?>>
          sharedManagerProvider) {
    return new DownloadDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(DownloadDelegate instance) {
    // Only the shared manager is written; no other field of the delegate changes.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
