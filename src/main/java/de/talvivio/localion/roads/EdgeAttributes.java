package de.talvivio.localion.roads;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GeoCoordList;

/*
 *  LB Edge Attributes Class
 *  ---------------------------------------
 *
 *  This class is used to store the attributes of an edge
 */
public class EdgeAttributes {

    // the road's length
    public double length;

    // high-resolution road geometry, can be NULL if not requested
    public GeoCoordList points;

    // truck height for route computation
    public float truckHeight;

    // truck width for route computation
    public float truckWidth;

    // truck length for route computation
    public float truckLength;

    // truck weight for route computation
    public float truckWeight;

    // truck weight per axle for route computation
    public float truckWeightPerAxle;

    // truck has hazardous material for route computation
    public int truckHazardousMaterial;

    // truck has hazardous tunnel for route computation
    public int truckHazardousTunnel;

    // truck is allowed to use edges with restricted access
    public boolean truckRestriction;

    // truck has vehicle class for route computation
    public int truckVehicleClass;

    // the edge is closed for truck
    public boolean truckClosed;

    // road is suitable for certain vehicles
    public int vehicleClass;

    // the road's road class
    public int roadClass;

    // the road's speed limit
    public int speedLimit;

    // Road quality from Best to Worst
    public int roadCondition;

    // the road's grade in uphill direction
    public int gradeUp;

    // the road's grade in downhill direction
    public int gradeDown;

    // the road's elevation delta in uphill direction
    public int deltaUp;

    // the road's elevation delta in downhill direction
    public int deltaDown;

    /**
     * Declared from best to worst. Reordering the constants changes their ordinal() values.
     */
    public static enum RoadCondition {
        GOOD,
        PAVED,
        UNPAVED,
        BAD
    }

    public static class EdgeFootpoint {
        public GeoCoord footpoint;
        public double angle;
    }

    /**
     * Each value is a distinct power of two, so classes can be combined as bit flags. For example,
     * TRUCK | DELIVERY is 3 and PASSENGER | BICYCLE is 36. A new class needs the next free bit,
     * 128.
     */
    public class VehicleClass {
        /**
         * Zero sets no bit, so it matches no class when tested with a bitwise AND.
         */
        public static final int NONE = 0;
        public static final int TRUCK = 1;
        public static final int DELIVERY = 2;
        public static final int PASSENGER = 4;
        public static final int PUBLIC = 8;
        public static final int EMERGENCY = 16;
        public static final int BICYCLE = 32;
        public static final int PEDESTRIAN = 64;
    }

}
