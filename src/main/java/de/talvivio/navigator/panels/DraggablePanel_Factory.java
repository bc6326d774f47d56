/*
 * Builds DraggablePanel instances for Dagger. get constructs the view from the context, attribute
 * set and style providers, then hands the provided AndroidManager to setSharedManager through the
 * members injector. create wraps the four providers, and newInstance only calls the three-argument
 * constructor.
 */
package de.talvivio.navigator.panels;

import android.content.Context;
import android.util.AttributeSet;

import dagger.internal.Factory;

import de.talvivio.navigator.managers.AndroidManager;

import javax.inject.Provider;

public final class DraggablePanel_Factory implements Factory<DraggablePanel> {
  private final Provider<Context> contextProvider;

  private final Provider<AttributeSet> attrsProvider;

  private final Provider<Integer> defStyleAttrProvider;

  private final Provider<AndroidManager> sharedManagerProvider;

  public DraggablePanel_Factory(Provider<Context> contextProvider,
      Provider<AttributeSet> attrsProvider, Provider<Integer> defStyleAttrProvider,
      Provider<AndroidManager> sharedManagerProvider) {
    this.contextProvider = contextProvider;
    this.attrsProvider = attrsProvider;
    this.defStyleAttrProvider = defStyleAttrProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public DraggablePanel get() {
    // Construction comes first because the injected setter needs an instance; that setter also
    // applies the panel's elevation.
    DraggablePanel instance = newInstance(contextProvider.get(), attrsProvider.get(), defStyleAttrProvider.get());
    DraggablePanel_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static DraggablePanel_Factory create(Provider<Context> contextProvider,
      Provider<AttributeSet> attrsProvider, Provider<Integer> defStyleAttrProvider,
      Provider<AndroidManager> sharedManagerProvider) {
    return new DraggablePanel_Factory(contextProvider, attrsProvider, defStyleAttrProvider, sharedManagerProvider);
  }

  public static DraggablePanel newInstance(Context context, AttributeSet attrs, int defStyleAttr) {
    return new DraggablePanel(context, attrs, defStyleAttr);
  }
}
