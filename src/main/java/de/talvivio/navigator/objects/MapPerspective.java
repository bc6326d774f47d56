/*
 * Immutable value for how the map is oriented: an optional title, a Perspective mode and a
 * direction. The shared presets pair each mode with a direction. Modes that follow the vehicle get
 * a negative sentinel instead of a real heading. Instances compare by value.
 */
package de.talvivio.navigator.objects;

import de.talvivio.navigator.constants.Perspective;

import java.util.Objects;

public class MapPerspective {
    /** keep the current driving direction */
    public static final double KEEP_CURRENT_DIRECTION  = -1.0;
    /**
     * Sentinel direction meaning the vehicle's own heading; DIRECTION_OF_TRAVEL and MODE_3D carry
     * it.
     */
    public static final double VEHICLE_DIRECTION       = -2.0;

    /**
     * Presets have a null title, so an instance built with a title never equals them even with the
     * same mode and direction.
     */
    public static final MapPerspective NORTH_FIXED         = new MapPerspective(null, Perspective.NORTH_FIXED,          0.0);
    public static final MapPerspective NORTH_ALIGNED       = new MapPerspective(null, Perspective.NORTH_ALIGNED,        0.0);
    public static final MapPerspective DIRECTION_OF_TRAVEL = new MapPerspective(null, Perspective.DIRECTION_OF_TRAVEL,  VEHICLE_DIRECTION);
    public static final MapPerspective MODE_3D             = new MapPerspective(null, Perspective.MODE_3D,              VEHICLE_DIRECTION);


    private final String title;
    private final Perspective perspective;
    private final double direction;

    public MapPerspective(String title, Perspective perspective, double direction) {
        this.title = title;
        this.perspective = perspective;
        this.direction = direction;
    }

    public String getTitle() {
        return title;
    }

    public Perspective getPerspective() {
        return perspective;
    }

    public double getDirection() {
        return direction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MapPerspective that = (MapPerspective) o;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0. This
        // matches the bit-based hash below, so equal objects hash alike.
        return Double.compare(that.direction, direction) == 0 &&
                Objects.equals(title, that.title) &&
                perspective == that.perspective;
    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (perspective != null ? perspective.hashCode() : 0);
        // Folds the 64-bit pattern of direction into an int by XORing its upper and lower halves,
        // the same scheme Double.hashCode uses.
        long temp = Double.doubleToLongBits(direction);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "MapPerspective{" +
                "title='" + title + '\'' +
                ", perspective=" + perspective +
                ", direction=" + direction +
                '}';
    }
}
