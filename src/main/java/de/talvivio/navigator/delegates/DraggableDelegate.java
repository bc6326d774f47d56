package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.base.LBVisualComponent;

/**
 * Base for delegates with a top panel that changes height; every subclass must handle expand and
 * collapse.
 */
public abstract class DraggableDelegate<S extends LBVisualComponent, D extends LBDataProvider>
        extends
        LBDelegate<S, D>
{
    public DraggableDelegate(D dataProvider)
    {
        super(dataProvider);
    }

    /**
     * A callback method every time the top panel height has changed for any reason. Unlike
     * {@link #onTopPanelHeightChanged()} this one is not triggered by user interaction but whenever the top panel height on
     * the screen has changed.
     */
    public void topPanelHeightChanged()
    {
        // The communications manager may not be set yet; a height change reported before then is
        // dropped, not queued.
        if (getInternalCommunicationsManager() == null)
        {
            return;
        }
        getInternalCommunicationsManager().MapScreen_dragPanelHeightChanged();
    }

    /** Gets called whenever the top panel has been expanded. */
    public abstract void onPanelExpanded();

    /** Gets called whenever the top panel has been collapsed to the minimum height. */
    public abstract void onPanelCollapsed();

    /**
     * A callback method every time the top panel height has been changed by user interaction (i.e. moving the panel).
     * ATTENTION: Do not use this method to listen for changes in the panels height, use {@link #topPanelHeightChanged()}
     * instead. That one gets called in all cases. This one is only called when the user manually changes the panels height.
     */
    public void onTopPanelHeightChanged()
    {
        // no implementation here
    }

    /**
     * A callback method every time the bottom panel height has been changed by user interaction (i.e. moving the panel).
     */
    public void onBottomPanelHeightChanged()
    {
        // no implementation here
    }

    public void onPanelClick()
    {
        // Same guard as topPanelHeightChanged: a click before the communications manager exists is
        // ignored.
        if (getInternalCommunicationsManager() == null)
        {
            return;
        }
        getInternalCommunicationsManager().MapScreen_onDragPanelClicked();
    }
}
