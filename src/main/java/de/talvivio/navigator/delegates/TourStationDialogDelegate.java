/*
 * Backs a dialog for editing the title and description of one tour station. The tour and the
 * station index come from the data provider. The getters fill the fields, isDescriptionValid
 * checks the input, and onConfirmation saves an edited copy of the tour, runs the optional
 * callback and leaves the dialog.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.CoordinateFormat;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.TourStationDialogDataProvider;
import de.talvivio.navigator.models.RichLocation;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.screens.TourStationDialogScreen;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.ArrayList;
import java.util.function.Consumer;

import javax.inject.Inject;

@ActivityScope
public class TourStationDialogDelegate extends LBDelegate<TourStationDialogScreen, TourStationDialogDataProvider> {

    @Inject
    public TourStationDialogDelegate(TourStationDialogDataProvider dataProvider) {
        super(dataProvider);

    }

    @Override
    public TourStationDialogScreen getScreen() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard (null view, false) before the dialog is left with back.
        getScreenManager().showKeyboard(null, false);
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * The data provider's station index must lie within tour.stations, or get throws
     * IndexOutOfBoundsException. An empty description is stored as null, which
     * getLocationDescription later shows as "" again.
     */
    public void onConfirmation(String title, String description) {
        if (description.isEmpty()) {
            description = null;
        }
        Tour tour = getDataProvider().getTour();
        int station = getDataProvider().getStation();
        // The list is copied, so setting an entry below leaves the original tour's station list as
        // it was.
        ArrayList<RichLocation> stations = new ArrayList<>(tour.stations);
        RichLocation changedStation = stations.get(station);
        CoordinateFormat coordinateFormat = SimpleTextUtils.getCoordinateFormat();
        // An unchanged generated title keeps the station's original (possibly absent) title
        if (changedStation.getTitleOrGenerate(coordinateFormat).equals(title)) {
            title = changedStation.title;
        }
        // The new RichLocation is built from the old station plus the new title and description,
        // and the Tour copy from the old tour plus the edited list.
        stations.set(station, new RichLocation(changedStation, title, description));
        tour = new Tour(tour, stations);
        getTourService().saveTour(tour, true);
        Consumer<Tour> onConfirmation = getDataProvider().getOnConfirmation();
        if (onConfirmation != null) {
            onConfirmation.accept(tour);
        }
        // Runs after saving and the callback, so the caller already has the new tour when the
        // dialog closes.
        getSharedManager().onBackPressed();
    }

    public String getLocationTitle() {
        Tour tour = getDataProvider().getTour();
        int station = getDataProvider().getStation();
        RichLocation richLocation = tour.stations.get(station);
        CoordinateFormat coordinateFormat = SimpleTextUtils.getCoordinateFormat();
        return richLocation.getTitleOrGenerate(coordinateFormat);
    }

    public String getLocationDescription() {
        Tour tour = getDataProvider().getTour();
        int station = getDataProvider().getStation();
        RichLocation richLocation = tour.stations.get(station);
        // A missing description is shown as an empty field rather than null.
        return richLocation.description != null ? richLocation.description : "";
    }

    /**
     * Empty input passes without the isTextSdkValid check. Any double quote fails, so "a\"b" gives
     * false even if isTextSdkValid would accept it.
     */
    public boolean isDescriptionValid(String inputText) {
        return (inputText.isEmpty() || SimpleTextUtils.isTextSdkValid(inputText)) && !inputText.contains("\"");
    }
}
