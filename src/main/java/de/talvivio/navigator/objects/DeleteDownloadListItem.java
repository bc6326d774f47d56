/*
 * A list row of type DELETE_TO_REMOVE_RESOURCES, with no add-on and the fixed id -3, that carries
 * a size value.
 */
package de.talvivio.navigator.objects;

public class DeleteDownloadListItem extends DownloadListItem {

    private long size;

    public DeleteDownloadListItem(long size) {
        super(null, DELETE_TO_REMOVE_RESOURCES_ID, ItemType.DELETE_TO_REMOVE_RESOURCES);
        this.size = size;
    }

    public long getSize() {
        return this.size;
    }
}
