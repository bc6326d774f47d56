/*
 * Decides for each concrete update step whether it runs and in which order it runs, using the
 * version and SDK flag kept by BaseUpdateStep and delegating all version comparisons to
 * DeviceUtils.isUpdate.
 */
package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.utils.DeviceUtils;

/**
 * Abstract class that provides the basic implementation of the isExecutionRequired method
 */
public abstract class AndroidUpdateStep extends BaseUpdateStep {

    protected AndroidUpdateStep(String updateVersion) {
        super(updateVersion);
    }

    protected AndroidUpdateStep(String updateVersion, boolean needsSdkInitialized) {
        super(updateVersion, needsSdkInitialized);
    }

    @Override
    public boolean isExecutionRequired(String lastInstalledVersion, boolean isSdkInitialized) {
        // A step runs only when the current SDK state equals the state it needs. Then an
        // always-version step runs whatever version was installed before, and any other step runs
        // when DeviceUtils.isUpdate reports its version as an update over the last installed one.
        return
                isSdkInitialized == needsSdkInitialized &&
                        (updateVersion.equals(BaseUpdateStep.ALWAYS_EXECUTE_VERSION) ||
                         DeviceUtils.isUpdate(lastInstalledVersion, updateVersion));
    }

    @Override
    public int compare(BaseUpdateStep otherStep) {
        // Always-version steps sort after every versioned step, and two always-version steps
        // compare equal.
        if (updateVersion.equals(BaseUpdateStep.ALWAYS_EXECUTE_VERSION)) {
            return otherStep.updateVersion.equals(BaseUpdateStep.ALWAYS_EXECUTE_VERSION) ? 0 : 1;
        } else if (otherStep.updateVersion.equals(BaseUpdateStep.ALWAYS_EXECUTE_VERSION)) {
            return -1;
        } else if (DeviceUtils.isUpdate(updateVersion, otherStep.updateVersion, true)) {
            return -1;
        } else if (DeviceUtils.isUpdate(otherStep.updateVersion, updateVersion, true)) {
            return 1;
        } else {
            return 0;
        }
    }
}
