/*
 * Exercises two search APIs against the loaded SDK. AddressFinder takes a whole address line,
 * returns a task id at once and reports the result list later through a listener on the main
 * looper. AddressFinderIterative narrows town, street and house number one selection at a time.
 * The listener tests share two lists that the listener fills, so every check first runs the main
 * looper and then reads what arrived.
 */
package de.talvivio.localion.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.talvivio.localion.CountryIds;
import de.talvivio.localion.SdkBehindLicenceCheck;
import de.talvivio.localion.SdkManager;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.location.LocationList;

/** Address search as the search screen runs it: one-line tasks answered later, and step by step. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {

    /**
     * The listener fills both lists together, so entry i of each belongs to one answer. JUnit
     * makes a new instance per test, so each test starts with both lists empty.
     */
    private final List<Long> answeredTasks = new ArrayList<>();
    private final List<LocationList> answers = new ArrayList<>();

    @Before
    public void loadSdk() throws Exception {
        // Runs before every test, including the one that follows a test that unloads the map data.
        SdkBehindLicenceCheck.load();
    }

    private AddressFinder finderThatRecordsAnswers() {
        AddressFinder finder = new AddressFinder();
        // The listener only records what it gets. It is registered before any search starts, so no
        // answer can be missed.
        finder.addOnFinishedListener((sender, searchID, resultList) -> {
            answeredTasks.add(searchID);
            answers.add(resultList);
        });
        return finder;
    }

    @Test
    public void oneLineSearchReportsTheAddressToItsListenerWithTheTaskId() {
        AddressFinder finder = finderThatRecordsAnswers();

        long taskId = finder.startSearch("Hildesheim Almsstraße 12", CountryIds.COUNTRY_D, null);
        assertNotEquals(-1, taskId);
        assertTrue("answered later, not inside startSearch", answeredTasks.isEmpty());
        // Runs the tasks queued on the main looper. The answer is delivered there, which is why
        // both lists stay empty until this call.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(taskId), answeredTasks);
        Location first = answers.get(0).getLocation(0);
        assertEquals("Hildesheim", first.getCity());
        assertEquals("Almsstraße", first.getStreet());
        assertEquals(12, first.getHouseNumber());
        // Coordinates need only match to within 0.01 degrees.
        assertEquals(52.15, first.getLatitude(), 0.01);
        assertEquals(9.95, first.getLongitude(), 0.01);
    }

    @Test
    public void cancelledOrClosedSearchesReportNothing() {
        AddressFinder finder = finderThatRecordsAnswers();

        // Cancelling right after the start, before the looper runs, must drop the queued answer.
        finder.cancelSearchTask(finder.startSearch("Berlin Friedrichstraße", CountryIds.COUNTRY_D, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answeredTasks.isEmpty());

        long running = finder.startSearch("Hamburg Jungfernstieg", CountryIds.COUNTRY_D, null);
        // Closing the finder while a search is pending also drops its answer. Cancelling that task
        // afterwards on the closed finder must not throw.
        finder.close();
        finder.cancelSearchTask(running);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answeredTasks.isEmpty());
    }

    @Test
    public void searchWhileMapDataIsUnloadedReportsAnEmptyList() {
        AddressFinder finder = finderThatRecordsAnswers();
        // With no map data the search still gets a task id and an answer, only an empty one.
        SdkManager.unloadData();

        long taskId = finder.startSearch("Hildesheim Almsstraße 12", CountryIds.COUNTRY_D, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(taskId), answeredTasks);
        assertEquals(0, answers.get(0).getLocationCount());
    }

    @Test
    public void iterativeSearchWalksTownStreetHouseNumberAndBack() {
        AddressFinderIterative finder = new AddressFinderIterative();
        finder.setCountry(CountryIds.COUNTRY_D);

        finder.setSearchText("hild");
        // Each setSearchText recomputes the matches for the current step; here the town step has
        // exactly one.
        assertEquals(1, finder.getPotentialMatchCount());
        assertEquals("Hildesheim", finder.getMatchAt(0).text);
        finder.selectEntry(0);
        // Not done after the town, since street and house number remain.
        assertFalse(finder.getIsDone());

        finder.setSearchText("markt");
        // Selection by content is given the name in capitals and still succeeds, so it does not
        // depend on case.
        assertTrue(finder.selectByContent("MARKTPLATZ"));
        finder.setSearchText("7");
        assertTrue(finder.selectByContent("7"));
        assertTrue(finder.getIsDone());
        Location location = finder.getLocation();
        assertEquals("Marktplatz", location.getStreet());
        assertEquals(7, location.getHouseNumber());
        // The zip code is not typed; it comes with the selected address.
        assertEquals("31134", location.getZip());

        // Steps back over the house number, so the search is no longer done.
        finder.goBackwards();
        assertFalse(finder.getIsDone());
        // An index past the matches yields an entry with empty text rather than an exception.
        assertEquals("", finder.getMatchAt(999).text);
        finder.close();
    }
}
