/*
 * A dagger Factory for RoadBlockDialogFragment. get asks the provider for a delegate on every call
 * and builds the dialog with newInstance, and create wraps a provider in a new factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.RoadBlockDialogDelegate;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RoadBlockDialogFragment_Factory implements Factory<RoadBlockDialogFragment> {
  private final Provider<RoadBlockDialogDelegate> delegateProvider;

  public RoadBlockDialogFragment_Factory(Provider<RoadBlockDialogDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public RoadBlockDialogFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static RoadBlockDialogFragment_Factory create(
      Provider<RoadBlockDialogDelegate> delegateProvider) {
    return new RoadBlockDialogFragment_Factory(delegateProvider);
  }

  public static RoadBlockDialogFragment newInstance(RoadBlockDialogDelegate delegate) {
    return new RoadBlockDialogFragment(delegate);
  }
}
