/*
 * Holds one traffic message as read-only values. loadFromPackage copies every field from a
 * TrafficInfoResponse. Until then the fields keep their defaults, such as -1 for speed and
 * distances and null for texts and points. Types, tendency, relevance and street number type are
 * plain enumerated ints, while sub types and flags are bit masks; isLongTextFromProvider and
 * getOnRoute test flags with bitwise AND.
 */
package de.talvivio.localion;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.serviceInterface.responseTypes.TrafficInfoResponse;

public class TrafficInfo {
    /**
     * Values of getType(); a message has exactly one, so they are not combined.
     */
    public class TrafficInfoTypes {
        static final public int NONE = 0;
        static final public int DANGER = 1;
        static final public int ROADWORKS = 2;
        static final public int TRAFFICJAM = 3;
        static final public int CLOSED = 4;
        static final public int WEATHER = 5;
        static final public int STOP_AND_GO = 6;
        static final public int CAUTION = 7;
    }

    /**
     * Values of getSubType(). Each non-NONE constant is a distinct single bit, so a message can
     * carry several, e.g. ACCIDENT | FOG = 0x0402, and one is tested with (getSubType() & FOG) !=
     * 0.
     */
    public class TrafficInfoSubTypes {
        static final public int NONE = 0;
        static final public int GHOST_RIDER = 0x0001;
        static final public int ACCIDENT = 0x0002;
        static final public int PERSONS_ON_ROAD = 0x0004;
        static final public int ANIMALS_ON_ROAD = 0x0010;
        static final public int BICYCLE_ON_ROAD = 0x0020;
        static final public int OBJECTS_ON_ROAD = 0x0040;
        static final public int BROKEN_DOWN_VEHICLE = 0x0080;
        static final public int HEAVY_DUTY_TRANSPORT = 0x0100;
        static final public int DAMAGED_ROAD = 0x0200;
        static final public int FOG = 0x0400;
        static final public int SNOW = 0x0800;
        static final public int ICE = 0x1000;
        /** gust of wind, storm */
        static final public int WIND = 0x2000;
        static final public int INUNDATION = 0x4000;
        static final public int ENTRY_CLOSED = 0x10000;
        static final public int EXIT_CLOSED = 0x20000;
        static final public int MOVING_ROADWORKS = 0x8000;
        static final public int AFFECTS_TRUCKS_ONLY = 0x40000;
        static final public int DENSE_TRAFFIC = 0x80000;
    }

    /**
     * Values of getTendency().
     */
    public class TrafficInfoTendency {
        static final public int UNKNOWN = 0;
        static final public int DECREASING = 1;
        static final public int CONSTANT = 2;
        static final public int INCREASING = 3;
    }

    /**
     * Bits of getFlags(); ON_ROUTE and LONG_TEXT_FROM_PROVIDER are read by getOnRoute and
     * isLongTextFromProvider.
     */
    public class TrafficInfoFlags {
        static final public int NONE = 0;
        /** traffic info is on the route */
        static final public int ON_ROUTE = 0x0001;
        /** traffic info equals with a topography danger point */
        static final public int DANGER = 0x0002;
        /** Long text is given from upstream data provider */
        static final public int LONG_TEXT_FROM_PROVIDER = 0x0004;
    }

    /** Traffic info relevance. */
    public class TrafficInfoRelevance {
        static final public int GREEN = 0;   //Relevant. Should be presented to the end user.
        static final public int ORANGE = 1; //Special case. Should be presented to the end user if appropriate (e.g. on route).
        static final public int RED = 2;
    }

    /**
     * Values of getStreetNumberType(); UNKNOWN is also the value before loading.
     */
    public class StreetNumberType {
        static final public int UNKNOWN = -1;
        static final public int MOTORWAY = 0;
        static final public int MAJOR_ROAD = 1;
        static final public int ADD_MAJOR_ROADS = 2;
    }


    // public functions
    public int getId()                              { return id; }
    public int getType()                            { return type; }
    public int getSubType()                         { return subType; }
    public int getFlags()                           { return flags; }

    public int getCountryId()                       { return countryId; }
    public String getStreet()                       { return sStreet; }
    public String getStreetNumber()                 { return sStreetNumber; }
    public int getStreetNumberType()                { return streetNumberType; }

    public String getLocation()                     { return sLocation; }
    public String getLocationFrom()                 { return sLocationFrom; }
    public String getLocationTo()                   { return sLocationTo; }
    public String getCitypartFrom()                 { return sCitypartFrom; }
    public String getCitypartTo()                   { return sCitypartTo; }
    public String getExitNameFrom()                 { return sExitNameFrom; }
    public String getExitNameTo()                   { return sExitNameTo; }
    public String getEvent()                        { return sEvent; }
    public String getLongText()                     { return sLongText; }

    /**
     * True when bit 0x0004 is set, e.g. flags 0x0005 → true and 0x0003 → false.
     */
    public boolean isLongTextFromProvider()         { return ((flags & TrafficInfoFlags.LONG_TEXT_FROM_PROVIDER) != 0); }

    /**
     * Null until a package with at least eight bounds values has been loaded.
     */
    public GeoCoord getLeftTopPoint()               { return pointLeftTop; }
    public GeoCoord getRightBottomPoint()           { return pointRightBottom; }
    public GeoCoord getStartPoint()                 { return pointStart; }
    public GeoCoord getEndPoint()                   { return pointEnd; }

    /**
     * Both return -1 until loaded.
     */
    public int getDistanceOnRoute()                 { return distanceOnRoute; }
    public int getDistanceDirectLineStart()         { return distanceDirectLineStart; }

    public long getExplicitStart()                  { return explicitStart; }
    public long getExplicitStop()                   { return explicitStop; }
    public int getExplicitStartLocalOffset()        { return explicitStartLocalOffset; }
    public int getExplicitStopLocalOffset()         { return explicitStopLocalOffset; }
    public long getLastUpdateTime()                 { return lastUpdate; }

    public int getLength()                          { return length; }
    /** speed in km/h, -1: unknown speed */
    public int getSpeed()                           { return speed; }
    public int getTendency()                        { return tendency; }
    public int getLossOfTime()                      { return lossOfTime; }

    public int getRelevance()                       { return relevance; }

    /** Function to check for a specified traffic event, if it is on route, or not. For more information see TrafficInfoFlags
     * @return Returns if traffic info event is on the route or not.
     */
    public boolean getOnRoute()                     { return ((flags & TrafficInfoFlags.ON_ROUTE)!= 0); }

    /** Function to check for a specified traffic event, if it affects the routing or not.
     * @return Returns if traffic info event affect the route or not.
     */
    public boolean getAffectsRouting()              { return (speed >= 0); }

    /**
     * Returns false only for a null package, leaving this object unchanged. Otherwise it
     * overwrites every field and returns true, with the four points set only when bounds has at
     * least eight values. Field names differ between the two types, e.g. subtype → subType,
     * roadNumber → sStreetNumber, suburbFrom → sCitypartFrom.
     */
    public boolean loadFromPackage(TrafficInfoResponse package_trafficInfo) {
        if (package_trafficInfo == null)
            return false;
        this.id = package_trafficInfo.id;
        this.type = package_trafficInfo.type;
        this.subType = package_trafficInfo.subtype;
        this.countryId = package_trafficInfo.country;
        this.sStreet = package_trafficInfo.street;
        this.sStreetNumber = package_trafficInfo.roadNumber;
        this.streetNumberType = package_trafficInfo.roadNumberDesign;
        this.sLocation = package_trafficInfo.location;
        this.sLocationFrom = package_trafficInfo.locationFrom;
        this.sLocationTo = package_trafficInfo.locationTo;
        this.sCitypartFrom = package_trafficInfo.suburbFrom;
        this.sCitypartTo = package_trafficInfo.suburbTo;
        this.sExitNameFrom = package_trafficInfo.exitFrom;
        this.sExitNameTo = package_trafficInfo.exitTo;
        this.sEvent = package_trafficInfo.event;
        this.sLongText = package_trafficInfo.text;

        // bounds holds four points as consecutive pairs, and each GeoCoord takes the pair's second
        // element first, e.g. pointStart = (bounds[5], bounds[4]). If bounds is null or has fewer
        // than eight values, the points keep what they held before, which is null on a fresh
        // object.
        if (package_trafficInfo.bounds != null && package_trafficInfo.bounds.length >= 8) {
            this.pointLeftTop = new GeoCoord(package_trafficInfo.bounds[1], package_trafficInfo.bounds[0]);
            this.pointRightBottom = new GeoCoord(package_trafficInfo.bounds[3], package_trafficInfo.bounds[2]);
            this.pointStart = new GeoCoord(package_trafficInfo.bounds[5], package_trafficInfo.bounds[4]);
            this.pointEnd = new GeoCoord(package_trafficInfo.bounds[7], package_trafficInfo.bounds[6]);
        }
        // Copied unchanged. A speed of -1 in the package stays -1, which makes getAffectsRouting
        // false.
        this.distanceOnRoute = package_trafficInfo.distance;
        this.distanceDirectLineStart = package_trafficInfo.directLine;
        this.explicitStart = package_trafficInfo.start;
        this.explicitStop = package_trafficInfo.stop;
        this.explicitStartLocalOffset = package_trafficInfo.tzstart;
        this.explicitStopLocalOffset = package_trafficInfo.tzstop;
        this.lastUpdate = package_trafficInfo.stamp;
        this.length = package_trafficInfo.length;
        this.speed = package_trafficInfo.speed;
        this.flags = package_trafficInfo.flags;
        this.tendency = package_trafficInfo.tendency;
        this.lossOfTime = package_trafficInfo.loss;
        this.relevance = package_trafficInfo.relevance;

        return true;
    }

    private int id = 0;
    private int type = TrafficInfoTypes.NONE;
    private int subType = TrafficInfoSubTypes.NONE;
    /**
     * Bit mask of TrafficInfoFlags; it is 0 before loading, so getOnRoute and
     * isLongTextFromProvider both return false.
     */
    private int flags;

    private int countryId = 0;
    private String sStreet;
    private String sStreetNumber;
    private int streetNumberType = StreetNumberType.UNKNOWN;
    private String sLocation;
    private String sLocationFrom;
    private String sLocationTo;
    private String sCitypartFrom;
    private String sCitypartTo;
    private String sExitNameFrom;
    private String sExitNameTo;
    private String sEvent;
    private String sLongText;

    private GeoCoord pointLeftTop;
    private GeoCoord pointRightBottom;
    private GeoCoord pointStart;
    private GeoCoord pointEnd;

    /**
     * -1 marks that no distance is known before loading.
     */
    private int distanceOnRoute = -1;
    private int distanceDirectLineStart = -1;
    private long explicitStart = 0;
    private long explicitStop = 0;
    private int explicitStartLocalOffset = 0;
    private int explicitStopLocalOffset = 0;
    private long lastUpdate = 0;

    private int length;
    /**
     * -1 means unknown speed; getAffectsRouting is true only for speed >= 0, e.g. 0 → true and -1
     * → false.
     */
    private int speed = -1;
    private int tendency;
    private int lossOfTime;
    /**
     * GREEN until loaded.
     */
    private int relevance = TrafficInfoRelevance.GREEN;
}
