/*
 * Dagger factory for SearchDataProvider. get() and newInstance() each call the constructor for a
 * new object, while create() returns one shared factory.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class SearchDataProvider_Factory implements Factory<SearchDataProvider> {
  @Override
  public SearchDataProvider get() {
    return newInstance();
  }

  public static SearchDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SearchDataProvider newInstance() {
    return new SearchDataProvider();
  }

  private static final class InstanceHolder {
    /**
     * Built lazily when InstanceHolder is first touched, which is through create().
     */
    private static final SearchDataProvider_Factory INSTANCE = new SearchDataProvider_Factory();
  }
}
