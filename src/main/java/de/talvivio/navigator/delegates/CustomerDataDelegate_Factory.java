/*
 * Builds CustomerDataDelegate instances for the dependency graph. get() pulls a
 * CustomerDataDataProvider from its provider and constructs the delegate through newInstance. It
 * then sets the shared AppManager through LBDelegate_MembersInjector before returning the
 * delegate. Construction has to come first because the setter needs an existing instance. Both
 * providers are queried again on every get() call, so each call yields a new delegate built from
 * whatever the providers return at that moment.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.CustomerDataDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class CustomerDataDelegate_Factory implements Factory<CustomerDataDelegate> {
  /**
   * Supplies the single constructor argument; it is read once per get() call.
   */
  private final Provider<CustomerDataDataProvider> dataProvider;

  /**
   * Supplies the AppManager that is handed to the shared-manager setter of each created delegate;
   * all thirteen type arguments are wildcards, so no specific manager type is required here.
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

  public CustomerDataDelegate_Factory(
      Provider<CustomerDataDataProvider> dataProvider,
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
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public CustomerDataDelegate get() {
    CustomerDataDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  /**
   * Only wraps the two providers; neither is called until get() runs.
   */
  public static CustomerDataDelegate_Factory create(
      Provider<CustomerDataDataProvider> dataProvider,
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
    return new CustomerDataDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Calls only the constructor and does not call the shared-manager setter, so a caller using this
   * directly must set the shared manager itself, as get() does.
   */
  public static CustomerDataDelegate newInstance(CustomerDataDataProvider dataProvider) {
    return new CustomerDataDelegate(dataProvider);
  }
}
