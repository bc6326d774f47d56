package de.talvivio.localion.routing;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GeoCoordList;
import de.talvivio.serviceInterface.responseTypes.GetRouteStep;

public class RouteStep {

    /**
     * Bit masks for the flags field; several can be set at once, so test them with &.
     */
    public class RouteStepFlags {
        public static final int RSF_BORDERCROSSING_INBETWEEN = 0x1; //bit0 Routestep goes through a borderarea
        public static final int RSF_BORDERCROSSING_END = 0x2; //bit1 The last line point is inside a different country than the start point
        public static final int RSF_TOLLROAD = 0x4; //bit2  Toll road
        public static final int RSF_TIME_RESTRICTED = 0x8; //bit3  Time restriction
        public static final int RSF_CONTAINS_TUNNEL = 0x10; //bit4  Route step contains a tunnel
        public static final int RSF_TUNNEL_FROM_START = 0x20; //bit5 The tunnel starts at the beginning of the route step
        public static final int RSF_TUNNEL_UNTIL_END = 0x40; //bit6 The tunnel ends at the end of the route step
        public static final int RSF_TUNNEL_END_SHORTDISTANCE = 0x80; //bit7
        public static final int RSF_FERRY = 0x100; //bit 8 route over ferry
        public static final int RSF_CARTRAIN = 0x200; //bit 9 route over carTrain
        public static final int RSF_VEHICLE_RESTRICTED = 0x400; //bit 10 vehicle specific road restriction
        public static final int RSF_MULTI_LANE_ROAD = 0x800; //bit 11 route runs along a multilane road
        public static final int RSF_BLOCKED = 0x1000; //bit 12 the road is blocked by an accident/construction work
        public static final int RSF_CLOSED_POS = 0x2000; //bit 13 the road is positional closed,  cars/pedestrians are allowed to cross
        public static final int RSF_SLIP_ROAD = 0x4000; //bit 14 a slip road (or a merge lane overtaking a slow lane on a motorway) where normal rules for passing are not valid in all countries
        public static final int RSF_IN_BUILDUP = 0x8000; //bit 15 the road is in buildup area, use as very basic speed limiters if speedlimits are not available, inbuildup attribute is not always available (car/truck)
        public static final int RSF_TRUCK_RESTRICTED = 0x10000; //bit 16 truck specific road restriction
        public static final int RSF_VEHICLE_NOT_ALLOWED = 0x20000; //bit 17 vehicle not allowed for this road
        public static final int RSF_CLOSED_TRAFFIC = 0x40000; //bit  18 traffic message closes the road
    }

    /**
     * Plain type codes, not bits, so compare them with ==.
     */
    public class DecisionPointType {
        public static final int RS_TYPE_DEPARTURE = 0;
        public static final int RS_TYPE_ARRIVAL = 1;
        public static final int RS_TYPE_FERRY = 2;
        public static final int RS_TYPE_SLIP_EXIT = 3;

        public static final int RS_TYPE_ENTER_CIRCLE = 10;
        public static final int RS_TYPE_STANDARD_COMMAND = 11;

        // Will be set if the type of the step decision point is unclear.
        public static final int RS_TYPE_TURN_IF_POSSIBLE = 12;

        public static final int RS_TYPE_KEEP_RIGHT = 15;
        public static final int RS_TYPE_KEEP_LEFT = 16;

        public static final int RS_TYPE_CARTRAIN = 17;

        public static final int RS_TYPE_ARRIVAL_VIA = 22;
    }

    /**
     * Bit masks listed out of bit order; each value is a single bit, test with &.
     */
    public class DecisionPointFlags {
        public static final int RCF_LEFTSIDE_TRAFFIC = 0x1; //bit  0 routing country drives on the left side
        public static final int RCF_COMPLEX_INTERSECTION = 0x2; //bit  1 complex intersection
        public static final int RCF_AT_THE_END_OF_THE_ROAD = 0x4; //bit  2
        public static final int RCF_ENTER_HIGHWAY = 0x8; //bit  3 highway entry
        public static final int RCF_LEAVE_HIGHWAY = 0x10; //bit  4 highway exit
        public static final int RCF_INSIDE_TUNNEL = 0x20; //bit  5 decision point crossed inside a tunnel
        public static final int RCF_BEHIND_TUNNEL = 0x40; //bit  6
        public static final int RCF_FOLLOW_PARALLELROAD = 0x80; //bit  7
        public static final int RCF_ARRIVAL_LEFT = 0x200; //bit  9
        public static final int RCF_ARRIVAL_RIGHT = 0x400; //bit  10
        public static final int RCF_ENTER_FEDERALROAD = 0x1000; //bit  12
        public static final int RCF_POINT_DESTINATION = 0x800; //bit  11
        public static final int RCF_LEAVE_FEDERALROAD = 0x2000; //bit  13
        public static final int RCF_CROSSING_FEDERALROAD = 0x8000; //bit  15
        public static final int RCF_CROSSING_HIGHWAY = 0x4000; //bit  14
        public static final int RCF_ENTER_BACKROAD = 0x10000; //bit  16
        public static final int RCF_ARRIVAL_DESTINATION = 0x80000; //bit  19
        public static final int RCF_ARRIVAL_VIA = 0x40000; //bit  18
        public static final int RCF_ARRIVAL_BACKROAD = 0x100; //bit  8
        public static final int RCF_INSIDE_CIRCLE = 0x20000; //bit  17
    }

    public double 			duration;
    public double 			distance;

    public double 			angleStart;
    public double 			angleEnd;

    public GeoCoord 		startPoint; //Position of the step command
    public int 				commandExitNumber;
    public double 			commandAngle;
    public int				commandType;
    public int				commandFlags;

    public int				currentStep;
    public int				currentStepAbsolute;
    public int				currentVia;
    public int				routeTimeStamp;

    public String 			exitName;
    public String 			signpostName;
    public String 			nextStreetName;
    public String 			nextRoadNumber;
    public String 			cityName; 		//City (1st level)
    public String 			cityPartName; 	//City (2nd level)


    public int 				flags;

    public double 			distanceToDestination;

    public double 			deltaZValue;
    public double 			maxGradeUp;
    public double 			maxGradeDown;

    public String[] 		stepPointsRoadNumbers;
    public String[] 		stepPointsRoadNames;
    public double[] 		stepPointsDistances;
    public double[] 		stepPointsDeltaZValues;
    public double[] 		stepPointsMaxGradesUp;
    public double[] 		stepPointsMaxGradesDown;
    public int[] 	     	stepPointsRoadClasses;
    public int[] 	     	stepPointsRoadNumberDesigns;
    public int[] 	     	stepPointsCountries;
    public int[] 	     	stepPointsFlags;

    public int 				stepPointsCount;
    public GeoCoordList 	stepPoints;

    public int getFlags() {
        return flags;
    }

    /**
     * Only a closure by traffic message counts here; RSF_BLOCKED and RSF_CLOSED_POS are not
     * checked.
     */
    public boolean isRoadClosed() {
        return (flags & RouteStepFlags.RSF_CLOSED_TRAFFIC) != 0;
    }

    public double getDistance() {
        return distance;
    }

    public double getDistanceToDestination() {
        return distanceToDestination;
    }

    public GeoCoordList getPoints() {
        return stepPoints;
    }

    /**
     * Returns null when no points were loaded or the list is empty.
     */
    public GeoCoord getLastPoint() {
        if (stepPoints == null || stepPoints.getCount() == 0) {
            return null;
        } else {
            return stepPoints.get(stepPoints.getCount() - 1);
        }
    }

    public String getExitName() {
        return exitName;
    }

    public String getSignpost() {
        return signpostName;
    }

    public void loadFrom(GetRouteStep aStep) {

        // A result of 0 returns at once and leaves every field as it was before the call.
        if (aStep.result == 0) {
            return;
        }

        routeTimeStamp = aStep.routeTimeStamp;
        currentVia = aStep.currentVia;
        currentStep = aStep.currentDecisionPoint;
        currentStepAbsolute = aStep.currentDecisionPointAbs;
        // GeoCoord takes y first, then x.
        startPoint = new GeoCoord(aStep.y, aStep.x);
        duration = aStep.duration;
        distance = aStep.distance;
        distanceToDestination = aStep.distanceToDestination;
        deltaZValue = aStep.deltaZValue;
        maxGradeUp = aStep.maxGradeUp;
        maxGradeDown = aStep.maxGradeDown;
        angleStart = aStep.angleStart;
        angleEnd = aStep.angleEnd;
        flags = aStep.flags;
        exitName = aStep.exitName;
        signpostName = aStep.signpostName;
        nextStreetName = aStep.nextStreetName;
        nextRoadNumber = aStep.nextRoadNumber;
        cityName = aStep.cityName;
        cityPartName = aStep.cityPartName;
        commandExitNumber = aStep.commandExitNumber;
        commandAngle = aStep.commandAngle;
        commandType = aStep.commandType;
        commandFlags = aStep.commandFlags;

        if (stepPoints == null || stepPoints.getCount() > 0) {
            stepPoints = new GeoCoordList();
        }

        // Be sure point pairs are available
        int pointPairCount = (aStep.points != null ? aStep.points.length / 2 : 0);
        // An odd trailing value is dropped by the division: 7 values give 3 points.
        stepPointsCount = pointPairCount;
        for (int i = 0; i < pointPairCount; ++i) {
            // Pairs are stored x then y, so index i * 2 + 1 is passed first as y.
            GeoCoord point = new GeoCoord(aStep.points[i * 2 + 1], aStep.points[i * 2]);
            stepPoints.add(point);
        }

        // These fields now refer to the same arrays as aStep.
        stepPointsDistances = aStep.stepPointsDistances;
        stepPointsDeltaZValues = aStep.stepPointsDeltaZValues;
        stepPointsMaxGradesUp = aStep.stepPointsMaxGradesUp;
        stepPointsMaxGradesDown = aStep.stepPointsMaxGradesDown;
        stepPointsRoadClasses = aStep.stepPointsRoadClasses;
        stepPointsRoadNumberDesigns = aStep.stepPointsRoadNumberDesigns;
        stepPointsCountries = aStep.stepPointsCountries;
        stepPointsFlags = aStep.stepPointsFlags;

        // Sized by the coordinate count; points not covered by any run stay null.
        stepPointsRoadNames = new String[stepPointsCount];
        stepPointsRoadNumbers = new String[stepPointsCount];

        // Resolve run length encoding for road names
        if (aStep.stepPointsRoadNames != null) {
            // Format is count|name|count|name...; limit -1 keeps trailing empty fields so a final
            // empty name still pairs with its count. Example: 2|A7|1|B6 gives A7, A7, B6.
            String[] tmpNames = aStep.stepPointsRoadNames.split("\\|", -1);
            pointPairCount = tmpNames.length / 2;
            int point_idx = 0;
            for (int i = 0; i < pointPairCount; ++i) {
                int repeat_count;
                try {
                    repeat_count = Integer.parseInt(tmpNames[i * 2]);
                } catch (NumberFormatException e) {
                    // An unreadable count skips that run without advancing the point index.
                    repeat_count = 0;
                }

                for (int p = 0; p < repeat_count; p++) {
                    // Runs reaching past the last coordinate are cut off; an odd last token has no
                    // partner and is ignored.
                    if (point_idx < stepPointsCount) {
                        stepPointsRoadNames[point_idx++] = tmpNames[i * 2 + 1];
                    }
                }
            }
        }

        // Resolve run length encoding for road numbers
        if (aStep.stepPointsRoadNumbers != null) {
            // Same decoding as for road names, filling stepPointsRoadNumbers.
            String[] tmpNumbers = aStep.stepPointsRoadNumbers.split("\\|", -1);
            pointPairCount = tmpNumbers.length / 2;
            int point_idx = 0;
            for (int i = 0; i < pointPairCount; ++i) {
                int repeat_count;
                try {
                    repeat_count = Integer.parseInt(tmpNumbers[i * 2]);
                } catch (NumberFormatException e) {
                    repeat_count = 0;
                }

                for (int p = 0; p < repeat_count; p++) {
                    if (point_idx < stepPointsCount) {
                        stepPointsRoadNumbers[point_idx++] = tmpNumbers[i * 2 + 1];
                    }
                }
            }
        }
    }
}
