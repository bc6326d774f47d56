/*
 * Supplies a list of LibraryInfo entries to the ListDataProvider base and keeps a flag for showing
 * images.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.LibraryInfo;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Provides the list of library licenses.
 */
@ActivityScope
public class CredentialsDataProvider extends ListDataProvider<LibraryInfo> {

    /**
     * Final, so getOriginalList returns the same list on every call, and changes made through it
     * stay in this provider.
     */
    private final List<LibraryInfo> licenseList = new ArrayList<>();

    /** Flag if images are used for the visualisation. */
    private boolean listImages = false;

    @Inject
    public CredentialsDataProvider() {
    }

    @Override
    public List<LibraryInfo> getOriginalList() {
        return licenseList;
    }

    public boolean isListImages() {
        return listImages;
    }

    public void setListImages(boolean listImages) {
        this.listImages = listImages;
    }
}
