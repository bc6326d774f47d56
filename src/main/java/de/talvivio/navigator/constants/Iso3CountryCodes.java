/*
 * Uppercase ISO 3166-1 alpha-3 codes for five countries, held as string constants for direct
 * equality checks.
 */
package de.talvivio.navigator.constants;

/**
 * Stores all ISO 3 country codes.
 */
@SuppressWarnings("unused")
public class Iso3CountryCodes {

    public static final String ISO3_GERMANY = "DEU";
    public static final String ISO3_GREAT_BRITAIN = "GBR";
    public static final String ISO3_FRANCE = "FRA";
    public static final String ISO3_ITALY = "ITA";
    public static final String ISO3_UNITED_STATES= "USA";
}
