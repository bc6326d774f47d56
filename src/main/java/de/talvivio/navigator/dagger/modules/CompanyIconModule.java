/*
 * Supplies the company icon Drawable, loaded from the user data folder, or null when the file is
 * missing.
 */
package de.talvivio.navigator.dagger.modules;

import android.graphics.drawable.Drawable;

import dagger.Module;
import dagger.Provides;

import de.talvivio.navigator.base.LBActivity;

import java.io.File;

@Module
public class CompanyIconModule
{
    @Provides
    public static Drawable provideCompanyIcon(LBActivity activity)
    {
        // For example, a data path "/data/" and filename "logo.png" give "/data/User/logo.png".
        // The data path must therefore end with a separator.
        String companyIconPath = activity.getSharedManager().getPublicDataPath()
                + "User/"
                + activity.getSharedManager().getSettings().getCompanyIconFilename();
        // isFile() is false for a missing path and for a directory, and in both cases null is
        // returned.
        if(new File(companyIconPath).isFile())
            return Drawable.createFromPath(companyIconPath);
        else
            return null;
    }
}
