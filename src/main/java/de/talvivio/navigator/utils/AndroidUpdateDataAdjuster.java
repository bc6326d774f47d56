/*
 * Runs the app's data update steps on Android, off the main thread. executeUpdates packs its
 * arguments and this adjuster into an AsyncTask. The task's background method calls the
 * superclass's three-argument executeUpdates and hands the boolean outcome to the ResultHandler.
 * gatherUpdateSteps extends the superclass's step list with the Android-specific steps.
 */
package de.talvivio.navigator.utils;

import android.os.AsyncTask;

import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.utils.update.AddLastShownUpdateInfoVersion;
import de.talvivio.navigator.utils.update.AdjustTrafficIntervalUpdateStep;
import de.talvivio.navigator.utils.update.BaseUpdateStep;
import de.talvivio.navigator.utils.update.CalculateDownloadHashesUpdateStep;
import de.talvivio.navigator.utils.update.CentralizeSettingsUpdateStep;
import de.talvivio.navigator.utils.update.DefaultPoiCategoryVisibilityUpdateStep;
import de.talvivio.navigator.utils.update.DeleteNoLongerNeededResources;
import de.talvivio.navigator.utils.update.DownloadedExtraUpdateStep;
import de.talvivio.navigator.utils.update.EncryptedPasswordUpdateToCurrentDeviceIdVersion;
import de.talvivio.navigator.utils.update.FixMissingTypeForExtrasUpdateStep;
import de.talvivio.navigator.utils.update.MoveDataToAppStorage;
import de.talvivio.navigator.utils.update.RemoveGeneratedQRCodesStep;
import de.talvivio.navigator.utils.update.ResetTrafficBypassSetting;
import de.talvivio.navigator.utils.update.UpdatePerspectiveUpdateStep;

import java.util.List;

public class AndroidUpdateDataAdjuster extends UpdateDataAdjuster {

    /**
     * Returns at once; the result arrives later through resultHandler, which is invoked on the
     * AsyncTask's worker thread, not on the UI thread.
     */
    public void executeUpdates(final String deviceId, final boolean isConfigured, final AndroidManager androidManager, final ResultHandler resultHandler) {
        new ExecuteUpdateTask().execute(deviceId, isConfigured, androidManager, resultHandler, this);
    }

    @Override
    protected List<BaseUpdateStep> gatherUpdateSteps() {
        // The list from the superclass is appended to in place, so it must be mutable; the Android
        // steps end up after the inherited ones, in the order added here.
        final List<BaseUpdateStep> baseUpdateSteps = super.gatherUpdateSteps();
        baseUpdateSteps.add(new EncryptedPasswordUpdateToCurrentDeviceIdVersion());
        baseUpdateSteps.add(new MoveDataToAppStorage());
        baseUpdateSteps.add(new DeleteNoLongerNeededResources());
        baseUpdateSteps.add(new CentralizeSettingsUpdateStep());
        baseUpdateSteps.add(new DownloadedExtraUpdateStep());
        baseUpdateSteps.add(new ResetTrafficBypassSetting());
        baseUpdateSteps.add(new AdjustTrafficIntervalUpdateStep());
        baseUpdateSteps.add(new AddLastShownUpdateInfoVersion());
        baseUpdateSteps.add(new FixMissingTypeForExtrasUpdateStep());
        baseUpdateSteps.add(new UpdatePerspectiveUpdateStep());
        baseUpdateSteps.add(new CalculateDownloadHashesUpdateStep());
        baseUpdateSteps.add(new DefaultPoiCategoryVisibilityUpdateStep());
        baseUpdateSteps.add(new RemoveGeneratedQRCodesStep());
        return baseUpdateSteps;
    }

    @FunctionalInterface
    public interface ResultHandler {
        void handleResult(final boolean success);
    }

    /**
     * Being static, the task holds no implicit reference to the adjuster, which travels in params
     * instead. The positional casts require the argument order in executeUpdates to match the
     * indices read here, and params[1] is autoboxed to Boolean and unboxed back.
     */
    private static class ExecuteUpdateTask extends AsyncTask<Object, Void, Void> {
        // params: deviceId, isConfigured, manager, result handler, adjuster
        @Override
        protected Void doInBackground(final Object... params) {
            ((ResultHandler) params[3]).handleResult(((AndroidUpdateDataAdjuster) params[4]).executeUpdates((String) params[0], (boolean) params[1], (AppManager) params[2]));
            return null;
        }
    }
}
