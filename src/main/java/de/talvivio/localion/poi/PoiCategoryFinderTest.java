package de.talvivio.localion.poi;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.AsynchronousFinder;
import de.talvivio.localion.location.GeoCoord;

/**
 * Implements the finish listener so that the asynchronous search result can be picked up in a
 * later step.
 */
public class PoiCategoryFinderTest extends AUnitTestJava implements AsynchronousFinder.OnFinishedListener
{
    private PoiFinder         mPoiFinder = null;
    private PoiCategoryFinder mPoiCategoryFinder = null;
    private LBPoiList          mResultPoiList = null;
    private long			  mSearchId = 0;
    private int mCountryId = 0;
    private String mCategories = "";

    /**
     * Constructor.
     */
    public PoiCategoryFinderTest(long execIterationsCount)
    {
        super(execIterationsCount,
                "de.talvivio.localionm.poi.poicategoryfindertest.java",
                "Tests the multi POI category search functionality",
                20,
                "java;localionm;pois");
    }

    @Override
    public void execute()
    {
        switch( GetStep() )
        {
            case 1:
                // Create the POI searching library instance.
                mPoiFinder = new PoiFinder();
                mPoiCategoryFinder = new PoiCategoryFinder(PoiCategoryFinder.PoiTypes.STANDARD);
                // Register the search OnFinished listener.
                mPoiFinder.addOnFinishedListener(this);
                break;

            // The "Po" filter narrows the categories; the next step expects exactly 2 matches.
            case 2:
                // Fetch categories including search
                mPoiCategoryFinder.getEntries("Po");
                break;

            case 3:
                // Check number of categories
                int categoryCount = mPoiCategoryFinder.getCategoryCount();
                AutAssert(2 == categoryCount, String.format("Categories expected: %d  Categories found: %d",2,categoryCount));

                mCategories = mPoiCategoryFinder.getCategoryName(0);
                AutAssert((mCategories != null) && (!mCategories.isEmpty()), "Category exists and is not empty");
                // The category filter is a comma-separated list. An unknown name is appended to
                // check that it does not prevent results for the real one.
                mCategories += "," + "NotExistingCategory";

                // Start a POI search
                GeoCoord locationStartPoint = new GeoCoord(0.0, 0.0);
                // Searches all groups around 0,0 with radius 0.0, country ID 0 and the name filter
                // "Mit".
                mSearchId = mPoiFinder.startSearch(PoiCategoryFinder.PoiTypes.STANDARD,  mCategories, "Mit", mCountryId, locationStartPoint, 0.0D, false);

                break;

            case 4:
                // Wait for search result processing.
                if (mResultPoiList == null)
                {
                    // "All nothing" error handling
                    if( GetTurn() < 1000.0 )
                    {
                        // No result yet. Sleep for a short time and repeat this stage.
                        KeepStep();
                        // Polls every 0.01 s. 1000 turns make the 10 second limit reported below,
                        // and GetTurn() / 100 converts turns to seconds.
                        SleepSeconds(0.01);
                        return;
                    }

                    // Mark the test as failed if there was no result for the pre-defined time interval.
                    AutAssert(false, String.format("Exceeded timeout of %1$.1f while waiting %2$.1f seconds (Waiting for POI search result)", 10.0, GetTurn() / 100.0));
                    return;
                }
                AutAssert(true, String.format("Successfully finished (Waiting for POI search result) within %1$.1f of a maximum of %2$.1f seconds", GetTurn() / 100.0, 10.0));
                break;

            case 5:
                // Check result list size
                AutAssert(mResultPoiList.size() > 0, "POI result list exists and is not empty");
                // At least one POI is required; this check fails only when fewer than count are
                // found.
                int count = 1; // Two categories where applied for searching
                AutAssert(count <= mResultPoiList.size(), String.format("More POIs found than expected. POIs expected: %d  POIs found: %d", count, mResultPoiList.size()));
                // Close the POI searching library.
                mPoiFinder.close();
                mPoiCategoryFinder.close();
                SetDone();
                break;
        }
    }

    @Override
    public void onSearchFinished(long searchId, LBPoiList resultPoiList) {
        // Results of other searches are ignored; only the ID returned by startSearch() is
        // accepted.
        if (mSearchId == searchId)
            mResultPoiList = resultPoiList;
    }
}
