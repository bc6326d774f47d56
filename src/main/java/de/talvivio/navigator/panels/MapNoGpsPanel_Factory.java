/*
 * Builds MapNoGpsPanel instances for Dagger from the context provider. There is no handler to
 * inject, so get only constructs the panel. Each get call creates a new panel.
 */
package de.talvivio.navigator.panels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MapNoGpsPanel_Factory implements Factory<MapNoGpsPanel> {
  private final Provider<Context> contextProvider;

  public MapNoGpsPanel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MapNoGpsPanel get() {
    return newInstance(contextProvider.get());
  }

  public static MapNoGpsPanel_Factory create(Provider<Context> contextProvider) {
    return new MapNoGpsPanel_Factory(contextProvider);
  }

  public static MapNoGpsPanel newInstance(Context context) {
    return new MapNoGpsPanel(context);
  }
}
