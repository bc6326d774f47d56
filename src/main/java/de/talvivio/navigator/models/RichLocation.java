/*
 * Wraps a Location with an optional user-set title and description and a Type that classifies it
 * as an address, coordinate, standard POI, user POI, favorite or recent entry. Instances are built
 * from SDK locations, drawable locations, shared-tour stations or JSON, and are turned back into
 * SDK locations and JSON. A title or description is stored only when it differs from what could be
 * generated; otherwise it stays null and getTitleOrGenerate and getDescriptionOrGenerate derive
 * text from address parts, coordinates or category names when read. The nested Type hierarchy
 * gives each kind an SDK type code, a backend string and a JSON form, and Type.fromJson tries each
 * subtype's parser in a fixed order.
 */
package de.talvivio.navigator.models;

import de.talvivio.navigator.FetchSharedToursQuery;
import de.talvivio.navigator.LoadTourQuery;
import de.talvivio.navigator.R;
import de.talvivio.navigator.constants.CoordinateFormat;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.managers.TranslationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;

import org.apache.commons.lang3.NotImplementedException;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * All fields are final, so changes such as fetchAddressInformation return a new instance. A null
 * title or description means it is not set and is generated on read.
 */
public class RichLocation {
    public final Location location;
    public final String title;
    public final String description;
    public final Type type;

    /**
     * The stored title wins. Otherwise a coordinate type always shows the formatted coordinate,
     * and any other type shows street and house number when the location knows them, else the
     * coordinate. For example, an Address type with no title and a known street and house number
     * returns that street string.
     */
    public String getTitleOrGenerate(CoordinateFormat format) {
        if (title != null) {
            return title;
        }

        String formattedCoordinate = SimpleTextUtils.getFormattedCoordinate(location.coordinate.toSdkCoordinate(), format);
        if (type instanceof Type.Coordinate) {
            return formattedCoordinate;
        }
        String streetAndHouseNumber = location.getStreetAndHouseNumber();
        if (streetAndHouseNumber != null) {
            return streetAndHouseNumber;
        } else {
            return formattedCoordinate;
        }
    }

    /**
     * getString turns a string resource id into text, so the caller decides where translations
     * come from. A stored description wins. Otherwise a coordinate type gives a localized
     * coordinate label or the formatted coordinate, a user POI gives its category, and a standard
     * POI gives its translated category name. All other cases fall through to the address text
     * below.
     */
    public String getDescriptionOrGenerate(CoordinateFormat format, Function<Integer, String> getString) {
        if (description != null) {
            return description;
        } else {
            boolean hasNoTitle = title == null;
            String formattedCoordinate = SimpleTextUtils.getFormattedCoordinate(location.coordinate.toSdkCoordinate(), format);
            if (type instanceof Type.Coordinate) {
                if (hasNoTitle) {
                    // With no title, the generated title is already the coordinate, so a label is
                    // shown here instead of the same coordinate twice.
                    return getString.apply(R.string.lb_string_drawable_location_title_coordinate);
                } else {
                    return formattedCoordinate;
                }
            } else if (type instanceof Type.UserPoi) {
                Type.UserPoi userPoi = (Type.UserPoi) type;
                // An empty user category falls through to the address text.
                if (userPoi.category != null && !userPoi.category.isEmpty()) {
                    return userPoi.category;
                }
            } else if (type instanceof Type.Poi) {
                Type.Poi poi = (Type.Poi) type;
                if (poi.category != null) {
                    return getString.apply(poi.category.translatedNameString);
                }
            }

            // Without a title the generated title already shows the street, so only postal code and city remain
            if (hasNoTitle) {
                String postalAndCity = location.getPostalAndCity();
                // Returns an empty string, not null, when neither postal code nor city is known.
                return postalAndCity != null ? postalAndCity : "";
            } else {
                String address = location.getAddress();
                // With a title set, the full address is shown, or the coordinate when there is no
                // address.
                return address != null ? address : formattedCoordinate;
            }
        }
    }

    /**
     * Title and description start unset, so both are generated when read.
     */
    public RichLocation(Location location, Type type) {
        this(location, type, null, null);
    }

    public RichLocation(Location location, Type type, String title, String description) {
        this.location = location;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    /**
     * Keeps the location and type of oldLocation and replaces both texts. Passing null for either
     * one returns it to generation.
     */
    public RichLocation(RichLocation oldLocation, String title, String description) {
        this.location = oldLocation.location;
        this.type = oldLocation.type;
        this.description = description;
        this.title = title;
    }

    /**
     * With no POI category and no coordinate-search flag, Type.fromSdkLocation can give only
     * Address, Coordinate or a Favorite wrapping one of them, never a Poi. The address is not
     * fetched.
     */
    public static RichLocation fromSdkLocation(de.talvivio.localion.location.Location sdkLocation) {
        return new RichLocation(sdkLocation, Type.fromSdkLocation(sdkLocation, null, false), false);
    }

    public static RichLocation fromSdkLocation(de.talvivio.localion.location.Location sdkLocation, boolean fetchAddressInformation) {
        return new RichLocation(sdkLocation, Type.fromSdkLocation(sdkLocation, null, false), fetchAddressInformation);
    }

    /**
     * Empty SDK names and infos become null, so they count as unset and are generated later.
     */
    private RichLocation(de.talvivio.localion.location.Location sdkLocation, Type type, boolean fetchAddressInformation) {
        this.location = new Location(sdkLocation, fetchAddressInformation);
        this.title = sdkLocation.getName() == null || sdkLocation.getName().isEmpty() ? null : sdkLocation.getName();
        this.description = sdkLocation.getInfo() == null || sdkLocation.getInfo().isEmpty() ? null : sdkLocation.getInfo();
        this.type = type;
    }

    /**
     * The type comes from the drawable's SDK location, its untranslated POI category and its
     * coordinate-search flag.
     */
    public RichLocation(DrawableLocation drawableLocation, SdkManager sdkManager, Function<Integer, String> getString) {
        this(drawableLocation, Type.fromDrawableLocation(drawableLocation, sdkManager), sdkManager, getString);
    }

    public RichLocation(DrawableLocation drawableLocation, Type type, SdkManager sdkManager, Function<Integer, String> getString) {
        this.location = new Location(drawableLocation, sdkManager);
        // A drawable's title is stored only when it is not just part of the street text that
        // generation would show anyway.
        this.title = isDrawableLocationTitleChanged(drawableLocation.getTitle(), this.location) ? drawableLocation.getTitle() : null;
        this.description = isDrawableLocationDescriptionChanged(drawableLocation, this.location, type, getString) ? drawableLocation.getDescription() : null;
        this.type = type;
    }

    /**
     * A non-null title counts as changed when it is not a substring of street and house number.
     * When no street is known, any non-null title counts. For example, street text "Hauptstraße 5"
     * and title "Hauptstraße" gives false, so the title is stored as null and regenerated.
     */
    private static boolean isDrawableLocationTitleChanged(String newTitle, Location usedLocation) {
        if (newTitle == null) {
            return false;
        }

        String streetAndHouseNumber = usedLocation.getStreetAndHouseNumber();
        if (streetAndHouseNumber == null) {
            return true;
        }
        return !streetAndHouseNumber.contains(newTitle);
    }

    /**
     * A description is never kept when it is null or when the location came from a coordinate
     * search. A POI description equal to the translated category name is not kept either.
     * Otherwise it is kept unless it is contained in the full address, and it is always kept when
     * no address is known.
     */
    private static boolean isDrawableLocationDescriptionChanged(DrawableLocation newLocation, Location usedLocation, Type currentType, Function<Integer, String> getString) {
        String newDescription = newLocation.getDescription();
        if (newDescription == null || newLocation.isFromCoordinateSearch()) {
            return false;
        }

        if (currentType instanceof Type.Poi) {
            Type.Poi poi = (Type.Poi) currentType;
            if (poi.category != null && newDescription.equals(getString.apply(poi.category.translatedNameString))) {
                return false;
            }
        }

        String address = usedLocation.getAddress();
        if (address == null) {
            return true;
        }

        return !address.contains(newDescription);
    }

    /**
     * Only the location is replaced, by one enriched through the SDK manager. Type, title and
     * description carry over unchanged.
     */
    public RichLocation fetchAddressInformation(SdkManager sdkManager) {
        return new RichLocation(
                location.fetchAddressInformation(sdkManager),
                type,
                title,
                description
        );
    }

    /**
     * Name and info are always filled, using generated text when they are unset. Info is
     * translated through the SDK manager's translation manager, and the SDK type comes from
     * Type.toSdkType.
     */
    public de.talvivio.localion.location.Location toSdkLocation(SdkManager sdkManager) {
        de.talvivio.localion.location.Location sdkLocation = location.toSdkLocation(sdkManager);
        sdkLocation.setName(getTitleOrGenerate(SimpleTextUtils.getCoordinateFormat()));
        CoordinateFormat coordinateFormat = SimpleTextUtils.getCoordinateFormat();
        TranslationManager translationManager = sdkManager.getTranslationManager();
        sdkLocation.setInfo(getDescriptionOrGenerate(
                coordinateFormat,
                translationManager::getString
        ));
        sdkLocation.setType(type.toSdkType());
        return sdkLocation;
    }

    /**
     * Copies only the non-empty address parts into the navigation location. The SDK type depends
     * on the city, not on Type. Info is set only from a stored description and is never generated
     * here.
     */
    public de.talvivio.localion.location.Location toSdkNavigationLocation(SdkManager sdkManager) {
        de.talvivio.localion.location.Location sdkLocation = location.toSdkNavigationLocation(sdkManager);
        sdkLocation.setName(getTitleOrGenerate(SimpleTextUtils.getCoordinateFormat()));
        if (location.country != null) {
            sdkLocation.setCountryID(location.country.countryId);
        }
        if (location.postalCode != null && !location.postalCode.isEmpty()) {
            sdkLocation.setZip(location.postalCode);
        }
        if (location.city != null && !location.city.isEmpty()) {
            sdkLocation.setCity(location.city);
        }
        if (location.district != null && !location.district.isEmpty()) {
            sdkLocation.setCityPart(location.district);
        }
        if (location.street != null && !location.street.isEmpty()) {
            sdkLocation.setStreet(location.street);
        }
        if (location.houseNumber != null && !location.houseNumber.isEmpty()) {
            sdkLocation.setHouseNumberStr(location.houseNumber);
        }
        // Address type when a city is known, coordinate type otherwise
        sdkLocation.setType(location.city == null || location.city.isEmpty() ? 64 : 8192);
        if (description != null) {
            sdkLocation.setInfo(description);
        }
        return sdkLocation;
    }

    /**
     * Compares only the stored values, so two unset titles are equal whatever each location would
     * generate.
     */
    public boolean areSetTitlesEqual(RichLocation otherLocation) {
        return Objects.equals(title, otherLocation.title);
    }

    /**
     * Like areSetTitlesEqual, this compares stored values only, so null matches null.
     */
    public boolean areSetDescriptionsEqual(RichLocation otherLocation) {
        return Objects.equals(description, otherLocation.description);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RichLocation other = (RichLocation) o;
        // Type takes part in equality, so two RecentLocation types with different ids are unequal
        // even for the same place.
        return location.equals(other.location)
                && type.equals(other.type)
                && Objects.equals(title, other.title)
                && Objects.equals(description, other.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(location, type, title, description);
    }

    @Override
    public String toString() {
        return "RichLocation{" +
                "location=" + location +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * Address and Coordinate are singletons. Favorite and RecentLocation wrap another Type. Poi
     * and UserPoi carry a category.
     */
    public interface Type {
        int toSdkType();

        int getTypesImages(boolean mapImages);

        String toBackendType();

        JSONObject toJson() throws JSONException;

        /**
         * The order matters. A RecentLocation's JSON also has an originalType key, so it must be
         * tried before Favorite or it would parse as a Favorite and lose its id. Nested types are
         * parsed recursively. Unrecognized JSON becomes Coordinate, so the result is never null.
         */
        static Type fromJson(JSONObject json) throws JSONException {
            {
                UserPoi parsed = UserPoi.fromJson(json);
                if (parsed != null) {
                    return parsed;
                }
            }

            {
                Address parsed = Address.fromJson(json);
                if (parsed != null) {
                    return parsed;
                }
            }

            {
                Poi parsed = Poi.fromJson(json);
                if (parsed != null) {
                    return parsed;
                }
            }

            {
                RecentLocation parsed = RecentLocation.fromJson(json);
                if (parsed != null) {
                    return parsed;
                }
            }

            {
                Favorite parsed = Favorite.fromJson(json);
                if (parsed != null) {
                    return parsed;
                }
            }

            return Coordinate.INSTANCE;
        }

        /**
         * backendType must be non-null. "coordinate" and "address" match in any case. Other values
         * are matched against the standard category names, also in any case, and an unmatched
         * value becomes a UserPoi that keeps its original spelling. For example, "Hospital" gives
         * Poi(HOSPITAL) and "Picnic" gives UserPoi("Picnic").
         */
        static Type fromBackendType(String backendType) {
            String lowerBackendType = backendType.toLowerCase();
            switch (lowerBackendType) {
                case "coordinate":
                    return Coordinate.INSTANCE;
                case "address":
                    return Address.INSTANCE;
                default:
                    StandardPoiCategory standardPoiCategory = StandardPoiCategory.findByCategoryName(backendType);
                    if (standardPoiCategory != null) {
                        return new Poi(standardPoiCategory);
                    }
                    return new UserPoi(backendType);
            }
        }

        static Type fromDrawableLocation(DrawableLocation drawableLocation, SdkManager sdkManager) {
            return fromSdkLocation(
                    drawableLocation.getLocation(sdkManager),
                    drawableLocation.getUntranslatedPoiCategory(),
                    drawableLocation.isFromCoordinateSearch()
            );
        }

        static Type fromSdkLocation(de.talvivio.localion.location.Location sdkLocation, String untranslatedPoiCategory, boolean locationIsFromCoordinateSearch) {
            return fromSdkLocation(sdkLocation, untranslatedPoiCategory, locationIsFromCoordinateSearch, false);
        }

        /**
         * The checks run in this order: a category with the SDK POI type gives Poi or UserPoi; the
         * favorite type gives a Favorite wrapping a second classification; a non-empty street
         * outside coordinate search gives Address; anything else gives Coordinate. The second
         * classification sets ignoreFavoriteType, which lets a category alone make a POI and stops
         * further nesting. For example, a favorite with category "Museum" but without the POI type
         * yields Favorite(Poi(MUSEUM)).
         */
        static Type fromSdkLocation(de.talvivio.localion.location.Location sdkLocation, String untranslatedPoiCategory, boolean locationIsFromCoordinateSearch, boolean ignoreFavoriteType) {
            // 4 is the SDK's POI type, 524288 its favorite type
            if (untranslatedPoiCategory != null && !untranslatedPoiCategory.isEmpty() && (sdkLocation.isOfType(4) || ignoreFavoriteType)) {
                StandardPoiCategory category = StandardPoiCategory.findByCategoryName(untranslatedPoiCategory);
                if (category != null) {
                    return new Type.Poi(category);
                }
                return new Type.UserPoi(untranslatedPoiCategory);
            } else if (sdkLocation.isOfType(524288) && !ignoreFavoriteType) {
                return new Type.Favorite(fromSdkLocation(sdkLocation, untranslatedPoiCategory, locationIsFromCoordinateSearch, true));
            } else if (sdkLocation.getStreet() != null && !sdkLocation.getStreet().isEmpty() && !locationIsFromCoordinateSearch) {
                return Address.INSTANCE;
            }
            return Coordinate.INSTANCE;
        }

        /**
         * The SDK code 8192 matches the address type that toSdkNavigationLocation sets when a city
         * is known.
         */
        class Address implements Type {
            public final static Address INSTANCE = new Address();

            private Address() {
            }

            @Override
            public int toSdkType() {
                return 8192;
            }

            @Override
            public int getTypesImages(boolean mapImages) {
                throw new NotImplementedException();
            }

            @Override
            public String toBackendType() {
                return "address";
            }

            @Override
            public JSONObject toJson() throws JSONException {
                return new JSONObject()
                        .put("type", "address");
            }

            /**
             * Returns null for any other type value, so Type.fromJson tries the next parser.
             */
            static Address fromJson(JSONObject json) {
                if ("address".equals(json.optString("type"))) {
                    return INSTANCE;
                }
                return null;
            }
        }

        /**
         * Besides its own kind, Coordinate is the fallback for anything Type.fromJson and
         * fromSdkLocation cannot classify.
         */
        class Coordinate implements Type {
            public final static Coordinate INSTANCE = new Coordinate();

            private Coordinate() {
            }

            @Override
            public int toSdkType() {
                return 64;
            }

            @Override
            public int getTypesImages(boolean mapImages) {
                throw new NotImplementedException();
            }

            @Override
            public String toBackendType() {
                return "coordinate";
            }

            @Override
            public JSONObject toJson() throws JSONException {
                return new JSONObject()
                        .put("type", "coordinate");
            }

            static Coordinate fromJson(JSONObject json) {
                if ("coordinate".equals(json.optString("type"))) {
                    return INSTANCE;
                }
                return null;
            }
        }

        /**
         * The SDK type is always the favorite code, but the backend type comes from the wrapped
         * type, so the backend string carries no favorite marker.
         */
        class Favorite implements Type {
            public final Type originalType;

            public Favorite(Type originalType) {
                this.originalType = originalType;
            }

            @Override
            public int toSdkType() {
                return 524288;
            }

            @Override
            public int getTypesImages(boolean mapImages) {
                throw new NotImplementedException();
            }

            @Override
            public String toBackendType() {
                return originalType.toBackendType();
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                Favorite other = (Favorite) o;
                return Objects.equals(originalType, other.originalType);
            }

            @Override
            public int hashCode() {
                return Objects.hash(originalType);
            }

            @Override
            public JSONObject toJson() throws JSONException {
                return new JSONObject()
                        .put("originalType", originalType.toJson());
            }

            /**
             * Returns null when originalType is missing or is not an object. Otherwise the wrapped
             * type is parsed recursively.
             */
            static Favorite fromJson(JSONObject json) {
                Type parsedType;
                try {
                    parsedType = Type.fromJson(json.getJSONObject("originalType"));
                } catch (JSONException e) {
                    return null;
                }
                return new Favorite(parsedType);
            }
        }

        /**
         * The SDK and backend types both come from the wrapped type. The id only affects equality
         * and JSON.
         */
        class RecentLocation implements Type {
            public final UUID id;
            public final Type originalType;

            public RecentLocation(UUID id, Type originalType) {
                this.id = id;
                this.originalType = originalType;
            }

            @Override
            public int toSdkType() {
                return originalType.toSdkType();
            }

            @Override
            public int getTypesImages(boolean mapImages) {
                throw new NotImplementedException();
            }

            @Override
            public String toBackendType() {
                return originalType.toBackendType();
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                RecentLocation other = (RecentLocation) o;
                return Objects.equals(id, other.id) && Objects.equals(originalType, other.originalType);
            }

            @Override
            public int hashCode() {
                return Objects.hash(id, originalType);
            }

            @Override
            public JSONObject toJson() throws JSONException {
                return new JSONObject()
                        .put("recentId", id.toString())
                        .put("originalType", originalType.toJson());
            }

            /**
             * A malformed id string makes UUID.fromString throw IllegalArgumentException, which is
             * caught here together with a missing key, giving null.
             */
            static RecentLocation fromJson(JSONObject json) {
                UUID id;
                Type parsedType;
                try {
                    id = UUID.fromString(json.getString("recentId"));
                    parsedType = Type.fromJson(json.getJSONObject("originalType"));
                } catch (JSONException | IllegalArgumentException e) {
                    return null;
                }
                return new RecentLocation(id, parsedType);
            }
        }

        /**
         * The backend string is the lowercased SDK name while JSON keeps its original case. Both
         * parse back to the same category because name lookup ignores case.
         */
        class Poi implements Type {
            public final StandardPoiCategory category;

            public Poi(StandardPoiCategory category) {
                this.category = category;
            }

            @Override
            public int toSdkType() {
                return 4;
            }

            @Override
            public int getTypesImages(boolean mapImages) {
                throw new NotImplementedException();
            }

            @Override
            public String toBackendType() {
                return category.sdkCategoryName.toLowerCase();
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                Poi other = (Poi) o;
                // Enum constants are unique instances, so an identity comparison is enough.
                return category == other.category;
            }

            @Override
            public int hashCode() {
                return Objects.hash(category);
            }

            @Override
            public JSONObject toJson() throws JSONException {
                return new JSONObject()
                        .put("poiCategory", category.sdkCategoryName);
            }

            /**
             * A missing key gives an empty string, which matches no category, so the result is
             * null.
             */
            static Poi fromJson(JSONObject json) {
                StandardPoiCategory category = StandardPoiCategory.findByCategoryName(json.optString("poiCategory"));
                if (category != null) {
                    return new Poi(category);
                }
                return null;
            }
        }

        /**
         * Uses the same SDK POI code as Poi. The free-text category is also used unchanged as the
         * backend string.
         */
        class UserPoi implements Type {
            public final String category;

            public UserPoi(String category) {
                this.category = category;
            }

            @Override
            public int toSdkType() {
                return 4;
            }

            @Override
            public int getTypesImages(boolean mapImages) {
                throw new NotImplementedException();
            }

            @Override
            public String toBackendType() {
                return category;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                UserPoi other = (UserPoi) o;
                return Objects.equals(category, other.category);
            }

            @Override
            public int hashCode() {
                return Objects.hash(category);
            }

            @Override
            public JSONObject toJson() throws JSONException {
                return new JSONObject()
                        .put("userPoiCategory", category);
            }

            /**
             * A missing key gives an empty string, so the result is null and the next parser is
             * tried.
             */
            static UserPoi fromJson(JSONObject json) {
                String category = json.optString("userPoiCategory");
                if (!category.isEmpty()) {
                    return new UserPoi(category);
                }
                return null;
            }
        }
    }

    /**
     * minimal is passed on only to Location.toJson. Under org.json, putting a null title or
     * description stores no key, which fromJson reads back as null. Returns null if any value
     * fails to serialize.
     */
    public JSONObject toJson(boolean minimal) {
        JSONObject json = new JSONObject();
        try {
            json.put("location", location.toJson(minimal));
            json.put("title", title);
            json.put("description", description);
            json.put("type", type.toJson());
            return json;
        } catch (JSONException e) {
            Timber.w(e, "Failed to convert RichLocation to json with minimal: %s", minimal);
            return null;
        }
    }

    /**
     * The location and type objects are required, and if either is missing the result is null. An
     * absent title or description stays null rather than becoming an empty string.
     */
    public static RichLocation fromJson(JSONObject json) {
        try {
            Location location = Location.fromJson(json.getJSONObject("location"));
            Type type = Type.fromJson(json.getJSONObject("type"));
            String title = json.has("title") ? json.optString("title") : null;
            String description = json.has("description") ? json.optString("description") : null;
            return new RichLocation(location, type, title, description);
        } catch (JSONException e) {
            Timber.w(e, "Failed to read json as RichLocation");
            return null;
        }
    }

    /**
     * The station provides only coordinates, so address-based text stays unavailable until
     * fetchAddressInformation runs. Empty title or description becomes null so it is generated.
     */
    public static RichLocation fromSharedTourStation(FetchSharedToursQuery.Station station) {
        String type = station.Type();
        double latitude = station.Latitude();
        double longitude = station.Longitude();
        String description = station.Description();
        String title = station.Title();
        return new RichLocation(
                new Location(new GeoCoordinate(latitude, longitude)),
                Type.fromBackendType(type),
                title.isEmpty() ? null : title,
                description.isEmpty() ? null : description
        );
    }

    /**
     * Same mapping as the FetchSharedToursQuery overload, applied to LoadTourQuery stations.
     */
    public static RichLocation fromSharedTourStation(LoadTourQuery.Station station) {
        String type = station.Type();
        double latitude = station.Latitude();
        double longitude = station.Longitude();
        String description = station.Description();
        String title = station.Title();
        return new RichLocation(
                new Location(new GeoCoordinate(latitude, longitude)),
                Type.fromBackendType(type),
                title.isEmpty() ? null : title,
                description.isEmpty() ? null : description
        );
    }
}
