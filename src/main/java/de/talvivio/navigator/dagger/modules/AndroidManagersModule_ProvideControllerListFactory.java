/*
 * Dagger-generated factory that returns the controller list from AndroidManagersModule. The
 * factory holds no state, so one shared instance is handed out by create().
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.base.LBController;

import java.util.List;

public final class AndroidManagersModule_ProvideControllerListFactory implements Factory<List<LBController<?>>> {
  @Override
  public List<LBController<?>> get() {
    return provideControllerList();
  }

  public static AndroidManagersModule_ProvideControllerListFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static List<LBController<?>> provideControllerList() {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null.
    // The module method shown builds a new ArrayList each time, so this check does not fire.
    return Preconditions.checkNotNullFromProvides(AndroidManagersModule.provideControllerList());
  }

  /**
   * The JVM initialises this holder class once, on the first create(), so every caller receives
   * the same factory instance.
   */
  private static final class InstanceHolder {
    private static final AndroidManagersModule_ProvideControllerListFactory INSTANCE = new AndroidManagersModule_ProvideControllerListFactory();
  }
}
