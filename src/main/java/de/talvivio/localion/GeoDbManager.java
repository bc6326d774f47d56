/*
 * Turns road-network queries about countries, tiles, nodes and edges into app-level objects by
 * calling a lazily created GeoDbController and copying its response fields. Each edge method first
 * builds a default result and fills it only when the controller answers non-null, so a failed
 * lookup yields a default object rather than null. The two count methods write one static field
 * shared by all instances, so whichever ran last decides its value. getAvailableCountryInfo
 * re-reads the count on every call to check its index.
 */
package de.talvivio.localion;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GeoCoordList;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.roads.EdgeAttributes;
import de.talvivio.serviceInterface.controllers.GeoDbController;
import de.talvivio.serviceInterface.responseTypes.GetEdgeAddress;
import de.talvivio.serviceInterface.responseTypes.GetEdgeFootpoint;
import de.talvivio.serviceInterface.responseTypes.GetEdgeGeometrics;
import de.talvivio.serviceInterface.responseTypes.getCountriesCount;
import de.talvivio.serviceInterface.responseTypes.getCountryInfo;

public class GeoDbManager {

	/**
	 * Bit flags combined with OR into CountryInfo.dataContent; BASE is zero and sets no bit, so
	 * for example PLUS | GRADE gives 1 + 8 = 9.
	 */
	public class GeoDbContent {
		public static final int BASE       = 0;
		public static final int PLUS       = 1 << 0;
		public static final int GRADE      = 1 << 3;
		public static final int BOS        = 1 << 8;
		public static final int FORESTRY   = 1 << 16;
		public static final int NLF        = 1 << 24;
	}

	public class CountryInfo {
		public String name;
		public String shortcut;
		public int id;
		public int creationTime;
		public int dataContent;		//GeoDbContent flags
		public int filesize;
		public String filename;
		
		public CountryInfo () { id = 0; }
	};

	/**
	 * Shared by all instances; it is -1 until a count method has run, then holds the last count
	 * read, whether queried with argument 1 or 0.
	 */
	private static int availableCountriesCount = -1;

	private GeoDbController controller = null;
	/**
	 * Creates the controller on first use and reuses it for every later query on this instance.
	 */
	protected GeoDbController getController() {
		if (controller == null) controller = new GeoDbController();
		return controller;
	}

	/**
	 * The IDs are narrowed to int when stored in the Location, while the controller call below
	 * still gets the full long values.
	 */
	public Location getEdgeAddress ( long countryID, long tileID, long nodeID, long edgeID, long divider, GeoCoord coordinate,
			boolean typeArrival) {
		Location po = new Location();
		po.setCountryID((int)countryID);
		po.setTileID((int)tileID);
		po.setNodeID((int)nodeID);
		po.setEdgeID((int)edgeID);
		po.setDivider((int)divider);
		po.setCoordinate(coordinate.latitude, coordinate.longitude);
		// The arrival type is added before the lookup, so it is kept even when the controller
		// returns null; the response's own type is added on top of it.
		if (typeArrival) po.addType(64);

		GetEdgeAddress a = getController().getEdge(countryID, tileID, nodeID, edgeID, divider);
		if (a!=null) {
			po.setCity(a.city);
			po.setZip(a.zip);
			po.setCityPart(a.suburb);
			po.setStreet(a.street);
			po.setVersion(a.geoDbVersion);
			po.addType(a.type);
		}
		return po;
	}

	/**
	 * Returns an EdgeAttributes with default fields and null points when the controller finds no
	 * geometry.
	 */
	public EdgeAttributes getEdgeAttributes(long countryID, long tileID, long nodeID, long edgeID ) {
		EdgeAttributes ea = new EdgeAttributes();

		GetEdgeGeometrics edgeGeometrics = getController().getEdgeGeometrics(countryID, tileID, nodeID, edgeID  );
		if (edgeGeometrics != null) {
			ea.points = new GeoCoordList();
			// The point count is capped by the array size because points holds pairs: with
			// pointsCount 5 and an array of 7 values, only 7/2 = 3 points are read and the odd
			// last value is ignored. A null array gives an empty list.
			int points_count = edgeGeometrics.pointsCount;
			if (edgeGeometrics.points == null) {
				points_count = 0;
			} else if (points_count > edgeGeometrics.points.length/2) {
				points_count = edgeGeometrics.points.length/2;
			}
			for (int i = 0; i < points_count; i++) {
				// Each pair is read with its odd element passed to GeoCoord first, the same order
				// getEdgeFootpoint uses when it passes y before x.
				GeoCoord c = new GeoCoord(edgeGeometrics.points[2*i+1], edgeGeometrics.points[2*i]);
				ea.points.add(c);
			}
			ea.length = edgeGeometrics.length;
			ea.roadClass = edgeGeometrics.roadClass;
			ea.vehicleClass = edgeGeometrics.vehicleClass;
			ea.speedLimit = edgeGeometrics.speedLimit;
			ea.roadCondition = edgeGeometrics.roadCondition;
			ea.deltaUp = edgeGeometrics.delta_up;
			ea.deltaDown = edgeGeometrics.delta_down;
			ea.gradeUp = edgeGeometrics.grade_up;
			ea.gradeDown = edgeGeometrics.grade_down;
			// These two flags count as true only for the raw value 1; any other value gives false.
			ea.truckRestriction = edgeGeometrics.truckRestriction == 1;
			ea.truckClosed = edgeGeometrics.truckClosed == 1;
			ea.truckVehicleClass = edgeGeometrics.truckVehicleClass;
			ea.truckWeight = edgeGeometrics.truckWeight;
			ea.truckWeightPerAxle = edgeGeometrics.truckWeightPerAxle;
			// The truck size fields are scaled by 1/100 into floats, so a raw 400 becomes 4.0.
			ea.truckHeight = edgeGeometrics.truckHeight / 100.0f;

			ea.truckLength = edgeGeometrics.truckLength / 100.0f;
			ea.truckWidth = edgeGeometrics.truckWidth / 100.0f;
			ea.truckHazardousMaterial = edgeGeometrics.truckHazardousMaterial;
			ea.truckHazardousTunnel = edgeGeometrics.truckHazardousTunnel;
		}
		return ea;
	}

	/**
	 * Leaves footpoint null and angle at its default when the controller returns null.
	 */
	public EdgeAttributes.EdgeFootpoint getEdgeFootpoint (long countryID, long tileID, long nodeID, long edgeID, long divider) {
		EdgeAttributes.EdgeFootpoint fp = new EdgeAttributes.EdgeFootpoint();

		GetEdgeFootpoint edgeFootpoint = getController().getEdgeFootpoint(countryID, tileID, nodeID, edgeID, divider);
		if (edgeFootpoint!=null){
			fp.footpoint = new GeoCoord(edgeFootpoint.y, edgeFootpoint.x);
			fp.angle = edgeFootpoint.angle;
		}
		return fp;
	}

	public int getAvailableCountriesCount() {
		// Argument 1 here, and 0 in getAdditionalDatabasesCount, select which set is counted; a
		// null response counts as 0.
		getCountriesCount availableCountriesCount = getController().getAvailableCountriesCount(1L);
		int count = availableCountriesCount != null ? availableCountriesCount.value : 0;

		GeoDbManager.availableCountriesCount = count;
		return count;
	}

	/**
	 * Out-of-range indexes return null before any country query. The range check itself fetches
	 * the count anew, so it also overwrites the shared static count.
	 */
	public CountryInfo getAvailableCountryInfo(int idx) {
		if (idx < 0 ||
				idx >= getAvailableCountriesCount() ) return null;

		getCountryInfo a = getController().getAvailableCountry(idx, 1L);
		if (a!=null) {
			CountryInfo countryInfo = new CountryInfo();
			countryInfo.name = a.name;
			countryInfo.shortcut = a.shortCut;
			countryInfo.id = a.id;
			countryInfo.creationTime = a.time;
			countryInfo.dataContent = a.flags;
			countryInfo.filesize = a.filesize;
			countryInfo.filename = a.filename;
			return countryInfo;
		}
		return null;
	}

	public int getAdditionalDatabasesCount() {
		if (getController() != null) {
			getCountriesCount availableCountriesCount = getController().getAvailableCountriesCount(0L);
			// Writes the same static field as getAvailableCountriesCount, then returns it.
			GeoDbManager.availableCountriesCount = availableCountriesCount != null ? availableCountriesCount.value : 0;
		}
		return GeoDbManager.availableCountriesCount;
	}

	/**
	 * Unlike getAvailableCountryInfo there is no index check, so the index goes straight to the
	 * controller and a null reply gives null.
	 */
	public CountryInfo getAdditionalDatabaseInfo(int idx) {
		getCountryInfo a = getController().getAvailableCountry(idx, 0L);
		if (a!=null) {
			CountryInfo countryInfo = new CountryInfo();
			countryInfo.name = a.name;
			countryInfo.shortcut = a.shortCut;
			countryInfo.id = a.id;
			countryInfo.creationTime = a.time;
			countryInfo.dataContent = a.flags;
			countryInfo.filesize = a.filesize;
			countryInfo.filename = a.filename;
			return countryInfo;
		}
		return null;
	}

}
