/*
 * Asks the loaded SDK for addresses near one fixed coordinate, once as a GeoJSON feature list
 * bounded by a count and a radius, and once as a Location built from that coordinate. The SDK is
 * initialised before every test, because both lookups need its map data.
 */
package de.talvivio.localion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;

/** Reverse geocoding as the reverse geocoding screen reads it: GeoJSON features with an address each. */
@RunWith(RobolectricTestRunner.class)
public class ReverseGeocodingTest {

    /** Hildesheim, Marktplatz. */
    private static final GeoCoord MARKET = new GeoCoord(52.1503, 9.9516);

    @Before
    public void loadSdk() throws Exception {
        SdkBehindLicenceCheck.load();
    }

    @Test
    public void addressesAroundAPointAreLimitedByCountAndRadius() throws Exception {
        AddressManager addresses = new AddressManager();

        // The second argument caps the number of features and the third the search radius; with a
        // cap of 2 and a wide radius, the cap decides the size.
        JSONArray nearest = new JSONObject(addresses.getAddressListFromPoint(MARKET, 2, 5000)).getJSONArray("features");
        assertEquals(2, nearest.length());
        JSONObject first = nearest.getJSONObject(0);
        assertEquals("Marktplatz", first.getJSONObject("address").getString("street"));
        assertEquals("Hildesheim", first.getJSONObject("address").getString("city"));
        JSONArray lonLat = first.getJSONObject("geometry").getJSONArray("coordinates");
        // GeoJSON puts longitude at index 0 and latitude at index 1; 0.001 degrees allows for the
        // feature's own position lying slightly off the query point.
        assertEquals(MARKET.longitude, lonLat.getDouble(0), 0.001);
        assertEquals(MARKET.latitude, lonLat.getDouble(1), 0.001);

        // With a cap of 100 the radius becomes the limit, so every feature inside it is expected
        // to lie in the same city.
        JSONArray withinRadius = new JSONObject(addresses.getAddressListFromPoint(MARKET, 100, 300)).getJSONArray("features");
        assertTrue(withinRadius.length() >= 1);
        for (int i = 0; i < withinRadius.length(); i++) {
            assertEquals("Hildesheim", withinRadius.getJSONObject(i).getJSONObject("address").getString("city"));
        }
    }

    @Test
    public void aCoordinateBecomesALocationOnTheNearestStreet() {
        // The constructor takes latitude first and fills in the street and the postcode from the
        // nearest road.
        Location location = new Location(MARKET.latitude, MARKET.longitude);

        assertTrue(location.isValid());
        assertEquals("Marktplatz", location.getStreet());
        assertEquals("31134", location.getZip());
        // The coordinate stays as given to within 1e-9, so the lookup adds address fields without
        // moving the point.
        assertEquals(MARKET.latitude, location.getLatitude(), 1e-9);
    }
}
