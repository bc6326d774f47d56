package de.talvivio.navigator.constants;

/**
 * Represents what will happen after the user signs in
 */
public enum SignInAction {

    /**
     * Declared order fixes ordinal() values; keep it wherever ordinals are stored or compared.
     */
    DOWNLOAD,

    PREVIOUS_SCREEN,

    APP_UPDATE,

    INTENT,

    MAP,

    DOWNLOAD_NO_COUNTRIES,

    DOWNLOAD_REQUIRED
}
