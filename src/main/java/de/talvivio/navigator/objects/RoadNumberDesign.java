package de.talvivio.navigator.objects;

/**
 * Container class for the colors used to paint road numbers
 */
public class RoadNumberDesign {

    /**
     * Colors are stored exactly as given, without checks or defaults, and no setters exist.
     */
    private int motorwayAreaColor;
    private int motorwayTextColor;
    private int majorRoadAreaColor;
    private int majorRoadTextColor;

    /**
     * Sole Constructor
     *
     * @param motorwayAreaColor motorway color
     * @param motorwayTextColor motorway text color
     * @param majorRoadAreaColor major road area color
     * @param majorRoadTextColor major road text color
     */
    public RoadNumberDesign(int motorwayAreaColor, int motorwayTextColor, int majorRoadAreaColor, int majorRoadTextColor) {
        this.motorwayAreaColor = motorwayAreaColor;
        this.motorwayTextColor = motorwayTextColor;
        this.majorRoadAreaColor = majorRoadAreaColor;
        this.majorRoadTextColor = majorRoadTextColor;
    }

    /**
     * Gets the major road area color
     * @return the major road area color
     */
    public int getMajorRoadAreaColor() {
        return majorRoadAreaColor;
    }

    /**
     * Gets the major road text color
     * @return the major road text color
     */
    public int getMajorRoadTextColor() {
        return majorRoadTextColor;
    }

    /**
     * Gets the motorway color
     * @return the motorway color
     */
    public int getMotorwayAreaColor() {
        return motorwayAreaColor;
    }

    /**
     * Gets the motorway text color
     * @return the motorway text color
     */
    public int getMotorwayTextColor() {
        return motorwayTextColor;
    }


}
