/*
 * A dagger Factory for ResetAppFragment. get takes a delegate from the provider on each call and
 * builds the fragment through newInstance, while create and newInstance are static shortcuts.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.ResetAppDelegate;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ResetAppFragment_Factory implements Factory<ResetAppFragment> {
  private final Provider<ResetAppDelegate> delegateProvider;

  public ResetAppFragment_Factory(Provider<ResetAppDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public ResetAppFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static ResetAppFragment_Factory create(Provider<ResetAppDelegate> delegateProvider) {
    return new ResetAppFragment_Factory(delegateProvider);
  }

  public static ResetAppFragment newInstance(ResetAppDelegate delegate) {
    return new ResetAppFragment(delegate);
  }
}
