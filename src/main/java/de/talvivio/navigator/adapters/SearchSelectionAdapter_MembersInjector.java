/*
 * Dagger members injector for SearchSelectionAdapter. Each injectMembers call asks the provider
 * for a drawable and stores it in the adapter's companyIcon field.
 */
package de.talvivio.navigator.adapters;

import android.graphics.drawable.Drawable;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchSelectionAdapter_MembersInjector implements MembersInjector<SearchSelectionAdapter> {
  private final Provider<Drawable> companyIconProvider;

  public SearchSelectionAdapter_MembersInjector(Provider<Drawable> companyIconProvider) {
    this.companyIconProvider = companyIconProvider;
  }

  public static MembersInjector<SearchSelectionAdapter> create(
      Provider<Drawable> companyIconProvider) {
    return new SearchSelectionAdapter_MembersInjector(companyIconProvider);
  }

  @Override
  public void injectMembers(SearchSelectionAdapter instance) {
    injectCompanyIcon(instance, companyIconProvider.get());
  }

  public static void injectCompanyIcon(SearchSelectionAdapter instance, Drawable companyIcon) {
    // Writes the field directly, which works because companyIcon is package-visible and this class
    // is in the same package.
    instance.companyIcon = companyIcon;
  }
}
