package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

/**
 * Stateless factory: create() always returns the one shared factory, and get() builds a new
 * provider on every call.
 */
public final class UpdateInformationDataProvider_Factory
    implements Factory<UpdateInformationDataProvider> {
  @Override
  public UpdateInformationDataProvider get() {
    return newInstance();
  }

  public static UpdateInformationDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UpdateInformationDataProvider newInstance() {
    return new UpdateInformationDataProvider();
  }

  private static final class InstanceHolder {
    private static final UpdateInformationDataProvider_Factory INSTANCE = new UpdateInformationDataProvider_Factory();
  }
}
