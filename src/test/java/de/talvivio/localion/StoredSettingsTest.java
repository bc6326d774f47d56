/*
 * Writes two settings through SettingsManager's static setters and reads them back through the
 * getters, with no SDK load first.
 */
package de.talvivio.localion;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings the app's settings controller stores in the engine, read back. */
@RunWith(RobolectricTestRunner.class)
public class StoredSettingsTest {

    @Test
    public void storedSettingsReadBackAsSet() {
        SettingsManager.setSpeedLimitWarning(true, 80);
        SettingsManager.setAutozoomMode(SettingsManager.MapAutozoomMode.NEAR);
        assertEquals(80, SettingsManager.getSpeedLimitWarning());
        assertEquals(SettingsManager.MapAutozoomMode.NEAR, SettingsManager.getAutozoomMode());

        SettingsManager.setSpeedLimitWarning(false, 80);
        // Switching the warning off makes the getter return -1 even though 80 was passed again, so
        // -1 means disabled and no limit value is reported.
        assertEquals(-1, SettingsManager.getSpeedLimitWarning());
    }
}
