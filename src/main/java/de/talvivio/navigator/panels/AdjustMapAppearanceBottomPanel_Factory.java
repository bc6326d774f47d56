/*
 * Builds AdjustMapAppearanceBottomPanel instances for dependency injection: get constructs the
 * panel with a Context from one provider and then sets its handler from a second provider through
 * DraggableLayout_MembersInjector. Each get call makes a new panel and asks both providers again.
 */
package de.talvivio.navigator.panels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdjustMapAppearanceBottomPanel_Factory implements Factory<AdjustMapAppearanceBottomPanel> {
  private final Provider<Context> contextProvider;

  private final Provider<AdjustMapAppearanceBottomPanel.Handler> handlerProvider;

  public AdjustMapAppearanceBottomPanel_Factory(Provider<Context> contextProvider,
      Provider<AdjustMapAppearanceBottomPanel.Handler> handlerProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public AdjustMapAppearanceBottomPanel get() {
    AdjustMapAppearanceBottomPanel instance = newInstance(contextProvider.get());
    DraggableLayout_MembersInjector.injectSetHandler(instance, handlerProvider.get());
    return instance;
  }

  public static AdjustMapAppearanceBottomPanel_Factory create(Provider<Context> contextProvider,
      Provider<AdjustMapAppearanceBottomPanel.Handler> handlerProvider) {
    return new AdjustMapAppearanceBottomPanel_Factory(contextProvider, handlerProvider);
  }

  /**
   * Constructs the panel only; no handler is set on it.
   */
  public static AdjustMapAppearanceBottomPanel newInstance(Context context) {
    return new AdjustMapAppearanceBottomPanel(context);
  }
}
