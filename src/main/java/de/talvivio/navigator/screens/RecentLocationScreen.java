/*
 * Screen contract for the recent-locations list; it adds nothing to the swipeable list contract
 * for DrawableLocation entries.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.DrawableLocation;

public interface RecentLocationScreen extends SwipeableListScreen<DrawableLocation> {
}
