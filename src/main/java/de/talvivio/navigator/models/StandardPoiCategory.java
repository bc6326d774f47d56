/*
 * Lists the standard POI categories, each pairing an SDK category id and SDK category name with a
 * string resource for its translated name. Both lookups scan all values in declaration order and
 * return the first match, or null when none matches. Name lookup ignores case, which lets
 * RichLocation match backend strings, JSON values and drawable categories in any spelling.
 */
package de.talvivio.navigator.models;

import de.talvivio.navigator.R;

import java.util.Arrays;
import java.util.Objects;

/**
 * Declaration order does not follow the ids. The ids are distinct from one another, as are the
 * names ignoring case, so each lookup matches at most one constant.
 */
enum StandardPoiCategory {
    AIRPORT(0, "Airport", R.string.lb_string_poi_airport),
    BANK(9, "Bank", R.string.lb_string_poi_bank),
    CAMPING_GROUND(12, "Camping_Ground", R.string.lb_string_poi_camping),
    COLLEGE_OR_UNIVERSITY(20, "College_or_University", R.string.lb_string_poi_college),
    COMMUNITY_CENTER(22, "Community_Center", R.string.lb_string_poi_community),
    DEPARTMENT_STORE(29, "Department_Store", R.string.lb_string_poi_department),
    EMBASSY(32, "Embassy", R.string.lb_string_poi_embassy),
    EXHIBITION_CENTRE(37, "Exhibition_Centre", R.string.lb_string_poi_exhibition),
    FERRY_TERMINAL(1, "Ferry_Terminal", R.string.lb_string_poi_ferry),
    FRONTIER_CROSSING(39, "Frontier_Crossing", R.string.lb_string_poi_frontier),
    HOSPITAL(47, "Hospital", R.string.lb_string_poi_hospital),
    HOTEL_OR_MOTEL(48, "Hotel_or_Motel", R.string.lb_string_poi_hotel),
    MUSEUM(60, "Museum", R.string.lb_string_poi_museum),
    OPEN_PARKING_AREA(63, "Open_Parking_Area", R.string.lb_string_poi_open_parking),
    PARK_AND_RECREATION_AREA(67, "Park_and_Recreation_Area", R.string.lb_string_poi_park),
    PARKING_GARAGE(68, "Parking_Garage", R.string.lb_string_poi_parking),
    PETROL_STATION(2, "Petrol_Station", R.string.lb_string_poi_petrol),
    PHARMACY(69, "Pharmacy", R.string.lb_string_poi_pharmacy),
    PLACE_OF_WORSHIP(70, "Place_of_Worship", R.string.lb_string_poi_worship),
    POLICE_STATION(71, "Police_Station", R.string.lb_string_poi_police),
    POST_OFFICE(72, "Post_Office", R.string.lb_string_poi_post),
    RAILWAY_STATION(3, "Railway_Station", R.string.lb_string_poi_railway),
    RENT_A_CAR_FACILITY(75, "Rent_a_Car_Facility", R.string.lb_string_poi_rent),
    REPAIR_FACILITY(77, "Repair_Facility", R.string.lb_string_poi_repair),
    REST_AREA(80, "Rest_Area", R.string.lb_string_poi_rest),
    RESTAURANT(81, "Restaurant", R.string.lb_string_poi_restaurant),
    SCHOOL(83, "School", R.string.lb_string_poi_school),
    SHOPPING_CENTER(85, "Shopping_Center", R.string.lb_string_poi_shopping),
    SPORTS_CENTER(86, "Sports_Center", R.string.lb_string_poi_sport),
    THEATER(90, "Theater", R.string.lb_string_poi_theater),
    TOURIST_ATTRACTION(92, "Tourist_Attraction", R.string.lb_string_poi_tourist_a),
    TOURIST_INFORMATION(93, "Tourist_Information", R.string.lb_string_poi_tourist_i),
    SECTION_CENTER(152, "section_center", R.string.lb_string_poi_section_centers),
    RESCUE_POINTS(150, "Rettungspunkte", R.string.lb_string_poi_rescue_points),
    FORESTRY_RESTRICTIONS(151, "Wegerestriktionen", R.string.lb_string_poi_forestry_restrictions);

    public final int sdkCategoryId;
    public final int translatedNameString;
    public final String sdkCategoryName;

    /**
     * The arguments are ordered id, name, resource, unlike the field declarations.
     */
    StandardPoiCategory(int sdkCategoryId, String sdkCategoryName, int translatedNameString) {
        this.sdkCategoryName = sdkCategoryName;
        this.sdkCategoryId = sdkCategoryId;
        this.translatedNameString = translatedNameString;
    }

    /**
     * An unknown id gives null.
     */
    public static StandardPoiCategory findByCategoryId(int id) {
        return Arrays.stream(StandardPoiCategory.values()).filter(c -> c.sdkCategoryId == id).findFirst().orElse(null);
    }

    /**
     * A null name gives null. Both sides are lowercased, so "hotel_or_motel" finds HOTEL_OR_MOTEL,
     * while "Hotel or Motel" finds nothing because underscores must match.
     */
    public static StandardPoiCategory findByCategoryName(String name) {
        if (name == null) {
            return null;
        }
        return Arrays.stream(StandardPoiCategory.values()).filter(c -> Objects.equals(c.sdkCategoryName.toLowerCase(), name.toLowerCase())).findFirst().orElse(null);
    }
}
