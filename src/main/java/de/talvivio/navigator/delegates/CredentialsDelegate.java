/*
 * Reads a JSON asset supplied by the screen and turns the objects in its "LIBS" array into
 * LibraryInfo entries for the list. The data provider's image flag picks either the license asset
 * or the image asset, and both are parsed the same way. The parsed list goes to the inherited
 * onListLoaded. Selecting a row looks up the entry through the data provider and shows its license
 * on the screen.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.CredentialsDataProvider;
import de.talvivio.navigator.objects.LibraryInfo;
import de.talvivio.navigator.screens.CredentialsScreen;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delegate for the credentials screen and the image credentials screen.
 */
@ActivityScope
public class CredentialsDelegate extends ListDelegate<LibraryInfo, CredentialsScreen, CredentialsDataProvider> {

    /**
     * These keys describe the asset layout: the root object holds an array under LIBS, and each
     * element is read by the keys below.
     */
    public static final String LIBRARY_ROOT_TAG = "LIBS";
    public static final String LIBRARY_NAME = "Name";
    public static final String LIBRARY_CREATOR = "Creator";
    public static final String LIBRARY_VERSION = "Version";
    public static final String LIBRARY_DESCRIPTION = "Description";
    public static final String LIBRARY_WEBSITE = "Website";
    public static final String LIBRARY_LICENSE_TYPE = "LicenseType";
    public static final String LIBRARY_LICENSE_URL = "LicenseUrl";

    @Inject
    public CredentialsDelegate(CredentialsDataProvider dataProvider) {
        super(dataProvider);
        dataProvider.setInputDelay(0L);
    }

    @Override
    public CredentialsScreen getScreen() {
        return getScreenManager().getCredentialsScreen();
    }

    @Override
    public void loadListFromSource() {
        JSONObject array;

        // Only the source differs between the license list and the image list; the parsing below
        // is shared.
        if (!getDataProvider().isListImages()) {
            array = getScreen().getLicenseAsset();
        }
        else {
            array = getScreen().getImagesAsset();
        }

        // A missing asset still delivers an empty list, so the list is always handed over even
        // when there is nothing to show.
        if(array != null) {
            try {
                JSONArray categories = array.getJSONArray(LIBRARY_ROOT_TAG);
                List<LibraryInfo> tempList = new ArrayList<>();

                for (int i = 0; i < categories.length(); i++) {
                    JSONObject jsonObject = categories.getJSONObject(i);
                    if (jsonObject != null) {
                        // An absent key becomes an empty string instead of an error, so a sparse
                        // entry is still read field by field.
                        String name = jsonObject.has(LIBRARY_NAME) ? jsonObject.getString(LIBRARY_NAME) : "";
                        String creator =
                                jsonObject.has(LIBRARY_CREATOR) ? jsonObject.getString(LIBRARY_CREATOR) : "";
                        String version =
                                jsonObject.has(LIBRARY_VERSION) ? jsonObject.getString(LIBRARY_VERSION) : "";
                        String description =
                                jsonObject.has(LIBRARY_DESCRIPTION) ? jsonObject.getString(LIBRARY_DESCRIPTION) : "";
                        String website =
                                jsonObject.has(LIBRARY_WEBSITE) ? jsonObject.getString(LIBRARY_WEBSITE) : "";
                        String licenseType =
                                jsonObject.has(LIBRARY_LICENSE_TYPE) ? jsonObject.getString(LIBRARY_LICENSE_TYPE) : "";
                        String licenseUrl =
                                jsonObject.has(LIBRARY_LICENSE_URL) ? jsonObject.getString(LIBRARY_LICENSE_URL) : "";

                        // Name, creator and license type are required, while the other fields may
                        // stay empty; for example {"Name":"a","Creator":"b"} without LicenseType
                        // is skipped.
                        if (!name.isEmpty() && !creator.isEmpty() && !licenseType.isEmpty()) {
                            tempList.add(new LibraryInfo(name, creator, version, description, website,
                                    licenseType, licenseUrl));
                        }
                    }
                }

                // The whole list is delivered in one call after every element is processed, not
                // entry by entry.
                onListLoaded(tempList);
            }
            catch (JSONException e) {
                // If LIBS is missing or an element is not an object, onListLoaded is never called,
                // so no list is delivered for that load.
                e.printStackTrace();
            }
        }
        else{
            onListLoaded(new ArrayList<>());
        }
    }

    @Override
    public String getNameOf(int index) {
        LibraryInfo info = getDataProvider().getEffectiveEntry(index);
        // An index with no entry yields an empty name rather than null.
        return info != null ? info.getName() : "";
    }

    @Override
    public void onEntrySelected(int index) {
        // The base handling runs first; the license is shown only if the index resolves to an
        // entry.
        super.onEntrySelected(index);
        LibraryInfo entry = getDataProvider().getEffectiveEntry(index);
        if(entry != null){
            getScreen().showLicense(entry);
        }
    }
}
