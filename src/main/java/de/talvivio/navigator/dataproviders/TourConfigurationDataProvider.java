package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.TourStation;
import de.talvivio.navigator.objects.TourStats;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Sortable list of the selected tour's stations, rebuilt whenever a tour is selected.
 */
@ActivityScope
public class TourConfigurationDataProvider extends SwipeableListDataProvider<TourStation> {

    private Tour selectedTour;
    private Boolean lastOptimizationOfLocalionB;
    private Boolean lastOptimizationOfLocalionM;
    private TourStats tourStats;
    private boolean optimizationCanceled = false;

    @Inject
    public TourConfigurationDataProvider() {
        setSortable(true);
    }

    /**
     * Throws when no tour is selected, whereas the name, ID and info getters fall back to "", null
     * and "".
     */
    public Tour getSelectedTour() {
        if (selectedTour != null)
            return selectedTour;
        else
            throw new IllegalStateException("Selected tour must be set");
    }

    public void setSelectedTour(Tour selectedTour) {
        this.selectedTour = selectedTour;

        // Each station keeps its index in the tour's station list, so the original order survives
        // reordering. A null tour yields an empty list.
        List<TourStation> stations = new ArrayList<>();
        if (selectedTour != null) {
            for (int i = 0; i < selectedTour.stations.size(); i++)
                stations.add(new TourStation(selectedTour.stations.get(i), i));
        }
        setOriginalList(stations);
    }

    /**
     * Access is synchronized; both values stay null until first set.
     */
    public synchronized void setLastOptimizationOfLocalionB(Boolean lastOptimizationOfLocalionB) {
        this.lastOptimizationOfLocalionB = lastOptimizationOfLocalionB;
    }

    public synchronized Boolean getLastOptimizationOfLocalionB() {
        return lastOptimizationOfLocalionB;
    }

    public synchronized void setLastOptimizationOfLocalionM(Boolean lastOptimizationOfLocalionM) {
        this.lastOptimizationOfLocalionM = lastOptimizationOfLocalionM;
    }

    public synchronized Boolean getLastOptimizationOfLocalionM() {
        return lastOptimizationOfLocalionM;
    }

    public String getSelectedTourName() {
        if (selectedTour != null)
            return selectedTour.title;
        else
            return "";
    }

    public UUID getSelectedTourId() {
        if (selectedTour != null)
            return selectedTour.localId;
        else
            return null;
    }

    public String getSelectedTourInfo() {
        if (selectedTour != null)
            return selectedTour.description;
        else
            return "";
    }

    public TourStats getTourStats() {
        return tourStats;
    }

    public void setTourStats(TourStats tourStats) {
        this.tourStats = tourStats;
    }

    /**
     * Indicates whether the optimization was canceled.
     *
     * @return true, if the optimization was previously canceled
     */
    public boolean wasOptimizationCanceled() {
        return optimizationCanceled;
    }

    public void setOptimizationCanceled(boolean optimizationCanceled) {
        this.optimizationCanceled = optimizationCanceled;
    }
}
