package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.UpdateInformationVersion;

import javax.inject.Inject;

@ActivityScope
public class UpdateInformationDataProvider extends ExplanationDataProvider {

    /**
     * Steps start at 1, not 0.
     */
    private int step = 1;
    private UpdateInformationVersion version;
    private Runnable runAfterInformationShown;

    @Inject
    public UpdateInformationDataProvider() {
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public UpdateInformationVersion getVersion() {
        return version;
    }

    public void setVersion(UpdateInformationVersion version) {
        this.version = version;
        // Switching versions restarts the sequence at the first step.
        this.step = 1;
    }

    public Runnable getRunAfterInformationShown() {
        return runAfterInformationShown;
    }

    public void setRunAfterInformationShown(Runnable runAfterInformationShown) {
        this.runAfterInformationShown = runAfterInformationShown;
    }
}
