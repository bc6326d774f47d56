/*
 * Produces a DownloadDelegate by reading the DelegateComponent from its provider and calling
 * DelegateComponentModule.provideDownloadDelegate with it.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.DownloadDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideDownloadDelegateFactory
    implements Factory<DownloadDelegate> {
  /**
   * Kept as a Provider rather than a component instance, so the component is only looked up when
   * get() runs, not when the factory is built.
   */
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideDownloadDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public DownloadDelegate get() {
    return provideDownloadDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideDownloadDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideDownloadDelegateFactory(componentProvider);
  }

  public static DownloadDelegate provideDownloadDelegate(DelegateComponent component) {
    // Rejects a null module result with NullPointerException, so a missing delegate fails at
    // lookup instead of later at use.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideDownloadDelegate(component));
  }
}
