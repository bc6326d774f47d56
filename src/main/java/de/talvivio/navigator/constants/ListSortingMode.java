/*
 * Five list sorting modes. Each mode exposes a short save value through SavableEnum.
 */
package de.talvivio.navigator.constants;

import de.talvivio.navigator.interfaces.SavableEnum;

/**
 * All list sorting modes.
 */
@SuppressWarnings("unused")
public enum ListSortingMode implements SavableEnum {

    ALPHANUMERICAL("alpha"),
    CREATION_DATE("creation"),
    DISTANCE_TO_CURRENT_POSITION("distance"),
    ON_ROUTE("route"),
    LAST_USAGE_DATE("usage");
    
    /**
     * The saved text, for example "creation" for CREATION_DATE, is independent of the constant
     * name, so renaming a constant keeps what is stored.
     */
    private final String saveValue;

    ListSortingMode(String saveValue) {
        this.saveValue = saveValue;
    }

    @Override
    public String getSaveValue() {
        return saveValue;
    }
}
