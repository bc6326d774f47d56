/*
 * Factory for CustomerDataDataProvider; get() builds a fresh provider on each call, and create()
 * returns a single shared factory kept in a holder.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class CustomerDataDataProvider_Factory implements Factory<CustomerDataDataProvider> {
  @Override
  public CustomerDataDataProvider get() {
    return newInstance();
  }

  public static CustomerDataDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CustomerDataDataProvider newInstance() {
    return new CustomerDataDataProvider();
  }

  private static final class InstanceHolder {
    private static final CustomerDataDataProvider_Factory INSTANCE = new CustomerDataDataProvider_Factory();
  }
}
