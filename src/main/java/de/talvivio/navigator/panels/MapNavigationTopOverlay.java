/*
 * Contract for the top navigation view that shows turn instructions: icon, lanes, distance, street
 * name or sign, plus GPS quality and mute state. The instruction methods read from the given
 * Router, while distance and street name arrive as already formatted text.
 */
package de.talvivio.navigator.panels;

import de.talvivio.localion.routing.Router;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.objects.RoadInformation;

public interface MapNavigationTopOverlay {
    void showStreetLayout(boolean show);

    void updateGpsQuality(boolean qualityIsGood);

    void applyStartInstruction(Router router);

    void updateInstructionIcon(Router router);

    void updateLaneInstructions(Router router, DesignManager<?> designManager, SdkManager sdkManager);

    void updateInstructionDistance(String text, String unit);

    void updateInstructionStreetName(String text);

    void updateInstructionStreetSign(RoadInformation info, DesignManager<?> designManager);

    void updateAudioMuted(boolean isMuted);
}
