/*
 * Dagger-generated factory that returns the manager list from AndroidManagersModule. Each get() or
 * static call produces a new list, while create() reuses one stateless factory.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.base.LBManager;

import java.util.List;

public final class AndroidManagersModule_ProvideManagerListFactory implements Factory<List<LBManager<?>>> {
  @Override
  public List<LBManager<?>> get() {
    return provideManagerList();
  }

  public static AndroidManagersModule_ProvideManagerListFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static List<LBManager<?>> provideManagerList() {
    // The null check raises NullPointerException if the module ever returns null instead of a
    // list.
    return Preconditions.checkNotNullFromProvides(AndroidManagersModule.provideManagerList());
  }

  /**
   * Lazy holder: INSTANCE is built when create() first touches this class, and class
   * initialisation runs only once.
   */
  private static final class InstanceHolder {
    private static final AndroidManagersModule_ProvideManagerListFactory INSTANCE = new AndroidManagersModule_ProvideManagerListFactory();
  }
}
