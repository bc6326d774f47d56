/*
 * Backs the dialog for creating or editing a tour: it checks a title and description, then either
 * updates the held tour or saves a new one through the tour service. The data provider holds the
 * tour being edited and the list of existing tours. That list is refreshed only while the delegate
 * is registered as a tour-list listener, between onResume and onPause, and the title check reads
 * it to reject duplicate titles.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.AnalyticEvents;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.TourDialogDataProvider;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.screens.TourDialogScreen;
import de.talvivio.navigator.services.TourService;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class TourDialogDelegate extends LBDelegate<TourDialogScreen, TourDialogDataProvider> implements TourService.ListOfToursListener {

    @Inject
    public TourDialogDelegate(TourDialogDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public TourDialogScreen getScreen() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        getScreenManager().showKeyboard(null, false);
        return false;
    }

    public Tour getTour() {
        return getDataProvider().getTour();
    }

    public boolean isEditing() {
        // Editing needs both a held tour and the provider's editing flag; a tour held without the
        // flag serves as a template for a new tour.
        return getDataProvider().getTour() != null && getDataProvider().isEditingTour();
    }

    public List<Tour> getExistingTours() {
        return getDataProvider().getExistingTours();
    }

    public void onConfirmation(String title, String description) {
        if (isEditing()) {
            final Tour oldTour = getDataProvider().getTour();
            if (oldTour != null) {
                getTourService().updateTourTitleAndDescription(oldTour, title, description, true);
            }
            getSharedManager().onBackPressed();
        } else {
            final Tour tour = getDataProvider().getTour();
            final Tour newTour;
            // A held tour that is not being edited is copied with the new title and description;
            // with no held tour, a new one is built from just these two texts.
            if (tour != null) {
                newTour = new Tour(tour, title, description);
            } else {
                newTour = new Tour(title, description);
            }
            getTourService().saveTour(newTour, true);
            getSharedManager().logEvent(AnalyticEvents.Event.CREATED_JOB.name(), null);
            // A copied tour goes back to the previous screen; a brand-new tour is selected in the
            // tour-configuration provider and its configuration screen is opened.
            if (tour != null) {
                getSharedManager().onBackPressed();
            } else {
                getDataProviderComponent().tourConfigurationDataProvider().setSelectedTour(newTour);
                getScreenManager().showTourConfigurationScreen();
            }
        }
    }

    /**
     * Returns null when the title is acceptable, otherwise a translated error text; the title must
     * not be null. Example: while editing tour A, keeping the name A matches the existing A but
     * passes, because the old title equals it; entering B while another tour is named B returns
     * the exists message.
     */
    public String isTitleValid(String title) {
        final Tour oldTour = getTour();
        String oldTitle = oldTour != null ? oldTour.title : "";

        if (title.isEmpty()) {
            return getTranslationManager().getString("lb_string_invalid_title_empty");
        }

        boolean textAllowed = SimpleTextUtils.isTextSdkValid(title) && !title.contains("/");
        if (!textAllowed) {
            return getTranslationManager().getString("lb_string_invalid_title_not_allowed_characters");
        }

        for (Tour tour : getExistingTours()) {
            if (title.equals(tour.title)) {
                if (!oldTitle.equals(title) || !isEditing()) {
                    return getTranslationManager().getString("lb_string_invalid_title_exists");
                }
            }
        }

        return null;
    }

    public String isDescriptionValid(String description) {
        boolean textAllowed = true;

        if (!description.isEmpty()) {
            textAllowed = SimpleTextUtils.isTextSdkValid(description);
        }

        // An empty description skips the text check, but a double quote is rejected in every case;
        // the error reuses the title's text key.
        if (!textAllowed || description.contains("\"")) {
            return getTranslationManager().getString("lb_string_invalid_title_not_allowed_characters");
        }

        return null;
    }

    @Override
    public void onResume() {
        getTourService().registerListOfToursListener(this);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
        getTourService().deregisterListOfToursListener(this);
    }

    @Override
    public void toursUpdated(List<Tour> tours) {
        // Null is stored as an empty list so that the title check can always loop over it.
        getDataProvider().setExistingTours((tours == null) ? Collections.emptyList() : tours);
    }

}
