/*
 * Saves places as favourites the way a user does and checks the list, the stored file, identifiers
 * after routing, and the map marker. addFavourite shows a place on the map, presses its favourite
 * button, types the name into the favourite dialog and runs the toolbar's first menu item. Storage
 * is checked by clearing the settings and calling resetFavorites, so the controller reads the
 * favourites back before they are asserted. Identifier tests collect id to title pairs in a
 * TreeMap, whose text lists them in ascending id order.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.RunningNavigator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import de.talvivio.engine.EngineModel;
import de.talvivio.lnintents.GeoIntentAppState;
import de.talvivio.lnintents.lngeo.LNGeoIntentBuilder;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.controllers.FavoriteController;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.BackendTestSupport;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.utils.SettingsUtils;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** A place on the map saved as a favourite through the favourite dialog, found in the favourites list, routed to, marked on the map and deleted. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FavoritesJobTest {

    @Test
    public void favouriteAddedInTheDialogIsListedStoredAndDeleted() throws Exception {
        MainActivity activity = RunningNavigator.startBehindLicenceCheck();
        AndroidManager app = activity.getSharedManager();
        addFavourite(activity, new GeoCoord(52.3741, 9.7339), "Depot Georgstrasse");

        assertEquals(1, app.getFavoriteController().getNumberOfFavorites());
        app.getScreenManager().showFavoriteScreen();
        StartProgram.settle(2);
        // The name must appear among the texts shown on the favourites screen, not only in the
        // controller.
        assertTrue(StartProgram.visibleTexts(app.getScreenManager().getFavoriteScreen().getView()).contains("Depot Georgstrasse"));
        // stored: read back from the settings file by a controller that has not loaded yet
        SettingsUtils.clearSettings();
        // resetFavorites after clearSettings makes the controller load the favourites again before
        // getFavorites is read.
        app.getFavoriteController().resetFavorites();
        assertEquals("Depot Georgstrasse", app.getFavoriteController().getFavorites().get(0).getTitle());

        // Index 0 is the only row, the favourite just added.
        app.getDelegateComponent().favoriteDelegate().onRemoveEntry(0);  // the row's delete button
        StartProgram.settle(1);
        assertFalse(StartProgram.visibleTexts(app.getScreenManager().getFavoriteScreen().getView()).contains("Depot Georgstrasse"));
        SettingsUtils.clearSettings();
        app.getFavoriteController().resetFavorites();
        assertEquals(0, app.getFavoriteController().getNumberOfFavorites());
    }

    @Test
    public void dialogRefusesTheNameOfAnExistingFavourite() throws Exception {
        MainActivity activity = RunningNavigator.startBehindLicenceCheck();
        FavoriteController favourites = activity.getSharedManager().getFavoriteController();
        addFavourite(activity, new GeoCoord(52.3741, 9.7339), "Depot");
        // A second favourite with the same name at another place must be refused. One favourite
        // remains, and its latitude, checked to 1e-6, is the first place's.
        addFavourite(activity, new GeoCoord(52.1503, 9.9516), "Depot");

        assertEquals(1, favourites.getNumberOfFavorites());
        assertEquals(52.3741, favourites.getFavorites().get(0).getCoordinate().latitude, 1e-6);
    }

    @Test
    public void favouriteRoutedToKeepsItsIdInTheStoredFavourites() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        AndroidManager app = activity.getSharedManager();
        addFavourite(activity, new GeoCoord(52.3741, 9.7339), "Depot");
        addFavourite(activity, new GeoCoord(52.3833, 9.7600), "Georg");
        addFavourite(activity, new GeoCoord(52.3900, 9.7300), "Lager");
        app.getScreenManager().showFavoriteScreen();
        StartProgram.settle(2);
        // With Depot, Georg and Lager sorted by name, index 1 selects Georg.
        app.getDelegateComponent().favoriteDelegate().onEntrySelected(1);  // Georg's row, sorted by name
        StartProgram.settle(2);
        activity.findViewById(R.id.map_destination_panel_route_button).performClick();
        RunningNavigator.until("the route is shown", () -> app.getDataProviderComponent().mapDataProvider().isRouteVisible());
        // Markt is added after the route to Georg is shown. The stored ids must run 1 to 4 in
        // order of adding, so routing to Georg neither renumbers it nor adds it again.
        addFavourite(activity, new GeoCoord(52.3700, 9.7500), "Markt");

        SettingsUtils.clearSettings();
        app.getFavoriteController().resetFavorites();
        Map<Long, String> stored = new TreeMap<>();
        app.getFavoriteController().getFavorites().forEach(f -> stored.put(f.getIdentifier(), f.getTitle()));
        assertEquals("{1=Depot, 2=Georg, 3=Lager, 4=Markt}", stored.toString());
    }

    @Test
    public void favouriteAddedAsStationKeepsItsIdInTheStoredFavourites() throws Exception {
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();
        AndroidManager app = activity.getSharedManager();
        addFavourite(activity, new GeoCoord(52.3741, 9.7339), "Depot");
        addFavourite(activity, new GeoCoord(52.3833, 9.7600), "Georg");
        // The geo intent with a location, the name Lager and INTENT_NAV starts navigation to Lager
        // without saving it as a favourite, which is why Lager is absent from the expected map.
        controller.newIntent(new LNGeoIntentBuilder(new Intent()).setLocation("52.3900|9.7300").setName("Lager")
                .setAppStateValue(GeoIntentAppState.INTENT_NAV).build());
        RunningNavigator.until("the navigation runs", app.getRoutingController()::isNavigationInProgress);
        app.getScreenManager().showFavoriteScreen();
        StartProgram.settle(2);
        app.getDelegateComponent().favoriteDelegate().onEntrySelected(1);  // Georg's row, sorted by name
        StartProgram.settle(2);
        activity.findViewById(R.id.map_destination_panel_route_button).performClick();
        StartProgram.settle(1);
        // Because navigation is running, routing to Georg asks how to add the destination, and the
        // "As last station" button in that dialog is pressed.
        BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), "As last station").performClick();
        StartProgram.settle(2);
        addFavourite(activity, new GeoCoord(52.3700, 9.7500), "Markt");

        SettingsUtils.clearSettings();
        app.getFavoriteController().resetFavorites();
        Map<Long, String> stored = new TreeMap<>();
        app.getFavoriteController().getFavorites().forEach(f -> stored.put(f.getIdentifier(), f.getTitle()));
        // Markt receives id 3, and Georg keeps id 2 after being added as a station.
        assertEquals("{1=Depot, 2=Georg, 3=Markt}", stored.toString());
    }

    @Test
    public void firstFavouriteGetsItsMarkerOnTheMap() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        AndroidManager app = activity.getSharedManager();
        addFavourite(activity, new GeoCoord(52.3741, 9.7339), "Depot");

        // The favourite group's id keys the engine's dynamic POI groups. That group must hold
        // exactly one POI, keyed by the favourite's identifier, compared as the key set's text.
        long group = app.getDataProviderComponent().mapDataProvider().getFavoriteGroup().getId();
        assertEquals("[" + app.getFavoriteController().getFavorites().get(0).getIdentifier() + "]",
                EngineModel.get().dynamicPoiGroups.get(group).pois.keySet().toString());
    }

    /** Selects the place on the map, presses its favourite button, names it in the dialog and saves. */
    private static void addFavourite(MainActivity activity, GeoCoord place, String name) throws Exception {
        AndroidManager app = activity.getSharedManager();
        app.getScreenManager().showSelectedLocationOnMap(new DrawableLocation(place, app.getSdkManager(), app.getTranslationManager()));
        StartProgram.settle(2);
        app.getDelegateComponent().mapDestinationDelegate().favoriteButtonClicked();
        StartProgram.settle(1);
        // Asserting the dialog is current before typing makes a failure to open it show here
        // rather than at the save step.
        assertEquals("FAVORITE_DIALOG_SCREEN", app.getScreenManager().getNameOfCurrentScreen());
        ((EditText) activity.findViewById(R.id.favorite_dialog_title_input)).setText(name);
        Menu menu = activity.getToolbar().getMenu();
        // The first toolbar menu item of the favourite dialog is run by its own id to save the
        // entry.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        StartProgram.settle(1);
    }

}
