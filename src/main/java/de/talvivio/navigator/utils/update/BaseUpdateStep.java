package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.managers.AppManager;

/**
 * This class represents a single update step that is identified by a part of the lastUpdateStep
 * value. The executeUpdate method is invoked to perform the required steps for the update.
 * <p>
 * The update step can be linked to a specific SDK, if the updated data belong to an SDK. The
 * needsSdkInitialized flag indicates, if the SDK for the update must be initialized.
 * <p>
 * A special update version is the ALWAYS_EXECUTE_VERSION, which marks the step as always to be
 * executed. These steps are executed after all other steps have been executed.
 */
public abstract class BaseUpdateStep {

    // --------------
    // Static section
    // --------------

    /** Updates marked with this version must always run */
    public static final String ALWAYS_EXECUTE_VERSION = "always";

    // --------------------
    // Protected attributes
    // --------------------

    /** Update version up to which a update step is required */
    protected String updateVersion;
    /** Flag, if the update step needs an initialized SDK */
    protected boolean needsSdkInitialized;

    // ---------------
    // Constructor(s)
    // ---------------

    /**
     * Initializes the update step by setting the version and assuming in this case that no SDK is
     * required.
     * @param updateVersion the version up to which an update is required
     */
    protected BaseUpdateStep(String updateVersion) {
        // Steps built with this constructor only run while the SDK is not initialized, because
        // AndroidUpdateStep compares the SDK state for equality. A step that reads or writes SDK
        // data must pass true to the other constructor instead, or it never sees an initialized
        // SDK.
        this(updateVersion, false);
    }

    /**
     * Initializes the update step by setting the version. And if the update step required an
     * initialized SDK, this is defined by the needsSdkInitialized flag.
     * @param updateVersion the version up to which an update is required
     * @param needsSdkInitialized flag if this step requires an initialized SDK
     */
    protected BaseUpdateStep(String updateVersion, boolean needsSdkInitialized) {
        // updateVersion must not be null, because AndroidUpdateStep calls equals on it. It is
        // either ALWAYS_EXECUTE_VERSION or a version string that DeviceUtils.isUpdate can compare.
        // It marks the version up to which the step is needed: installs coming from an older
        // version run it. Both fields are protected and not final, so subclasses could change them
        // after construction, and that would affect both ordering and the execution check.
        this.updateVersion = updateVersion;
        this.needsSdkInitialized = needsSdkInitialized;
    }

    // ---------------------
    // Public method section
    // ---------------------

    /**
     * Executes the update. If the update was successful, the flag is returned as true. If an error
     * occurred, the flag is false.
     * @return true if the update was successful or false in case of an error
     */
    public abstract boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager);

    /**
     * Checks if the update is required, based on the current app version and the version of the
     * last update. And the update is only supported, if the SDK initialization state matches the
     * required state for an SDK initialization.
     * @param lastInstalledVersion the version of the last installed app version
     * @param isSdkInitialized flag if the SDK was already initialized or not
     * @return true if this step should be executed or false, if it was executed earlier
     */
    public abstract boolean isExecutionRequired(String lastInstalledVersion,
                                                boolean isSdkInitialized);

    /**
     * Compares the update version with the version from the other update step. The result of this
     * method is 1, if this update step is newer than the other update step. The result is -1 if
     * vice versa the other update step contains the newest update version. Otherwise, the result is
     * 0 in case that both update steps contain the same version string.
     * A step with the "always execute" version is always treated as the newer step.
     * @param otherStep the other update version string representation to compare with the
     *                  representation of this update step
     * @return 1, if this update step defines a newer update than the other update step; -1, if
     * vice versa the other update step defines a newer update; 0, in case that both versions
     * are identical
     */
    public abstract int compare(BaseUpdateStep otherStep);

}
