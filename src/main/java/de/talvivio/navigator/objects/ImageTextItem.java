/*
 * Immutable pair of a title and a drawable resource id for one grid cell; both are set once in the
 * constructor.
 */
package de.talvivio.navigator.objects;

/**
 * One cell of an image and text grid: a title and the id of the drawable shown above it.
 */
public class ImageTextItem {

    private final String title;
    private final int drawableId;

    public ImageTextItem(String title, int drawableId) {
        this.title = title;
        this.drawableId = drawableId;
    }

    public String getTitle() {
        return title;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
