package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

/**
 * Contract for the location sharing screen, implemented by SharingFragment.
 */
public interface SharingScreen extends LBScreen {
    /**
     * Shows the title, description and coordinate of the location to share.
     */
    void updateLocationInformation(final String title, final String description, final String coordinates);

    /**
     * Creates an intent for sharing a picture of the qr code.
     */
    void sendQrCodeIntent();

    /**
     * Creates an intent for sharing a link to the location.
     */
    void sendLinkIntent();
}
