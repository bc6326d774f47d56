/*
 * String keys for the fields of a location record: identity, title and description texts, type,
 * creation and usage dates, coordinates, and optional point-of-interest or tour details. The class
 * only holds constants. Its comment groups mark which keys every location uses, which only points
 * and routes use, and which are optional point-of-interest extras.
 */
package de.talvivio.navigator.constants;

@SuppressWarnings("unused")
public class DrawableLocationKeys {

    // common information keys
    public static final String IDENTIFIER_KEY = "IDENTIFIER";
    public static final String TITLE_KEY = "TITLE";
    public static final String DESCRIPTION_KEY = "DESCRIPTION";

    public static final String TITLE_ADDITION_KEY = "TITLE_ADDITION";
    public static final String DESCRIPTION_ADDITION_KEY = "DESCRIPTION_ADDITION";

    public static final String TYPE_KEY = "TYPE";
    public static final String CREATION_DATE_KEY = "CREATION_DATE";
    public static final String LAST_USAGE_DATE_KEY = "LAST_USAGE_DATE";
    /**
     * Unlike the uppercase values around it, this value is camelCase, so any lookup has to use
     * this exact spelling, which is easiest by going through the constant.
     */
    public static final String FROM_COORDINATE_SEARCH_KEY = "fromCoordinateSearch";

    // points and routes only keys
    public static final String LATITUDE_KEY = "LATITUDE";
    public static final String LONGITUDE_KEY = "LONGITUDE";

    /**
     * These values differ from LATITUDE and LONGITUDE, so a second coordinate pair can sit next to
     * the first without overwriting it.
     */
    public static final String NAVIGATION_LATITUDE_KEY = "NAVIGATION_LATITUDE";
    public static final String NAVIGATION_LONGITUDE_KEY = "NAVIGATION_LONGITUDE";

    // optional Poi specific keys
    public static final String ADDITIONAL_INFORMATION_KEY = "ADDITIONAL_INFORMATION";

    /**
     * The values from here down are camelCase, unlike the uppercase keys above.
     */
    public static final String ADDITIONAL_INFORMATION_POI_SET_ID = "poiSetId";
    public static final String ADDITIONAL_INFORMATION_POI_CATEGORY = "category";
    public static final String ADDITIONAL_INFORMATION_POI_POI_ID = "poiId";
    public static final String ADDITIONAL_INFORMATION_POI_TYPE = "poiType";
    public static final String ADDITIONAL_INFORMATION_POI_USERDATA = "userData";

    public static final String ADDITIONAL_INFORMATION_LOCATION_INFO = "locationInfo";
    public static final String ADDITIONAL_INFORMATION_LOCATION_SPOILER = "locationInfoSpoiler";

    public static final String ADDITIONAL_INFORMATION_TOUR_STATION_NUMBER = "stationNumber";
}
