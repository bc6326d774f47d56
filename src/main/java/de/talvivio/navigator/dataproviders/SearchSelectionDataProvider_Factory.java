/*
 * Dagger factory whose get() forwards to newInstance(), which builds a fresh
 * SearchSelectionDataProvider on every call. create() always gives the same factory object.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class SearchSelectionDataProvider_Factory implements Factory<SearchSelectionDataProvider> {
  @Override
  public SearchSelectionDataProvider get() {
    return newInstance();
  }

  public static SearchSelectionDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SearchSelectionDataProvider newInstance() {
    return new SearchSelectionDataProvider();
  }

  private static final class InstanceHolder {
    /**
     * Class initialization of the holder creates this single factory on first access, without
     * explicit locking.
     */
    private static final SearchSelectionDataProvider_Factory INSTANCE = new SearchSelectionDataProvider_Factory();
  }
}
