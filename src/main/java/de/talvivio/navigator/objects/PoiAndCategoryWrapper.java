/*
 * Wraps either a POI or a POI category in one list item, records which one in type, and gives it a
 * long id. equals and hashCode compare the id, both wrapped objects and the type, so a POI and a
 * category with the same id stay unequal.
 */
package de.talvivio.navigator.objects;

import de.talvivio.localion.poi.LBPoi;
import de.talvivio.localion.poi.PoiCategory;

/**
 * Wrapper element to distinguish between POI and PoiCategory.
 */
public class PoiAndCategoryWrapper {

    /**
     * Wrapped POI object.
     */
    private LBPoi poi;

    /**
     * Wrapped category object.
     */
    private PoiCategory category;

    /**
     * Object type that is wrapped.
     */
    private WrappedObjectType type;

    /**
     * Id of the wrapped object.
     */
    private long id;

    /**
     * Constructor to call to wrap a POI.
     *
     * @param poi Wrapped POI object.
     */
    public PoiAndCategoryWrapper(LBPoi poi) {
        // poi must not be null, because its name and category are read below.
        this.poi = poi;
        type = WrappedObjectType.POI;
        id = Integer.MAX_VALUE;
        // The hash of the concatenated name and category text, plus one, is added to
        // Integer.MAX_VALUE in long arithmetic. Example: a hash of 0 gives an id of 2147483648,
        // and a hash of -1 gives 2147483647.
        id = id + ((poi.name + poi.category).hashCode() + 1);
        if (poi.point != null) {
            // When the point is null, its hash is not added and the id rests on name and category
            // only.
            id = id + poi.point.hashCode();
        }
    }

    /**
     * Constructor to call to wrap a category.
     *
     * @param category Wrapped category object.
     */
    public PoiAndCategoryWrapper(PoiCategory category) {
        this.category = category;
        type = WrappedObjectType.CATEGORY;
        // A category keeps its own category id unchanged.
        id = category.getCategoryId();
    }

    public LBPoi getPoi() {
        return poi;
    }

    public PoiCategory getCategory() {
        return category;
    }

    public WrappedObjectType getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        // Prints the category form when a category is wrapped, and otherwise the POI form.
        if (getCategory() != null) {
            return "PoiAndCategoryWrapper{" +
                    "type=" + type +
                    ", category=" + category +
                    ", id=" + id +
                    '}';
        }
        return "PoiAndCategoryWrapper{" +
                "type=" + type +
                ", poi=" + poi +
                ", id=" + id +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        PoiAndCategoryWrapper that = (PoiAndCategoryWrapper) object;

        if (getId() != that.getId()) return false;
        if (getPoi() != null ? !getPoi().equals(that.getPoi()) : that.getPoi() != null) return false;
        if (getCategory() != null ? !getCategory().equals(that.getCategory()) : that.getCategory() != null)
            return false;
        return getType() == that.getType();

    }

    @Override
    public int hashCode() {
        int result = getPoi() != null ? getPoi().hashCode() : 0;
        result = 31 * result + (getCategory() != null ? getCategory().hashCode() : 0);
        result = 31 * result + getType().hashCode();
        // Folds the long id into an int by XOR-ing its upper 32 bits with its lower 32 bits.
        result = 31 * result + (int) (getId() ^ (getId() >>> 32));
        return result;
    }

    /**
     * Enum describing the wrapped object type.
     */
    public enum WrappedObjectType {
        POI,
        CATEGORY
    }
}
