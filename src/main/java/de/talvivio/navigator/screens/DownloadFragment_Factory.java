/*
 * Dagger factory that builds a DownloadFragment. Each get call takes a delegate from the provider
 * and passes it to the fragment's injected constructor.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.DownloadDelegate;

import javax.inject.Provider;

public final class DownloadFragment_Factory implements Factory<DownloadFragment> {
  private final Provider<DownloadDelegate> delegateProvider;

  public DownloadFragment_Factory(Provider<DownloadDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public DownloadFragment get() {
    // A new fragment is created on every call, and nothing is cached.
    return newInstance(delegateProvider.get());
  }

  public static DownloadFragment_Factory create(Provider<DownloadDelegate> delegateProvider) {
    return new DownloadFragment_Factory(delegateProvider);
  }

  public static DownloadFragment newInstance(DownloadDelegate delegate) {
    return new DownloadFragment(delegate);
  }
}
