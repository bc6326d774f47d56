/*
 * Models one routing location: the input coordinate and its map-matched point, an optional
 * azimuth, address fields, a bitmask type, the map edge it resolves to, and restriction-ignore
 * settings. The coordinate and address constructors and setters query a newly created
 * LBNStationAddressController. A successful response is copied in through loadFrom; a null
 * response wipes the object through clear. saveTo writes the fields back into a LocationResponse,
 * and equals compares every field.
 */
package de.talvivio.localion.location;

import de.talvivio.serviceInterface.controllers.LBNStationAddressController;
import de.talvivio.serviceInterface.responseTypes.GetLocationByNameResponse;
import de.talvivio.serviceInterface.responseTypes.GetNearestEdgeResponse;
import de.talvivio.serviceInterface.responseTypes.LocationResponse;

public class Location {

    /**
     * Public, and also reached through getRoadNumber and setRoadNumber; loadFrom, saveTo and clear
     * handle it like the other address fields.
     */
    public String roadNumber;

    // basic attributes
    private int type = 0;
    /**
     * When true, isValid accepts the location even without a country and with a zero or missing
     * point.
     */
    private boolean isGpsStartLocation = false;
    private GeoCoord point;
    /**
     * Map-matched position taken from the response's latMatched and lonMatched. It is kept apart
     * from point, which setCoordinate overwrites with the raw input.
     */
    private GeoCoord pointMatched;
    private double azimuth = -1; // -1 means "azimuth currently not available", else azimuth is a value in [0 , 1] * 2*PI

    // additional descriptive attributes
    private String name = new String();
    private String info = new String();

    // address attributes
    private String city;
    private String zip;
    private String cityPart;
    private int houseNumber;
    private String houseNumberStr;
    private String crossRoad;
    private String street;
    private String county;
    private String federalState;
    private int roadNumberDesign;

    // internal attributes
    private int countryID = -1;
    private int tileID = 0;
    private int nodeID = 0;
    private int edgeID = 0;
    private int divider = -1;
    /**
     * Every constructor ends in loadFrom or clear, so these initial values are always overwritten.
     * clear sets divider and version to 0, and setCoordinate sets version to -1 after loading.
     */
    private int version = -1;

    // restriction attributes
    private int restrictionIgnoreType = 0;
    private float restrictionIgnoreDistanceMin = 0;
    private float restrictionIgnoreDistanceMax = 0;

    public Location() {
        clear();
    }

    public Location(double lat, double lng) {
        setCoordinate(lat, lng);
    }

    public Location(double lat, double lng, double azimuth) {
        setCoordinate(lat, lng, azimuth);
    }

    public Location(int country, String address) {
        setAddress(country, address);
    }

    /**
     * A null geoPos throws NullPointerException here, unlike setCoordinate(GeoCoord), which
     * ignores null.
     */
    public Location(GeoCoord geoPos) {
        setCoordinate(geoPos.latitude, geoPos.longitude);
    }

    public void setGpsStartLocation(boolean gpsStartLocation) {
        isGpsStartLocation = gpsStartLocation;
    }

    public boolean getGpsStartLocation() {
        return isGpsStartLocation;
    }

    /**
     * Read address using LBNStationAddressController
     *
     * @param country
     * @param address
     * @return 0, if valid address, else -1
     */
    public int setAddress(int country, String address) {
        // A new controller is created for each call and released on both branches. A failed lookup
        // wipes all earlier state, not just the address.
        LBNStationAddressController mLocationDisambiguationHelper = new LBNStationAddressController();
        mLocationDisambiguationHelper.setInitialCountry(country);
        GetLocationByNameResponse response = mLocationDisambiguationHelper.getLocationByName(address);
        if (response != null) {
            loadFrom(response);
            mLocationDisambiguationHelper.release();
            return 0;
        } else {
            mLocationDisambiguationHelper.release();
            // kill not-useful information
            clear();
            return -1;
        }
    }

    public void setCoordinate(double lat, double lng) {
        setCoordinate(lat, lng, -1);
    }

    public void setCoordinate(GeoCoord geoPos) {
        // A null argument leaves the location unchanged; otherwise -1 is passed as the azimuth,
        // the value this class uses for no heading.
        if (geoPos != null) {
            setCoordinate(geoPos.latitude, geoPos.longitude, -1);
        }
    }

    public void setCoordinate(double lat, double lng, double azimuth) {
        LBNStationAddressController mLocationDisambiguationHelper = new LBNStationAddressController();
        // The azimuth argument goes to the lookup as given; only the response's azimuth is
        // converted from degrees, inside loadFrom.
        GetNearestEdgeResponse nearestEdgeResponse = mLocationDisambiguationHelper.getNearestEdgeAzi(lat, lng, azimuth);
        if (nearestEdgeResponse != null) {
            loadFrom(nearestEdgeResponse);
            // Added after loadFrom, so when type was 0 the result is the response's type with the
            // COORDINATE bit (64) set; otherwise existing bits are kept.
            addType(Type.COORDINATE);
            version = -1; // invalidate edge attributes
            // Replaces the response's position with the caller's raw coordinate; the snapped
            // position stays in pointMatched.
            point = new GeoCoord(lat, lng);
        } else {
            // kill not-useful information
            clear();
        }
        // Released after either branch, so no controller is kept between calls.
        mLocationDisambiguationHelper.release();
    }

    /**
     * A location is valid in three cases: an address was resolved (countryID is not -1), the point
     * is non-null and not exactly 0,0, or it is flagged as the GPS start location. For example, a
     * freshly cleared location stays invalid until setGpsStartLocation(true).
     */
    public boolean isValid() {
        if ((countryID == -1)) {
            // no address set up, so check the coordinate
            if ((point == null) || (point.latitude == 0 && point.longitude == 0)) {
                if (!isGpsStartLocation) {
                    // exclude gps start location only for validity check
                    return false;
                }
            }
        }
        return true;
    }

    public GeoCoord getPoint() {
        return point;
    }

    public GeoCoord getPointMatched() {
        return pointMatched;
    }

    public void setPoint(GeoCoord pos) {
        // Stores the reference as given. Setting null makes getLatitude, getLongitude, saveTo and
        // this object's equals throw NullPointerException.
        point = pos;
    }

    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addType(int t) {
        type |= t;
    }

    public void removeType(int t) {
        type &= ~t;
    }

    public boolean isOfType(int t) {
        // True only when every bit of t is set. With type HOME (1), isOfType(HOME | WORK) tests 1
        // & 3 == 3 and returns false; isOfType(0) is always true.
        return ((type & t) == t);
    }

    /**
     * Toggles only the QUIET_DESTINATION bit (512) and leaves the other type bits as they are.
     */
    public void setSilent(boolean silent) {
        if (silent) {
            addType(Type.QUIET_DESTINATION);
        } else {
            removeType(Type.QUIET_DESTINATION);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCityPart() {
        return cityPart;
    }

    public void setCityPart(String cityPart) {
        this.cityPart = cityPart;
    }

    public String getCounty() {
        return this.county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getFederalState() {
        return this.federalState;
    }

    public void setFederalState(String federalState) {
        this.federalState = federalState;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getRoadNumber() {
        return roadNumber;
    }

    public void setRoadNumber(String roadNumber) {
        this.roadNumber = roadNumber;
    }

    public int getRoadNumberDesign() {
        return roadNumberDesign;
    }

    public int getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(int housenumber) {
        this.houseNumber = housenumber;
    }

    public String getHouseNumberStr() {
        return houseNumberStr;
    }

    public void setHouseNumberStr(String houseNumberStr) {
        this.houseNumberStr = houseNumberStr;
    }

    public String getCrossRoad() {
        return crossRoad;
    }

    public void setCrossRoad(String crossRoad) {
        this.crossRoad = crossRoad;
    }

    public double getLongitude() {
        return point.longitude;
    }

    public double getLatitude() {
        return point.latitude;
    }

    // --------------- Edge Attributes ---------------

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getCountryID() {
        return countryID;
    }

    public void setCountryID(int countryID) {
        this.countryID = countryID;
    }

    public int getTileID() {
        return tileID;
    }

    public void setTileID(int tileID) {
        this.tileID = tileID;
    }

    public int getNodeID() {
        return nodeID;
    }

    public void setNodeID(int nodeID) {
        this.nodeID = nodeID;
    }

    public int getEdgeID() {
        return edgeID;
    }

    public void setEdgeID(int edgeID) {
        this.edgeID = edgeID;
    }

    public int getDivider() {
        return divider;
    }

    public void setDivider(int divider) {
        this.divider = divider;
    }

    // --- restriction attributes ---
    public void setRestrictionIgnoreType(int ignore) {
        this.restrictionIgnoreType = ignore;
    }

    public int getRestrictionIgnoreType() {
        return restrictionIgnoreType;
    }

    /**
     * Flags come from IgnoreRoadRestriction: adding WIDTH and then HEIGHT leaves 0x3.
     */
    public void addRestrictionIgnoreType(int t) {
        restrictionIgnoreType |= t;
    }

    public void removeRestrictionIgnoreType(int t) {
        restrictionIgnoreType &= ~t;
    }

    /**
     * Narrowed to float, so precision drops: setting 0.1 reads back from the getter as about
     * 0.10000000149.
     */
    public void setRestrictionIgnoreDistanceMin(double ignore) {
        this.restrictionIgnoreDistanceMin = (float) ignore;
    }

    public double getRestrictionIgnoreDistanceMin() {
        return restrictionIgnoreDistanceMin;
    }

    public void setRestrictionIgnoreDistanceMax(double ignore) {
        this.restrictionIgnoreDistanceMax = (float) ignore;
    }

    public double getRestrictionsIgnoreDistanceMax() {
        return restrictionIgnoreDistanceMax;
    }

    // Initialize basic attributes
    public void clear() {
        this.type = 0;
        this.isGpsStartLocation = false;
        this.point = new GeoCoord(0, 0);
        this.pointMatched = new GeoCoord(0, 0);
        this.azimuth = -1;

        this.name = "";
        this.info = "";

        this.city = "";
        this.zip = "";
        this.cityPart = "";
        this.county = "";
        this.federalState = "";
        this.street = "";

        this.roadNumber = "";
        this.roadNumberDesign = 7;

        this.crossRoad = "";
        this.houseNumber = 0;
        this.houseNumberStr = "";

        this.countryID = -1;
        this.tileID = 0;
        this.nodeID = 0;
        this.edgeID = 0;
        this.divider = 0;
        this.version = 0;

        this.restrictionIgnoreType = 0;
        this.restrictionIgnoreDistanceMin = 0;
        this.restrictionIgnoreDistanceMax = 0;
    }

    /**
     * Copies a lookup result into this object. Type, name and info are taken only while still
     * unset (0 or the empty string), so values set earlier win; a null name does not count as
     * unset. Every other field is overwritten, including the address and the edge IDs.
     */
    public void loadFrom(LocationResponse locationResponse) {
        // note: this may override type!
        if (type == 0)
            type = locationResponse.type;
        isGpsStartLocation = (locationResponse.startFromGpsType != 0);
        point = new GeoCoord(locationResponse.latitude, locationResponse.longitude);
        pointMatched = new GeoCoord(locationResponse.latMatched, locationResponse.lonMatched);

        // A response azimuth of 90 becomes π/2, about 1.5708; any negative value maps to -1,
        // meaning no heading.
        if (locationResponse.azimuth >= 0) // assume input is in degree ( 0... 360 )
            azimuth = locationResponse.azimuth * (Math.PI / 180); // convert to radians ( 0 ... 2 pi)
        else
            azimuth = -1;

        if ("".equals(this.name))
            this.name = locationResponse.name;
        if ("".equals(this.info))
            this.info = locationResponse.info;

        city = locationResponse.city;
        zip = locationResponse.zip;
        cityPart = locationResponse.suburb;
        county = locationResponse.county;
        federalState = locationResponse.state;
        street = locationResponse.street;
        roadNumber = locationResponse.roadNumber;
        roadNumberDesign = locationResponse.roadNumberDesign;
        crossRoad = locationResponse.crossRoad;
        houseNumber = locationResponse.houseNumber;
        // The string is derived from the number: 12 gives "12", while 0 or a negative number gives
        // an empty string.
        if (locationResponse.houseNumber > 0)
            houseNumberStr = Integer.toString(locationResponse.houseNumber);
        else
            houseNumberStr = "";

        countryID = locationResponse.countryId;
        tileID = locationResponse.tileId;
        nodeID = locationResponse.nodeId;
        edgeID = locationResponse.edgeId;
        divider = locationResponse.divider;
        version = locationResponse.geoDbVersion;

        restrictionIgnoreType = locationResponse.ignorance;
        restrictionIgnoreDistanceMin = (float) locationResponse.ignoranceMin;
        restrictionIgnoreDistanceMax = (float) locationResponse.ignoranceMax;
    }

    /**
     * Writes every field back, the reverse of loadFrom, except houseNumberStr, which is not
     * written. edgeInfo and feature are always set to empty strings.
     */
    public void saveTo(LocationResponse locationResponse) {
        locationResponse.type = this.type;
        locationResponse.startFromGpsType = this.isGpsStartLocation ? 1 : 0;
        locationResponse.longitude = point.longitude;
        locationResponse.latitude = point.latitude;
        locationResponse.lonMatched = pointMatched.longitude;
        locationResponse.latMatched = pointMatched.latitude;
        // The int cast truncates the degree value: 1.0 radian is 57.29 degrees and is stored as
        // 57, so a save and reload does not return the same azimuth.
        if (azimuth >= 0)
            locationResponse.azimuth = (int) (azimuth * (180 / Math.PI)); // convert to degrees
        else
            locationResponse.azimuth = -1;

        locationResponse.name = name;
        locationResponse.info = info;
        locationResponse.edgeInfo = "";
        locationResponse.feature = "";

        locationResponse.city = city;
        locationResponse.zip = zip;
        locationResponse.suburb = cityPart;
        locationResponse.county = county;
        locationResponse.state = federalState;
        locationResponse.street = street;
        locationResponse.roadNumber = roadNumber;
        locationResponse.roadNumberDesign = roadNumberDesign;
        locationResponse.crossRoad = crossRoad;
        locationResponse.houseNumber = houseNumber;

        locationResponse.countryId = countryID;
        locationResponse.tileId = tileID;
        locationResponse.nodeId = nodeID;
        locationResponse.edgeId = edgeID;
        locationResponse.divider = divider;
        locationResponse.geoDbVersion = version;

        locationResponse.ignorance = restrictionIgnoreType;
        locationResponse.ignoranceMin = restrictionIgnoreDistanceMin;
        locationResponse.ignoranceMax = restrictionIgnoreDistanceMax;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Location)) {
            return false;
        }
        Location ol = (Location) object;
        if (this.type != ol.type
                || !Equals(this.name, ol.name)
                || !Equals(this.info, ol.info)
                || !this.point.equals(ol.point)
                || (!this.pointMatched.equals(ol.pointMatched))
                || this.azimuth != ol.azimuth
                || !Equals(this.city, ol.city)
                || !Equals(this.zip, ol.zip)
                || !Equals(this.cityPart, ol.cityPart)
                || !Equals(this.houseNumberStr, ol.houseNumberStr)
                || !Equals(this.crossRoad, ol.crossRoad)
                || this.houseNumber != ol.houseNumber
                || !Equals(this.street, ol.street)
                || !Equals(this.roadNumber, ol.roadNumber)
                || !Equals(this.county, ol.county)
                || !Equals(this.federalState, ol.federalState)
                || this.countryID != ol.countryID
                || this.version != ol.version
                || this.isGpsStartLocation != ol.isGpsStartLocation
                || this.edgeID != ol.edgeID
                || this.tileID != ol.tileID
                || this.divider != ol.divider
                || this.nodeID != ol.nodeID
                || this.roadNumberDesign != ol.roadNumberDesign

                || this.restrictionIgnoreType != ol.restrictionIgnoreType
                || this.restrictionIgnoreDistanceMin != ol.restrictionIgnoreDistanceMin
                || this.restrictionIgnoreDistanceMax != ol.restrictionIgnoreDistanceMax) {
            return false;
        }

        return true;
    }

    // Null-safe string comparison
    private boolean Equals(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        } else if (str1 == null && str2 != null) {
            return false;
        } else {
            return str1.equals(str2);
        }
    }

    /**
     * Flags for the type bitmask. Every constant except UNKNOWN is a distinct single bit, so they
     * can be combined with | and tested with isOfType.
     */
    public class Type {
        public static final int UNKNOWN = 0;
        public static final int HOME = 1;
        public static final int WORK = 2;

        public static final int POI = 4;
        public static final int FAVORITE = 0x80000;

        public static final int ZIP = 32;
        public static final int SUBURB = 16;

        public static final int INACTIVE_DESTINATION = 256;
        public static final int AREA_DESTINATION = 1024;
        public static final int POINT_DESTINATION = 8192;
        public static final int STREET_DESTINATION = 4096;
        public static final int INTERSECTION_DESTINATION = 2048;
        public static final int QUIET_DESTINATION = 512;

        /**
         * Internal, do not use
         */
        public static final int COORDINATE = 64;

        /**
         * Internal, do not use
         */
        public static final int CITYCENTER = 128;

        /* user provided attributes (for destination) */
        public static final int LEFT_HAND_SIDE = 0x4000;
        public static final int RIGHT_HAND_SIDE = 0x8000;
        public static final int ROAD_CLASS_6 = 0x10000;
        public static final int ROAD_CLASS_7 = 0x20000;
        public static final int BLOCKED_PASSAGE = 0x40000;
    }

    /**
     * Single-bit flags for restrictionIgnoreType, combined with |; NONE (0) sets no bits.
     */
    public class IgnoreRoadRestriction {
        public static final int NONE = 0;
        public static final int WIDTH = 0x1;
        public static final int HEIGHT = 0x2;
        public static final int LENGTH = 0x4;
        public static final int WEIGHT = 0x8;
        public static final int AXLE_LOAD = 0x10;
        public static final int DANGEROUS = 0x20;
        public static final int GROUNDWATER = 0x40;
        public static final int EXPLOSIVE = 0x80;
        public static final int TUNNEL = 0x100;
        public static final int UPHILL_GRADE = 0x200;
        public static final int DOWNHILL_GRADE = 0x400;
    }
}
