/*
 * Declares the queries and commands of an overlay that can be hidden, expanded or collapsed, with
 * a header height and a click action.
 */
package de.talvivio.navigator.panels;

import de.talvivio.navigator.base.LBScreenOverlay;

public abstract interface DraggableOverlay extends LBScreenOverlay {

    public abstract boolean isHidden();

    public abstract boolean isExpanded();

    public abstract boolean isCollapsed();

    public abstract int getHeaderHeight();

    public abstract void expand();

    public abstract void collapse();

    public abstract void onClick();
}
