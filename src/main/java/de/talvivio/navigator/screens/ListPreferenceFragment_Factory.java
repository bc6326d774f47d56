/*
 * Creates ListPreferenceFragment instances for Dagger: each get() takes a delegate from the
 * provider and passes it to the fragment's injected constructor.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.ListPreferenceDelegate;

import javax.inject.Provider;

public final class ListPreferenceFragment_Factory implements Factory<ListPreferenceFragment> {
  private final Provider<ListPreferenceDelegate> delegateProvider;

  public ListPreferenceFragment_Factory(Provider<ListPreferenceDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public ListPreferenceFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static ListPreferenceFragment_Factory create(
      Provider<ListPreferenceDelegate> delegateProvider) {
    return new ListPreferenceFragment_Factory(delegateProvider);
  }

  /**
   * Static path used by get(); it can also build a fragment directly from a given delegate.
   */
  public static ListPreferenceFragment newInstance(ListPreferenceDelegate delegate) {
    return new ListPreferenceFragment(delegate);
  }
}
