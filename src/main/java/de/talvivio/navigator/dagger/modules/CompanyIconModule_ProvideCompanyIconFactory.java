/*
 * Dagger-generated factory that re-reads the company icon on every get(). Unlike the list
 * factories, it does not null-check the module's result, so get() may return null.
 */
package de.talvivio.navigator.dagger.modules;

import android.graphics.drawable.Drawable;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBActivity;

import javax.inject.Provider;

public final class CompanyIconModule_ProvideCompanyIconFactory implements Factory<Drawable> {
  /**
   * The provider resolves the LBActivity lazily, at each get() call rather than when the factory
   * is constructed.
   */
  private final Provider<LBActivity> activityProvider;

  public CompanyIconModule_ProvideCompanyIconFactory(Provider<LBActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Drawable get() {
    // The activity is fetched from its provider on every call. Each call therefore rebuilds the
    // path and loads the file again, and no Drawable is cached.
    return provideCompanyIcon(activityProvider.get());
  }

  public static CompanyIconModule_ProvideCompanyIconFactory create(
      Provider<LBActivity> activityProvider) {
    return new CompanyIconModule_ProvideCompanyIconFactory(activityProvider);
  }

  public static Drawable provideCompanyIcon(LBActivity activity) {
    return CompanyIconModule.provideCompanyIcon(activity);
  }
}
