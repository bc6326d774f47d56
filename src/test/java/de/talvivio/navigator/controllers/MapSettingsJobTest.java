package de.talvivio.navigator.controllers;

import de.talvivio.navigator.RunningNavigator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.talvivio.localion.DesignManager;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.base.LBListPreference;
import de.talvivio.navigator.constants.CoordinateFormat;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Map settings chosen on the app's screens: the settings controller applies them to the engine and the app,
 * and they are stored so that the app applies them again from the settings file.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapSettingsJobTest {

    @Test
    public void nightModeOfTheMapAppearancePanelTurnsTheAppDarkAndIsStored() throws Exception {
        AndroidManager app = RunningNavigator.startBehindLicenceCheck().getSharedManager();
        // the panel's "never dark" button, then its "always dark" button
        app.getDelegateComponent().adjustMapAppearanceDelegate().nightModeToggled(ThemeUpdate.DAY);
        StartProgram.settle(2);
        assertFalse(app.getDesignManager().isNight());
        app.getDelegateComponent().adjustMapAppearanceDelegate().nightModeToggled(ThemeUpdate.NIGHT);
        StartProgram.settle(2);

        assertEquals(DesignManager.NightMode.NIGHT, DesignManager.getNightMode());
        assertTrue("the map reports night and the app's theme follows", app.getDesignManager().isNight());
        SettingsUtils.clearSettings();
        assertEquals(ThemeUpdate.NIGHT, app.getSettings().getNightMode());
    }

    @Test
    public void coordinateFormatOfTheAdvancedSettingsIsAppliedAndReappliedFromTheSettingsFile() throws Exception {
        MainActivity activity = RunningNavigator.startBehindLicenceCheck();
        AndroidManager app = activity.getSharedManager();
        app.getScreenManager().showAdvancedSettingsScreen();
        StartProgram.settle(1);
        GeoCoord hannover = new GeoCoord(52.3741, 9.7339);
        assertEquals("N\u00A052.37410° E\u00A09.73390°", SimpleTextUtils.getFormattedCoordinate(hannover));

        LBListPreference format = activity.findViewById(R.id.settings_map_coordinate_format);
        format.onItemClick(CoordinateFormat.MINUTES_DECIMAL_MINUTES.toOrdinal(), null);
        String minutes = SimpleTextUtils.getFormattedCoordinate(hannover, CoordinateFormat.MINUTES_DECIMAL_MINUTES);
        assertEquals(minutes, SimpleTextUtils.getFormattedCoordinate(hannover));

        // read back from the settings file and applied again as when the map is set up
        SettingsUtils.clearSettings();
        SimpleTextUtils.setCoordinateFormat(CoordinateFormat.DEGREES_DECIMAL_DEGREES);
        app.getSettingsController().applyStoredMapSettings();
        assertEquals(minutes, SimpleTextUtils.getFormattedCoordinate(hannover));
    }

}
