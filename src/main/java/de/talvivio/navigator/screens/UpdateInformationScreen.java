/*
 * Explanation screen that can also report how many steps it has.
 */
package de.talvivio.navigator.screens;

public interface UpdateInformationScreen extends ExplanationScreen {

    int getStepCount();
}
