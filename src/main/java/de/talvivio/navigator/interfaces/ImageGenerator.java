package de.talvivio.navigator.interfaces;

import android.graphics.drawable.Drawable;

import androidx.core.util.Consumer;

/**
 * Produces preview images for the entries of a list preference. The image is handed over
 * asynchronously through the consumer, so callers must not expect it before the call returns.
 */
public interface ImageGenerator {

    /**
     * Generates the image of one entry.
     *
     * @param tag                the tag of the setting whose entries are shown
     * @param id                 the index of the entry within the setting
     * @param imageWidth         the width of the image in pixels
     * @param imageHeight        the height of the image in pixels
     * @param onNewImageConsumer receives the generated image, or null if there is none
     */
    void generateImage(String tag, int id, int imageWidth, int imageHeight, Consumer<Drawable> onNewImageConsumer);

    /**
     * Called when the screen showing the images is left, so pending work can be dropped.
     */
    void onLeaveScreen();
}
