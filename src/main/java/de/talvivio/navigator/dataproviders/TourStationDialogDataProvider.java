package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.models.Tour;

import java.util.function.Consumer;

import javax.inject.Inject;

/**
 * Holds dialog state for one tour station.
 */
@ActivityScope
public class TourStationDialogDataProvider extends LBDataProvider {

    private Tour tour;
    /**
     * Stays 0 until set.
     */
    private int station;
    /**
     * Null until set, so callers must check it before invoking it.
     */
    private Consumer<Tour> onConfirmation;

    @Inject
    public TourStationDialogDataProvider() {
    }

    public Tour getTour() {
        return tour;
    }

    public void setTour(Tour tour) {
        this.tour = tour;
    }

    public int getStation() {
        return station;
    }

    public void setStation(int station) {
        this.station = station;
    }

    public Consumer<Tour> getOnConfirmation() {
        return onConfirmation;
    }

    public void setOnConfirmation(Consumer<Tour> onConfirmation) {
        this.onConfirmation = onConfirmation;
    }
}
