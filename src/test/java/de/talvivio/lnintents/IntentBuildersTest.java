/*
 * Builds each kind of intent through its builder and then reads it back by its action, MIME type,
 * package and extra keys, so the tests pin down the format that the receiving app depends on.
 * Textual payloads are parsed back through the library's own parsers and compared with the input,
 * which checks the writing and the reading side together. The last test goes the other way and
 * reads a broadcast into LNGeoBroadcast.
 */
package de.talvivio.lnintents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Date;

import de.talvivio.lnintents.information.wind.WindInformationIntentBuilder;
import de.talvivio.lnintents.lngeo.LNGeoBroadcast;
import de.talvivio.lnintents.lngeo.LNGeoIntentBuilder;
import de.talvivio.lnintents.lngeo.LNTourIntentBuilder;
import de.talvivio.lnintents.lnurl.LNUrlIntentBuilder;
import de.talvivio.lnintents.poi.PoiIntentBuilder;
import de.talvivio.lnintents.roadblock.RoadblockDescription;
import de.talvivio.lnintents.roadblock.RoadblockIntentBuilder;
import de.talvivio.lnintents.roadblock.RoadblockPolygonDescription;
import de.talvivio.lnintents.roadblock.RoadblockPolygonIntentBuilder;
import de.talvivio.lnintents.system.CloseAppIntentBuilder;
import de.talvivio.lnintents.system.DownloadMapsIntentBuilder;
import de.talvivio.lnintents.system.SetupPaddingIntentBuilder;
import de.talvivio.lnintents.system.UpdateThemeIntentBuilder;

/** The jobs of the intent library as another app uses them: each builder's intent, read back as the navigator reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the library stands on its own, without the navigator app
public class IntentBuildersTest {

    @Test
    public void geoIntentCarriesLocationAndTargetsTheNavigator() {
        // The setters return the builder, which allows chaining; setLoginCredentials is called on
        // its own line, apart from the chain.
        LNGeoIntentBuilder builder = new LNGeoIntentBuilder(new Intent())
                .setLocation("48.1,11.5").setName("Depot").setZoomLevel(14);
        builder.setLoginCredentials("driver", "");
        Intent intent = builder.build();

        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("geo/extended", intent.getType());
        assertEquals(IntentConstants.INTENT_PACKAGE_NAVIGATOR, intent.getPackage());
        assertEquals("48.1,11.5", intent.getStringExtra("geo/extended/location"));
        assertEquals(14, intent.getIntExtra("geo/extended/zoomLevel", -1));
        // Only that single bit is checked, so the builder is free to set other flags as well.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0);
        // credentials only travel as a pair
        assertFalse(intent.hasExtra(IntentConstants.LB_LOGIN_USERNAME));
    }

    @Test
    public void tourUriReplacesTheStationStringAndStoreTargetIsKept() {
        Uri tour = Uri.parse("content://tours/1.lbt");
        // The stations are set first and the URI second, and the assertion on that same location
        // key expects the URI as a Parcelable, so the later call wins.
        LNTourIntentBuilder builder = new LNTourIntentBuilder(new Intent()).setTourStations("a|b").setTourUri(tour);
        // Passing true switches the target package from the navigator to its store build.
        builder.setIntentTarget(true);
        builder.setLoginCredentials("driver", "secret");
        Intent intent = builder.build();

        assertEquals(tour, intent.getParcelableExtra("geo/extended/location"));
        assertEquals(IntentConstants.INTENT_PACKAGE_NAVIGATOR_STORE, intent.getPackage());
        assertEquals("secret", intent.getStringExtra(IntentConstants.LB_LOGIN_PASSWORD));
    }

    @Test
    public void roadblocksTravelAsLinesThatParseBackToTheSameBlocks() throws Exception {
        RoadblockDescription first = new RoadblockDescription(7, 48.1, 8.1, 90, 2, null, null);
        RoadblockDescription second = new RoadblockDescription(8, 52.5, 13.4, 180, 0, new Date(1700000000000L), new Date(1700003600000L));
        Intent intent = new RoadblockIntentBuilder(new Intent()).addRoadblock(first).addRoadblock(second).build();

        assertEquals("roadblock/add", intent.getType());
        String blocks = intent.getStringExtra("roadblock/add/blocks");
        // Each block becomes one line ended by a newline. The first block's line holds 7, then 8.1
        // ahead of 48.1 (the constructor's third value before its second), 90 written as 90.0, two
        // zeros, and the 2 last.
        assertTrue(blocks.startsWith("7;8.1;48.1;90.0;0;0;2\n"));
        // The round trip only holds if RoadblockDescription compares by value.
        assertEquals(Arrays.asList(first, second), RoadblockDescription.parseStringList(blocks));
    }

    @Test
    public void roadblockPolygonEastOfNinetyDegreesTravelsAndParsesBack() throws Exception {
        // a depot yard in Singapore, longitude 103.8
        RoadblockPolygonDescription yard = new RoadblockPolygonDescription(9, Arrays.asList(
                new Coordinate(1.3000, 103.8000), new Coordinate(1.3010, 103.8000), new Coordinate(1.3010, 103.8010),
                new Coordinate(1.3000, 103.8000)), true, true, 0, null, null);
        Intent intent = new RoadblockPolygonIntentBuilder(new Intent()).addRoadblockPolygon(yard).build();

        // Polygons travel as a string array with one GeoJSON text per polygon, not as the single
        // text that point blocks use.
        String[] blocks = intent.getStringArrayExtra("roadblock/add/blocks");
        assertEquals(Arrays.asList(yard), RoadblockPolygonDescription.parseGeoJson(blocks[0]));
    }

    @Test
    public void poisTravelAsGeoJson() throws Exception {
        Intent intent = new PoiIntentBuilder(new Intent())
                .addPoi(new de.talvivio.lnintents.poi.DynamicPoiDefinition("Gate \"A\"", 50.0, 8.0))
                .setShowPoisOnMap(true).build();

        JSONObject json = new JSONObject(intent.getStringExtra("pois/multiple/json"));
        JSONObject feature = json.getJSONArray("features").getJSONObject(0);
        // Index 0 holds 8.0, the second constructor value, because GeoJSON lists longitude before
        // latitude.
        assertEquals(8.0, feature.getJSONObject("geometry").getJSONArray("coordinates").getDouble(0), 0);
        // The quotes in the name must survive JSON escaping unchanged.
        assertEquals("Gate \"A\"", feature.getJSONObject("properties").getString("name"));
        assertTrue(intent.getBooleanExtra("pois/multiple/showOnMap", false));
    }

    @Test
    public void urlIntentEncodesTheLocationAndNeedsOne() {
        LNUrlIntentBuilder builder = new LNUrlIntentBuilder().setLocation(52.5, 13.4).setTitle("A").setDescription(null);
        Uri data = builder.build().getData();
        // The payload is the Base64 text in the URI's last path segment.
        String decoded = new String(Base64.decode(data.getLastPathSegment(), Base64.DEFAULT));
        // The fields are joined by "&&&": latitude, longitude, title, and then the null
        // description, which leaves nothing after the last separator.
        assertEquals("52.5&&&13.4&&&A&&&", decoded);

        // Without a location, constructUrl returns null while build throws, so callers that want
        // no exception should ask constructUrl.
        assertNull(new LNUrlIntentBuilder().constructUrl());
        try {
            new LNUrlIntentBuilder().build();
            throw new AssertionError("a URL intent without a location must not build");
        } catch (InvalidParameterException expected) {
            // expected
        }
    }

    @Test
    public void systemIntentsSelectTheirJobByType() {
        Intent theme = new UpdateThemeIntentBuilder(new Intent()).setThemeMode(UpdateThemeIntentBuilder.ThemeUpdateMode.NIGHT).build();
        assertEquals("settings/theme", theme.getType());
        assertEquals(UpdateThemeIntentBuilder.ThemeUpdateMode.NIGHT,
                UpdateThemeIntentBuilder.ThemeUpdateMode.fromOrdinal(theme.getIntExtra("themeMode", -1)));

        Intent padding = new SetupPaddingIntentBuilder(new Intent()).setBottomPadding(-5).build();
        assertEquals("settings/padding", padding.getType());
        // A negative padding is dropped rather than sent, so the receiver never gets that extra.
        assertFalse(padding.hasExtra("bottomPadding"));

        assertEquals("app/close", new CloseAppIntentBuilder(new Intent()).build().getType());
        assertEquals("app/download/maps", new DownloadMapsIntentBuilder(new Intent()).build().getType());

        Intent wind = new WindInformationIntentBuilder(new Intent()).setSpeed(12.5).setDirection(270).build();
        assertEquals("information/wind", wind.getType());
        assertEquals(270, wind.getIntExtra("wind/direction", -1));
    }

    @Test
    public void navigationBroadcastIsReadWithDefaultsForMissingExtras() {
        Intent broadcast = new Intent().putExtra("LB_DESTINATION", "Depot").putExtra("LB_ETA_TOTAL", 600L)
                .putExtra("LB_IS_NAVIGATING", true);
        LNGeoBroadcast read = new LNGeoBroadcast(broadcast);

        assertEquals("Depot", read.getDestinations());
        assertEquals(600L, read.getEtaTotal());
        assertTrue(read.isNavigating());
        assertEquals("", read.getPosition());
        // Two readers of the same intent compare equal, so LNGeoBroadcast implements value
        // equality; a different destination makes the readers unequal.
        assertEquals(read, new LNGeoBroadcast(broadcast));
        assertFalse(read.equals(new LNGeoBroadcast(new Intent().putExtra("LB_DESTINATION", "Other"))));
    }
}
