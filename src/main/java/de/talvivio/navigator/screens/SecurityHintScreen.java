/*
 * Marker interface typing the security hint screen as an explanation screen.
 */
package de.talvivio.navigator.screens;

public interface SecurityHintScreen extends ExplanationScreen {
}
