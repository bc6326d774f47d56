/*
 * Drives a stepwise test of Location equality: each call to execute reads the current step number
 * from the test base class and runs one case. Step 1 builds two Location objects with identical
 * address fields and coordinates. It checks reflexivity, symmetry, transitivity against a third
 * copy, and that equals(null) is false. Steps 3 to 6 then change the house number and street of
 * those same two objects. They depend on step 1 having run first and on running in order, since
 * each step inherits the nulls left by the one before.
 */
package de.talvivio.localion.location;

import pelnotia.base.unittest.AUnitTestJava;

import java.util.Locale;

public class LocationTest extends AUnitTestJava
{
    /**
     * Shared across steps: created in step 1 and changed in place by steps 3 to 6.
     */
    private Location mLoc1;
    private Location mLoc2;

    public LocationTest(long testId)
    {
        super(testId,
                "de.talvivio.localionm.location.java",
                "Tests the location functionality",
                10,
                "java;localionm;location");
    }

    @Override
    public void execute()
    {
        int task = GetStep();
        switch (task)
        {
            case 1:
                // Declared inside the switch, so later cases can see it but must assign it before
                // use, which is why they only write result = true.
                boolean result = true;
                mLoc1 = new Location();
                mLoc1.setZip("30453");
                mLoc1.setCity("Hannover");
                mLoc1.setCityPart("Ahlem");
                mLoc1.setStreet("Stollenweg");
                mLoc1.setHouseNumberStr("2");
                mLoc1.setCounty("Region Hannover");
                mLoc1.setFederalState("Niedersachsen");
                mLoc1.setPoint(new GeoCoord(52.37618518198113, 9.66720057134267));

                mLoc2 = new Location();
                mLoc2.setZip("30453");
                mLoc2.setCity("Hannover");
                mLoc2.setCityPart("Ahlem");
                mLoc2.setStreet("Stollenweg");
                mLoc2.setHouseNumberStr("2");
                mLoc2.setCounty("Region Hannover");
                mLoc2.setFederalState("Niedersachsen");
                mLoc2.setPoint(new GeoCoord(52.37618518198113, 9.66720057134267));

                UTLog("Checking equals contract:");
                //It is reflexive:
                result = mLoc1.equals(mLoc1);
                AutAssert(result, "equals() method is reflexive");

                //It is symmetric:
                result = (mLoc1.equals(mLoc2) && mLoc2.equals(mLoc1));
                AutAssert(result, "equals() method is symmetric");

                //It is transitive:
                Location locTransitive = new Location();
                locTransitive.setZip("30453");
                locTransitive.setCity("Hannover");
                locTransitive.setCityPart("Ahlem");
                locTransitive.setStreet("Stollenweg");
                locTransitive.setHouseNumberStr("2");
                locTransitive.setCounty("Region Hannover");
                locTransitive.setFederalState("Niedersachsen");
                locTransitive.setPoint(new GeoCoord(52.37618518198113, 9.66720057134267));
                // All three pairwise comparisons must hold; the third object is built separately
                // so the check does not compare a reference with itself.
                result = (mLoc1.equals(mLoc2) && mLoc2.equals(locTransitive) && mLoc1.equals(locTransitive));
                AutAssert(result, "equals() method is transitive");

                //It behaves with null check
                result =  !mLoc1.equals(null);
                AutAssert(result, "equals(null) returns false ");
                break;
            case 2:
                UTLog("Testing Constructors:");

                // Covers the three constructor forms: an id with a free-text address, a GeoCoord,
                // and separate latitude and longitude; the step makes no assertions on the
                // results.
                Location locCons       = new Location(0,"Hannover Stollenweg 2 30453");
                Location locGeoCoords  = new Location(new GeoCoord(52.37618518198113, 9.66720057134267));
                Location locGeoLatLong = new Location(52.37618518198113, 9.66720057134267);
                break;
            case 3:
                result = true;

                //Test against null propagated fields on objects
                mLoc2.setHouseNumberStr(null);
                String msg = String.format(Locale.US, "Location %1$s %2$s is unequal %3$s %4$s", mLoc1.getStreet(), mLoc1.getHouseNumberStr(), mLoc2.getStreet(), mLoc2.getHouseNumberStr());
                result = !mLoc1.equals(mLoc2);
                AutAssert(result, msg);

                // test zip - should be equal
                String zipMsg = String.format(Locale.US, "Zip %1$s is equal %2$s", mLoc1.getZip(), mLoc1.getZip());
                result = mLoc1.getZip() == mLoc2.getZip();
                AutAssert(result, zipMsg);
                break;
            case 4:
                result = true;
                // Restores mLoc2's house number and moves the null to mLoc1, checking the same
                // mismatch with the null on the receiving object.
                mLoc2.setHouseNumberStr("2");
                mLoc1.setHouseNumberStr(null);
                msg = String.format(Locale.US, "Location %1$s %2$s is unequal %3$s %4$s", mLoc1.getStreet(), mLoc1.getHouseNumberStr(), mLoc2.getStreet(), mLoc2.getHouseNumberStr());
                result = !mLoc1.equals(mLoc2);
                AutAssert(result, msg);
                break;
            case 5:
                result = true;
                // Both house numbers are "2" again; now only the street differs, null in mLoc1
                // against the street set in step 1 in mLoc2.
                mLoc1.setHouseNumberStr("2");
                mLoc1.setStreet(null);
                msg = String.format(Locale.US, "Location %1$s %2$s is unequal %3$s %4$s", mLoc1.getStreet(), mLoc1.getHouseNumberStr(), mLoc2.getStreet(), mLoc2.getHouseNumberStr());
                result = !mLoc1.equals(mLoc2);
                AutAssert(result, msg);
                break;
            case 6:
                result = true;
                // With both streets null and every other field still equal from step 1, equals
                // must return true, so two nulls count as matching.
                mLoc2.setStreet(null);
                msg = String.format(Locale.US, "Location %1$s %2$s is equal %3$s %4$s", mLoc1.getStreet(), mLoc1.getHouseNumberStr(), mLoc2.getStreet(), mLoc2.getHouseNumberStr());
                result = mLoc1.equals(mLoc2);
                AutAssert(result, msg);
                break;
        }
    }
}
