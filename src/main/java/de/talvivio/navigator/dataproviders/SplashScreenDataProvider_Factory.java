/*
 * Dagger factory that returns a new SplashScreenDataProvider on each get() or newInstance() call.
 * create() always returns the same factory object.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class SplashScreenDataProvider_Factory implements Factory<SplashScreenDataProvider> {
  @Override
  public SplashScreenDataProvider get() {
    return newInstance();
  }

  public static SplashScreenDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SplashScreenDataProvider newInstance() {
    return new SplashScreenDataProvider();
  }

  private static final class InstanceHolder {
    /**
     * Holder class initialization creates this singleton the first time create() reads it.
     */
    private static final SplashScreenDataProvider_Factory INSTANCE = new SplashScreenDataProvider_Factory();
  }
}
