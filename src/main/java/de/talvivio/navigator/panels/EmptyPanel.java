/*
 * A DraggableLayout placeholder with no content: it ignores click processing and dimension and
 * theme updates, leaving everything else to DraggableLayout.
 */
package de.talvivio.navigator.panels;

import android.content.Context;

import de.talvivio.navigator.managers.DesignManager;

public class EmptyPanel extends DraggableLayout {

    public EmptyPanel(Context context) {
        super(context);
    }

    @Override
    protected void allowClickProcessing(boolean allow) {
        // no click events
    }

    @Override
    public void updateDimensions(boolean fullscreen) {
        // no dimensions
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        // no theme
    }
}
