/*
 * Operations the delegate uses to drive the coordinate search screen: input mode, keyboard, field
 * text, and reading back hemisphere letters.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface CoordinateSearchScreen
        extends LBScreen
{
    void setupInputType(boolean useNumericKeyboard);

    void showSoftwareKeyboard(boolean show);

    void clearInputs();

    void setLatitude(String lat);

    void setLongitude(String lng);

    String getLatitudeDir();

    String getLongitudeDir();
}
