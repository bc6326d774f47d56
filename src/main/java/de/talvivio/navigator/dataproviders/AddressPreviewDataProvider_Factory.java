/*
 * Factory whose get() builds a new AddressPreviewDataProvider on every call through newInstance(),
 * while create() hands back one shared factory.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class AddressPreviewDataProvider_Factory implements Factory<AddressPreviewDataProvider> {
  @Override
  public AddressPreviewDataProvider get() {
    return newInstance();
  }

  public static AddressPreviewDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AddressPreviewDataProvider newInstance() {
    return new AddressPreviewDataProvider();
  }

  /**
   * Initialized on first access, so the shared factory is created lazily and once.
   */
  private static final class InstanceHolder {
    private static final AddressPreviewDataProvider_Factory INSTANCE = new AddressPreviewDataProvider_Factory();
  }
}
