/*
 * Drives the tour-loading screen. It asks the tour service for a tour by tour id and share id,
 * keeps the result in the data provider, pushes it to the screen, and saves it on request. The
 * data provider holds the shared state: the loading flag, the fetched tour, the original title and
 * the ids. Because of that state, loadTour skips work while a fetch is running and redisplays an
 * already fetched tour instead of fetching again. While resumed, the delegate retries loadTour on
 * every non-null tour-list update. Load failures and save outcomes are reported as JOB_LOADED
 * analytics events.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.constants.AnalyticEvents;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.LoadTourDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.TourStation;
import de.talvivio.navigator.screens.LoadTourScreen;
import de.talvivio.navigator.services.TourService;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.inject.Inject;

@ActivityScope
public class LoadTourDelegate
        extends ListDelegate<TourStation, LoadTourScreen, LoadTourDataProvider>
        implements TourService.ListOfToursListener {

    @Inject
    public LoadTourDelegate(LoadTourDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public LoadTourScreen getScreen() {
        return getScreenManager().getLoadTourScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only between resume and pause means tour-list updates trigger loadTour only
        // while this screen is active; onPause removes the same listener again.
        getTourService().registerListOfToursListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getTourService().deregisterListOfToursListener(this);
    }

    @Override
    public String getNameOf(int position) {
        // Entries of this list carry no name; every position yields null.
        return null;
    }

    public void loadTour() {
        // Guards against overlapping fetches: while the flag is set, a second call, such as one
        // from toursUpdated, returns at once. In this class only the callback below clears the
        // flag.
        if (getDataProvider().isLoading()) {
            return;
        }
        // An already fetched tour is shown again without a new request, and the loading flag is
        // left untouched on this path.
        final Tour tourToLoad = getDataProvider().getTourToLoad();
        if (tourToLoad != null) {
            // Tour has been loaded already; simply display
            getScreen().updateTourToLoad(tourToLoad, getDataProvider().getOriginalTitle());
            getScreen().updateLoading(false);
            return;
        }
        // The flag is set before the request, so retries arriving during the fetch are ignored.
        getDataProvider().setLoading(true);
        getScreen().updateLoading(true);
        // The callback gets a triple: the left part is the result code, the middle the tour, and
        // the right a title that is stored as the original title.
        getTourService().loadTourBy(getDataProvider().getTourId(), getDataProvider().getShareId(), triple -> {
            TourService.LoadTourResult loadTourResult = triple.getLeft();
            Tour tour1 = triple.getMiddle();
            String oldTitle = triple.getRight();

            switch (loadTourResult) {
                case SUCCESS:
                case SUCCESS_BUT_TOUR_TITLE_CHANGED:
                    getDataProvider().setOriginalTitle(oldTitle);
                    getDataProvider().setTourToLoad(tour1);
                    getScreen().updateErrorNetwork(false);
                    getScreen().updateTourToLoad(tour1, oldTitle);
                    break;
                case FAILED_DOES_NOT_EXIST:
                    // Dismissing the dialog navigates back to the previous screen.
                    getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_LOAD_NO_LONGER_EXISTS,
                            dialogHandler -> getScreenManager().showPreviousScreen());
                    break;
                case LOCAL_TOURS_NOT_YET_LOADED:
                    // Clears only the loading flag and returns before the shared tail. The spinner
                    // stays on and no failure is logged, and the next non-null toursUpdated call
                    // runs loadTour again.
                    getDataProvider().setLoading(false);
                    return;
                case FAILED_NETWORK:
                    getScreen().updateErrorNetwork(true);
                    break;
                case FAILED_UNKNOWN:
                    getScreenManager().showPreviousScreen();
            }
            getScreen().updateLoading(false);
            getDataProvider().setLoading(false);
            // Successful loads are not logged here; a success event is logged only when saveTour
            // succeeds.
            if (!EnumSet.of(TourService.LoadTourResult.SUCCESS, TourService.LoadTourResult.SUCCESS_BUT_TOUR_TITLE_CHANGED).contains(loadTourResult)) {
                logLoadEvent(false);
            }
        });
    }

    /**
     * Passes null to the callback when nothing has been fetched yet. Otherwise it saves through
     * runOnNonOSThread, and the callback is invoked from inside that runnable with the saved tour
     * on success or null on failure.
     */
    public void saveTour(Consumer<Tour> callback) {
        if (getDataProvider().getTourToLoad() == null) {
            callback.accept(null);
            return;
        }
        getSharedManager().runOnNonOSThread(() -> {
            boolean result = getTourService().saveTour(getDataProvider().getTourToLoad(), false);
            if (result) {
                logLoadEvent(true);
                callback.accept(getDataProvider().getTourToLoad());
            }
            else {
                logLoadEvent(false);
                callback.accept(null);
            }
        });
    }

    @Override
    public void toursUpdated(List<Tour> list) {
        // A null list is ignored; any other list, even an empty one, makes loadTour run through
        // runOnNonOSThread.
        if (list == null) {
            return;
        }
        getSharedManager().runOnNonOSThread(this::loadTour);
    }

    /**
     * Builds the JOB_LOADED parameters. SUCCESSFUL mirrors the argument, JOB_LOAD_LOCAL_DUPLICATE
     * is true only when successful and an original title is stored, and JOB_LOAD_LOCAL_UPDATED is
     * always false. The load type is QR_INTERNAL when the ids came from an internal QR code,
     * otherwise LINK.
     */
    private void logLoadEvent(boolean successful) {
        Map<String, Boolean> boolParams = new HashMap<>();
        Map<String, String> stringParams = new HashMap<>();

        boolParams.put(AnalyticEvents.Param.SUCCESSFUL.name(), successful);
        boolParams.put(AnalyticEvents.Param.JOB_LOAD_LOCAL_DUPLICATE.name(), successful && getDataProvider().getOriginalTitle() != null);
        boolParams.put(AnalyticEvents.Param.JOB_LOAD_LOCAL_UPDATED.name(), false);
        if (getDataProvider().isIdsFromInternalQRCode()) {
            stringParams.put(AnalyticEvents.Param.JOB_LOAD_TYPE.name(), AnalyticEvents.Param.JobLoadTypes.QR_INTERNAL.name());
        }
        else {
            stringParams.put(AnalyticEvents.Param.JOB_LOAD_TYPE.name(), AnalyticEvents.Param.JobLoadTypes.LINK.name());
        }
        getSharedManager().logEvent(AnalyticEvents.Event.JOB_LOADED.name(), stringParams, null, null, boolParams);
    }

}
