/*
 * Builds AdjustMapAppearanceTopPanel objects for Dagger. get() constructs a panel from the Context
 * provider and then gives it a Handler through the shared
 * DraggableLayout_MembersInjector.injectSetHandler helper. create() wraps the two providers, and
 * newInstance() only constructs the panel, leaving its handler unset.
 */
package de.talvivio.navigator.panels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdjustMapAppearanceTopPanel_Factory implements Factory<AdjustMapAppearanceTopPanel> {
  private final Provider<Context> contextProvider;

  private final Provider<AdjustMapAppearanceTopPanel.Handler> handlerProvider;

  public AdjustMapAppearanceTopPanel_Factory(Provider<Context> contextProvider,
      Provider<AdjustMapAppearanceTopPanel.Handler> handlerProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public AdjustMapAppearanceTopPanel get() {
    // The panel is constructed before the handler is set, so the handler field is still null while
    // the constructor runs, and DraggableLayout callbacks fired during that time are skipped by
    // their null checks.
    AdjustMapAppearanceTopPanel instance = newInstance(contextProvider.get());
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
    return instance;
  }

  public static AdjustMapAppearanceTopPanel_Factory create(Provider<Context> contextProvider,
      Provider<AdjustMapAppearanceTopPanel.Handler> handlerProvider) {
    return new AdjustMapAppearanceTopPanel_Factory(contextProvider, handlerProvider);
  }

  public static AdjustMapAppearanceTopPanel newInstance(Context context) {
    return new AdjustMapAppearanceTopPanel(context);
  }
}
