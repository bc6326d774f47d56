/*
 * Looks up category icons as PNG files in the app's files directory and decodes them into
 * drawables. The only method builds the path from ICON_DIRECTORY, the category name and ".png",
 * checks that the file exists and decodes it. Every failing step returns null rather than
 * throwing.
 */
package de.talvivio.navigator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.talvivio.navigator.constants.DataDirectories;

import java.io.File;

/**
 * Util class giving access to the icons of the POI categories. The icons come with the private
 * resources, one PNG per category named after it, in the Navigator icon directory.
 */
public final class PoiResourcesUtils {

    private static final String ICON_DIRECTORY = DataDirectories.NAVIGATOR + "Icons/";
    private static final String ICON_ENDING = ".png";

    private PoiResourcesUtils() {
        // prevent instantiation
    }

    /**
     * Loads the icon of a POI category, e.g. "Airport" gives the drawable of
     * "Navigator/Icons/Airport.png" below the private data path.
     *
     * @param category the category name as the SDK reports it
     * @param context  used to find the private data path
     * @return the icon, or null if the category has none or the name is null or empty
     */
    public static Drawable getCategoryIcon(String category, Context context) {
        if (category == null || category.isEmpty() || context == null) {
            return null;
        }

        // The private data path is the app's files directory (see LBActivity).
        File iconFile = new File(context.getFilesDir(), ICON_DIRECTORY + category + ICON_ENDING);
        // isFile() is false for a missing file and also for a directory of that name, so unknown
        // categories give null before any decoding.
        if (!iconFile.isFile()) {
            return null;
        }

        // Built with the app resources, so the icon is scaled for the screen density.
        Bitmap icon = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
        // decodeFile gives null for a file that is not a readable image, and that is passed on as
        // a null icon.
        return icon != null ? new BitmapDrawable(context.getResources(), icon) : null;
    }
}
