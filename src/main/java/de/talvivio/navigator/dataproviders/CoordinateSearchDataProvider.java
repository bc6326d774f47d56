/*
 * Keeps preset text for a coordinate entry: latitude and longitude strings and their direction
 * letters. The constructor and resetState write the same starting values. If a default changes,
 * both must change together, or a reset state would differ from a fresh one.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;

import javax.inject.Inject;

/**
 * This class provides the state for the coordinate UI.
 */
@ActivityScope
public class CoordinateSearchDataProvider extends LBDataProvider {

    private String preSetLatitude;

    private String preSetLongitude;

    private String preSetLatitudeDirection;

    private String preSetLongitudeDirection;

    @Inject
    public CoordinateSearchDataProvider() {
        // Latitude and longitude start as empty strings rather than null, and the directions start
        // as N and E.
        preSetLatitude = "";
        preSetLongitude = "";
        preSetLatitudeDirection = "N";
        preSetLongitudeDirection = "E";
    }

    public String getPreSetLatitude() {
        return preSetLatitude;
    }

    public void setPreSetLatitude(String preSetLatitude) {
        this.preSetLatitude = preSetLatitude;
    }

    public String getPreSetLongitude() {
        return preSetLongitude;
    }

    public void setPreSetLongitude(String preSetLongitude) {
        this.preSetLongitude = preSetLongitude;
    }

    public String getPreSetLatitudeDirection() {
        return preSetLatitudeDirection;
    }

    public void setPreSetLatitudeDirection(String preSetLatitudeDirection) {
        this.preSetLatitudeDirection = preSetLatitudeDirection;
    }

    public String getPreSetLongitudeDirection() {
        return preSetLongitudeDirection;
    }

    public void setPreSetLongitudeDirection(String preSetLongitudeDirection) {
        this.preSetLongitudeDirection = preSetLongitudeDirection;
    }

    /**
     * Restores the constructor's values. For example, after a latitude of 52 with direction S was
     * stored, it yields an empty latitude and N again.
     */
    public void resetState() {
        this.preSetLatitude = "";
        this.preSetLongitude = "";
        this.preSetLatitudeDirection="N";
        this.preSetLongitudeDirection="E";
    }
}
