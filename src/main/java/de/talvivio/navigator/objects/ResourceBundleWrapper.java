package de.talvivio.navigator.objects;

import de.talvivio.navigator.constants.AddOnState;
import de.talvivio.navigator.managers.DownloadManager;
import de.talvivio.navigator.models.ResourceBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ResourceBundle wrapper object to store a resource bundle and all add ons that are already found.
 */
public class ResourceBundleWrapper {

    /**
     * Resource bundle that should be wrapped.
     */
    private ResourceBundle resourceBundle;

    /**
     * AddOns that are already found for this bundle.
     */
    private List<AddOn> addOns = new ArrayList<>();

    /**
     * AddOns that are to be deleted for this bundle.
     */
    private List<AddOn> toDeleteAddOns = new ArrayList<>();


    /**
     * List of all validators that include the AddOns of this resource bundle.
     */
    private List<DownloadManager.AddOnValidator> inclusionValidators;


    /**
     * List of all validators that exclude the AddOns of this resource bundle.
     */
    private List<DownloadManager.AddOnValidator> exclusionValidators;

    /**
     * Internal validators that will check if an AddOn has outdated.
     */
    private List<DownloadManager.AddOnValidator> deletionValidators;

    /**
     * ChildResourceBundles, that will get downloaded with this resource bundle but are not directly marked for download by this bundle.
     */
    private List<ResourceBundleWrapper> childBundles = new ArrayList<>();

    /**
     * @return true if the bundle has a pending status which means that an update is ready.
     */
    public boolean isUpdateAvailable() {
        // Deletions and downloads are both gathered from this bundle and all its children. The
        // result is true when anything is to be deleted or any add on in the bundle tree is an
        // update or exists only in the cloud.
        if (addOns != null) {
            return !(getAddOnsToDelete().isEmpty() && getAddOnsToDownload().isEmpty());
        }
        return !getAddOnsToDelete().isEmpty();
    }

    /**
     * Method to calculate the download size for all add ons to be downloaded or updated.
     *
     * @return Download size needed for all add ons.
     */
    public long getDownloadSize() {
        long requiredMemory = 0;

        // Covers this bundle and every reachable child bundle.
        for (AddOn loadableAddOn : getAddOnsToDownload()) {
            if (loadableAddOn.isUpdate() || loadableAddOn.getState() == AddOnState.FILE_STATE_CLOUD) {
                requiredMemory = requiredMemory + loadableAddOn.getTotalSize();
            }
        }

        return requiredMemory;
    }

    /**
     * Method used to calculate the total memory that will be needed to store all add ons of a resource bundle.
     *
     * @return long Value with the required memory.
     */
    public long getTotalSize() {
        // Sums only the add ons from getAddOnsToDownload, that is updates and cloud-only ones
        // across the bundle tree, so installed add ons without an update add nothing.
        long requiredMemory = 0;

        for (AddOn loadableAddOn : getAddOnsToDownload()) {
            requiredMemory = requiredMemory + loadableAddOn.getTotalSize();
        }

        return requiredMemory;
    }

    /**
     * Recursive method to translate resource bundle into add ons in its children.
     *
     * @param downloadableAddOns All detected AddOns that will be downloaded or updated.
     * @param detectedBundles    All detected bundles that will be downloaded or updated.
     * @param currentBundle      Current bundle that will be analyzed.
     */
    private void collectAddOnsToLoad(List<AddOn> downloadableAddOns, List<ResourceBundleWrapper> detectedBundles, ResourceBundleWrapper currentBundle) {
        // Depth-first walk over the bundle tree. Only add ons that are updates or still only in
        // the cloud are collected.
        for (AddOn loadableAddOn : currentBundle.getAddOns()) {
            if (loadableAddOn.isUpdate() || loadableAddOn.getState() == AddOnState.FILE_STATE_CLOUD) {
                downloadableAddOns.add(loadableAddOn);
            }
        }
        // Marking the bundle before descending stops a child that points back up, or a bundle
        // shared by several parents, from being visited twice. contains matches by identity, as
        // this class does not override equals. An add on held by two distinct bundles is still
        // listed twice.
        detectedBundles.add(currentBundle);

        for (ResourceBundleWrapper childResourceBundleWrapper : currentBundle.getChildBundles()) {
            if (!detectedBundles.contains(childResourceBundleWrapper)) {
                collectAddOnsToLoad(downloadableAddOns, detectedBundles, childResourceBundleWrapper);
            }
        }
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Method to set the resource bundle of this wrapper.
     *
     * @param resourceBundle {@link ResourceBundle} to be wrapped.
     */
    public void setResourceBundle(ResourceBundle resourceBundle) {
        // The bundle must not be null, and neither may its included and excluded lists; only the
        // to-delete list may be missing. All validators are rebuilt on every call.
        this.resourceBundle = resourceBundle;
        this.inclusionValidators = constructValidators(resourceBundle.getIncludedResources());
        this.exclusionValidators = constructValidators(resourceBundle.getExcludedResources());
        if (resourceBundle.getToDeleteResources() != null) {
            deletionValidators = constructValidators(resourceBundle.getToDeleteResources());
        } else {
            // Immutable empty list; adding to it throws UnsupportedOperationException.
            deletionValidators = Collections.emptyList();
        }
    }

    /**
     * Method to create a list of all {@link DownloadManager.AddOnValidator} that are
     * constructed from the provided list of resources from the resource bundle.
     *
     * @param resources Resources could be resources to be included, excluded or deleted.
     * @return List of the {@link DownloadManager.AddOnValidator} for the provided resources list.
     */
    private List<DownloadManager.AddOnValidator> constructValidators(List<String> resources) {
        List<DownloadManager.AddOnValidator> addOnValidators = new ArrayList<>();
        for (String resourceString : resources) {
            DownloadManager.AddOnValidator validator = createValidator(resourceString);
            // Entries that cannot be parsed are dropped, so the result may be shorter than the
            // input, or empty.
            if (validator != null) {
                addOnValidators.add(validator);
            }
        }
        return addOnValidators;
    }

    /**
     * Method to create a new {@link de.talvivio.navigator.managers.DownloadManager.AddOnValidator}
     * the provided string is check for containing a "_" introducing the required version.
     * To build the resource term the string is split at the last appearance of "_".
     * The first part is set as search term and the last part is a string representing the version.
     * To create the int version value the string is filled up with "9" until it has five digits,
     * i.e. a version "12" will result in 12999.
     *
     * @param resourceBundleString String to analyze for the resource extraction.
     * @return {@link DownloadManager.AddOnValidator} containing the resource path or null, if the path could not be extracted.
     */
    private DownloadManager.AddOnValidator createValidator(String resourceBundleString) {
        int versionStartIndex = resourceBundleString.isEmpty() ? -1 :  resourceBundleString.lastIndexOf('_');
        // Requires a '_' that is neither the first nor the last character, so "_12", "maps_" and
        // strings without '_' are rejected. E.g. "roads_de_3" splits at the last '_' into path
        // "roads_de" and version 39999.
        if (versionStartIndex > 0 && versionStartIndex + 1 < resourceBundleString.length()) {
            String resourcePath = resourceBundleString.substring(0, versionStartIndex);
            StringBuilder version = new StringBuilder(resourceBundleString.substring(versionStartIndex + 1));
            // Versions with five or more digits are kept as given.
            while (version.length() < 5) {
                version.append("9");
            }

            try {
                // A version with non-digits, or above Integer.MAX_VALUE such as "9999999999",
                // throws here and yields null.
                int versionAsNumber = Integer.parseInt(version.toString());
                return new DownloadManager.AddOnValidator(resourcePath, versionAsNumber);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns the internal list, so changes made by the caller affect this wrapper.
     */
    public List<AddOn> getAddOns() {
        return addOns;
    }

    /**
     * @return List of AddOns that needs to be downloaded or updated.
     */
    public List<AddOn> getAddOnsToDownload() {
        List<AddOn> downloadTasks = new ArrayList<>();
        // Each call walks the whole tree again and returns a new list.
        collectAddOnsToLoad(downloadTasks, new ArrayList<>(), this);
        return downloadTasks;
    }

    public void addAddOn(AddOn addOn) {
        addOns.add(addOn);
    }

    public List<DownloadManager.AddOnValidator> getInclusionValidators() {
        return inclusionValidators;
    }

    public List<DownloadManager.AddOnValidator> getExclusionValidators() {
        return exclusionValidators;
    }

    public List<DownloadManager.AddOnValidator> getDeletionValidators() {
        return deletionValidators;
    }

    public List<ResourceBundleWrapper> getChildBundles() {
        return childBundles;
    }

    public void addChildBundle(ResourceBundleWrapper resourceBundleWrapper) {
        childBundles.add(resourceBundleWrapper);
    }

    /**
     * @return {@link List} with all {@link AddOn} that are marked for deletion.
     */
    public List<AddOn> getAddOnsToDelete() {
        List<AddOn> downloadTasks = new ArrayList<>();
        collectAddOnsToDelete(downloadTasks, new ArrayList<>(), this);
        return downloadTasks;
    }

    /**
     * Method to traverse through all bundles and collect all AddOns that shall be deleted.
     *
     * @param addOnsToDelete  List of all detected AddOns that needs to be deleted.
     * @param detectedBundles All bundles that are already analyzed.
     * @param currentBundle   Current bundle that is analyzed.
     */
    private void collectAddOnsToDelete(List<AddOn> addOnsToDelete, List<ResourceBundleWrapper> detectedBundles, ResourceBundleWrapper currentBundle) {
        // Includes the pending deletions of every reachable child bundle, each bundle once.
        addOnsToDelete.addAll(currentBundle.toDeleteAddOns);
        detectedBundles.add(currentBundle);

        for (ResourceBundleWrapper childResourceBundleWrapper : currentBundle.getChildBundles()) {
            if (!detectedBundles.contains(childResourceBundleWrapper)) {
                collectAddOnsToDelete(addOnsToDelete, detectedBundles, childResourceBundleWrapper);
            }
        }
    }

    public void addToDeleteAddOn(AddOn addOn) {
        toDeleteAddOns.add(addOn);
    }

    public void removeToDeleteAddOn(AddOn addOn) {
        toDeleteAddOns.remove(addOn);
    }

    public String getBundleName() {
        if (getResourceBundle() != null) {
            // The title wins unless null or empty; otherwise the name is used even if empty, and
            // "" when there is no bundle or no usable title or name.
            if (getResourceBundle().getTitle() != null && !getResourceBundle().getTitle().isEmpty()) {
                return getResourceBundle().getTitle();
            } else if (getResourceBundle().getName() != null) {
                return getResourceBundle().getName();
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": ResourceBundle: " + (resourceBundle != null ? resourceBundle.toString() : "null")
                + ", AddOns: " + addOns
                + ", InclusionValidators: " + inclusionValidators
                + ", ExclusionValidators: " + exclusionValidators
                + ", ChildBundles: " + childBundles
                + ", ToDeleteAddOns: " + toDeleteAddOns
                + ", DeletionValidators: " + deletionValidators;
    }
}
