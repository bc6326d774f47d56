/*
 * Dagger factory whose get() returns a new ShareTourDataProvider each time through newInstance().
 * create() returns a single shared factory.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class ShareTourDataProvider_Factory implements Factory<ShareTourDataProvider> {
  @Override
  public ShareTourDataProvider get() {
    return newInstance();
  }

  public static ShareTourDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShareTourDataProvider newInstance() {
    return new ShareTourDataProvider();
  }

  private static final class InstanceHolder {
    /**
     * Created on the first access to the holder class, so create() always returns this one object.
     */
    private static final ShareTourDataProvider_Factory INSTANCE = new ShareTourDataProvider_Factory();
  }
}
