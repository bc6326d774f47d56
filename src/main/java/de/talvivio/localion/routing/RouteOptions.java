/*
 * Holds routing parameters as public mutable fields with defaults and copies them to and from the
 * service-interface RouteOptions. saveTo writes each enum set as its names converted by
 * AString.javaEnumToCppEnum and joined with '|', and loadFrom splits that string and parses it
 * back with valueOf. Single enums go through the same conversion, except passageClass, which uses
 * its plain name both ways. equals compares every field, but compares pointInTime only to the
 * second, which matches the seconds that saveTo exports. saveTo also changes pointInTime when the
 * time mode is START_TIME_ALWAYS_UPDATE.
 */
package de.talvivio.localion.routing;

import pelnotia.base.strings.AString;

import de.talvivio.localion.roads.RoadBlockManager;

import java.util.Date;
import java.util.EnumSet;

// Container class for routing parameters

public class RouteOptions {

    /**
     * By default routing through RC6 and RC7 is avoided; setAvoidanceCategory adds to or removes
     * from this set.
     */
    public EnumSet<AvoidanceCategories> avoidanceSettings = EnumSet.of(AvoidanceCategories.ROUTING_THROUGH_RC6, AvoidanceCategories.ROUTING_THROUGH_RC7);
    public EnumSet<AdvancedSettings> 	advancedSettings = EnumSet.noneOf(AdvancedSettings.class);
    public OptimizationModes 			optimization = OptimizationModes.OPTIMAL;
    public HighwayModes 				highwayMode = HighwayModes.NORMAL;
    public TimeModes 					timeMode = TimeModes.START_TIME_ALWAYS_UPDATE;
    /**
     * Defaults to the time of construction; saveTo replaces it with the current time when timeMode
     * is START_TIME_ALWAYS_UPDATE.
     */
    public Date 						pointInTime = new Date();
    public int							journeyTime;
    public int							idleTime;
    public int							alternativeRouteCount;
    public int							avoidUphillGrade = 0;
    public int							avoidDownhillGrade = 0;
    public RoadBlockManager.RoadBlockPassage passageClass = RoadBlockManager.RoadBlockPassage.RB_PASSAGE_9;

    /**
     * Starts at -1 and is only changed by setTourOptimizationSeed or loadFrom; it is exported and
     * compared as is.
     */
    private int 						seed = -1;

    public void setAlternativeRouteCount(int alternativeRouteCount) {
        this.alternativeRouteCount = alternativeRouteCount;
    }

    /**
     * Toggles OPTIMIZE_TOUR in advancedSettings; the other flags in the set are left untouched.
     */
    public void setTourOptimization(boolean optimization){
        setAdvancedSetting(AdvancedSettings.OPTIMIZE_TOUR, optimization);
    }

    public void setTourOptimizeFinalDestination(boolean optimization){
        setAdvancedSetting(AdvancedSettings.OPTIMIZE_FINAL_DESTINATION, optimization);
    }

    public void setTourOptimizationSeed(int seed){
        this.seed = seed;
    }

    public enum AvoidanceCategories{
        NONE,
        TOWNS,
        FERRY,
        TOLL,
        TUNNEL,
        CAR_TRAIN,
        BYWAYS,
        BYWAYS_DESTINATION,
        ROUTING_THROUGH_RC6,
        ROUTING_THROUGH_RC7,
        MOTORWAY_DESTINATION,

    }

    public enum OptimizationModes{
        UNKNOWN, OPTIMAL, FAST, SHORT, ECONOMIC, USER
    }

    public enum HighwayModes{
        AVOID, NORMAL, @Deprecated PREFER
    }

    public enum TimeModes{
        ARRIVAL_TIME,
        START_TIME,
        START_TIME_ALWAYS_UPDATE
    }

    public enum AdvancedSettings{
        NONE,
        DIRECTION,
        ALLOW_UTURN_VIA,
        CONSIDER_TIME_RESTRICTIONS,
        OPTIMIZE_TOUR,
        OPTIMIZE_TOUR_WITH_BEE_LINE,
        OPTIMIZE_FINAL_DESTINATION,
        TRUCK_ROUTING,
        PREFER_FOREST_TRACKS,
        CONSIDER_TRAFFIC_MESSAGES,
        SPECIAL_RIGHTS,
        CONSIDER_PREFERRED_ROUTES ,
    }

    /**
     * EnumSet ignores duplicates, so enabling twice adds one entry, and disabling an absent
     * category does nothing.
     */
    public void setAvoidanceCategory(AvoidanceCategories category, boolean enable){
        if(enable){
            avoidanceSettings.add(category);
        }
        else{
            avoidanceSettings.remove(category);
        }
    }

    public void setAdvancedSetting(AdvancedSettings setting, boolean enable){
        if(enable){
            advancedSettings.add(setting);
        }
        else{
            advancedSettings.remove(setting);
        }
    }

    /**
     * Writes every field into the service object, including the seed and the alternative route
     * count.
     */
    public void saveTo(de.talvivio.serviceInterface.responseTypes.RouteOptions aRouteOptions){

        StringBuilder sb = new StringBuilder();
        if(avoidanceSettings != null) {
            // EnumSet iterates in declaration order, so the joined string is the same whatever the
            // insertion order was; an empty set gives an empty string, because the '|' only goes
            // between entries.
            for (AvoidanceCategories a : avoidanceSettings) {
                if(sb.length() != 0){
                    sb.append('|');
                }
                sb.append(AString.javaEnumToCppEnum(a.toString()));
            }
        }

        StringBuilder sb2 = new StringBuilder();
        if(advancedSettings != null) {
            for (AdvancedSettings a : advancedSettings) {
                if(sb2.length() != 0){
                    sb2.append('|');
                }
                sb2.append(AString.javaEnumToCppEnum(a.toString()));
            }
        }

        aRouteOptions.avoidanceCategories = sb.toString();
        aRouteOptions.advancedSettings = sb2.toString();
        aRouteOptions.avoidUphillGrade = avoidUphillGrade;
        aRouteOptions.avoidDownhillGrade = avoidDownhillGrade;
        aRouteOptions.optimization = AString.javaEnumToCppEnum(optimization.toString());
        aRouteOptions.highwayMode = AString.javaEnumToCppEnum(highwayMode.toString());

        // the stored mode stays as it is, only the exported one is converted
        TimeModes mode = timeMode;
        // Exported as START_TIME with the current time, and pointInTime on this object is
        // overwritten with that time as well.
        if(mode == TimeModes.START_TIME_ALWAYS_UPDATE){
            mode = TimeModes.START_TIME;
            pointInTime = new Date();
        }

        aRouteOptions.timeMode = AString.javaEnumToCppEnum(mode.toString());

        // Integer division drops the milliseconds: 12345678 ms is exported as 12345 seconds.
        aRouteOptions.pointInTime = pointInTime.getTime() / 1000;
        aRouteOptions.journeyTime = journeyTime;
        aRouteOptions.idleTime = idleTime;
        aRouteOptions.alternativeRouteCount = alternativeRouteCount;
        // The plain enum name is sent, which loadFrom parses back with valueOf without conversion.
        aRouteOptions.passageClass = passageClass.toString();

        aRouteOptions.seed = seed;
    }

    public void loadFrom(de.talvivio.serviceInterface.responseTypes.RouteOptions aRouteOptions){

        // The sets are cleared first, so loading replaces their contents rather than merging into
        // them.
        avoidanceSettings.clear();
        // An empty string is mapped to no entries, because split would otherwise yield one empty
        // token for valueOf.
        String[] s = aRouteOptions.avoidanceCategories.isEmpty() ? new String[0] : aRouteOptions.avoidanceCategories.split("\\|");

        for(int i = 0; i < s.length; ++ i){
            // An unknown name makes valueOf throw IllegalArgumentException, which stops loading
            // with the set partly filled and the later fields unchanged.
            AvoidanceCategories a = AvoidanceCategories.valueOf(AString.cppEnumToJavaEnum(s[i]));
            avoidanceSettings.add(a);
        }

        advancedSettings.clear();
        s = aRouteOptions.advancedSettings.isEmpty() ? new String[0] : aRouteOptions.advancedSettings.split("\\|");

        for(int i = 0; i < s.length; ++ i){
            AdvancedSettings a = AdvancedSettings.valueOf(AString.cppEnumToJavaEnum(s[i]));
            advancedSettings.add(a);
        }

        avoidUphillGrade = aRouteOptions.avoidUphillGrade;
        avoidDownhillGrade = aRouteOptions.avoidDownhillGrade;
        optimization = OptimizationModes.valueOf(AString.cppEnumToJavaEnum(aRouteOptions.optimization));
        highwayMode = HighwayModes.valueOf(AString.cppEnumToJavaEnum(aRouteOptions.highwayMode));
        timeMode = TimeModes.valueOf(AString.cppEnumToJavaEnum(aRouteOptions.timeMode));
        // Seconds back to milliseconds; any fraction of a second lost in saveTo stays lost, which
        // is why equals compares whole seconds.
        pointInTime = new Date(aRouteOptions.pointInTime * 1000);
        journeyTime = aRouteOptions.journeyTime;
        idleTime = aRouteOptions.idleTime;
        seed = aRouteOptions.seed;
        alternativeRouteCount = aRouteOptions.alternativeRouteCount;
        passageClass = RoadBlockManager.RoadBlockPassage.valueOf(aRouteOptions.passageClass);
    }

    @Override
    public boolean equals(Object other){

        // A null argument also fails instanceof and returns false.
        if(!(other instanceof RouteOptions)){
            return false;
        }

        RouteOptions otherOptions = (RouteOptions)other;
        // EnumSet equality ignores insertion order, so the same flags added in any order compare
        // equal.
        if(advancedSettings.equals(otherOptions.advancedSettings) &&
                avoidanceSettings.equals(otherOptions.avoidanceSettings) &&
                avoidUphillGrade == otherOptions.avoidUphillGrade &&
                avoidDownhillGrade == otherOptions.avoidDownhillGrade &&
                optimization.equals(otherOptions.optimization) &&
                highwayMode.equals(otherOptions.highwayMode) &&
                timeMode.equals(otherOptions.timeMode) &&
                journeyTime == otherOptions.journeyTime &&
                idleTime == otherOptions.idleTime &&
                seed == otherOptions.seed &&
                alternativeRouteCount == otherOptions.alternativeRouteCount &&
                passageClass.equals(otherOptions.passageClass)){
            // compare second granularity time
            return (pointInTime.getTime() / 1000) == (otherOptions.pointInTime.getTime() / 1000);
        }
        return false;
    }
}
