/*
 * Adds a road block at a point and one over an area through RoadBlockManager, checks the count,
 * the edges of the point block and the bounding box of the area, then removes the point block and
 * checks that it is gone. The SDK is loaded before every test, since blocks are placed on the map
 * data.
 */
package de.talvivio.localion.roads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

import de.talvivio.localion.SdkBehindLicenceCheck;
import de.talvivio.localion.location.GeoBounding;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GeoCoordList;

/** Road blocks as the road block screen creates them: a blocked street and a blocked area. */
@RunWith(RobolectricTestRunner.class)
public class RoadBlocksTest {

    @Before
    public void loadSdk() throws Exception {
        SdkBehindLicenceCheck.load();
    }

    @Test
    public void addedBlocksAreListedWithTheirStreetsUntilRemoved() {
        RoadBlockManager manager = new RoadBlockManager();
        // Calendar months count from 0, so both values fall on the same day, six to eighteen
        // hours, a twelve-hour window.
        GregorianCalendar from = new GregorianCalendar(2030, 0, 1, 6, 0);
        GregorianCalendar till = new GregorianCalendar(2030, 0, 1, 18, 0);

        // a street: Hildesheim, Marktplatz
        assertEquals(1, manager.addRoadBlock(7, 9.9516, 52.1503, 90, RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED, from, till));
        // an area round Berlin, Alexanderplatz
        GeoCoordList area = new GeoCoordList();
        area.add(new GeoCoord(52.520, 13.410));
        area.add(new GeoCoord(52.520, 13.416));
        area.add(new GeoCoord(52.524, 13.416));
        area.add(new GeoCoord(52.524, 13.410));
        // The area is given open, without repeating its first corner, and may cover several edges,
        // so only at least one is required.
        assertTrue(manager.addRoadBlockPolygon(8, area, true, true, RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED, from, true, till, true) >= 1);

        // The count goes up by one per block ID, not per edge: 2 after one point block and one
        // area block.
        assertEquals(2, manager.getRoadBlockEdgesCount());
        assertEquals(1, manager.getRoadBlockEdges(7).length);
        GeoBounding bounds = manager.getRoadBlockGeoBounding(8);
        assertNotNull(bounds);
        assertEquals(13.410, bounds.getNorthWest().longitude, 1e-9);
        assertEquals(13.416, bounds.getSouthEast().longitude, 1e-9);
        // The height is 52.524 - 52.520 = 0.004; abs is taken because its sign depends on whether
        // north is subtracted from south or the other way round.
        assertEquals(0.004, Math.abs(bounds.getHeight()), 1e-9);

        manager.removeRoadBlockID(7);
        assertEquals(1, manager.getRoadBlockEdgesCount());
        // A removed ID gives null rather than an empty array.
        assertNull(manager.getRoadBlockEdges(7));
    }
}
