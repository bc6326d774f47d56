/*
 * Holds one navigation snapshot as a flat set of int, double and String fields plus a nested list
 * of jam entries, and moves it into and out of an ACSPackage. loadFrom opens a
 * "GetNavigationState" object and reads each scalar attribute by name. It then builds a
 * JamsOnRouteList, which reads a sub-list of JamEntry items, and each JamEntry reads its own
 * sub-list of OverlappingJamIds before closing. saveTo walks the same fields in the same order
 * with matching write calls. Every begin call is paired with an end call at the same nesting
 * depth, and all levels share the one package passed down.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class GetNavigationState implements ACSResponseType {

	/**
	 * Each scalar field maps one-to-one to a package attribute spelled exactly like the field; int
	 * fields use the Int read/write calls and double fields the Double ones, so changing a field's
	 * Java type means changing both its read and its write call.
	 */
	public int gpsQuality;
	public int locationProvider;
	public double gpsAccuracy;
	public int gpsTime;
	public int gpsDate;
	public int routeTimeStamp;
	public int distanceVia;
	public int distanceFinal;
	public int durationVia;
	public int durationViaWithoutTraffic;
	public int durationFinal;
	public int durationFinalWithoutTraffic;
	public int distanceDecision;
	public int speed;
	public int speedLimit;
	public double angle;
	public double angleSensor;
	public int streetFlags;
	public double lonGps;
	public double latGps;
	public double lonMatch;
	public double latMatch;
	public int altitude;
	public int via;
	public int step;
	public int stepAbs;
	public int countryId;
	public int tileId;
	public int nodeId;
	public int edgeId;
	public int flags;
	/**
	 * String fields go through readStringAttribute and writeStringAttribute; whether an absent
	 * attribute yields null or an empty string is decided by ACSPackage, not here.
	 */
	public String street;
	public String roadNumber;
	public int roadNumberDesign;
	public String nextStreet;
	public String nextRoadNumber;
	public int nextRoadNumberDesign;
	public int exitType;
	public String exitNumber;
	public String exit;
	public String signPost;
	public String cityName;
	public String cityPartName;
	public int localTime;
	public int localTimeAm;
	public int localDate;
	public int localUtcOffset;
	public int etaTime;
	public int etaTimeAm;
	public int etaDate;
	public int etaUtcOffset;
	public int etaTimeFinal;
	public int etaTimeAmFinal;
	public int etaDateFinal;
	public int etaUtcOffsetFinal;
	public String strDistanceToDecisionPoint;
	public String strDistanceToDecisionPointUnit;
	public String strDistanceToDestination;
	public String strDistanceToDestinationUnit;
	public String strDistanceToDestinationFinal;
	public String strDistanceToDestinationUnitFinal;
	/**
	 * Replaced by a fresh instance on every loadFrom, and must be non-null before saveTo, since
	 * saveTo dereferences it directly.
	 */
	public JamsOnRouteList jamsOnRoute;

	/**
	 * Reads attributes in the same sequence saveTo writes them. Each assignment overwrites the
	 * previous value, so an instance can be loaded repeatedly. If a read throws PackageException
	 * partway through, fields already assigned hold new values and later fields keep their old
	 * ones.
	 */
	@Override
	public void loadFrom(ACSPackage aSPackage) throws PackageException {
		// Opens the top-level object, which stays open across all attribute reads and the nested
		// jam list until endObjectRead closes it.
		aSPackage.beginObjectRead("GetNavigationState");
		gpsQuality = aSPackage.readIntAttribute("gpsQuality");
		locationProvider = aSPackage.readIntAttribute("locationProvider");
		gpsAccuracy = aSPackage.readDoubleAttribute("gpsAccuracy");
		gpsTime = aSPackage.readIntAttribute("gpsTime");
		gpsDate = aSPackage.readIntAttribute("gpsDate");
		routeTimeStamp = aSPackage.readIntAttribute("routeTimeStamp");
		distanceVia = aSPackage.readIntAttribute("distanceVia");
		distanceFinal = aSPackage.readIntAttribute("distanceFinal");
		durationVia = aSPackage.readIntAttribute("durationVia");
		durationViaWithoutTraffic = aSPackage.readIntAttribute("durationViaWithoutTraffic");
		durationFinal = aSPackage.readIntAttribute("durationFinal");
		durationFinalWithoutTraffic = aSPackage.readIntAttribute("durationFinalWithoutTraffic");
		distanceDecision = aSPackage.readIntAttribute("distanceDecision");
		speed = aSPackage.readIntAttribute("speed");
		speedLimit = aSPackage.readIntAttribute("speedLimit");
		angle = aSPackage.readDoubleAttribute("angle");
		angleSensor = aSPackage.readDoubleAttribute("angleSensor");
		streetFlags = aSPackage.readIntAttribute("streetFlags");
		lonGps = aSPackage.readDoubleAttribute("lonGps");
		latGps = aSPackage.readDoubleAttribute("latGps");
		lonMatch = aSPackage.readDoubleAttribute("lonMatch");
		latMatch = aSPackage.readDoubleAttribute("latMatch");
		altitude = aSPackage.readIntAttribute("altitude");
		via = aSPackage.readIntAttribute("via");
		step = aSPackage.readIntAttribute("step");
		stepAbs = aSPackage.readIntAttribute("stepAbs");
		countryId = aSPackage.readIntAttribute("countryId");
		tileId = aSPackage.readIntAttribute("tileId");
		nodeId = aSPackage.readIntAttribute("nodeId");
		edgeId = aSPackage.readIntAttribute("edgeId");
		flags = aSPackage.readIntAttribute("flags");
		street = aSPackage.readStringAttribute("street");
		roadNumber = aSPackage.readStringAttribute("roadNumber");
		roadNumberDesign = aSPackage.readIntAttribute("roadNumberDesign");
		nextStreet = aSPackage.readStringAttribute("nextStreet");
		nextRoadNumber = aSPackage.readStringAttribute("nextRoadNumber");
		nextRoadNumberDesign = aSPackage.readIntAttribute("nextRoadNumberDesign");
		exitType = aSPackage.readIntAttribute("exitType");
		exitNumber = aSPackage.readStringAttribute("exitNumber");
		exit = aSPackage.readStringAttribute("exit");
		signPost = aSPackage.readStringAttribute("signPost");
		cityName = aSPackage.readStringAttribute("cityName");
		cityPartName = aSPackage.readStringAttribute("cityPartName");
		localTime = aSPackage.readIntAttribute("localTime");
		localTimeAm = aSPackage.readIntAttribute("localTimeAm");
		localDate = aSPackage.readIntAttribute("localDate");
		localUtcOffset = aSPackage.readIntAttribute("localUtcOffset");
		etaTime = aSPackage.readIntAttribute("etaTime");
		etaTimeAm = aSPackage.readIntAttribute("etaTimeAm");
		etaDate = aSPackage.readIntAttribute("etaDate");
		etaUtcOffset = aSPackage.readIntAttribute("etaUtcOffset");
		etaTimeFinal = aSPackage.readIntAttribute("etaTimeFinal");
		etaTimeAmFinal = aSPackage.readIntAttribute("etaTimeAmFinal");
		etaDateFinal = aSPackage.readIntAttribute("etaDateFinal");
		etaUtcOffsetFinal = aSPackage.readIntAttribute("etaUtcOffsetFinal");
		strDistanceToDecisionPoint = aSPackage.readStringAttribute("strDistanceToDecisionPoint");
		strDistanceToDecisionPointUnit = aSPackage.readStringAttribute("strDistanceToDecisionPointUnit");
		strDistanceToDestination = aSPackage.readStringAttribute("strDistanceToDestination");
		strDistanceToDestinationUnit = aSPackage.readStringAttribute("strDistanceToDestinationUnit");
		strDistanceToDestinationFinal = aSPackage.readStringAttribute("strDistanceToDestinationFinal");
		strDistanceToDestinationUnitFinal = aSPackage.readStringAttribute("strDistanceToDestinationUnitFinal");
		// A new list object replaces the old one rather than being reloaded, so anyone still
		// holding the previous jamsOnRoute reference keeps the earlier data.
		jamsOnRoute = new JamsOnRouteList();
		// Runs after every scalar attribute and before endObjectRead, because the list reads its
		// nested sub-object from the same package while the outer object is still open.
		jamsOnRoute.loadFrom(aSPackage);
		aSPackage.endObjectRead();
	}

	/**
	 * Writes the field values as they stand, with no range or null checks, so whatever the caller
	 * set is what goes into the package.
	 */
	@Override
	public void saveTo(ACSPackage aSPackage) throws PackageException {
		// Mirrors beginObjectRead in loadFrom with the same object name; the write side must keep
		// this name and attribute order in step with the read side.
		aSPackage.beginObjectWrite("GetNavigationState");
		aSPackage.writeIntAttribute(gpsQuality, "gpsQuality");
		aSPackage.writeIntAttribute(locationProvider, "locationProvider");
		aSPackage.writeDoubleAttribute(gpsAccuracy, "gpsAccuracy");
		aSPackage.writeIntAttribute(gpsTime, "gpsTime");
		aSPackage.writeIntAttribute(gpsDate, "gpsDate");
		aSPackage.writeIntAttribute(routeTimeStamp, "routeTimeStamp");
		aSPackage.writeIntAttribute(distanceVia, "distanceVia");
		aSPackage.writeIntAttribute(distanceFinal, "distanceFinal");
		aSPackage.writeIntAttribute(durationVia, "durationVia");
		aSPackage.writeIntAttribute(durationViaWithoutTraffic, "durationViaWithoutTraffic");
		aSPackage.writeIntAttribute(durationFinal, "durationFinal");
		aSPackage.writeIntAttribute(durationFinalWithoutTraffic, "durationFinalWithoutTraffic");
		aSPackage.writeIntAttribute(distanceDecision, "distanceDecision");
		aSPackage.writeIntAttribute(speed, "speed");
		aSPackage.writeIntAttribute(speedLimit, "speedLimit");
		aSPackage.writeDoubleAttribute(angle, "angle");
		aSPackage.writeDoubleAttribute(angleSensor, "angleSensor");
		aSPackage.writeIntAttribute(streetFlags, "streetFlags");
		aSPackage.writeDoubleAttribute(lonGps, "lonGps");
		aSPackage.writeDoubleAttribute(latGps, "latGps");
		aSPackage.writeDoubleAttribute(lonMatch, "lonMatch");
		aSPackage.writeDoubleAttribute(latMatch, "latMatch");
		aSPackage.writeIntAttribute(altitude, "altitude");
		aSPackage.writeIntAttribute(via, "via");
		aSPackage.writeIntAttribute(step, "step");
		aSPackage.writeIntAttribute(stepAbs, "stepAbs");
		aSPackage.writeIntAttribute(countryId, "countryId");
		aSPackage.writeIntAttribute(tileId, "tileId");
		aSPackage.writeIntAttribute(nodeId, "nodeId");
		aSPackage.writeIntAttribute(edgeId, "edgeId");
		aSPackage.writeIntAttribute(flags, "flags");
		aSPackage.writeStringAttribute(street, "street");
		aSPackage.writeStringAttribute(roadNumber, "roadNumber");
		aSPackage.writeIntAttribute(roadNumberDesign, "roadNumberDesign");
		aSPackage.writeStringAttribute(nextStreet, "nextStreet");
		aSPackage.writeStringAttribute(nextRoadNumber, "nextRoadNumber");
		aSPackage.writeIntAttribute(nextRoadNumberDesign, "nextRoadNumberDesign");
		aSPackage.writeIntAttribute(exitType, "exitType");
		aSPackage.writeStringAttribute(exitNumber, "exitNumber");
		aSPackage.writeStringAttribute(exit, "exit");
		aSPackage.writeStringAttribute(signPost, "signPost");
		aSPackage.writeStringAttribute(cityName, "cityName");
		aSPackage.writeStringAttribute(cityPartName, "cityPartName");
		aSPackage.writeIntAttribute(localTime, "localTime");
		aSPackage.writeIntAttribute(localTimeAm, "localTimeAm");
		aSPackage.writeIntAttribute(localDate, "localDate");
		aSPackage.writeIntAttribute(localUtcOffset, "localUtcOffset");
		aSPackage.writeIntAttribute(etaTime, "etaTime");
		aSPackage.writeIntAttribute(etaTimeAm, "etaTimeAm");
		aSPackage.writeIntAttribute(etaDate, "etaDate");
		aSPackage.writeIntAttribute(etaUtcOffset, "etaUtcOffset");
		aSPackage.writeIntAttribute(etaTimeFinal, "etaTimeFinal");
		aSPackage.writeIntAttribute(etaTimeAmFinal, "etaTimeAmFinal");
		aSPackage.writeIntAttribute(etaDateFinal, "etaDateFinal");
		aSPackage.writeIntAttribute(etaUtcOffsetFinal, "etaUtcOffsetFinal");
		aSPackage.writeStringAttribute(strDistanceToDecisionPoint, "strDistanceToDecisionPoint");
		aSPackage.writeStringAttribute(strDistanceToDecisionPointUnit, "strDistanceToDecisionPointUnit");
		aSPackage.writeStringAttribute(strDistanceToDestination, "strDistanceToDestination");
		aSPackage.writeStringAttribute(strDistanceToDestinationUnit, "strDistanceToDestinationUnit");
		aSPackage.writeStringAttribute(strDistanceToDestinationFinal, "strDistanceToDestinationFinal");
		aSPackage.writeStringAttribute(strDistanceToDestinationUnitFinal, "strDistanceToDestinationUnitFinal");
		// If jamsOnRoute is null this throws NullPointerException, and endObjectWrite below is
		// then never reached.
		jamsOnRoute.saveTo(aSPackage);
		aSPackage.endObjectWrite();

	}

	/**
	 * Wraps an array of JamEntry as a sub-object holding a single list; it implements
	 * ACSResponseType, so it has the same loadFrom/saveTo pair as a top-level response.
	 */
	public static class JamsOnRouteList implements ACSResponseType {
		/**
		 * Sized exactly by the count the package reports on read; on write its length is sent as
		 * the list count, so the array and every slot must be non-null before saveTo.
		 */
		public JamEntry[] elements;

		@Override
		public void loadFrom(ACSPackage aSPackage) throws PackageException {
			// On read the sub-object is opened with null for the first and third arguments, while
			// saveTo passes the field name "jamsOnRoute" and the type name.
			aSPackage.beginSubObjectRead(null, "JamsOnRouteList", null);
			// beginSubListRead returns the element count; a count of 0 gives an empty array and
			// skips the loop, and a negative count makes the array allocation throw
			// NegativeArraySizeException.
			int count = aSPackage.beginSubListRead("elements", "JamEntry", null);
			elements = new JamEntry[count];
			// Each JamEntry consumes one list item in order, so elements[i] holds the i-th item
			// that was written.
			for (int i=0; i < count; ++i) {
				elements[i] = new JamEntry();
				elements[i].loadFrom(aSPackage);
			}
			// The list is closed before its enclosing sub-object, the reverse of the order they
			// were opened.
			aSPackage.endListRead();
			aSPackage.endObjectRead();
		}

		@Override
		public void saveTo(ACSPackage aSPackage) throws PackageException {
			aSPackage.beginSubObjectWrite("jamsOnRoute", "JamsOnRouteList");
			// The count written is elements.length, for example 3 entries gives a count of 3
			// followed by three item writes, and the reader later uses that count to size its
			// array.
			aSPackage.beginSubListWrite("elements", "JamEntry", elements.length);
			for (int i=0; i < elements.length; ++i) {
				elements[i].saveTo(aSPackage);
			}
			aSPackage.endListWrite();
			aSPackage.endObjectWrite();
		}

		/**
		 * One item of the jam list; it does not implement ACSResponseType but has the same
		 * loadFrom/saveTo pair, driven here by JamsOnRouteList's loops.
		 */
		public static class JamEntry {
			public int distance;
			public int type;
			public int id;
			public int affects;
			public int lossOfTime;
			public int realLossOfTime;
			public int length;
			public int usedForRouting;
			public int via;
			public int relevance;
			/**
			 * Nested list kept inside each entry; after loadFrom it is never null, though it can
			 * be empty.
			 */
			public OverlappingJamIds[] overlappingElements;

			public void loadFrom(ACSPackage aSPackage) throws PackageException {
				// Opens the current list item rather than a named object; endObjectRead at the end
				// of this method closes it.
				aSPackage.beginListObjectRead();
				distance = aSPackage.readIntAttribute("distance");
				type = aSPackage.readIntAttribute("type");
				id = aSPackage.readIntAttribute("id");
				affects = aSPackage.readIntAttribute("affects");
				lossOfTime = aSPackage.readIntAttribute("lossOfTime");
				realLossOfTime = aSPackage.readIntAttribute("realLossOfTime");
				length = aSPackage.readIntAttribute("length");
				usedForRouting = aSPackage.readIntAttribute("usedForRouting");
				via = aSPackage.readIntAttribute("via");
				relevance = aSPackage.readIntAttribute("relevance");
				// The sub-list is read inside this entry's open item, so the entry cannot be
				// closed until all its ids are consumed; a count of 0 leaves an empty array.
				int count = aSPackage.beginSubListRead("overlappingElements", "OverlappingJamIds", null);
				overlappingElements = new OverlappingJamIds[count];
				for (int i=0; i < count; ++i) {
					overlappingElements[i] = new OverlappingJamIds();
					overlappingElements[i].loadFrom(aSPackage);
				}
				// The inner list must be ended before the enclosing item's endObjectRead, or the
				// nesting would not match the write side.
				aSPackage.endListRead();
				aSPackage.endObjectRead();
			}

			/**
			 * Writes the item's attributes in the same order loadFrom reads them, then its inner
			 * list, all inside one list item.
			 */
			public void saveTo(ACSPackage aSPackage) throws PackageException {
				aSPackage.beginListObjectWrite();
				aSPackage.writeIntAttribute(distance, "distance");
				aSPackage.writeIntAttribute(type, "type");
				aSPackage.writeIntAttribute(id, "id");
				aSPackage.writeIntAttribute(affects, "affects");
				aSPackage.writeIntAttribute(lossOfTime, "lossOfTime");
				aSPackage.writeIntAttribute(realLossOfTime, "realLossOfTime");
				aSPackage.writeIntAttribute(length, "length");
				aSPackage.writeIntAttribute(usedForRouting, "usedForRouting");
				aSPackage.writeIntAttribute(via, "via");
				aSPackage.writeIntAttribute(relevance, "relevance");
				// Requires overlappingElements to be non-null with no null slots; otherwise
				// NullPointerException is thrown before endListWrite and endObjectWrite run.
				aSPackage.beginSubListWrite("overlappingElements", "OverlappingJamIds", overlappingElements.length);
				for (int i=0; i < overlappingElements.length; ++i) {
					overlappingElements[i].saveTo(aSPackage);
				}
				aSPackage.endListWrite();
				aSPackage.endObjectWrite();
			}

			/**
			 * A list item carrying a single int attribute named "jamID".
			 */
			public static class OverlappingJamIds {
				public int jamID;

				public void loadFrom(ACSPackage aSPackage) throws PackageException {
					// Opened and closed as a list item, like JamEntry, so it is only read from
					// inside a sub-list that beginSubListRead has started.
					aSPackage.beginListObjectRead();
					jamID = aSPackage.readIntAttribute("jamID");
					aSPackage.endObjectRead();
				}

				/**
				 * Writes the one attribute as its own list item; the enclosing JamEntry has
				 * already written the item count.
				 */
				public void saveTo(ACSPackage aSPackage) throws PackageException {
					aSPackage.beginListObjectWrite();
					aSPackage.writeIntAttribute(jamID, "jamID");
					aSPackage.endObjectWrite();
				}

			}

		}
	}
}
