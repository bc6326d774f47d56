/*
 * Dagger factory that builds a VerificationCodeDelegate. get() first constructs the delegate from
 * the data provider that dataProvider supplies. It then passes the new delegate, with the
 * AppManager from sharedManagerProvider, to the LBDelegate members injector. Each get() call
 * constructs a new delegate object, and create() and newInstance() are static entry points to the
 * same steps.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.VerificationCodeDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VerificationCodeDelegate_Factory implements Factory<VerificationCodeDelegate> {
  private final Provider<VerificationCodeDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public VerificationCodeDelegate_Factory(
      Provider<VerificationCodeDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public VerificationCodeDelegate get() {
    VerificationCodeDelegate instance = newInstance(dataProvider.get());
    // Injection has to follow construction, because the target instance exists only once
    // newInstance returns. A delegate made by newInstance alone has not received its shared
    // manager.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static VerificationCodeDelegate_Factory create(
      Provider<VerificationCodeDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new VerificationCodeDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static VerificationCodeDelegate newInstance(VerificationCodeDataProvider dataProvider) {
    return new VerificationCodeDelegate(dataProvider);
  }
}
