/*
 * Factory for the repository list binding. It has no dependencies, so create returns one shared
 * factory, while each get still yields a fresh empty list from ManagersModule.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.base.LBRepository;

import java.util.List;

public final class ManagersModule_ProvideRepositoryListFactory implements Factory<List<LBRepository<?>>> {
  @Override
  public List<LBRepository<?>> get() {
    return provideRepositoryList();
  }

  /**
   * create always returns the same holder instance instead of allocating a new factory.
   */
  public static ManagersModule_ProvideRepositoryListFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static List<LBRepository<?>> provideRepositoryList() {
    return Preconditions.checkNotNullFromProvides(ManagersModule.provideRepositoryList());
  }

  /**
   * The holder class defers building INSTANCE until create first touches it. JVM class
   * initialisation makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final ManagersModule_ProvideRepositoryListFactory INSTANCE = new ManagersModule_ProvideRepositoryListFactory();
  }
}
