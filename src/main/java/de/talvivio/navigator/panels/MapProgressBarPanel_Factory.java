/*
 * Builds MapProgressBarPanel instances for Dagger using the injection constructor with the
 * provided context; nothing else is injected. Each get call yields a new panel, and newInstance
 * allows construction without a factory instance.
 */
package de.talvivio.navigator.panels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MapProgressBarPanel_Factory implements Factory<MapProgressBarPanel> {
  private final Provider<Context> contextProvider;

  public MapProgressBarPanel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MapProgressBarPanel get() {
    return newInstance(contextProvider.get());
  }

  public static MapProgressBarPanel_Factory create(Provider<Context> contextProvider) {
    return new MapProgressBarPanel_Factory(contextProvider);
  }

  public static MapProgressBarPanel newInstance(Context context) {
    return new MapProgressBarPanel(context);
  }
}
