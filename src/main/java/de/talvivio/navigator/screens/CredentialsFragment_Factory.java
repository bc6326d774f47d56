/*
 * Dagger factory for CredentialsFragment. create wraps a provider of CredentialsDelegate, and get
 * asks that provider for a delegate on each call and passes it to newInstance, which calls the
 * injected constructor directly. The factory keeps no instance, so each get returns a new
 * fragment.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.CredentialsDelegate;

import javax.inject.Provider;

public final class CredentialsFragment_Factory implements Factory<CredentialsFragment> {
    private final Provider<CredentialsDelegate> delegateProvider;

    public CredentialsFragment_Factory(Provider<CredentialsDelegate> delegateProvider) {
        this.delegateProvider = delegateProvider;
    }

    @Override
    public CredentialsFragment get() {
        return newInstance(delegateProvider.get());
    }

    public static CredentialsFragment_Factory create(Provider<CredentialsDelegate> delegateProvider) {
        return new CredentialsFragment_Factory(delegateProvider);
    }

    public static CredentialsFragment newInstance(CredentialsDelegate delegate) {
        return new CredentialsFragment(delegate);
    }
}
