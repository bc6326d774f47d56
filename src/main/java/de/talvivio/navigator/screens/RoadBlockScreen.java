/*
 * A swipeable list screen whose items are RoadBlockWrapper objects.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.RoadBlockWrapper;

public interface RoadBlockScreen extends SwipeableListScreen<RoadBlockWrapper> {}
