package de.talvivio.navigator.interfaces;

/**
 * An enum whose constants are stored in the settings by a fixed save value instead of their name.
 */
public interface SavableEnum {

    /**
     * @return the value written to the settings for this constant
     */
    String getSaveValue();
}
