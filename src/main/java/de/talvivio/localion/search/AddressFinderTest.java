/*
 * Drives both address finders through a stepwise unit test whose execute handles one step per
 * call; polling steps call KeepStep and sleep so that they run again on the next turn. Steps 1 to
 * 3 start a one-line search, wait until onSearchFinished stores the list, and check the first
 * result. Steps 4 and 5 cancel a second search and wait one second to see that no result arrives.
 * Steps 6 to 9 walk the iterative finder through place, street and house number and go back once,
 * and step 10 closes both finders. mResultLocations and mSearchId are the state the callback and
 * the steps share.
 */
package de.talvivio.localion.search;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.location.LocationList;

import java.util.Locale;

/**
 * Tests the one-line address search (AddressFinder: start, wait, check) and the step-by-step
 * search (AddressFinderIterative) for the same address, Hannover Bellstieg 2.
 */
public class AddressFinderTest extends AUnitTestJava implements AddressFinder.OnFinishedListener {
    private AddressFinder mAddressFinder = null;
    private AddressFinderIterative mIterativeFinder = null;
    /**
     * Null means no accepted result yet; the callback only ever stores a non-null list.
     */
    private LocationList mResultLocations = null;
    /**
     * Only a callback carrying this id is accepted, so a late result from an earlier search cannot
     * satisfy a later wait step.
     */
    private long mSearchId = -1;
    private final int mCountryId = 0;
    /**
     * Compared with GetTurn() * 10, counting turns of 10 ms, not with the measured elapsed time.
     */
    private long mTimeout = 10000;
    private long mSearchStartedMillis = 0;

    public AddressFinderTest(long unittestid) {
        super(unittestid, "de.talvivio.localionm.search.addressfindertest.java", "Tests the address search functionality", 10, "java;localionm;search");
    }

    @Override
    public void execute() {
        switch (GetStep()) {

            case 1: {
                mAddressFinder = new AddressFinder();
                mAddressFinder.addOnFinishedListener(this);
                mResultLocations = null;

                // Taken just before startSearch, so the reported wait covers the whole search.
                mSearchStartedMillis = System.currentTimeMillis();
                // (-1, -1) means no position, so results are not ordered by nearness.
                mSearchId = mAddressFinder.startSearch("Hannover Bellstieg 2", mCountryId, new GeoCoord(-1.0, -1.0));
                AutAssert(mSearchId != -1, "Address search started");
                break;
            }

            case 2: {
                // Still waiting: at turn 500 the check is 5000 < 10000 and the step repeats; from
                // turn 1000 on, the timeout assert fails.
                if (mResultLocations == null) {
                    long elapsedMillis = System.currentTimeMillis() - mSearchStartedMillis;
                    // Each turn sleeps 0.01 s, so 10000 / 10 turns are about ten seconds.
                    if ((GetTurn() * 10) < mTimeout) {
                        KeepStep();
                        SleepSeconds(0.01);
                        return;
                    }
                    AutAssert(false, String.format(Locale.US, "Exceeded timeout of %d while waiting %d milliseconds (Waiting for address search result)", mTimeout, elapsedMillis));
                    return;
                }
                long elapsedMillis = System.currentTimeMillis() - mSearchStartedMillis;
                AutAssert(true, String.format(Locale.US, "Successfully finished (Waiting for address search result) within %d milliseconds", elapsedMillis));
                break;
            }

            case 3: {
                // The count is asserted, and the detail checks are guarded so that an empty list
                // never reaches getLocation(0).
                AutAssert(mResultLocations.getLocationCount() > 0, "Address result list exists and is not empty");
                if (mResultLocations.getLocationCount() > 0) {
                    Location location = mResultLocations.getLocation(0);
                    // Calling equals on the literal also copes with a null city without throwing.
                    AutAssert("Hannover".equals(location.getCity()), "City " + location.getCity() + " (expected: Hannover)");
                    AutAssert("Bellstieg".equals(location.getStreet()), "Street " + location.getStreet() + " (expected: Bellstieg)");
                    AutAssert(location.getHouseNumber() == 2, String.format(Locale.US, "House number %d (expected: %d)", location.getHouseNumber(), 2));
                    AutAssert(location.isValid(), "Found location is valid");
                }
                break;
            }

            case 4: {
                // A cancelled search must not report a result.
                mResultLocations = null;
                // The new id replaces the old one, so the callback drops any late answer to the
                // first search.
                mSearchId = mAddressFinder.startSearch("Hannover Esplanade 6", mCountryId, new GeoCoord(-1.0, -1.0));
                mAddressFinder.cancelSearchTask(mSearchId);
                break;
            }

            case 5: {
                // Waits one second for a result that must not come.
                if (GetTurn() * 10 < 1000) {
                    KeepStep();
                    SleepSeconds(0.01);
                    return;
                }
                AutAssert(mResultLocations == null, "No result for a cancelled search");
                break;
            }

            case 6: {
                mIterativeFinder = new AddressFinderIterative();
                // setCountry also starts the iterative search over at its first level.
                mIterativeFinder.setCountry(mCountryId);
                mIterativeFinder.setSearchText("Hannover");
                AutAssert(mIterativeFinder.getPotentialMatchCount() > 0, String.format(Locale.US, "Places matching \"Hannover\": %d", mIterativeFinder.getPotentialMatchCount()));
                // selectByContent compares the whole match text ignoring case, so a match such as
                // "Hannover-Linden" would not be taken.
                AutAssert(mIterativeFinder.selectByContent("Hannover"), "Place Hannover selected");
                AutAssert(!mIterativeFinder.getIsDone(), "Address not complete after the place");
                break;
            }

            case 7: {
                mIterativeFinder.setSearchText("Bellstieg");
                AutAssert(mIterativeFinder.selectByContent("Bellstieg"), "Street Bellstieg selected");
                AutAssert(!mIterativeFinder.getIsDone(), "Address not complete after the street");
                break;
            }

            case 8: {
                mIterativeFinder.setSearchText("2");
                AutAssert(mIterativeFinder.selectByContent("2"), "House number 2 selected");
                // The house number is the last level here, so selectEntry must have returned 1.
                AutAssert(mIterativeFinder.getIsDone(), "Address complete after the house number");
                Location location = mIterativeFinder.getLocation();
                AutAssert(location != null, "Location of the completed address");
                if (location != null) {
                    AutAssert("Hannover".equals(location.getCity()), "City " + location.getCity() + " (expected: Hannover)");
                    AutAssert("Bellstieg".equals(location.getStreet()), "Street " + location.getStreet() + " (expected: Bellstieg)");
                    AutAssert(location.getHouseNumber() == 2, String.format(Locale.US, "House number %d (expected: %d)", location.getHouseNumber(), 2));
                }
                break;
            }

            case 9: {
                // One step back leaves the completed address and reopens the house number level.
                mIterativeFinder.goBackwards();
                AutAssert(!mIterativeFinder.getIsDone(), "Address not complete after going back");
                // An empty filter lists every house number of the reopened level.
                mIterativeFinder.setSearchText("");
                AutAssert(mIterativeFinder.getPotentialMatchCount() > 0, "House numbers available after going back");
                break;
            }

            case 10: {
                // The iterative finder holds its own controller and is closed separately from the
                // one-line finder.
                mIterativeFinder.close();
                // Removed before close(), so a late callback can no longer reach this test.
                mAddressFinder.removeOnFinishedListener(this);
                mAddressFinder.close();
                SetDone();
                break;
            }
        }
    }

    @Override
    public void onSearchFinished(AddressFinder sender, long searchId, LocationList resultList) {
        // Results for any other id are dropped.
        if (mSearchId == searchId) {
            UTLog("onSearchFinished - Address list size: " + (resultList != null ? resultList.getLocationCount() : 0));
            // A null list is stored as an empty list, so the waiting step still ends and step 3
            // reports an empty result instead of a timeout.
            mResultLocations = resultList != null ? resultList : new LocationList();
        }
    }
}
