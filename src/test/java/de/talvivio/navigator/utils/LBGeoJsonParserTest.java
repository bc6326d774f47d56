/*
 * Checks that the JSON extra PoiIntentBuilder writes for several POIs parses back through
 * LBGeoJsonParser into equal DynamicPoiDefinitions, in the order added. Icon bytes, icon path and
 * anchor values must survive. One name holds quotes and a backslash, so JSON escaping is
 * exercised; the last POI uses the short constructor with name and coordinates only.
 */
package de.talvivio.navigator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import de.talvivio.lnintents.poi.DynamicPoiDefinition;
import de.talvivio.lnintents.poi.PoiIntentBuilder;

/** The POIs another app sends with PoiIntentBuilder, read back as MainActivity reads the intent. */
@RunWith(RobolectricTestRunner.class)
public class LBGeoJsonParserTest {

    @Test
    @SuppressWarnings("deprecation")
    public void poisOfTheMultiplePoiIntentComeBackWithIconsAndAnchors() {
        byte[] icon = new byte[100]; // long enough for Base64's line breaks inside the JSON string
        for (int i = 0; i < icon.length; i++) {
            // The cast keeps the low eight bits, so products above 127 wrap to negative values; 20
            // * 7 = 140, for example, becomes -116. The data thus holds bytes of both signs.
            icon[i] = (byte) (i * 7);
        }
        DynamicPoiDefinition withData = new DynamicPoiDefinition(7, "Depot \"Nord\" \\ 2", true, icon, 0.25f, 1f, 48.1, 8.1);
        DynamicPoiDefinition plain = new DynamicPoiDefinition("Yard", 50.0, 9.0);
        Intent intent = new PoiIntentBuilder(new Intent())
                .addPoi(withData)
                .addPoi(3, "Gate", false, "icons/gate.png", 0.5f, 0.9f, -33.9, -70.6)
                .addPoi(plain)
                .build();

        // MainActivity.processNewMultiplePoiIntent
        String json = intent.getExtras().getString("pois/multiple/json", "");
        List<DynamicPoiDefinition> read = new LBGeoJsonParser(json).getFeaturesAsPoiDefinitions();

        // The expected Gate is built without anchors; its vertical anchor of 0.9 is checked on its
        // own below.
        DynamicPoiDefinition withPath = new DynamicPoiDefinition(3, "Gate", false, "icons/gate.png", -33.9, -70.6);
        assertEquals(Arrays.asList(withData, withPath, plain), read);
        assertEquals(0.25f, read.get(0).getHorizontalCenterPercent(), 0f);
        assertEquals(1f, read.get(0).getVerticalCenterPercent(), 0f);
        assertEquals(0.9f, read.get(1).getVerticalCenterPercent(), 0f);

        // An intent without the json extra gives the default "", and no POI.
        assertTrue(new LBGeoJsonParser("").getFeaturesAsPoiDefinitions().isEmpty());
    }
}
