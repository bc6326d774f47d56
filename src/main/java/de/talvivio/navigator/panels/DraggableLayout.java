/*
 * Base class for overlay panels that report to a Handler. Showing a panel tells the handler that
 * its height may have changed, and every real visibility change turns click processing on or off
 * through the subclass's allowClickProcessing. The handler arrives through the @Inject setter.
 * Until then it is null, and panelHeightChanged and onPanelClick do nothing.
 */
package de.talvivio.navigator.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.talvivio.navigator.base.LBRelativeLayout;
import de.talvivio.navigator.base.LBScreenOverlay;

import javax.inject.Inject;

public abstract class DraggableLayout<H extends DraggableLayout.Handler> extends LBRelativeLayout implements LBScreenOverlay {

    protected H handler;

    public DraggableLayout(Context context) {
        super(context);
    }

    public DraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVisibility(int visibility) {
        // Calls that repeat the current value are ignored, so callbacks run only on a real change.
        // For example, VISIBLE to GONE calls allowClickProcessing(false), and GONE to INVISIBLE
        // also passes false without a height callback.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == View.VISIBLE)
                panelHeightChanged();
            allowClickProcessing(visibility == View.VISIBLE);
        }
    }

    public void panelHeightChanged() {
        if (handler != null)
            handler.onPanelHeightChanged();
    }

    protected void onPanelClick() {
        if (handler != null)
            handler.onPanelClick();
    }

    @Inject
    public void setHandler(H handler) {
        this.handler = handler;
    }

    public H getDraggableHandler() {
        return handler;
    }

    protected abstract void allowClickProcessing(boolean enable);

    public abstract interface Handler {
        public abstract void onPanelClick();

        public abstract void onPanelHeightChanged();

        public abstract void onPanelExpanded();

        public abstract void onPanelCollapsed();
    }

    public View getScrollableView() {
        return null;
    }

}
