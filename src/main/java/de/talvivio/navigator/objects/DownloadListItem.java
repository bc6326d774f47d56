/*
 * Describes one download list row. A row is either an add-on or a title or delete row that has no
 * add-on and is identified by a negative constant id. Equality covers the exact class, id, add-on
 * and type. getUniqueIdentifier gives a long key.
 */
package de.talvivio.navigator.objects;

public class DownloadListItem {

	/**
	 * Fixed ids for rows that have no add-on.
	 */
	public static final long INSTALLED_TITLE_ID = -1L;
	public static final long DOWNLOADABLE_TITLE_ID = -2L;
	public static final long DELETE_TO_REMOVE_RESOURCES_ID = -3L;

	public enum ItemType { ADDON, INSTALLED_TITLE, DOWNLOADABLE_TITLE, DELETE_TO_REMOVE_RESOURCES}

	private final AddOn addOn;
	private final long id;
	private final ItemType itemType;

	public DownloadListItem(AddOn addOn, long id, ItemType itemType) {
		this.addOn = addOn;
		this.id = id;
		this.itemType = itemType;
	}

	public AddOn getAddOn() {
		return this.addOn;
	}

	public long getId() {
		return this.id;
	}

    /**
     * Add-on rows return the hash of their versioned identifier widened to long, so the key lies
     * in int range. Other rows return their id, for example -3 for the delete row.
     */
    public long getUniqueIdentifier() {
        if (this.addOn != null) {
            return this.addOn.getVersionedIdentifier().hashCode();
        } else {
            return this.id;
        }
    }

	public ItemType getItemType() {
		return this.itemType;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Because the classes must match exactly, a DeleteDownloadListItem never equals a plain
		// DownloadListItem; its size is not compared.
		if (o == null || getClass() != o.getClass()) return false;

		DownloadListItem that = (DownloadListItem) o;

		if (getId() != that.getId()) return false;
		if (getAddOn() != null ? !getAddOn().equals(that.getAddOn()) : that.getAddOn() != null)
			return false;
		return getItemType() == that.getItemType();

	}

	@Override
	public int hashCode() {
		int result = getAddOn() != null ? getAddOn().hashCode() : 0;
		// Folds the long id into an int the same way Long.hashCode does.
		result = 31 * result + (int) (getId() ^ (getId() >>> 32));
		result = 31 * result + getItemType().hashCode();
		return result;
	}
}
