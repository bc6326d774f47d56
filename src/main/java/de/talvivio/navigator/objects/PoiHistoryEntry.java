/*
 * Immutable record of a POI category, holding its group id, category id, name and dynamic flag.
 * Two entries are equal only when all four values match, and the hash is built from the same four
 * values so it stays consistent with equals.
 */
package de.talvivio.navigator.objects;

/**
 * Object to store a POI category and if the category is dynamic.
 */
public class PoiHistoryEntry {

    private final int groupId;
    private final int categoryId;
    private final String categoryName;
    private final boolean dynamic;

    public PoiHistoryEntry(int groupId, int categoryId, String categoryName, boolean dynamic) {
        this.groupId = groupId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.dynamic = dynamic;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isDynamicPOI() {
        return dynamic;
    }

    @Override
    public String toString() {
        return "[PoiState: groupId: " + groupId + ", categoryName:" + categoryName + ", categoryId:" + categoryId + ", dynamic:" + dynamic + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // The exact class must match, so an instance of a subclass is never equal to an instance
        // of this class.
        if (getClass() != o.getClass()) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof PoiHistoryEntry)) {
            return false;
        }

        final PoiHistoryEntry other = (PoiHistoryEntry) o;
        if (this.getGroupId() != other.getGroupId()) {
            return false;
        }
        if (this.getCategoryId() != other.getCategoryId()) {
            return false;
        }
        if (this.isDynamicPOI() != other.isDynamicPOI()) {
            return false;
        }
        // A null name only equals a null name, and a non-null name is compared with String.equals.
        if (this.getCategoryName() != null) {
            return this.getCategoryName().equals(other.getCategoryName());
        } else if (other.getCategoryName() == null) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: groupId 1, categoryId 2, a null name and dynamic true give 31*1+2=33, then
        // 31*33+0=1023, then 31*1023+1=31714.
        int hash = groupId;
        hash = 31 * hash + categoryId;
        hash = 31 * hash + (null == categoryName ? 0 : categoryName.hashCode());
        hash = 31 * hash + (dynamic ? 1 : 0);
        return hash;
    }
}
