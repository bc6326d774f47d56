package de.talvivio.navigator.base;

/**
 * This interface serves as a basic one for screen overlays like screen preview and dialogs.
 * It contains all required methods for lifecycle, styling and basic usage.
 */
public interface LBScreenOverlay extends LBVisualComponent
{
   /**
    * Is this overlay visible.
    *
    * @return true if set to visible, false otherwise
    */
   boolean isVisible();

   /**
    * Updates the width and height of this overlay.
    *
    * @param previewVisible set to true if the preview should be shown
    */
   void updateDimensions(boolean previewVisible);
}
