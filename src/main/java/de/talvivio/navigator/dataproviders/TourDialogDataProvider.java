/*
 * Keeps the tour shown in the tour dialog, whether that tour is being edited, and the saved tours
 * used for the duplicate-title check. It is activity-scoped and built through the empty injected
 * constructor, so injections within one activity share these fields.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.models.Tour;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * State of the dialog for the title and description of a tour. A null tour means a new tour is
 * created; otherwise the tour is edited or copied, depending on the editing flag.
 */
@ActivityScope
public class TourDialogDataProvider extends LBDataProvider {

    /**
     * No initial value, so getTour returns null until setTour runs.
     */
    private Tour tour;
    private boolean editingTour = false;
    /**
     * The saved tours, used to reject a title that is already taken. Empty until the tour service
     * reports its list.
     */
    private List<Tour> existingTours = new ArrayList<>();

    @Inject
    public TourDialogDataProvider() {
        // Dagger constructor
    }

    public Tour getTour() {
        return tour;
    }

    public void setTour(Tour tour) {
        this.tour = tour;
    }

    public boolean isEditingTour() {
        return editingTour;
    }

    public void setEditingTour(boolean editingTour) {
        this.editingTour = editingTour;
    }

    public List<Tour> getExistingTours() {
        return existingTours;
    }

    public void setExistingTours(List<Tour> existingTours) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getExistingTours. A null argument replaces the empty default with null.
        this.existingTours = existingTours;
    }
}
