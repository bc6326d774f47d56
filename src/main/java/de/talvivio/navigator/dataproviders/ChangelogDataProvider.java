/*
 * Adds one AppUpdateTask reference, null until setUpdateTask is called, to the empty
 * ExplanationDataProvider base.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.AppUpdateTask;

import javax.inject.Inject;

@ActivityScope
public class ChangelogDataProvider extends ExplanationDataProvider {

    private AppUpdateTask updateTask;

    @Inject
    public ChangelogDataProvider() {

    }

    public AppUpdateTask getUpdateTask() {
        return updateTask;
    }

    public void setUpdateTask(AppUpdateTask updateTask) {
        this.updateTask = updateTask;
    }
}
