/*
 * Contract of the credentials list screen: two readable JSON assets, which may be null, and
 * showing one library's license.
 */
package de.talvivio.navigator.screens;

import androidx.annotation.Nullable;

import de.talvivio.navigator.objects.LibraryInfo;

import org.json.JSONObject;

public interface CredentialsScreen
        extends ListScreen<LibraryInfo> {
    @Nullable JSONObject getLicenseAsset();
    @Nullable JSONObject getImagesAsset();
    void showLicense(LibraryInfo libraryInfo);
}
