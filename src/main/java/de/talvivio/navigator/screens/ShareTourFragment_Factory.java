/*
 * Dagger factory for ShareTourFragment. Each get() asks the provider for a ShareTourDelegate and
 * constructs the fragment with it; create and newInstance are the static entry points for building
 * the factory or the fragment.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.ShareTourDelegate;

import javax.inject.Provider;

public final class ShareTourFragment_Factory implements Factory<ShareTourFragment> {
  private final Provider<ShareTourDelegate> delegateProvider;

  public ShareTourFragment_Factory(Provider<ShareTourDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public ShareTourFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static ShareTourFragment_Factory create(Provider<ShareTourDelegate> delegateProvider) {
    return new ShareTourFragment_Factory(delegateProvider);
  }

  public static ShareTourFragment newInstance(ShareTourDelegate delegate) {
    return new ShareTourFragment(delegate);
  }
}
