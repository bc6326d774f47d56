/*
 * Builds the company-icon component: the builder stores a non-null LBActivity, and the component
 * hands that activity to CompanyIconModule.provideCompanyIcon on every drawable() call.
 */
package de.talvivio.navigator.dagger.components;

import android.graphics.drawable.Drawable;

import dagger.internal.Preconditions;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.dagger.modules.CompanyIconModule;

public final class DaggerCompanyIconComponent {
  private DaggerCompanyIconComponent() {
  }

  public static CompanyIconComponent.Builder builder() {
    return new Builder();
  }

  private static final class Builder implements CompanyIconComponent.Builder {
    private LBActivity activity;

    @Override
    public Builder activity(LBActivity activity) {
      // Passing null throws NullPointerException here rather than failing later inside the module.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public CompanyIconComponent build() {
      // Throws IllegalStateException when activity() was never called.
      Preconditions.checkBuilderRequirement(activity, LBActivity.class);
      return new CompanyIconComponentImpl( activity);
    }
  }

  private static final class CompanyIconComponentImpl implements CompanyIconComponent {
    private final CompanyIconComponentImpl companyIconComponentImpl = this;

    private final LBActivity activity;

    private CompanyIconComponentImpl(LBActivity activityParam) {

      this.activity = activityParam;
    }

    @Override
    public Drawable drawable() {
      // Not cached: each call invokes the module method again, so callers get whatever it returns
      // on that call.
      return CompanyIconModule.provideCompanyIcon(activity);
    }
  }
}
