/*
 * Permission request view contract that adds nothing beyond ExplanationScreen.
 */
package de.talvivio.navigator.screens;

public interface PermissionRequestScreen extends ExplanationScreen {
}
