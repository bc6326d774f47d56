/*
 * Dagger factory for AndroidTutorialController: create returns one lazily built shared factory,
 * while get and newInstance each build a new controller through its no-argument constructor.
 */
package de.talvivio.navigator.controllers;

import dagger.internal.Factory;

public final class AndroidTutorialController_Factory implements Factory<AndroidTutorialController> {
  @Override
  public AndroidTutorialController get() {
    return newInstance();
  }

  public static AndroidTutorialController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AndroidTutorialController newInstance() {
    return new AndroidTutorialController();
  }

  private static final class InstanceHolder {
    private static final AndroidTutorialController_Factory INSTANCE = new AndroidTutorialController_Factory();
  }
}
