/*
 * Holds one route regression case: route options, vehicle properties, locations the route must
 * pass near, locations it must stay away from, and expected duration and length with tolerances.
 * loadFrom fills the object from a TourRegressionTestData record. saveTo writes it into newly
 * created nested objects of such a record. equals compares every field, including both location
 * lists position by position.
 */
package de.talvivio.localion.routing;

import de.talvivio.localion.location.Location;
import de.talvivio.localion.location.LocationList;
import de.talvivio.serviceInterface.responseTypes.TourRegressionTestData;

public class TourRegressionTest
	{
	public RouteOptions routeOptions = new RouteOptions();
	public VehicleProperties vehicleProperties = new VehicleProperties(VehicleProperties.VehicleClass.PASSENGER);
	public LocationList requiredNearby = new LocationList(); // where the route must be nearby
	public LocationList forbiddenNearby = new LocationList(); // where the route must not be nearby
	/**
	 * These five doubles have no access modifier and are package-private; loadFrom, saveTo and
	 * equals each handle all of them.
	 */
	double distanceTolerance = 0.0;
	double assumedDuration = 0.0; // how long the route is expected to take
	double durationTolerance = 0.0; // how much off the route is allowed to be from the assumed route time
	double assumedLength = 0.0; // how long the route is expected to be
	double lengthTolerance = 0.0; // how much off the route is allowed to be from the assumed route length

	public void loadFrom(TourRegressionTestData testData)
		{
		// The lists are cleared first so loading replaces their contents instead of appending;
		// options and vehicle are overwritten through their own loadFrom.
		forbiddenNearby.clear();
		requiredNearby.clear();

		vehicleProperties.loadFrom(testData.vehicleProperties);
		routeOptions.loadFrom(testData.routeOptions);
		// nailength counts the forbidden entries and miplength the required ones; each array
		// element becomes a new Location, appended in array order.
		int nailength = testData.forbiddenNearby.length;
		int miplength = testData.requiredNearby.length;
		for (int n = 0; n < miplength; n++)
			{
			Location loc = new Location();
			loc.loadFrom(testData.requiredNearby[n]);
			requiredNearby.addLocation(loc);
			}

		for (int n = 0; n < nailength; n++)
			{
			Location loc = new Location();
			loc.loadFrom(testData.forbiddenNearby[n]);
			forbiddenNearby.addLocation(loc);
			}

		distanceTolerance = testData.distanceTolerance;
		durationTolerance = testData.durationTolerance;
		lengthTolerance = testData.lengthTolerance;
		assumedDuration = testData.assumedDuration;
		assumedLength = testData.assumedLength;
		}

	public void saveTo(TourRegressionTestData testData)
		{
		// Each call creates new nested objects and arrays in the record, replacing what it held
		// before.
		testData.vehicleProperties = new TourRegressionTestData.TourRegressionVehicleData();
		testData.routeOptions = new TourRegressionTestData.TourRegressionRouteOptions();

		vehicleProperties.saveTo(testData.vehicleProperties);
		routeOptions.saveTo(testData.routeOptions);
		int miplength = requiredNearby.getLocationCount();
		// Each array is sized exactly to its list's count, so an empty list is saved as a
		// zero-length array.
		testData.requiredNearby = new TourRegressionTestData.TourLocationRequired[miplength];
		for (int n = 0; n < miplength; n++)
			{
			Location loc = requiredNearby.getLocation(n);
			TourRegressionTestData.TourLocationRequired tLR = new TourRegressionTestData.TourLocationRequired();
			loc.saveTo(tLR);
			testData.requiredNearby[n] = tLR;
			}
		int nailength = forbiddenNearby.getLocationCount();
		testData.forbiddenNearby = new TourRegressionTestData.TourLocationForbidden[nailength];
		for (int n = 0; n < nailength; n++)
			{
			Location loc = forbiddenNearby.getLocation(n);
			TourRegressionTestData.TourLocationForbidden tLF = new TourRegressionTestData.TourLocationForbidden();
			loc.saveTo(tLF);
			testData.forbiddenNearby[n] = tLF;
			}

		testData.distanceTolerance = distanceTolerance;
		testData.durationTolerance = durationTolerance;
		testData.lengthTolerance = lengthTolerance;
		testData.assumedDuration = assumedDuration;
		testData.assumedLength = assumedLength;
		}

	@Override
	public boolean equals(Object obj)
		{
		if (!(obj instanceof TourRegressionTest)) return false;
		TourRegressionTest other = (TourRegressionTest) obj;

		// The doubles are compared exactly with !=, so 0.1 and 0.1000001 count as different.
		if (this.distanceTolerance != other.distanceTolerance) return false;
		if (this.assumedDuration != other.assumedDuration) return false;
		if (this.durationTolerance != other.durationTolerance) return false;
		if (this.assumedLength != other.assumedLength) return false;
		if (this.lengthTolerance != other.lengthTolerance) return false;

		// The counts are compared first so the index loops below stay in range for both lists. The
		// lists must then match position by position, so the same locations in a different order
		// are unequal.
		if (forbiddenNearby.getLocationCount() != other.forbiddenNearby.getLocationCount()) return false;
		if (requiredNearby.getLocationCount() != other.requiredNearby.getLocationCount()) return false;
		for (int n = 0; n < requiredNearby.getLocationCount(); n++)
			{
			if (!requiredNearby.getLocation(n).equals(other.requiredNearby.getLocation(n)))
				return false;
			}
		for (int n = 0; n < forbiddenNearby.getLocationCount(); n++)
			{
			if (!forbiddenNearby.getLocation(n).equals(other.forbiddenNearby.getLocation(n)))
				return false;
			}

		if (!vehicleProperties.equals(other.vehicleProperties))
			return false;

		if (!routeOptions.equals(other.routeOptions))
			return false;

		return true;
		}
	}
