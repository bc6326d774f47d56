/*
 * Progress-bar screen contract that can also be told which map add-on to offer.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.AddOn;

public interface FirstMapScreen extends ScreenWithProgressBar {
    void showOfferedMap(AddOn addOnToOffer);
}
