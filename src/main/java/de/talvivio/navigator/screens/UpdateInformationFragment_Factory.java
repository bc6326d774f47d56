/*
 * Dagger factory for UpdateInformationFragment. get asks the held provider for an
 * UpdateInformationDelegate on every call and hands it to newInstance, which builds the fragment.
 * create wraps a provider into a factory, so the provider's scoping decides whether delegates are
 * shared.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.UpdateInformationDelegate;

import javax.inject.Provider;

public final class UpdateInformationFragment_Factory implements Factory<UpdateInformationFragment> {
  private final Provider<UpdateInformationDelegate> delegateProvider;

  public UpdateInformationFragment_Factory(
      Provider<UpdateInformationDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public UpdateInformationFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static UpdateInformationFragment_Factory create(
      Provider<UpdateInformationDelegate> delegateProvider) {
    return new UpdateInformationFragment_Factory(delegateProvider);
  }

  public static UpdateInformationFragment newInstance(UpdateInformationDelegate delegate) {
    return new UpdateInformationFragment(delegate);
  }
}
