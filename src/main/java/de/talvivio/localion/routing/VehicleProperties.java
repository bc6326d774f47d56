/*
 * Holds the vehicle profile a route is calculated for and converts it to and from the service
 * types VehicleData and VehiclePropertyData. setDefaultProperties fetches the engine's defaults
 * for a class through settingsService and copies them in with loadFrom, and saveTo writes the
 * values back out for the engine. Both directions clone the three per-road-class arrays, so this
 * object and the service type never share an array. The hazard and exclude-road setters change
 * single bits of their masks and leave the other bits as they are.
 */
package de.talvivio.localion.routing;

import pelnotia.base.strings.AString;

import de.talvivio.serviceInterface.globalServices.Core.settingsService;
import de.talvivio.serviceInterface.responseTypes.VehicleData;
import de.talvivio.serviceInterface.responseTypes.VehiclePropertyData;

import java.util.Arrays;

// Container class for the vehicle a route is calculated for

public class VehicleProperties {

    /**
     * Constant names are converted to and from the engine's spelling with
     * AString.javaEnumToCppEnum and cppEnumToJavaEnum, so renaming a constant changes the name
     * sent to the engine and the name loadFrom accepts.
     */
    public enum VehicleClass {
        NONE,
        PASSENGER,
        TRUCK,
        PEDESTRIAN,
        TRACTOR,
        EMERGENCY,
        BICYCLE
    }

    /**
     * Bit of excludeRoads that keeps the router off roads that are not navigable for the vehicle.
     */
    private static final int EXCLUDE_NON_NAVIGABLE_ROADS = 1;

    /**
     * Dimensions and limits are passed to the engine as they are; 0 means "no restriction".
     */
    public VehicleClass vehicleClass = VehicleClass.PASSENGER;
    /**
     * maxSpeed through downhillGrade are copied one to one by saveTo and loadFrom and compared
     * exactly with == in equals.
     */
    public double       maxSpeed;
    public double       width;
    public double       height;
    public double       length;
    public double       weight;
    public double       axleLoad;
    public double       uphillGrade;
    public double       downhillGrade;
    /**
     * Bit mask of the hazardous material types loaded: 1 dangerous cargo, 2 groundwater pollutant,
     * 4 explosive substances.
     */
    public int          hazardCategory;
    public int          hazardousTunnelType;
    /**
     * A bit mask. setExcludeNonNavigableRoads changes only the EXCLUDE_NON_NAVIGABLE_ROADS bit,
     * and saveTo and loadFrom pass all other bits through unchanged.
     */
    public int          excludeRoads;
    public int          agricultural;
    /**
     * Per road class values; empty arrays leave the engine's values for the vehicle class in place.
     */
    public int[]        priorities = new int[0];
    public double[]     speeds = new double[0];
    public double[]     consumptions = new double[0];

    /**
     * A passenger car without any restriction values.
     */
    public VehicleProperties() {
    }

    /**
     * Starts from the engine's defaults for the class rather than from an empty passenger car.
     */
    public VehicleProperties(VehicleClass vehicleClass) {
        setDefaultProperties(vehicleClass);
    }

    /**
     * Replaces every value with the engine's defaults for the class (settingsService getVehicle).
     * Without an answer the class is set and all other values are cleared.
     */
    public void setDefaultProperties(VehicleClass vehicleClass) {
        // The class is passed in the engine's spelling, the same conversion saveTo uses.
        VehicleData defaults = settingsService.getVehicle(AString.javaEnumToCppEnum(vehicleClass.toString()));
        if (defaults != null) {
            loadFrom(defaults);
        } else {
            // Loading a freshly created VehiclePropertyData resets the numbers to that type's
            // initial values, and any null arrays in it become empty arrays; the class it carries
            // is overwritten on the next line.
            loadFrom(new VehiclePropertyData());
        }
        // Set after loading, so the requested class wins even if the defaults name another class
        // or none.
        this.vehicleClass = vehicleClass;
    }

    /**
     * Replaces the whole mask: setting 4 after adding 1 leaves 4, not 5.
     */
    public void setHazardousMaterialType(int type) {
        hazardCategory = type;
    }

    /**
     * ORs the bits in: with hazardCategory 1, adding 4 gives 5, and adding 1 again still gives 5.
     */
    public void addHazardousMaterialType(int type) {
        hazardCategory |= type;
    }

    /**
     * Clears only the given bits: 5 with 4 removed gives 1, and removing a bit that is not set
     * changes nothing.
     */
    public void removeHazardousMaterialType(int type) {
        hazardCategory &= ~type;
    }

    /**
     * Touches only bit 1: with excludeRoads 6, true gives 7 and false gives 6 again.
     */
    public void setExcludeNonNavigableRoads(boolean exclude) {
        if (exclude) {
            excludeRoads |= EXCLUDE_NON_NAVIGABLE_ROADS;
        } else {
            excludeRoads &= ~EXCLUDE_NON_NAVIGABLE_ROADS;
        }
    }

    /**
     * Writes every value into the service type; the class is written in the engine's spelling,
     * e.g. "Truck".
     */
    public void saveTo(VehiclePropertyData aVehicle) {
        aVehicle.vehicleClass = AString.javaEnumToCppEnum(vehicleClass.toString());
        aVehicle.maxSpeed = maxSpeed;
        aVehicle.width = width;
        aVehicle.height = height;
        aVehicle.length = length;
        aVehicle.weight = weight;
        aVehicle.axleLoad = axleLoad;
        aVehicle.uphillGrade = uphillGrade;
        aVehicle.downhillGrade = downhillGrade;
        aVehicle.hazardCategory = hazardCategory;
        aVehicle.hazardousTunnelType = hazardousTunnelType;
        aVehicle.excludeRoads = excludeRoads;
        aVehicle.agricultural = agricultural;
        // Cloned so that later changes to this object's arrays do not reach data already handed
        // over, and the reverse.
        aVehicle.priorities = priorities.clone();
        aVehicle.speeds = speeds.clone();
        aVehicle.consumptions = consumptions.clone();
    }

    /**
     * Replaces every value from the service type. A missing class name leaves the class unchanged;
     * a name with no matching constant makes valueOf throw IllegalArgumentException.
     */
    public void loadFrom(VehiclePropertyData aVehicle) {
        // The engine's spelling is converted back, so "Truck" becomes TRUCK.
        if (aVehicle.vehicleClass != null && aVehicle.vehicleClass.length() > 0) {
            vehicleClass = VehicleClass.valueOf(AString.cppEnumToJavaEnum(aVehicle.vehicleClass));
        }
        maxSpeed = aVehicle.maxSpeed;
        width = aVehicle.width;
        height = aVehicle.height;
        length = aVehicle.length;
        weight = aVehicle.weight;
        axleLoad = aVehicle.axleLoad;
        uphillGrade = aVehicle.uphillGrade;
        downhillGrade = aVehicle.downhillGrade;
        hazardCategory = aVehicle.hazardCategory;
        hazardousTunnelType = aVehicle.hazardousTunnelType;
        excludeRoads = aVehicle.excludeRoads;
        agricultural = aVehicle.agricultural;
        // Null arrays become empty arrays, so the fields stay non-null for saveTo's clone calls
        // and for Arrays.equals, and the engine keeps its per-class values.
        priorities = aVehicle.priorities != null ? aVehicle.priorities.clone() : new int[0];
        speeds = aVehicle.speeds != null ? aVehicle.speeds.clone() : new double[0];
        consumptions = aVehicle.consumptions != null ? aVehicle.consumptions.clone() : new double[0];
    }

    /**
     * Doubles are compared with ==, so a NaN value never equals itself and 0.0 equals -0.0; arrays
     * are compared by content.
     */
    @Override
    public boolean equals(Object other) {

        if (!(other instanceof VehicleProperties)) {
            return false;
        }

        VehicleProperties otherVehicle = (VehicleProperties) other;
        return vehicleClass == otherVehicle.vehicleClass &&
                maxSpeed == otherVehicle.maxSpeed &&
                width == otherVehicle.width &&
                height == otherVehicle.height &&
                length == otherVehicle.length &&
                weight == otherVehicle.weight &&
                axleLoad == otherVehicle.axleLoad &&
                uphillGrade == otherVehicle.uphillGrade &&
                downhillGrade == otherVehicle.downhillGrade &&
                hazardCategory == otherVehicle.hazardCategory &&
                hazardousTunnelType == otherVehicle.hazardousTunnelType &&
                excludeRoads == otherVehicle.excludeRoads &&
                agricultural == otherVehicle.agricultural &&
                Arrays.equals(priorities, otherVehicle.priorities) &&
                Arrays.equals(speeds, otherVehicle.speeds) &&
                Arrays.equals(consumptions, otherVehicle.consumptions);
    }
}
