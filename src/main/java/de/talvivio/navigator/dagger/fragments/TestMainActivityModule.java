/*
 * Empty Dagger module that adds no bindings to any component including it.
 */
package de.talvivio.navigator.dagger.fragments;

import dagger.Module;

@Module
public class TestMainActivityModule
{
}
