/*
 * Dagger factory for UserPoiSettingsFragment. get pulls a UserPoiSettingsDelegate from the held
 * provider and passes it to newInstance, which builds the fragment. The static create and
 * newInstance let callers build a factory or a fragment without calling a constructor.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.UserPoiSettingsDelegate;

import javax.inject.Provider;

public final class UserPoiSettingsFragment_Factory implements Factory<UserPoiSettingsFragment> {
  private final Provider<UserPoiSettingsDelegate> delegateProvider;

  public UserPoiSettingsFragment_Factory(Provider<UserPoiSettingsDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public UserPoiSettingsFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static UserPoiSettingsFragment_Factory create(
      Provider<UserPoiSettingsDelegate> delegateProvider) {
    return new UserPoiSettingsFragment_Factory(delegateProvider);
  }

  public static UserPoiSettingsFragment newInstance(UserPoiSettingsDelegate delegate) {
    return new UserPoiSettingsFragment(delegate);
  }
}
