package de.talvivio.navigator.delegates;

import android.net.Uri;

import de.talvivio.navigator.constants.AnalyticEvents;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.ShareTourDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.TourStation;
import de.talvivio.navigator.screens.ShareTourScreen;
import de.talvivio.navigator.services.TourService;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.inject.Inject;

/**
 * Delegate for the share-tour screen: shows either the local tour or its online share, and creates
 * or removes share links. Rows have no names.
 */
@ActivityScope
public class ShareTourDelegate extends ListDelegate<TourStation, ShareTourScreen, ShareTourDataProvider> {

    @Inject
    public ShareTourDelegate(ShareTourDataProvider dataProvider) {
        super(dataProvider);
    }

    /*
    IMPLEMENTATION RELEVANT METHODS
     */
    @Override
    public ShareTourScreen getScreen() {
        return getScreenManager().getShareTourScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the screen state off the OS thread, because createCorrectScreenState may call
        // findOnlineTourFor synchronously.
        getSharedManager().runOnNonOSThread(this::createCorrectScreenState);
    }

    /*
    This method will put the correct elements on the correct position in the view depending on the share status
     */
    private void createCorrectScreenState() {
        ShareTourScreen screen = getScreen();
        // The remove option follows the provider's share flag, while the tour to show below
        // follows the tour's own flag.
        screen.updateOfferRemoveShare(getDataProvider().isCurrentlyShared());
        boolean alreadySharedOnlineSelected = false;
        // Only runs the online lookup while the provider reports it has not checked yet. The
        // loading indicator stays on until the end of the method.
        if(getDataProvider().isCurrentlyShared() && !getDataProvider().isCheckedExisting()) {
            screen.updateLoading(true);
            Tour existingTour = getTourService().findOnlineTourFor(getDataProvider().getTourToShare());
            getDataProvider().setExistingShare(existingTour);
        }
        Tour toShow;
        if(getDataProvider().getTourToShare().isCurrentlyShared()) {
            // No online share was found, so the local tour is shown and flagged as already shared
            // online.
            if(getDataProvider().getExistingShare() == null) {
                toShow = getDataProvider().getTourToShare();
                alreadySharedOnlineSelected = true;
            } else {
                toShow = getDataProvider().getExistingShare();
            }
        } else {
            toShow = getDataProvider().getTourToShare();
        }
        screen.updateTourToShow(toShow, alreadySharedOnlineSelected);
        screen.updateLoading(false);
    }

    /*
    When the tour is already shared, the event is logged and its existing share link is given to the consumer.
    Otherwise the tour is given to the backend to generate a share link, which is then given to the consumer.
    If sharing fails, the consumer is given null as a parameter.
     */
    public void shareTour(Consumer<String> linkConsumer) {
        Tour tour = getDataProvider().getTourToShare();
        if(tour.isCurrentlyShared()) {
            Map<String,Boolean> parameters = new HashMap<>();
            parameters.put(AnalyticEvents.Param.SUCCESSFUL.name(), true);
            parameters.put(AnalyticEvents.Param.JOB_SHARE_LINK_CREATED.name(), false);
            // The existing link is reused, so the event records a success with no new link
            // created.
            getSharedManager().logEvent(AnalyticEvents.Event.JOB_SHARED.name(), null, null, null, parameters);
            linkConsumer.accept(tour.shareLink);
        } else {
            getTourService().shareTour(tour, new TourService.ShareTourResultHandler() {
                @Override
                public void onResult(Tour tour) {
                    if(tour != null) {
                        getDataProvider().setTourToShare(tour);
                        getDataProvider().setExistingShare(tour);
                        // Rebuilds the screen from the updated provider before the caller gets the
                        // new link.
                        createCorrectScreenState();
                        linkConsumer.accept(tour.shareLink);
                    } else {
                        // A null link tells the caller that sharing failed.
                        linkConsumer.accept(null);
                    }
                }

                @Override
                public void nameAlreadyExists() {
                    // On a name conflict only the dialog is shown; linkConsumer is not called on
                    // this path.
                    getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_SHARE_FAILED_NAME_EXISTS, tour.title);
                }
            });
        }
    }

    /*
    This method will just call the backend to delete the share link information related to the tour.
    When the method returns successfully, the states will be updated and the boolean value of true will be given to the consumer
    If any of the steps fails, the consumer is given false as a parameter.
     */
    public void removeTourShare(final Consumer<Boolean> consumer) {
        Tour tour = getDataProvider().getTourToShare();
        if(tour.isCurrentlyShared()) {
            getTourService().deleteToursShare(tour, receivedTour -> {
                if(receivedTour != null) {
                    getDataProvider().setTourToShare(receivedTour);
                    // Clearing the existing share makes the next screen state fall back to the
                    // returned tour.
                    getDataProvider().setExistingShare(null);
                    createCorrectScreenState();
                    consumer.accept(true);
                } else {
                    consumer.accept(false);
                }
            });
        } else {
            // A tour that is not shared has nothing to remove, so this counts as success.
            consumer.accept(true);
        }
    }

    public void generateQrCodeForSharing(Consumer<Uri> uriConsumer) {
        getTourService().generateQRCodeForSharing(getDataProvider().getTourToShare(), uriConsumer);
    }

    @Override
    public String getNameOf(int position) {
        // Rows have no names; this always returns null.
        return null;
    }
}
