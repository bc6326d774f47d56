/*
 * Tests Tour's list operations in four steps on a single tour created in the constructor, so each
 * step starts from what the previous step left. The steps cover insertion at an index, equality
 * with a separately built tour, removal, and clearing.
 */
package de.talvivio.localion.routing;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.location.Location;

import java.util.Locale;

public class TourTest extends AUnitTestJava
{
	private Tour tour;

	public TourTest(long id)
	{
		super(id, "de.talvivio.localionm.routing.tourtest.java", "Tests Tour", 10, "java;localionm;routing");
		tour = new Tour();
	}

	@Override
	public void execute()
	{
		switch (GetStep())
		{
			case 1: // check if the tour is empty after creating it, then add locations and see if the list reflects this
				AutAssert(tour.getLocationCount() == 0, String.format(Locale.US, "Tour contains %1$d locations (expected: %2$d)", tour.getLocationCount(), 0));
				UTLog("Adding locations...");
				// The first location is appended, then bell is inserted at index 0, giving the
				// order [bell, first].
				tour.addLocation(new Location(0, "Hannover Bellstieg 2"));
				Location bell = new Location(0, "Hannover Esplanade 6");
				tour.addLocation(0, bell);
				AutAssert(tour.getLocationCount() == 2, String.format(Locale.US, "Tour contains %1$d locations (expected: %2$d)", tour.getLocationCount(), 2));
				AutAssert(tour.getLocation(0).equals(bell), String.format(Locale.US, "The first Location in tour is %1$s %2$s (expected: %3$s %4$s)", tour.getLocation(0).getStreet(), tour.getLocation(0).getHouseNumberStr(), bell.getStreet(), bell.getHouseNumberStr()));
				break;
			case 2: // check if a tour created as a copy of this object is equal to it
				UTLog("Create copy of tour...");
				// The copy is built in the same order from new Location objects, so the first
				// assertion expects Tour.equals to compare locations by content rather than by
				// identity.
				Tour copy = new Tour();
				copy.addLocation(new Location(0, "Hannover Esplanade 6"));
				copy.addLocation(new Location(0, "Hannover Bellstieg 2"));
				AutAssert(tour.equals(copy), "The tour matches the copy.");
				UTLog("Removing location from copy...");
				// Removing index 1 leaves [bell]; adding bell's address again gives [bell, bell],
				// which still differs from [bell, first].
				copy.removeLocation(1);
				AutAssert(!tour.equals(copy), "The tour does not match the copy.");
				UTLog("Replacing removed location in copy...");
				copy.addLocation(new Location(0, "Hannover Esplanade 6"));
				AutAssert(!tour.equals(copy), "The tour does not match the copy.");
				break;
			case 3: // insert a location, remove the first one and check the result
				UTLog("Adding location...");
				Location added = new Location(0, "Westerland Kirchweg 31");
				// Inserting at index 1 gives [bell, added, first]; removing index 0 leaves [added,
				// first], so added must now be at index 0.
				tour.addLocation(1, added);
				AutAssert(tour.getLocationCount() == 3, String.format(Locale.US, "Tour contains %1$d locations (expected: %2$d)", tour.getLocationCount(), 3));
				UTLog(String.format(Locale.US, "Removing location at index %d", 0));
				tour.removeLocation(0);
				AutAssert(tour.getLocationCount() == 2, String.format(Locale.US, "Tour contains %1$d locations (expected: %2$d)", tour.getLocationCount(), 2));
				AutAssert(tour.getLocation(0).equals(added), String.format(Locale.US, "The location at index %1$d in tour is %2$s %3$s (expected: %4$s %5$s)", 0, tour.getLocation(0).getStreet(), tour.getLocation(0).getHouseNumberStr(), added.getStreet(), added.getHouseNumberStr()));
				break;
			case 4: // remove the list contents and check
				UTLog("Clearing tour...");
				// clear() must bring the count back to 0; SetDone ends the test at step 4.
				tour.clear();
				AutAssert(tour.getLocationCount() == 0, String.format(Locale.US, "Tour contains %1$d locations (expected: %2$d)", tour.getLocationCount(), 0));
				SetDone();
				break;
		}
	}
}
