/*
 * Runs a stepwise unit test of POI category lookup and POI search. The harness calls execute
 * repeatedly, and GetStep picks the case to run. Search steps store the id returned by
 * startSearch. The wait steps that follow keep re-running through KeepStep until onSearchFinished
 * stores a list for that id. Both finders are created in step 1 and closed in step 20, and step
 * numbers with no case, such as 10 or 16 to 19, do nothing here.
 */
package de.talvivio.localion.poi;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.AsynchronousFinder;
import de.talvivio.localion.location.GeoCoord;

import java.util.Locale;

public class PoiFinderTest extends AUnitTestJava implements AsynchronousFinder.OnFinishedListener {
    private PoiFinder mPoiFinder = null;
    private PoiCategoryFinder mPoiCategoryFinder = null;
    /**
     * Null means no result for the current search yet, so steps 7 and 12 reset it before starting
     * a new search, and the wait step then blocks until the new list arrives.
     */
    private LBPoiList mResultPoiList = null;
    /**
     * Id of the most recent search; results carrying any other id are ignored, so a late result
     * from an earlier search cannot end a later wait.
     */
    private long mSearchId = 0;
    private final int mCountryId = 0;
    private String mCategories = "";
    /**
     * Wait budget in milliseconds, checked against the turn count rather than the clock.
     */
    private long mTimeout = 10000;
    /**
     * Used only to report elapsed wall-clock time in the wait steps.
     */
    private long mSearchStartedMillis = 0;

    public PoiFinderTest(long unittestid) {
        super(unittestid, "de.talvivio.localionm.poi.poifindertest.java", "Tests the poi search functionality", 21, "java;localionm;pois");
    }

    @Override
    public void execute() {
        switch (GetStep()) {

            case 1: {
                mPoiFinder = new PoiFinder();
                mPoiCategoryFinder = new PoiCategoryFinder(PoiCategoryFinder.PoiTypes.STANDARD);
                // The listener is registered before any search starts, so no result callback can
                // be missed.
                mPoiFinder.addOnFinishedListener(this);
                break;
            }

            case 2: {
                String nameFilter = "Ho";
                // Loads the standard categories matching "Ho"; step 3 expects exactly two of them.
                mPoiCategoryFinder.getEntries(nameFilter);
                break;
            }

            case 3: {
                int categories = mPoiCategoryFinder.getCategoryCount();
                AutAssert((2 == categories), String.format(Locale.US, "Categories expected: %d  Categories found: %d", 2, categories));
                // Index 1 is the second category, since indexes are zero-based as the loop in step
                // 13 shows.
                mCategories = mPoiCategoryFinder.getCategoryName(1);
                AutAssert((mCategories != null && !mCategories.isEmpty()), "Category exists and is not empty");

                String nameFilter = "Mar";
                GeoCoord nearCoord = new GeoCoord(0, 0);

                mSearchStartedMillis = System.currentTimeMillis();
                // The returned id must be stored here, before the wait in step 4 starts, for
                // onSearchFinished to accept the result.
                mSearchId = mPoiFinder.startSearch(PoiCategoryFinder.PoiTypes.STANDARD, mCategories, nameFilter, mCountryId, nearCoord, 0.0, false);
                break;
            }

            case 4: {
                if (mResultPoiList == null) {
                    long elapsedMillis = System.currentTimeMillis() - mSearchStartedMillis;
                    // Each waiting turn sleeps 0.01 s, so GetTurn()*10 estimates the elapsed
                    // milliseconds; with mTimeout 10000, polling continues while the turn is below
                    // 1000.
                    if ((GetTurn() * 10) < mTimeout) {
                        KeepStep();
                        SleepSeconds(0.01);
                        return;
                    }
                    // The report uses measured wall-clock time, which can differ from the
                    // turn-based estimate that ended the wait.
                    AutAssert(false, String.format(Locale.US, "Exceeded timeout of %d while waiting %d milliseconds (Waiting for POI search result)", mTimeout, elapsedMillis));
                    return;
                }
                long elapsedMillis = System.currentTimeMillis() - mSearchStartedMillis;
                AutAssert(true, String.format(Locale.US, "Successfully finished (Waiting for POI search result) within %d milliseconds", elapsedMillis));
                break;
            }

            case 5: {
                int resultCount = mResultPoiList.size();
                AutAssert((resultCount > 0), "POI result list exists and is not empty");
                AutAssert(mResultPoiList.get(0).name, "A & L Mara GmbH");

                // Min number of POIs expected
                int minPois = 280;
                // Strict comparison: a count of exactly 280 fails, while the check in step 15
                // accepts a count equal to its minimum.
                AutAssert(minPois < resultCount, String.format("POIs min expected: %d  POIs found: %d", minPois, resultCount));
                break;
            }

            case 6: {
                // Test getNearestPoi and getPoi
                GeoCoord coord = new GeoCoord(52.372009, 9.738257);
                // The set, POI and category ids of the nearest map POI are passed to getPoi to
                // fetch the full POI record.
                LBMapPoi nearestPoi = mPoiFinder.getNearestPoi(coord, 1000);
                LBPoi poi = mPoiFinder.getPoi(nearestPoi.setId, nearestPoi.poiId, nearestPoi.categoryId);
                // The double negation reduces to: the POI is valid and its name is not empty.
                AutAssert(!(!poi.isValid() || poi.name.isEmpty()), "testGetPoi");
                break;
            }

            case 7: {
                // Search again without country and location
                PoiCategoryFinder poiCategoryFinder = new PoiCategoryFinder(PoiCategoryFinder.PoiTypes.USER);
                poiCategoryFinder.getEntries("Ho");
                // This USER-type finder is closed in the same step, so nothing from it is kept
                // past step 7.
                poiCategoryFinder.close();

                mResultPoiList = null;
                String nameFilter = "Mar";

                mSearchStartedMillis = System.currentTimeMillis();
                // This search reuses the category from step 3 but passes country -1 and a null
                // location instead of 0 and (0, 0).
                mSearchId = mPoiFinder.startSearch(PoiCategoryFinder.PoiTypes.STANDARD, mCategories, nameFilter, -1, null, 0.0, false);

                break;
            }

            case 8: {
                if (mResultPoiList == null) {
                    long elapsedMillis = System.currentTimeMillis() - mSearchStartedMillis;
                    if ((GetTurn() * 10) < mTimeout) {
                        KeepStep();
                        SleepSeconds(0.01);
                        return;
                    }
                    AutAssert(false, String.format(Locale.US, "Exceeded timeout of %d while waiting %d milliseconds (Waiting for POI search result)", mTimeout, elapsedMillis));
                    return;
                }
                long elapsedMillis = System.currentTimeMillis() - mSearchStartedMillis;
                AutAssert(true, String.format(Locale.US, "Successfully finished (Waiting for POI search result2) within %d milliseconds", elapsedMillis));
                break;
            }

            case 9: {
                AutAssert((mResultPoiList.size() > 0), "POI result list2 exists and is not empty");

                break;
            }

            case 11: {
                mPoiCategoryFinder.setPoiType(PoiCategoryFinder.PoiTypes.USER);
                // Switches the shared finder to USER POIs with category id -2 before step 12
                // reloads its entries.
                mPoiCategoryFinder.setCategoryId(-2);
                break;
            }

            case 12: {
                mResultPoiList = null;
                String nameFilter = "";
                // An empty filter is used here, and step 13 expects 53 categories for it.
                mPoiCategoryFinder.getEntries(nameFilter);
                break;
            }

            case 13: {
                int categories = mPoiCategoryFinder.getCategoryCount();
                AutAssert((53 == categories), String.format(Locale.US, "Categories expected: %d  Categories found: %d", 53, categories));
                UTLog("Categories: " + categories);

                for (int i=0; i < categories; i++) {
                    // Categories are logged with 1-based numbering, while getCategoryName takes
                    // the zero-based index.
                    UTLog("\t" + (i+1) +". " + mPoiCategoryFinder.getCategoryName(i));
                }
                mCategories = mPoiCategoryFinder.getCategoryName(1);
                AutAssert((mCategories != null && !mCategories.isEmpty()), "Category exists and is not empty");

                String nameFilter = "";
                GeoCoord nearCoord = new GeoCoord(0, 0);

                mSearchStartedMillis = System.currentTimeMillis();
                // A USER-type search with an empty name filter, awaited by step 14 under the same
                // id rule.
                mSearchId = mPoiFinder.startSearch(PoiCategoryFinder.PoiTypes.USER, mCategories, nameFilter, 0, nearCoord, 0.0, false);
                break;
            }

            case 14: {
                if (mResultPoiList == null) {
                    long elapsedMillis = System.currentTimeMillis() - mSearchStartedMillis;
                    if ((GetTurn() * 10) < mTimeout) {
                        KeepStep();
                        SleepSeconds(0.01);
                        return;
                    }
                    AutAssert(false, String.format(Locale.US, "Exceeded timeout of %d while waiting %d milliseconds (Waiting for POI search result)", mTimeout, elapsedMillis));
                    return;
                }
                long elapsedMillis = System.currentTimeMillis() - mSearchStartedMillis;
                AutAssert(true, String.format(Locale.US, "Successfully finished (Waiting for POI search result) within %d milliseconds", elapsedMillis));
                break;
            }

            case 15: {
                int poicount = mResultPoiList.size();
                AutAssert((poicount > 0), "POI result list exists and is not empty");
                UTLog("Pois: " + poicount);

                for (int i=0; i < poicount; i++) {
                    LBPoi poi = mResultPoiList.get(i);
                    UTLog("\t" + (i+1) +". " + poi.name +" (" + poi.category + ")");
                }

                AutAssert(mResultPoiList.get(0).name, "Exit Field 1");

                // Min number of POIs expected
                int minPois = 3;
                // Inclusive check, so exactly three POIs pass.
                AutAssert(minPois <= poicount, String.format("POIs expected: %d  POIs found: %d", minPois, poicount));
                break;
            }

            case 20: {
                mPoiCategoryFinder.close();
                mPoiFinder.close();
                // Both finders are released before SetDone marks the test finished.
                SetDone();
                break;
            }
        }
    }

    @Override
    public void onSearchFinished(long searchId, LBPoiList foundList) {
        // Only the result of the latest search is stored.
        if (mSearchId == searchId) {
            UTLog("onSearchFinished - Poi list size: " + foundList.size());
            mResultPoiList = foundList;
        }
    }
}
