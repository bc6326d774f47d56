package de.talvivio.navigator.adapters;

import android.view.View;

/**
 * Lets a swipeable row's view holder return its entry layout and the view shown after a swipe.
 */
public interface SwipeableEntryViewHolder {
    View getShowAfterSwipeView();
    View getEntryLayout();
}
