/*
 * A mutable holder of integer colour values, with no logic of its own. The colours are grouped by
 * surface (primary, secondary, warning, drawer, background, toolbar, list separators, buttons),
 * and most surfaces have matching on-colours for content drawn over them. Every field is public
 * and starts at 0 until it is assigned.
 */
package de.talvivio.navigator.base;

public class LBColorTheme {
    public int talvivioColor;

    public int primaryColor;
    public int primaryColorDark;
    public int primaryColorLight;
    public int onPrimaryColor;
    public int onPrimaryAlternateColor;

    public int secondaryColor;
    public int secondaryColorDark;
    public int secondaryColorLight;
    public int onSecondaryColor;

    /**
     * Warning colours come in a dark and a light variant, and each variant has its own on-colour.
     */
    public int warningColorDark;
    public int warningColorLight;
    public int onWarningColorDark;
    public int onWarningColorLight;

    public int drawerColor;
    public int onDrawerColor;
    public int onDrawerAlternateColor;

    public int backgroundColor;
    public int onBackgroundColor;
    public int onBackgroundAlternateColor;
    public int hintOnBackgroundColor;
    public int highlightOnBackgroundColor;

    public int toolbarColor;
    public int onToolbarColor;
    public int hintOnToolbarColor;
    public int highlightOnToolbarColor;

    public int overlayColor;

    public int highlightedBlockColor;
    public int onHighlightedBlockColor;
    public int highlightOnHighlightedBlockColor;

    public int separatorColor;
    public int highlightedListSeparatorColor;
    public int onHighlightedListSeparatorColor;
    public int listSeparatorColor;
    public int onListSeparatorColor;
    public int highlightOnListSeparatorColor;

    public int buttonBackground;
    public int onButtonColor;

    public int tertiaryColor;
    public int tertiarySystemGroupedBackgroundColor;
}
