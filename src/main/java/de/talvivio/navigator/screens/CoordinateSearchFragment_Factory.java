/*
 * Dagger factory for CoordinateSearchFragment: get() asks the delegate provider for a delegate on
 * each call, while newInstance builds a fragment directly from a given delegate.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.CoordinateSearchDelegate;

import javax.inject.Provider;

public final class CoordinateSearchFragment_Factory
    implements Factory<CoordinateSearchFragment>
{
    private final Provider<CoordinateSearchDelegate> delegateProvider;

    public CoordinateSearchFragment_Factory(
            Provider<CoordinateSearchDelegate> delegateProvider)
    {
        this.delegateProvider = delegateProvider;
    }

    @Override
    public CoordinateSearchFragment get()
    {
        // Each call resolves the delegate anew, so sharing depends on how the provider is bound.
        return newInstance(delegateProvider.get());
    }

    public static CoordinateSearchFragment_Factory create(
            Provider<CoordinateSearchDelegate> delegateProvider)
    {
        return new CoordinateSearchFragment_Factory(delegateProvider);
    }

    public static CoordinateSearchFragment newInstance(CoordinateSearchDelegate delegate)
    {
        return new CoordinateSearchFragment(delegate);
    }
}
