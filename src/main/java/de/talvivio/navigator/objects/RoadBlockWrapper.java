/*
 * Lets a point block and a polygon block be handled through one type. Each constructor stores one
 * of them and fixes the kind, and the shared accessors dispatch on that kind to the stored object.
 * Callers can read the id, name, description, creation date and both flags without knowing which
 * kind they hold. When they need the specific object they use getBlockedEdge or getBlockedPolygon,
 * and the getter for the other kind returns null.
 */
package de.talvivio.navigator.objects;

import java.util.Date;

public class RoadBlockWrapper {
    private RoadBlockItem blockedEdge;
    private RoadBlockPolygon blockedPolygon;
    /**
     * Final and set once by whichever constructor runs, so the kind never changes, even if the
     * wrapped object passed in was null.
     */
    private final WrappedObjectType type;

    public RoadBlockWrapper(RoadBlockItem result) {
        this.blockedEdge = result;
        this.type = WrappedObjectType.BLOCKED_EDGE;
    }

    public RoadBlockWrapper(RoadBlockPolygon polygon) {
        this.blockedPolygon = polygon;
        this.type = WrappedObjectType.BLOCKED_POLYGON;
    }

    public RoadBlockItem getBlockedEdge() {
        return blockedEdge;
    }

    public RoadBlockPolygon getBlockedPolygon() {
        return blockedPolygon;
    }

    public WrappedObjectType getType() {
        return type;
    }


    public boolean isBlockedEdge() {
        return type == WrappedObjectType.BLOCKED_EDGE;
    }

    public boolean isBlockedPolygon() {
        return type == WrappedObjectType.BLOCKED_POLYGON;
    }

    /**
     * Each shared getter reads from the object that matches the kind; the other field is never
     * consulted.
     */
    public long getId() {
        return isBlockedEdge() ? getBlockedEdge().getId() : getBlockedPolygon().getId();
    }

    public String getName() {
        return isBlockedEdge() ? getBlockedEdge().getName() : getBlockedPolygon().getName();
    }

    /**
     * The name and description setters do nothing when the wrapped object is null.
     */
    public void setName(String blockedName) {
        if (isBlockedEdge()) {
            if (this.blockedEdge != null)
                this.blockedEdge.setName(blockedName);
        } else {
            if (this.blockedPolygon != null)
                this.blockedPolygon.setName(blockedName);
        }
    }

    public String getDescription() {
        return isBlockedEdge() ? getBlockedEdge().getDescription() : getBlockedPolygon().getDescription();
    }

    public void setDescription(String blockedDescription) {
        if (isBlockedEdge()) {
            if (this.blockedEdge != null)
                this.blockedEdge.setDescription(blockedDescription);
        } else {
            if (blockedPolygon != null)
                this.blockedPolygon.setDescription(blockedDescription);
        }

    }

    public Date getCreationDate() {
        return isBlockedEdge() ? (getBlockedEdge().getCreationDate()) : getBlockedPolygon().getCreationDate();
    }

    /**
     * For a polygon wrapper, a null polygon reads as disabled, and isCountryAvailable likewise
     * reads it as false. A point wrapper defers entirely to the point block's own rule, which
     * reads a null flag as enabled.
     */
    public boolean isEnabled() {
        return isBlockedEdge() ? getBlockedEdge().isEnabled() : (getBlockedPolygon() != null && getBlockedPolygon().isEnabled());
    }

    public void setEnabled(boolean enabled) {
        if (isBlockedEdge()) {
            getBlockedEdge().setEnabled(enabled);
        } else
            getBlockedPolygon().setEnabled(enabled);
    }

    public boolean isCountryAvailable() {
        return isBlockedEdge() ? getBlockedEdge().isCountryAvailable() : (getBlockedPolygon() != null && getBlockedPolygon().isCountryAvailable());
    }

    public void setCountryAvailable(boolean enabled) {
        if (isBlockedEdge())
            getBlockedEdge().setCountryAvailable(enabled);
        else getBlockedPolygon().setCountryAvailable(enabled);
    }

    @Override
    public String toString() {
        if (isBlockedEdge())
            return "RoadBlockWrapper{" +
                    "type=" + type +
                    ", roadblock=" + blockedEdge.toString() + '}';
        else
            return "RoadBlockWrapper{" +
                    "type=" + type +
                    ", roadblock=" + blockedPolygon.toString() + '}';
    }


    /**
     * Both wrapped objects are compared through their own equals. Two polygon wrappers with the
     * same id can still differ if their polygons do, while point wrappers come down to the id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        RoadBlockWrapper that = (RoadBlockWrapper) obj;

        if (getId() != that.getId()) return false;

        if (this.getBlockedEdge() != null ? !this.getBlockedEdge().equals(that.getBlockedEdge()) : that.getBlockedEdge() != null) {
            return false;
        }

        if (this.getBlockedPolygon() != null ? !this.getBlockedPolygon().equals(that.getBlockedPolygon()) : that.getBlockedPolygon() != null) {
            return false;
        }

        return getType() == that.getType();
    }

    /**
     * Combines the wrapped object's hash, the kind and the id using the usual multiply-by-31
     * scheme. The id is folded by XOR of its high and low halves, so all 64 bits count.
     */
    @Override
    public int hashCode() {
        int result = getBlockedEdge() != null ? getBlockedEdge().hashCode() : 0;
        result = 31 * result + (getBlockedPolygon() != null ? getBlockedPolygon().hashCode() : 0);
        result = 31 * result + getType().hashCode();
        result = 31 * result + (int) (getId() ^ (getId() >>> 32));
        return result;
    }

    public enum WrappedObjectType {
        BLOCKED_EDGE, BLOCKED_POLYGON
    }
}
