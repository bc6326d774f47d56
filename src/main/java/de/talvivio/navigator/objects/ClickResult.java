/*
 * Pairs a clicked DrawableLocation with a completion flag that wasCompleted reports.
 */
package de.talvivio.navigator.objects;

public class ClickResult {

    private final DrawableLocation drawableLocation;
    /**
     * Stays false when the one-argument constructor is used.
     */
    private boolean processingCompleted = false;


    public ClickResult(DrawableLocation r) {
        drawableLocation = r;
    }

    public ClickResult(DrawableLocation r, boolean processingCompleted) {
        drawableLocation = r;
        this.processingCompleted = processingCompleted;
    }

    public DrawableLocation getLocation() {
        return drawableLocation;
    }

    public boolean wasCompleted() {
        return processingCompleted;
    }
}
