/*
 * Supplies ListPreferenceDataProvider objects for Dagger: get() returns newInstance(), a fresh
 * provider each time, and create() returns the single factory that InstanceHolder builds on first
 * access.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class ListPreferenceDataProvider_Factory implements Factory<ListPreferenceDataProvider> {
  @Override
  public ListPreferenceDataProvider get() {
    return newInstance();
  }

  public static ListPreferenceDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ListPreferenceDataProvider newInstance() {
    return new ListPreferenceDataProvider();
  }

  private static final class InstanceHolder {
    private static final ListPreferenceDataProvider_Factory INSTANCE = new ListPreferenceDataProvider_Factory();
  }
}
