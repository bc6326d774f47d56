/*
 * Dagger component that yields a Drawable through CompanyIconModule and needs an LBActivity
 * supplied before build.
 */
package de.talvivio.navigator.dagger.components;

import android.graphics.drawable.Drawable;

import dagger.BindsInstance;
import dagger.Component;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.dagger.modules.CompanyIconModule;

@Component(modules = {CompanyIconModule.class})
public interface CompanyIconComponent {
    Drawable drawable();

    @Component.Builder
    interface Builder {
        /**
         * Required; building without it fails.
         */
        @BindsInstance
        Builder activity(LBActivity activity);

        CompanyIconComponent build();
    }
}
