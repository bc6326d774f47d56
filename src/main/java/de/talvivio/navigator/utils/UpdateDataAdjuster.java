package de.talvivio.navigator.utils;

import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.utils.update.BaseUpdateStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Abstract base class for managers which can perform update steps.
 */
public abstract class UpdateDataAdjuster {

    // ---------------------------------------------------------------- methods ---------------------------------------

    /**
     * Calls all update steps to use an optimized dataset for the app.
     *
     * @param lastInstalledVersionName name of the app version which was installed before the actual version (may be null if undetermined)
     * @param isCleanInstallation      true if this app is running first time ever
     * @param manager                  the manager to use during the update steps
     * @param <UPDATE_MANAGER>         type of the manager needed for the updates.
     * @return true if the data was updated successfully.
     */
    <UPDATE_MANAGER extends AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> boolean executeUpdates(final String lastInstalledVersionName,
                                                                                                      final boolean isCleanInstallation, final UPDATE_MANAGER manager) {
        // The list is sorted in place, so overrides must return a mutable list.
        final List<BaseUpdateStep> updateSteps = gatherUpdateSteps();
        // Steps run in the order set by BaseUpdateStep::compare, not in the order they were
        // gathered.
        Collections.sort(updateSteps, BaseUpdateStep::compare);

        for (final BaseUpdateStep executedUpdateStep : updateSteps) {
            if (executedUpdateStep.isExecutionRequired(lastInstalledVersionName, isCleanInstallation)) {
                manager.log(LogTag.UPDATE, "execute update step: " + executedUpdateStep.getClass().getSimpleName());

                // The first failing step stops the run. Later steps are skipped and earlier ones
                // are not undone.
                if (!executedUpdateStep.executeUpdate(manager)) {
                    manager.log(LogTag.UPDATE, "failed update step: " + executedUpdateStep.getClass().getSimpleName());
                    return false;
                }
            }
        }

        // This is also true when no step was gathered or none needed to run.
        return true;
    }

    // ---------------------------------------------------------------- inheritable methods ---------------------------

    /**
     * Gathers all update steps, which should be considered.
     *
     * @return list with all required update steps.
     */
    protected List<BaseUpdateStep> gatherUpdateSteps() {
        return new ArrayList<>();
    }

}
