/*
 * Dagger factory for InfoFragment. Each get call takes a delegate from the held provider and
 * passes it to the injected constructor.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.InfoDelegate;

import javax.inject.Provider;

public final class InfoFragment_Factory implements Factory<InfoFragment> {
    private final Provider<InfoDelegate> delegateProvider;

    public InfoFragment_Factory(Provider<InfoDelegate> delegateProvider) {
        this.delegateProvider = delegateProvider;
    }

    @Override
    public InfoFragment get() {
        return newInstance(delegateProvider.get());
    }

    public static InfoFragment_Factory create(Provider<InfoDelegate> delegateProvider) {
        return new InfoFragment_Factory(delegateProvider);
    }

    /**
     * Builds the fragment directly from a delegate the caller already holds, without going through
     * a provider.
     */
    public static InfoFragment newInstance(InfoDelegate delegate) {
        return new InfoFragment(delegate);
    }
}
