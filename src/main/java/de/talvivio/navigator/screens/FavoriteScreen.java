/*
 * Favorites screen contract: a swipeable list of DrawableLocation rows with no extra methods.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.DrawableLocation;

public interface FavoriteScreen extends SwipeableListScreen<DrawableLocation> {
}
