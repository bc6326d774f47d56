/*
 * Builds TourService instances for Dagger: get() asks the stored SdkManager provider for an
 * instance on every call and hands it to newInstance, which calls the TourService constructor,
 * while create() only wraps a provider in a new factory.
 */
package de.talvivio.navigator.services;

import dagger.internal.Factory;

import de.talvivio.navigator.managers.SdkManager;

import javax.inject.Provider;

public final class TourService_Factory implements Factory<TourService> {
  private final Provider<SdkManager> sdkManagerProvider;

  public TourService_Factory(Provider<SdkManager> sdkManagerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public TourService get() {
    return newInstance(sdkManagerProvider.get());
  }

  public static TourService_Factory create(Provider<SdkManager> sdkManagerProvider) {
    return new TourService_Factory(sdkManagerProvider);
  }

  public static TourService newInstance(SdkManager sdkManager) {
    return new TourService(sdkManager);
  }
}
