package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.objects.ResourceBundleWrapper;

import java.util.List;

import javax.inject.Inject;

/**
 * This data provider preserves the state of the customer data download.
 */
@ActivityScope
public class CustomerDataDataProvider extends LBDataProvider {

    /** The resources to use. */
    private ResourceBundleWrapper resourceBundle;

    /** The addons being downloaded. */
    private List<AddOn> addOnsBeingDownload;

    /** A flag indicating if the download is finished. */
    private boolean downloadDone;

    /**
     * Only downloadDone is set here; resourceBundle and addOnsBeingDownload stay null until their
     * setters run.
     */
    @Inject
    public CustomerDataDataProvider() {
        downloadDone = false;
    }

    public ResourceBundleWrapper getResourceBundle() {
        return resourceBundle;
    }

    public void setResourceBundle(ResourceBundleWrapper resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up here.
     */
    public List<AddOn> getAddOnsBeingDownload() {
        return addOnsBeingDownload;
    }

    public void setAddOnsBeingDownload(List<AddOn> addOnsBeingDownload) {
        this.addOnsBeingDownload = addOnsBeingDownload;
    }

    public boolean isDownloadDone() {
        return downloadDone;
    }

    public void setDownloadDone(boolean downloadDone) {
        this.downloadDone = downloadDone;
    }
}
