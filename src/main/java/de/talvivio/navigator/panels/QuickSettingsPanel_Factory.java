/*
 * Dagger factory that builds a QuickSettingsPanel through its injectable Context constructor and
 * then sets its handler. Each get call yields a new panel with a freshly provided handler
 * attached.
 */
package de.talvivio.navigator.panels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QuickSettingsPanel_Factory implements Factory<QuickSettingsPanel> {
  private final Provider<Context> contextProvider;

  private final Provider<QuickSettingsPanel.Handler> handlerProvider;

  public QuickSettingsPanel_Factory(
      Provider<Context> contextProvider, Provider<QuickSettingsPanel.Handler> handlerProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public QuickSettingsPanel get() {
    QuickSettingsPanel instance = newInstance(contextProvider.get());
    // The handler is set after construction returns, so it is not yet available while the
    // constructor runs.
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
    return instance;
  }

  public static QuickSettingsPanel_Factory create(
      Provider<Context> contextProvider, Provider<QuickSettingsPanel.Handler> handlerProvider) {
    return new QuickSettingsPanel_Factory(contextProvider, handlerProvider);
  }

  public static QuickSettingsPanel newInstance(Context context) {
    return new QuickSettingsPanel(context);
  }
}
