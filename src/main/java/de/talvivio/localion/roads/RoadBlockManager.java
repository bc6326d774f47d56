package de.talvivio.localion.roads;

import pelnotia.base.strings.AString;

import de.talvivio.localion.location.EdgeReference;
import de.talvivio.localion.location.GeoBounding;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GeoCoordList;
import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.serviceInterface.controllers.CustomRoadBlocksController;
import de.talvivio.serviceInterface.responseTypes.DoubleArrayData;
import de.talvivio.serviceInterface.responseTypes.IntArray;
import de.talvivio.serviceInterface.responseTypes.SGeoRouteResponse;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class RoadBlockManager {

    /**
     * Holds every option forwarded to the controller. The defaults are: fully closed, every day,
     * daily times 0, start and end times used when set, and no vehicle limits.
     */
    static class RoadBlockManagerSettings {
        public RoadBlockPassage passageClass;

        /**
         * Sent as 1 or 0.
         */
        public boolean softBlockage;
        /**
         * Bit mask built from DaysOfWeek constants.
         */
        private int daysOfWeek;
        /**
         * Stored as hour*100 + minute; see setDailyStartOfBlockage.
         */
        private int timeDailyStart;
        private int timeDailyEnd;

        public GregorianCalendar dtStart;
        /**
         * With the flag set to false, dtStart is ignored even when it is non-null.
         */
        public boolean useStartTime;
        public GregorianCalendar dtEnd;
        public boolean useEndTime;

        /**
         * Converted with AString.javaEnumToCppEnum before sending.
         */
        public VehicleProperties.VehicleClass vehicleClass;
        public double vehicleWidth;
        public double vehicleHeight;
        public double vehicleLength;
        public double vehicleWeight;
        public double vehicleAxleLoad;
        public int vehicleHazardType;


        public RoadBlockManagerSettings()
        {
            passageClass = RoadBlockPassage.RB_PASSAGE_ALL_CLOSED;

            softBlockage = false;
            daysOfWeek = DaysOfWeek.ALL_DAYS;
            timeDailyStart = 0;
            timeDailyEnd = 0;

            dtStart = null;
            useStartTime = true;
            dtEnd = null;
            useEndTime = true;

            vehicleClass = VehicleProperties.VehicleClass.NONE;
            vehicleWidth = 0.0;
            vehicleHeight = 0.0;
            vehicleLength = 0.0;
            vehicleWeight = 0.0;
            vehicleAxleLoad = 0.0;
            vehicleHazardType = 0;
        }

        /**
         * Adding a days where the road blockage takes place
         * @param dayOfWeek  It can combine with the option "|" from DaysOfWeek class
         */
        void addDayOfBlockage( int dayOfWeek ){
            // Bitwise OR, so adding a day that is already set leaves the mask unchanged.
            daysOfWeek |= dayOfWeek;
        }

        /**
         * Exclude a days where the road blockage takes place
         * @param dayOfWeek
         */
        void excludeDayOfBlockage( int dayOfWeek ){
            // Clears only the given bits. ALL_DAYS (127) minus MONDAY (2) gives 125; excluding a
            // day that is not set changes nothing.
            daysOfWeek = daysOfWeek & ~dayOfWeek;
        }

        /**
         * setDaysOfBlockage Set the days of the week for the blockade. Combination of the DaysOfWeek class (logical operator "|")
         * Example: setDaysOfBlockage( DaysOfWeek.ALL_DAYS );
         *          - setting the blockade for whole week (it is default value)
         *  Example: setDaysOfBlockage( DaysOfWeek.MONDAY | DaysOfWeek.FRIDAY );
         *          - setting the blockade for Monday and Friday
         * @param dayOfWeek
         */
        void setDaysOfBlockage( int dayOfWeek ){
            daysOfWeek = dayOfWeek;
        }

        /**
         * Get the days where the blockage takes place
         * @return It returns stored days in DaysOfWeek
         */
        int getDaysOfBlockage(){
            return daysOfWeek;
        }

        /**
         * The start time of the road blockage every day
         * @param hour
         * @param minute
         */
        void setDailyStartOfBlockage( int hour, int minute ){
            // Packs the time as hour*100 + minute, so 7:30 becomes 730 and 23:59 becomes 2359.
            timeDailyStart = hour*100 + minute;
        }

        /**
         * The end time of the road blockage every day
         * @param hour
         * @param minute
         */
        void setDailyEndOfBlockage( int hour, int minute ){
            // Same packing as the daily start: 18:05 becomes 1805.
            timeDailyEnd = hour*100 + minute;
        }
    }

    /**
     * This is the same type as the imported CustomRoadBlocksController.
     */
    private de.talvivio.serviceInterface.controllers.CustomRoadBlocksController roadBlockController = null;

    /**
     * The controller is created on first use and then reused for the life of this manager.
     */
    protected CustomRoadBlocksController getRoadBlockController(){
        if( roadBlockController == null ) {
            roadBlockController = new CustomRoadBlocksController();
        }
        return roadBlockController;
    }

    /**
     * Add a road block for an edge or reference.
     * @param ruid  The RUID of the road block
     * @param longitude  Longititude part of a geoCoord
     * @param latitude   Latitude part of a geoCoord
     * @param radius The radius of of the road block in meter
     * @param passageClass The passage (blocked or not) of a road block
     * @return The errorcode
     */
    public int addRoadBlock(long ruid, double longitude, double latitude, double radius, RoadBlockPassage passageClass )
    {
        // Delegates with a fillingPercentage of 0.0.
        return addRoadBlock(ruid, longitude, latitude, radius, 0.0, passageClass);
    }
    /**
     * Add a road block for an edge or reference.
     * @param ruid  The RUID of the road block
     * @param longitude  Longititude part of a geoCoord
     * @param latitude   Latitude part of a geoCoord
     * @param radius The radius of of the road block in meter
     * @param passageClass The passage (blocked or not) of a road block
     * @return The errorcode
     */
    public int addRoadBlock(long ruid, double longitude, double latitude, double radius, double fillingPercentage, RoadBlockPassage passageClass )
    {
        // Only the passage differs from the defaults; there is no time window and no day or
        // vehicle limit.
        RoadBlockManagerSettings manSett = new RoadBlockManagerSettings();
        manSett.passageClass = passageClass;
        return addRoadBlock(ruid, longitude, latitude, radius, fillingPercentage, manSett);
    }
    /**
     * Add a road block for an edge or reference.
     * @param ruid  The RUID of the road block
     * @param longitude  Longititude part of a geoCoord
     * @param latitude   Latitude part of a geoCoord
     * @param fromId A edge id or reference id
     * @param fromIndex A edge index
     * @param toId An end edge id or reference id
     * @param toIndex A end edge index
     * @param radius The radius of of the road block in meter
     * @param passageClass The passage (blocked or not) of a road block
     * @return The errorcode
     */
    public int addRoadBlock(long ruid, double longitude, double latitude, int fromId, int fromIndex, int toId, int toIndex, double radius, RoadBlockPassage passageClass )
    {
        RoadBlockManagerSettings manSett = new RoadBlockManagerSettings();
        manSett.passageClass = passageClass;
        return addRoadBlock(ruid, longitude, latitude, fromId, fromIndex, toId, toIndex, radius, manSett);
    }

    /**
     * Add a road block for an edge or reference.
     * @param ruid  The RUID of the road block
     * @param longitude  Longititude part of a geoCoord
     * @param latitude   Latitude part of a geoCoord
     * @param radius The radius of of the road block in meter
     * @param passageClass The passage (blocked or not) of a road block
     * @param dtStart date/time of begin of the road blockade
     * @param dtEnd date/time of end of the road blockade
     * @return The errorcode
     */
    public int addRoadBlock(long ruid, double longitude, double latitude, double radius, RoadBlockPassage passageClass, GregorianCalendar dtStart, GregorianCalendar dtEnd )
    {
        // Delegates with a fillingPercentage of 0.0.
        return addRoadBlock(ruid, longitude, latitude, radius, 0.0, passageClass, dtStart, dtEnd );
    }
    /**
     * Add a road block for an edge or reference.
     * @param ruid  The RUID of the road block
     * @param longitude  Longititude part of a geoCoord
     * @param latitude   Latitude part of a geoCoord
     * @param radius The radius of of the road block in meter
     * @param fillingPercentage The filling factor for a road block
     * @param passageClass The passage (blocked or not) of a road block
     * @param dtStart date/time of begin of the road blockade
     * @param dtEnd date/time of end of the road blockade
     * @return The errorcode
     */
    public int addRoadBlock(long ruid, double longitude, double latitude, double radius, double fillingPercentage, RoadBlockPassage passageClass, GregorianCalendar dtStart, GregorianCalendar dtEnd )
    {
        // useStartTime and useEndTime keep their default true, so any non-null time given here is
        // sent.
        RoadBlockManagerSettings manSett = new RoadBlockManagerSettings();
        manSett.passageClass = passageClass;
        manSett.dtStart = dtStart;
        manSett.dtEnd = dtEnd;
        return addRoadBlock(ruid, longitude, latitude, radius, fillingPercentage, manSett);
    }
    /**
     * Add a road block for an edge or reference.
     * @param ruid  The RUID of the road block
     * @param longitude  Longititude part of a geoCoord
     * @param latitude   Latitude part of a geoCoord
     * @param fromId A edge id or reference id
     * @param fromIndex A edge index
     * @param toId An end edge id or reference id
     * @param toIndex A end edge index
     * @param radius The radius of of the road block in meter
     * @param passageClass The passage (blocked or not) of a road block
     * @param dtStart date/time of begin of the road blockade
     * @param dtEnd date/time of end of the road blockade
     * @return The errorcode
     */
    public int addRoadBlock(long ruid, double longitude, double latitude, int fromId, int fromIndex, int toId, int toIndex, double radius, RoadBlockPassage passageClass, GregorianCalendar dtStart, GregorianCalendar dtEnd )
    {
        // useStartTime and useEndTime keep their default true, so any non-null time given here is
        // sent.
        RoadBlockManagerSettings manSett = new RoadBlockManagerSettings();
        manSett.passageClass = passageClass;
        manSett.dtStart = dtStart;
        manSett.dtEnd = dtEnd;
        return addRoadBlock(ruid, longitude, latitude, fromId, fromIndex, toId, toIndex, radius, manSett);
    }
    /**
     * Add a road block for an edge or reference.
     * @param ruid  The RUID of the road block
     * @param longitude  Longititude part of a geoCoord
     * @param latitude   Latitude part of a geoCoord
     * @param radius The radius of of the road block in meter
     * @param fillingPercentage
     * @param settings For settings details see the class for road blocks
     * @return The errorcode
     */
    public int addRoadBlock(long ruid, double longitude, double latitude, double radius, double fillingPercentage, RoadBlockManagerSettings settings )
    {
        // A null settings object adds nothing and returns 0.
        if( settings == null )
            return 0;

        // An empty string is sent when the time is null or useStartTime is false, so a time can be
        // kept in settings but switched off.
        String dtStart = "";
        if( settings.dtStart != null && settings.useStartTime )
            dtStart = localTimeToString(settings.dtStart);
        String dtEnd = "";
        if( settings.dtEnd != null && settings.useEndTime )
            dtEnd = localTimeToString(settings.dtEnd);

        // A point entry is sent as shape "edge" with zero direction/profile flags, zero width and
        // height, and -1 for all four edge fields.
        return getRoadBlockController().addEntry(ruid, longitude, latitude, radius, fillingPercentage,
                0, 0, 0, 0, "edge", -1, -1, -1, -1,
                dtStart, dtEnd, settings.passageClass.toString(), settings.softBlockage ? 1 : 0,
                settings.daysOfWeek, settings.timeDailyStart, settings.timeDailyEnd,
                AString.javaEnumToCppEnum(settings.vehicleClass.toString()),
                settings.vehicleWidth, settings.vehicleHeight, settings.vehicleLength,
                settings.vehicleWeight, settings.vehicleAxleLoad, settings.vehicleHazardType);
    }
    /**
     * Add a road block for an edge or reference.
     * @param ruid  The RUID of the road block
     * @param longitude  Longititude part of a geoCoord
     * @param latitude   Latitude part of a geoCoord
     * @param fromEdge A edge id or reference id
     * @param fromdRefLat An edge index
     * @param toEdge An end edge id or reference id
     * @param toRefLat A end edge index
     * @param radius The radius of of the road block in meter
     * @param settings For settings details see the class for road blocks
     * @return The errorcode
     */
    public int addRoadBlock(long ruid, double longitude, double latitude, int fromEdge, int fromdRefLat, int toEdge, int toRefLat, double radius, RoadBlockManagerSettings settings )
    {
        // A null settings object adds nothing and returns 0.
        if( settings == null )
            return 0;

        String dtStart = "";
        if( settings.dtStart != null && settings.useStartTime )
            dtStart = localTimeToString(settings.dtStart);
        String dtEnd = "";
        if( settings.dtEnd != null && settings.useEndTime )
            dtEnd = localTimeToString(settings.dtEnd);

        // Unlike the coordinate-only overload, fillingPercentage is fixed at -1.0 here, and the
        // four edge values are forwarded instead of -1.
        return getRoadBlockController().addEntry(ruid, longitude, latitude, radius, -1.0,
                                           0, 0, 0, 0, "edge", fromEdge, fromdRefLat, toEdge, toRefLat,
                                           dtStart, dtEnd, settings.passageClass.toString(), settings.softBlockage ? 1 : 0,
                                           settings.daysOfWeek, settings.timeDailyStart, settings.timeDailyEnd,
                                           AString.javaEnumToCppEnum(settings.vehicleClass.toString()),
                                           settings.vehicleWidth, settings.vehicleHeight, settings.vehicleLength,
                                           settings.vehicleWeight, settings.vehicleAxleLoad, settings.vehicleHazardType);
    }


    /**
     * Add a road block for an edge or reference.
     * @param ruid The RUID of the road block
     * @param polygon The polygon to be checked for the blockage
     * @param ignoreDirection Do not take the driving direction into account
     * @param ignoreSpeedProfiles Do not take any speed profiles into account
     * @param passageClass The passage (blocked or not) of a road block
     * @return The errorcode
     */
    public int addRoadBlockPolygon(long ruid, GeoCoordList polygon, boolean ignoreDirection, boolean ignoreSpeedProfiles, RoadBlockPassage passageClass )
    {
        // No time window: both times are null and both use flags are false.
        return addRoadBlockPolygon(ruid, polygon, ignoreDirection, ignoreSpeedProfiles, passageClass, null, false, null, false);
    }
    /**
     * Add a road block for an edge or reference.
     * @param ruid The RUID of the road block
     * @param polygon The polygon to be checked for the blockage
     * @param ignoreDirection Do not take the driving direction into account
     * @param ignoreSpeedProfiles Do not take any speed profiles into account
     * @param passageClass The passage (blocked or not) of a road block
     * @param dtStart date/time of begin of the road blockade
     * @param useStartTime A flag to use the date of begin of the road blockade
     * @param dtEnd date/time of end of the road blockade
     * @param useEndTime A flag to use the date of end of the road blockade
     * @return The errorcode
     */
    public int addRoadBlockPolygon(long ruid, GeoCoordList polygon, boolean ignoreDirection, boolean ignoreSpeedProfiles,
                                   RoadBlockPassage passageClass, GregorianCalendar dtStart, boolean useStartTime,
                                   GregorianCalendar dtEnd, boolean useEndTime )
    {
        // The caller's use flags override the default true, so a time can be passed yet left
        // unused.
        RoadBlockManagerSettings manSett = new RoadBlockManagerSettings();
        manSett.passageClass = passageClass;
        manSett.dtStart = dtStart;
        manSett.useStartTime = useStartTime;
        manSett.dtEnd = dtEnd;
        manSett.useEndTime = useEndTime;
        return addRoadBlockPolygon(ruid, polygon, ignoreDirection, ignoreSpeedProfiles, manSett);
    }
    /**
     * Add a road block for an edge or reference.
     * @param ruid The RUID of the road block
     * @param polygon The polygon to be checked for the blockage
     * @param ignoreDirection Do not take the driving direction into account
     * @param ignoreSpeedProfiles Do not take any speed profiles into account
     * @param settings For settings details see the class for road blocks
     * @return The errorcode
     */
    public int addRoadBlockPolygon(long ruid, GeoCoordList polygon, boolean ignoreDirection, boolean ignoreSpeedProfiles,
                                   RoadBlockManagerSettings settings )
    {
        // Fewer than three points cannot enclose an area. This check runs before the settings
        // check, so a null polygon reports NO_VALID_POLYGON even when settings is null.
        if( (polygon==null) || (polygon.getCount()<3) ) return RoadBlockManagerErrorTypes.NO_VALID_POLYGON;
        if( (settings == null) ) return RoadBlockManagerErrorTypes.NO_SETTINGS;

        DoubleArrayData polyData = new DoubleArrayData();
        // Points are interleaved as longitude, latitude pairs. Four points give eight doubles:
        // lon0, lat0, lon1, lat1, and so on.
        polyData.DoubleArrayValues = new double[polygon.getCount()*2];
        for (int i = 0; i < polygon.getCount(); i++) {
            polyData.DoubleArrayValues[2 * i + 0] = polygon.get(i).longitude;
            polyData.DoubleArrayValues[2 * i + 1] = polygon.get(i).latitude;
        }

        String dtStart = "";
        if( settings.dtStart != null && settings.useStartTime )
            dtStart = localTimeToString(settings.dtStart);
        String dtEnd = "";
        if( settings.dtEnd != null && settings.useEndTime )
            dtEnd = localTimeToString(settings.dtEnd);

        return getRoadBlockController().addPolygonEntry(ruid, ignoreDirection ? 1 : 0, ignoreSpeedProfiles ? 1 : 0,
                                                        dtStart, dtEnd, settings.passageClass.toString(), settings.softBlockage ? 1 : 0,
                                                        settings.daysOfWeek, settings.timeDailyStart, settings.timeDailyEnd,
                                                        AString.javaEnumToCppEnum(settings.vehicleClass.toString()),
                                                        settings.vehicleWidth, settings.vehicleHeight, settings.vehicleLength,
                                                        settings.vehicleWeight, settings.vehicleAxleLoad, settings.vehicleHazardType,
                                                        polyData);
    }

    /**
     * Formats the calendar as yyyyMMddHHmmss, or an empty string for null.
     */
    private String localTimeToString( GregorianCalendar time )
    {
        String dtString = "";
        if( time != null) {
            // Calendar.MONTH counts from 0, hence the +1; January is written as "01". The fields
            // are read in the calendar's own time zone.
            dtString = String.format("%04d%02d%02d%02d%02d%02d", time.get(Calendar.YEAR),
                    time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH),
                    time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
        }
        return dtString;
    }


    /**
     * Triggers a refresh of the map.
     */
    public void refreshMap(){

        getRoadBlockController().refreshScreen();
    }
    /**
     * Despite the name, this builds a circle entry through addRoadBlockCircle, not a polygon.
     */
    public int addRoadBlockCirclePolygon(long ruid, GeoCoord center, int radius, boolean ignoreDirection, boolean ignoreSpeedProfiles, RoadBlockPassage passageClass)
    {
        RoadBlockManagerSettings manSett = new RoadBlockManagerSettings();
        manSett.passageClass = passageClass;
        return addRoadBlockCircle(ruid, center, radius, ignoreDirection, ignoreSpeedProfiles, manSett);
    }
    public int addRoadBlockCirclePolygon(long ruid, GeoCoord center, int radius, boolean ignoreDirection, boolean ignoreSpeedProfiles,
                                         RoadBlockPassage passageClass, GregorianCalendar dtStart, boolean useStartTime,
                                         GregorianCalendar dtEnd, boolean useEndTime )
    {
        // The caller's use flags decide whether each time is sent.
        RoadBlockManagerSettings manSett = new RoadBlockManagerSettings();
        manSett.passageClass = passageClass;
        manSett.dtStart = dtStart;
        manSett.useStartTime = useStartTime;
        manSett.dtEnd = dtEnd;
        manSett.useEndTime = useEndTime;
        return addRoadBlockCircle(ruid, center, radius, ignoreDirection, ignoreSpeedProfiles, manSett);
    }
    public int addRoadBlockCircle(long ruid, GeoCoord center, int radius, boolean ignoreDirection, boolean ignoreSpeedProfiles,
                                   RoadBlockManagerSettings settings )
    {
        // The center is checked before settings, so both being null reports NO_POLYGON_CENTER.
        if( center == null ) return RoadBlockManagerErrorTypes.NO_POLYGON_CENTER;
        if( (settings == null) ) return RoadBlockManagerErrorTypes.NO_SETTINGS;

        String dtStart = "";
        if( settings.dtStart != null && settings.useStartTime )
            dtStart = localTimeToString(settings.dtStart);
        String dtEnd = "";
        if( settings.dtEnd != null && settings.useEndTime )
            dtEnd = localTimeToString(settings.dtEnd);

        // A circle is sent with radius -1.0 and fillingPercentage 0.0. Its size goes as the
        // diameter in both width and height, so a radius of 150 becomes 300 x 300.
        return getRoadBlockController().addEntry(ruid, center.longitude, center.latitude, -1.0, 0.0,
                ignoreDirection ? 1 : 0, ignoreSpeedProfiles ? 1 : 0, radius*2, radius*2, "circle",
                -1, -1, -1, -1, dtStart, dtEnd, settings.passageClass.toString(), settings.softBlockage ? 1 : 0,
                settings.daysOfWeek, settings.timeDailyStart, settings.timeDailyEnd,
                AString.javaEnumToCppEnum(settings.vehicleClass.toString()),
                settings.vehicleWidth, settings.vehicleHeight, settings.vehicleLength,
                settings.vehicleWeight, settings.vehicleAxleLoad, settings.vehicleHazardType);
    }

    /**
     * Despite the name, this builds a rectangle entry through addRoadBlockRectangle, not a
     * polygon.
     */
    public int addRoadBlockRectanglePolygon(long ruid, GeoCoord center, int width, int height,
                                            boolean ignoreDirection, boolean ignoreSpeedProfiles, RoadBlockPassage passageClass)
    {
        RoadBlockManagerSettings manSett = new RoadBlockManagerSettings();
        manSett.passageClass = passageClass;
        return addRoadBlockRectangle(ruid, center, width, height, ignoreDirection, ignoreSpeedProfiles, manSett);
    }
    public int addRoadBlockRectanglePolygon(long ruid, GeoCoord center, int width, int height,
                                            boolean ignoreDirection, boolean ignoreSpeedProfiles,
                                            RoadBlockPassage passageClass, GregorianCalendar dtStart, boolean useStartTime,
                                            GregorianCalendar dtEnd, boolean useEndTime )
    {
        // The caller's use flags decide whether each time is sent.
        RoadBlockManagerSettings manSett = new RoadBlockManagerSettings();
        manSett.passageClass = passageClass;
        manSett.dtStart = dtStart;
        manSett.useStartTime = useStartTime;
        manSett.dtEnd = dtEnd;
        manSett.useEndTime = useEndTime;
        return addRoadBlockRectangle(ruid, center, width, height, ignoreDirection, ignoreSpeedProfiles, manSett);
    }
    public int addRoadBlockRectangle(long ruid, GeoCoord center, int width, int height, boolean ignoreDirection, boolean ignoreSpeedProfiles,
                                  RoadBlockManagerSettings settings )
    {
        // The center is checked before settings, so both being null reports NO_POLYGON_CENTER.
        if( center == null ) return RoadBlockManagerErrorTypes.NO_POLYGON_CENTER;
        if( (settings == null) ) return RoadBlockManagerErrorTypes.NO_SETTINGS;


        String dtStart = "";
        if( settings.dtStart != null && settings.useStartTime )
            dtStart = localTimeToString(settings.dtStart);
        String dtEnd = "";
        if( settings.dtEnd != null && settings.useEndTime )
            dtEnd = localTimeToString(settings.dtEnd);

        // Width and height pass through unchanged with radius -1.0, unlike the circle, which
        // doubles its radius.
        return getRoadBlockController().addEntry(ruid, center.longitude, center.latitude, -1.0, 0.0,
                ignoreDirection ? 1 : 0, ignoreSpeedProfiles ? 1 : 0, width, height, "rectangle",
                -1, -1, -1, -1, dtStart, dtEnd, settings.passageClass.toString(), settings.softBlockage ? 1 : 0,
                settings.daysOfWeek, settings.timeDailyStart, settings.timeDailyEnd,
                AString.javaEnumToCppEnum(settings.vehicleClass.toString()),
                settings.vehicleWidth, settings.vehicleHeight, settings.vehicleLength,
                settings.vehicleWeight, settings.vehicleAxleLoad, settings.vehicleHazardType);
    }

    /**
     * Gets the count of road block edges.
     * @return The count of road block edges
     */
    public int getRoadBlockEdgesCount()
    {
        // Returns whatever count the controller reports.
        return getRoadBlockController().getEntryCount();
    }
    /**
     * Clear the map for all road block elements.
     */
    public void clear(){

        getRoadBlockController().removeAllEntries();
    }
    /**
     * Remove a road block for a defined RUID
     * @param ruid  A specified RUID
     * @return The errorcode
     */
    public int removeRoadBlockID(long ruid)
    {
        // The controller's result is returned unchanged as the error code.
        return getRoadBlockController().removeSelectedEntry(ruid);
    }

    public GeoBounding getRoadBlockGeoBounding( long ruid ){
        SGeoRouteResponse resp = getRoadBlockController().getBoundingBox(ruid);
        if( resp != null ){
            // Only the first four values are read, as two corner pairs. Each pair is passed to
            // GeoCoord in swapped order (index 1 before 0, then 3 before 2).
            if( (resp.coordinates != null) && (resp.coordinates.length >= 4) ){
                GeoCoord leftBottom = new GeoCoord( resp.coordinates[1], resp.coordinates[0] );
                GeoCoord rightTop = new GeoCoord( resp.coordinates[3], resp.coordinates[2] );
                return new GeoBounding( leftBottom, rightTop );
            }
        }
        // A null response, or one with fewer than four coordinates, yields null.
        return null;
    }

    public EdgeReference[] getRoadBlockEdges( long ruid ){
        IntArray resp = getRoadBlockController().getEdgesList(ruid);
        if( resp != null ){
            // Every four ints form one EdgeReference, and leftover entries are ignored: 10 entries
            // give 2 references. Fewer than 4 entries returns null, not an empty array.
            if( resp.entries.length >= 4 ){
                int arrSize = resp.entries.length / 4;
                EdgeReference[] edgeList = new EdgeReference[arrSize];
                for( int ii = 0; ii < arrSize; ++ii) {
                    edgeList[ii] = new EdgeReference(resp.entries[4 * ii + 0], resp.entries[4 * ii + 1], resp.entries[4 * ii + 2], resp.entries[4 * ii + 3]);
                }
                return edgeList;
            }
        }
        return null;
    }

    /**
     * Returns the error code if it is a known RoadBlockManagerErrorTypes value, otherwise NO_ERROR.
     */
    public static int GetLastError( int errorCode ) {
        // Only the listed codes pass through. Any other value, including 0 and positive results,
        // comes back as NO_ERROR.
        switch( errorCode ) {
            case RoadBlockManagerErrorTypes.NO_POLYGON_CENTER:
            case RoadBlockManagerErrorTypes.NO_SETTINGS:
            case RoadBlockManagerErrorTypes.POLYGON_IS_TOO_BIG:
            case RoadBlockManagerErrorTypes.NO_VALID_POLYGON:
            case RoadBlockManagerErrorTypes.POINT_MISSING:
            case RoadBlockManagerErrorTypes.NO_GEO_SESSION:
            case RoadBlockManagerErrorTypes.TYPE_NOT_PREPARED:
            case RoadBlockManagerErrorTypes.SHAPE_NOT_PREPARED:
                return errorCode;
            default:
                return RoadBlockManagerErrorTypes.NO_ERROR;
        }
    }

    /**
     * Each constant's toString() name is the passage value sent to the controller, so renaming a
     * constant changes what is stored.
     */
    public enum RoadBlockPassage {
        RB_PASSAGE_ALL_CLOSED ,
        RB_PASSAGE_1,
        RB_PASSAGE_2,
        RB_PASSAGE_3,
        RB_PASSAGE_4,
        RB_PASSAGE_5,
        RB_PASSAGE_6,
        RB_PASSAGE_7,
        RB_PASSAGE_8,
        RB_PASSAGE_9
    }

    /**
     * One bit per day, Sunday in bit 0 through Saturday in bit 6. ALL_DAYS (127) sets all seven,
     * and MONDAY | FRIDAY gives 34.
     */
    public class DaysOfWeek
    {
        public static final int NONE        =   0;
        public static final int SUNDAY      =   1;
        public static final int MONDAY      =   2;
        public static final int TUESDAY     =   4;
        public static final int WEDNESDAY   =   8;
        public static final int THURSDAY    =   16;
        public static final int FRIDAY      =   32;
        public static final int SATURDAY    =   64;
        public static final int ALL_DAYS    =   127;
    }

    /**
     * Errors are negative and success is 0. NO_SETTINGS and NO_POLYGON_CENTER are returned by this
     * class; the other codes are only recognised by GetLastError.
     */
    public class RoadBlockManagerErrorTypes
    {
        public static final int NO_ERROR                            = 0;
        public static final int SHAPE_NOT_PREPARED                  = -8;
        public static final int TYPE_NOT_PREPARED                   = -9;
        public static final int NO_GEO_SESSION                      = -2;
        public static final int POLYGON_IS_TOO_BIG                  = -42;
        public static final int NO_VALID_POLYGON                    = -41;
        public static final int POINT_MISSING                       = -16;
        public static final int NO_SETTINGS                         = -102;
        public static final int NO_POLYGON_CENTER                   = -103;
    }
}
