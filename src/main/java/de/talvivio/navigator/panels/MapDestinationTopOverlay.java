/*
 * Declares what a top destination overlay offers beyond LBScreenOverlay: taking tour statistics,
 * and redrawing for a location, trip and route flags and the managers it needs.
 */
package de.talvivio.navigator.panels;

import de.talvivio.navigator.base.LBScreenOverlay;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.InternalCommunicationManager;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.TourStats;

public interface MapDestinationTopOverlay extends LBScreenOverlay {
	void updateTourStats(TourStats tourStats);

	void updateView(DrawableLocation location, boolean tripActive, boolean inRoute, DesignManager<?> designManager, InternalCommunicationManager communicationManager,
					SdkManager sdkManager);
}
