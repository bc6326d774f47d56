package de.talvivio.navigator.delegates;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.CoordinateSearchDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.BackPressAction;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.ParsedCoordinateResult;
import de.talvivio.navigator.screens.CoordinateSearchScreen;
import de.talvivio.navigator.utils.CoordinateUtils;

import javax.inject.Inject;

/**
 * Holds the data for the {@link de.talvivio.navigator.screens.CoordinateSearchScreen}. If a valid coordinate is
 * provided it is shown as selected location on the map. Otherwise a dialog describing the problem is shown.
 */
@ActivityScope
public class CoordinateSearchDelegate extends LBDelegate<CoordinateSearchScreen, CoordinateSearchDataProvider> {

    @Inject
    public CoordinateSearchDelegate(CoordinateSearchDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public CoordinateSearchScreen getScreen() {
        return getScreenManager().getCoordinateSearchScreen();
    }

    /**
     * Nothing happens on resume, pause or stop. The pre-set strings live in the data provider, not
     * in this delegate.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        
    }

    /**
     * Parses the coordinate strings. For details how this happens see the {@link CoordinateUtils} class.
     *
     * @param latitude     The latitude string.
     * @param longitude    The longitude string.
     * @param latitudeDir  The latitude direction string.
     * @param longitudeDir The longitude direction string.
     */
    public void parseCoordinateString(String latitude, String longitude, String latitudeDir, String longitudeDir) {
        // Both the latitude and the longitude are stored as the new pre-set strings.
        parseCoordinateString(latitude, longitude, latitudeDir, longitudeDir, true, true);
    }

    /**
     * Parses the coordinate strings. For details how this happens see the {@link CoordinateUtils} class.
     *
     * @param latitude         The latitude string.
     * @param longitude        The longitude string.
     * @param latitudeDir      The latitude direction string.
     * @param longitudeDir     The longitude direction string.
     * @param storeLatitude    If <code>true</code> the latitude is stored as the new pre set String for the
     *                         coordinate search screen.
     * @param storeLongitude   If <code>true</code> the longitude is stored as the new pre set String for the
     *                         coordinate search screen.
     */
    public void parseCoordinateString(String latitude, String longitude, String latitudeDir,
                                      String longitudeDir, boolean storeLatitude, boolean storeLongitude) {
        ParsedCoordinateResult result;
        // Both strings must be non-null, because isEmpty is called on them. The direction-aware
        // parse is used only when latitude and longitude are both non-empty. If either is empty,
        // the two-argument parse runs and the direction strings are ignored.
        boolean directionsSet = !latitude.isEmpty() && !longitude.isEmpty();
        if (directionsSet) {
            result = CoordinateUtils.parseCoordinate(latitude, longitude, latitudeDir, longitudeDir);
        }
        else {
            result = CoordinateUtils.parseCoordinate(latitude, longitude);
        }
        // The literal text "null" is logged when parsing gave no coordinate.
        String coordinateString = result.coord != null ? result.coord.latitude + ", " + result.coord.longitude : "null";
        log(LogTag.GENERAL_TAG, "Coordinate search " + result.resultCode +
                ", input: " +latitude +", " + longitude + ", output: " + coordinateString);

        // There is no default branch. A result code not listed here shows no dialog and does not
        // navigate.
        switch (result.resultCode) {
            case PARSING_SUCCEEDED:
                onParsingSucceeded(result.coord, latitude, longitude, latitudeDir, longitudeDir,
                        storeLatitude, storeLongitude);
                break;
            case PARSING_FAILED_EMPTY_INPUT:
                onEmptyInputsFound();
                break;
            case PARSING_FAILED_INVALID_FORMAT:
                onInvalidFormatFound();
                break;
            case PARSING_FAILED_OUT_OF_RANGE:
                onOutOfRange();
                break;
        }
    }

    /**
     * Called by {@link #parseCoordinateString(String, String, String, String, boolean, boolean)} after the
     * coordinate string was parsed successfully.
     *
     * @param coord            The parsed coordinate.
     * @param latitude         The latitude string.
     * @param longitude        The longitude string.
     * @param latitudeDir      The latitude direction string.
     * @param longitudeDir     The longitude direction string.
     * @param storeLatitude    If <code>true</code> the latitude is stored as the new pre set String for the
     *                         coordinate search screen.
     * @param storeLongitude   If <code>true</code> the longitude is stored as the new pre set String for the
     *                         coordinate search screen.
     */
    private void onParsingSucceeded(GeoCoord coord, String latitude, String longitude, String latitudeDir,
                                    String longitudeDir, boolean storeLatitude, boolean storeLongitude) {
        // A success code can still carry a null coordinate. That case shows the same dialog as
        // invalid coordinates.
        if (coord == null) {
            getNotificationManager().showDialog(NotificationManager.DialogType.NO_VALID_COORDINATES);
        }
        else {
            if (storeLatitude || storeLongitude) {
                // A field whose store flag is false is stored as an empty string, not left
                // unchanged. The direction strings are read from the screen, not taken from the
                // parameters.
                storeState(storeLatitude ? latitude : "", storeLongitude ? longitude : "");
            }
            
            // The keyboard is hidden before the map screen replaces this one.
            getScreen().showSoftwareKeyboard(false);

            String lat = CoordinateUtils.getMergedCoordinate(latitude, latitudeDir);
            String lon = CoordinateUtils.getMergedCoordinate(longitude, longitudeDir);
            // The location name is the two merged coordinate strings joined by one space.
            String name = lat + " " + lon;
            String title = getTranslationManager().getString("lb_string_drawable_location_title_coordinate");
            DrawableLocation loc = new DrawableLocation(name, title, coord, getSdkManager());
            loc.setFromCoordinateSearch(true);
            // The back press action is reset before the map is shown, so leaving the map uses the
            // default behaviour.
            getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
            getScreenManager().showSelectedLocationOnMap(loc);
        }
    }

    /**
     * Shows a dialog in the case the parsing could not be started because there is no input.
     */
    private void onEmptyInputsFound() {
        getNotificationManager().showDialog(NotificationManager.DialogType.NO_COORDINATE_INPUTS);
    }

    /**
     * Shows a dialog in the case the parsing could not be started because there is a invalid format in the input.
     */
    private void onInvalidFormatFound() {
        getNotificationManager().showDialog(NotificationManager.DialogType.NO_VALID_FORMAT);
    }

    /**
     * Shows a dialog that the coordinate is out of range.
     */
    private void onOutOfRange() {
        getNotificationManager().showDialog(NotificationManager.DialogType.OUT_OF_RANGE);
    }

    /**
     * Handles the paste clipboard button of the {@link #getScreen()}. Inserts the latitude and / or longitude if
     * possible, otherwise shows a dialog. See
     * {@link CoordinateUtils#extractCoordinateComponents(String, boolean)} for how the string is split.
     *
     * @param text              The pasted string.
     * @param useLatitudeFirst  Passed on to {@link CoordinateUtils#extractCoordinateComponents(String, boolean)}.
     */
    public void pasteClipboard(String text, boolean useLatitudeFirst) {
        CoordinateUtils.CoordinateResult coordinateResult =
                CoordinateUtils.extractCoordinateComponents(text, useLatitudeFirst);

        // A null result, or a null latitude or longitude, always ends in the paste-failed dialog.
        if (coordinateResult != null && coordinateResult.getLatitude() != null &&
                coordinateResult.getLongitude() != null) {

            // The dialog is shown only when both parts are empty. If just one part is empty, the
            // other is still inserted and the success toast still appears.
            if (coordinateResult.getLatitude().isEmpty() && coordinateResult.getLongitude().isEmpty()) {
                getNotificationManager().showDialog(NotificationManager.DialogType.NO_VALID_COORDINATES_TO_PASTE);
            }
            else {
                // An empty part leaves the current text of that field unchanged.
                if (!coordinateResult.getLatitude().isEmpty()) {
                    getScreen().setLatitude(coordinateResult.getLatitude());
                }

                if (!coordinateResult.getLongitude().isEmpty()) {
                    getScreen().setLongitude(coordinateResult.getLongitude());
                }

                getNotificationManager().showToast(NotificationManager.ToastType.INSERT_COORDINATE_SUCCESSFUL);
            }
        }
        else {
            getNotificationManager().showDialog(NotificationManager.DialogType.NO_VALID_COORDINATES_TO_PASTE);
        }
    }

    /**
     * Handles the help button tap of the {@link #getScreen()}. Stores the current state of the {@link #getScreen()}
     * and shows the coordinate help screen.
     *
     * @param latitude      The current latitude string.
     * @param longitude     The current longitude string.
     * @param latitudeDir   The current latitude direction string.
     * @param longitudeDir  The current longitude direction string.
     */
    public void onHelpButtonClicked(String latitude, String longitude, String latitudeDir, String longitudeDir) {
        // All four inputs are saved as pre-set values before the help screen opens. This lets the
        // search screen show them again afterwards.
        storeState(latitude, longitude, latitudeDir, longitudeDir);

        getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
        getScreenManager().showCoordinateHelpScreen();
    }

    /**
     * Switches between using the numerical keyboard or the standard keyboard.
     */
    public void onKeyboardButtonClicked() {
        // With no screen this does nothing, and the setting is not toggled.
        if (getScreen() != null) {
            getScreen().showSoftwareKeyboard(false);

            // Null settings count as "not numeric". The screen then switches to the numeric
            // keyboard, but the choice is not persisted.
            boolean setNumericKeyboard = getSettings() != null && getSettings().isNumericKeyboardSet();
            if(getSettings() != null){
                getSettings().setNumericKeyboard(!setNumericKeyboard);
            }

            // The keyboard is hidden before the input type changes and shown again afterwards.
            getScreen().setupInputType(!setNumericKeyboard);
            getScreen().showSoftwareKeyboard(true);
        }
    }

    /**
     * Stores the current state. It takes the current direction strings from the {@link #getScreen()}.
     *
     * @param latitude  The latitude string that should be stored.
     * @param longitude The longitude string that should be stored.
     */
    private void storeState(String latitude, String longitude) {
        // The screen must be non-null here, because the direction strings are read from it.
        storeState(latitude, longitude, getScreen().getLatitudeDir(), getScreen().getLongitudeDir());
    }

    /**
     * Stores the current state.
     *
     * @param latitude      The latitude string that should be stored.
     * @param longitude     The longitude string that should be stored.
     * @param latitudeDir   The latitude direction string that should be stored.
     * @param longitudeDir  The longitude direction string that should be stored.
     */
    private void storeState(String latitude, String longitude, String latitudeDir, String longitudeDir) {
        getDataProvider().setPreSetLatitude(latitude);
        getDataProvider().setPreSetLongitude(longitude);
        getDataProvider().setPreSetLatitudeDirection(latitudeDir);
        getDataProvider().setPreSetLongitudeDirection(longitudeDir);
    }

    /**
     * Returns the pre set latitude that the {@link #getScreen()} should show.
     *
     * @return The pre set latitude for the {@link #getScreen()}.
     */
    public String getPreSetLatitude() {
        return getDataProvider().getPreSetLatitude();
    }

    /**
     * Sets the pre set latitude that the {@link #getScreen()} should show.
     *
     * @param latitude The latitude to store.
     */
    public void setPreSetLatitude(String latitude) {
        getDataProvider().setPreSetLatitude(latitude);
    }

    /**
     * Returns the pre set longitude that the {@link #getScreen()} should show.
     *
     * @return The pre set longitude for the {@link #getScreen()}.
     */
    public String getPreSetLongitude() {
        return getDataProvider().getPreSetLongitude();
    }

    /**
     * Sets the pre set longitude that the {@link #getScreen()} should show.
     *
     * @param longitude The longitude to store.
     */
    public void setPreSetLongitude(String longitude) {
        getDataProvider().setPreSetLongitude(longitude);
    }

    /**
     * Returns the pre set latitude direction that the {@link #getScreen()} should show.
     *
     * @return The pre set latitude direction for the {@link #getScreen()}.
     */
    public String getPreSetLatitudeDirection() {
        return getDataProvider().getPreSetLatitudeDirection();
    }

    /**
     * Returns the pre set longitude direction that the {@link #getScreen()} should show.
     *
     * @return The pre set longitude direction for the {@link #getScreen()}.
     */
    public String getPreSetLongitudeDirection() {
        return getDataProvider().getPreSetLongitudeDirection();
    }

    /**
     * Resets all stored states.
     */
    public void resetState() {
        // The stored state is cleared first, then the visible inputs. The screen must be non-null.
        getDataProvider().resetState();
        getScreen().clearInputs();
    }
}
