/*
 * Holds a named routing profile: optimization mode, vehicle class, route avoidance and allowance
 * flags, and truck dimensions and cargo flags. The default constructor sets every flag to false,
 * every dimension to 0, the name to empty and the mode and class to OPTIMAL and PASSENGER. The
 * copy constructor starts from those defaults and copies each value through the setters, so a null
 * source gives a default profile. Five of the avoid flags are also exposed as an array that
 * getAvoidSections rebuilds on each call, and getNumberOfAvoidances counts its true entries.
 * equals and hashCode depend only on the profile name, ignoring case.
 */
package de.talvivio.navigator.objects;

import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.VehicleProperties;

public class VehicleProfile {
    private String profileName;
    private RouteOptions.OptimizationModes optimizationMode;
    private VehicleProperties.VehicleClass vehicleClass;

    private boolean avoidHighWays;
    /**
     * Cached view of five flags in the fixed order highways, toll, ferries, car train, tunnels; it
     * holds no state of its own, since every read rewrites it from the boolean fields.
     */
    private Boolean[] avoidSections;
    private boolean avoidToll;
    private boolean avoidFerries;
    private boolean avoidCarTrain;
    private boolean avoidTunnels;
    /**
     * These flags and the dimensions below are not part of avoidSections, so getNumberOfAvoidances
     * ignores them.
     */
    private boolean preferForestTracks;
    private boolean ignoreByWays;
    private boolean ignoreLkwByWays;
    private boolean allowTurns;
    private boolean allowRestrictionLifting;

    private float width;
    private float length;
    private float height;
    private float weight;
    private float axleLoad;
    private boolean dangerousCargo;
    private boolean groundWaterPollutant;
    private boolean explosiveSubstances;

    public VehicleProfile() {
        avoidHighWays = false;
        // Exactly five slots are needed, since getAvoidSections writes indexes 0 to 4.
        avoidSections = new Boolean[]{false, false, false, false, false};
        avoidToll = false;
        avoidFerries = false;
        avoidCarTrain = false;
        avoidTunnels = false;
        preferForestTracks = false;
        ignoreByWays = false;
        ignoreLkwByWays = false;
        allowTurns = false;
        allowRestrictionLifting = false;

        width = 0;
        length = 0;
        height = 0;
        weight = 0;
        axleLoad = 0;
        dangerousCargo = false;
        groundWaterPollutant = false;
        explosiveSubstances = false;

        profileName = "";
        optimizationMode = RouteOptions.OptimizationModes.OPTIMAL;
        vehicleClass = VehicleProperties.VehicleClass.PASSENGER;
    }

    public VehicleProfile(VehicleProfile oldProfile) {
        // Runs the default constructor first, so every field, avoidSections included, is set even
        // when oldProfile is null.
        this();

        // avoidSections is not copied; the copy's array is rebuilt from the copied flags the next
        // time it is read.
        if (oldProfile != null) {
            setProfileName(oldProfile.getProfileName());
            setOptimizationMode(oldProfile.getOptimizationMode());
            setVehicleClass(oldProfile.getVehicleClass());

            setAvoidHighWays(oldProfile.getAvoidHighWays());
            setAvoidToll(oldProfile.getAvoidToll());
            setAvoidFerries(oldProfile.getAvoidFerries());
            setAvoidCarTrain(oldProfile.getAvoidCarTrain());
            setAvoidTunnels(oldProfile.getAvoidTunnels());
            setPreferForestTracks(oldProfile.getPreferForestTracks());
            setIgnoreByWays(oldProfile.getIgnoreByWays());
            setIgnoreLkwByWays(oldProfile.getIgnoreLkwByWays());
            setAllowTurns(oldProfile.getAllowTurns());
            setAllowRestrictionLifting(oldProfile.getAllowRestrictionLifting());

            setWidth(oldProfile.getWidth());
            setLength(oldProfile.getLength());
            setHeight(oldProfile.getHeight());
            setWeight(oldProfile.getWeight());
            setAxleLoad(oldProfile.getAxleLoad());
            setDangerousCargo(oldProfile.getDangerousCargo());
            setGroundWaterPollutant(oldProfile.getGroundWaterPollutant());
            setExplosiveSubstances(oldProfile.getExplosiveSubstances());
        }
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public RouteOptions.OptimizationModes getOptimizationMode() {
        return optimizationMode;
    }

    public void setOptimizationMode(RouteOptions.OptimizationModes optimizationMode) {
        this.optimizationMode = optimizationMode;
    }

    public VehicleProperties.VehicleClass getVehicleClass() {
        return vehicleClass;
    }

    public void setVehicleClass(VehicleProperties.VehicleClass vehicleClass) {
        this.vehicleClass = vehicleClass;
    }

    /**
     * Returns the same array each time, refreshed from the flags; an array held from an earlier
     * call sees these later writes, and writing into it does not change the flags.
     */
    public Boolean[] getAvoidSections() {
        avoidSections[0] = this.avoidHighWays;
        avoidSections[1] = this.avoidToll;
        avoidSections[2] = this.avoidFerries;
        avoidSections[3] = this.avoidCarTrain;
        avoidSections[4] = this.avoidTunnels;

       return avoidSections;
    }

    /**
     * Index 0 of getAvoidSections.
     */
    public boolean getAvoidHighWays() {
        return avoidHighWays;
    }

    public void setAvoidHighWays(boolean avoidHighWays) {
        this.avoidHighWays = avoidHighWays;
    }

    public boolean getAvoidToll() {
        return avoidToll;
    }

    public void setAvoidToll(boolean avoidToll) {
        this.avoidToll = avoidToll;
    }

    public boolean getAvoidFerries() {
        return avoidFerries;
    }

    public void setAvoidFerries(boolean avoidFerries) {
        this.avoidFerries = avoidFerries;
    }

    public boolean getAvoidCarTrain() {
        return avoidCarTrain;
    }

    public void setAvoidCarTrain(boolean avoidCarTrain) {
        this.avoidCarTrain = avoidCarTrain;
    }

    /**
     * Index 4 of getAvoidSections, the last slot.
     */
    public boolean getAvoidTunnels() {
        return avoidTunnels;
    }

    public void setAvoidTunnels(boolean avoidTunnels) {
        this.avoidTunnels = avoidTunnels;
    }

    public boolean getPreferForestTracks() {
        return preferForestTracks;
    }

    public void setPreferForestTracks(boolean preferForestTracks) {
        this.preferForestTracks = preferForestTracks;
    }

    public boolean getIgnoreByWays() {
        return ignoreByWays;
    }

    public void setIgnoreByWays(boolean ignoreByWays) {
        this.ignoreByWays = ignoreByWays;
    }

    /**
     * Kept apart from ignoreByWays; both are copied separately and neither is counted as an
     * avoidance.
     */
    public boolean getIgnoreLkwByWays() {
        return ignoreLkwByWays;
    }

    public void setIgnoreLkwByWays(boolean ignoreLkwByWays) {
        this.ignoreLkwByWays = ignoreLkwByWays;
    }

    public boolean getAllowTurns() {
        return allowTurns;
    }

    public void setAllowTurns(boolean allowTurns) {
        this.allowTurns = allowTurns;
    }

    public boolean getAllowRestrictionLifting() {
        return allowRestrictionLifting;
    }

    public void setAllowRestrictionLifting(boolean allowRestrictionLifting) {
        this.allowRestrictionLifting = allowRestrictionLifting;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getLength() {
        return length;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getAxleLoad() {
        return axleLoad;
    }

    public void setAxleLoad(float axleLoad) {
        this.axleLoad = axleLoad;
    }

    public boolean getDangerousCargo() {
        return dangerousCargo;
    }

    /**
     * Writes the dangerousCargo field, read back by getDangerousCargo and copied by the copy
     * constructor.
     */
    public void setDangerousCargo(boolean dangerousGoods) {
        this.dangerousCargo = dangerousGoods;
    }

    public boolean getGroundWaterPollutant() {
        return groundWaterPollutant;
    }

    public void setGroundWaterPollutant(boolean groundWaterPollutant) {
        this.groundWaterPollutant = groundWaterPollutant;
    }

    public boolean getExplosiveSubstances() {
        return explosiveSubstances;
    }

    public void setExplosiveSubstances(boolean explosiveSubstances) {
        this.explosiveSubstances = explosiveSubstances;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        if (obj instanceof VehicleProfile) {
            VehicleProfile other = (VehicleProfile) obj;

            // Only the name decides equality, so "Truck" and "truck" are equal even when every
            // flag and dimension differs.
            return this.getProfileName().toLowerCase().equals(other.getProfileName().toLowerCase());
        }

        return false;
    }

    @Override
    public int hashCode() {
        String name = getProfileName();
        // Lowercases the same way equals does, so names that are equal apart from case hash alike;
        // a null name hashes to 0.
        return name == null ? 0 : name.toLowerCase().hashCode();
    }

    /**
     * Counts only the five flags held in avoidSections, e.g. toll and tunnels set gives 2.
     */
    public int getNumberOfAvoidances() {
        int result = 0;

        // Each element is unboxed; none is null, since getAvoidSections fills all five from
        // primitive fields before the loop reads them.
        for (boolean avoidSection : getAvoidSections()) {
            if (avoidSection) {
                result++;
            }
        }

        return result;
    }
}
