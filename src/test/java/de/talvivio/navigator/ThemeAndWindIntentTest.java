/*
 * Starts the program on the map and hands MainActivity intents from the intent library. A theme
 * update switches the app's settings, the design manager's night mode and its theme id to night.
 * Wind information shows on the map's wind button only when the fleet customization written before
 * start turns it on. windIntent builds the same speed of 12.5 km/h and direction 90 for both wind
 * tests. windButtonText reads the speed and unit inside the button, and gives an empty string
 * while the speed text is hidden.
 */
package de.talvivio.navigator;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;


import de.talvivio.lnintents.information.wind.WindInformationIntentBuilder;
import de.talvivio.lnintents.system.UpdateThemeIntentBuilder;
import de.talvivio.localion.DesignManager;
import de.talvivio.navigator.constants.ThemeUpdate;

/** Another app switches the running navigator's theme, and hands it wind information for the map. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ThemeAndWindIntentTest {

    private static Intent windIntent() {
        return new WindInformationIntentBuilder(new Intent()).setSpeed(12.5).setSpeedUnit("km/h").setDirection(90).build();
    }

    /** What the map's wind button shows inside: speed and unit (the button itself is shown by map state). */
    private static String windButtonText(MainActivity activity) {
        View button = activity.findViewById(R.id.map_wind_information_button);
        TextView speed = button.findViewById(R.id.map_button_text);
        TextView unit = button.findViewById(R.id.wind_information_button_unit);
        // Speed and unit are joined with one space, so 12.5 and km/h read "12.5 km/h".
        return speed.getVisibility() == View.VISIBLE ? speed.getText() + " " + unit.getText() : "";
    }

    @Test
    public void nightThemeIntentSwitchesTheAppToNight() throws Exception {
        ActivityController<?> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();

        controller.newIntent(new UpdateThemeIntentBuilder(new Intent()).setThemeMode(UpdateThemeIntentBuilder.ThemeUpdateMode.NIGHT).build());
        StartProgram.settle(1);

        assertEquals(ThemeUpdate.NIGHT, activity.getSharedManager().getSettings().getNightMode());
        assertEquals(DesignManager.NightMode.NIGHT, DesignManager.getNightMode());
        assertEquals(1, activity.getSharedManager().getDesignManager().getThemeId());
    }

    @Test
    public void windInformationIsShownOnTheMapWhenTheFleetConfigurationAsksForIt() throws Exception {
        // the fleet's customization file, where the app reads it at start
        RunningNavigator.writeCustomization("{\"behaviour\":{\"displayWindInformation\":true}}");
        ActivityController<?> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();

        controller.newIntent(windIntent());
        // The button fills some time after the intent arrives, so the test polls for the text
        // rather than settling for a fixed time.
        RunningNavigator.until("the wind is shown", () -> !windButtonText(activity).isEmpty());

        assertEquals("12.5 km/h", windButtonText(activity));
        // The direction is kept as given in the map data provider: 90 sent, 90 stored.
        assertEquals(90, activity.getSharedManager().getDataProviderComponent().mapDataProvider().getWindDirection());
    }

    @Test
    public void withoutTheFleetConfigurationWindInformationIsIgnored() throws Exception {
        ActivityController<?> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();

        controller.newIntent(windIntent());
        StartProgram.settle(1);

        // Both the button text and the provider's stored speed stay empty, which shows the intent
        // was dropped rather than only hidden.
        assertEquals("", windButtonText(activity));
        assertEquals(0.0, activity.getSharedManager().getDataProviderComponent().mapDataProvider().getWindSpeed(), 0.0);
    }
}
