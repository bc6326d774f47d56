/*
 * Wraps an SDK Location together with the texts shown in location lists: title, title addition,
 * description and description addition. It also holds a position coordinate, an optional
 * navigation (entry) coordinate and a string-keyed map of extra attributes. The many constructors
 * build an instance from a raw Location, a bare coordinate, a traffic info, a route step, a POI, a
 * road block, a RichLocation, another instance or JSON. Each of them assigns the Location before
 * calling setTitle, setType or setInfo, because those write into it; the type is kept only on the
 * Location. toJson and fromJson carry the state across storage, equality and hashing look only at
 * the full title, and the nested comparators sort by creation date, last use, distance to the last
 * known position or German collation of the full title.
 */
package de.talvivio.navigator.objects;

import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.poi.LBPoi;
import de.talvivio.localion.routing.RouteStep;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.managers.TranslationManager;
import de.talvivio.navigator.models.RichLocation;
import de.talvivio.navigator.utils.CoordinateUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.TrafficUtils;
import de.talvivio.serviceInterface.responseTypes.LocationResponse;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawableLocation {

    /**
     * Marks an identifier that has not been assigned yet; fromJson also falls back to it when the
     * IDENTIFIER key is missing.
     */
    public static final long ID_UNSET = -1L;

    private long identifier = ID_UNSET;
    /**
     * Both coordinates start at (0,0); getNavigationLocation treats a zero latitude or longitude
     * as "no entry point" and falls back to the position.
     */
    private GeoCoord coordinate = new GeoCoord(0, 0);
    private GeoCoord navigationCoordinate = new GeoCoord(0, 0);
    /**
     * Holds name, type and info for the SDK; setTitle, setType and setInfo write into it, so it
     * must be assigned before any of them runs, and getType and isOfType read it.
     */
    private Location location;

    // info for display in location list
    private String title = "";
    /**
     * The text parts start as empty strings so getFullTitle and getFullDescription can join them
     * directly; the public setters silently ignore the text "-1".
     */
    private String titleAddition = "";
    private String description = "";
    private String descriptionAddition = "";
    /**
     * Stays null until set; LastUsageComparator then ranks the location by its creation date
     * instead.
     */
    private Date lastUsageDate;

    /**
     * The comparators and toJson call getTime on this without a null check.
     */
    private Date creationDate;

    // generic attributes for particular types of locations
    private Map<String, Object> additionalInformation = new HashMap<>();

    /**
     * -1 means nothing is linked; these three IDs are not written by toJson, so they are lost
     * across a JSON round trip.
     */
    private long linkedRoadBlockId = -1L;
    private long linkedFavoriteId = -1L;
    private long linkedTrafficEventId = -1L;
    /**
     * Raw category key before translation, filled by the POI constructor and by fromJson from a
     * String "category" extra.
     */
    private String untranslatedPoiCategory = null;

    /**
     * Written by toJson and read back by fromJson with false as default.
     */
    private boolean fromCoordinateSearch = false;

    // CONSTRUCTORS

    public DrawableLocation(Location location, GeoCoord navigationCoordinate, String title, TranslationManager<?> translationManager) {
        // Title and description are first derived from the location's street, city and coordinate;
        // setTitle then replaces the derived title unless the given one is null, empty or "-1".
        creationDate = new Date();
        applyLocation(location, translationManager);
        applyLocationInfo(location);
        setTitle(title);
        // Stored only because applyLocation has just set a non-null coordinate; a null entry point
        // is kept and later read by getNavigationLocation as "no entry point".
        setNavigationCoordinates(navigationCoordinate);
    }

    /**
     * Takes every text from the location itself: street or formatted coordinate as title, zip and
     * city (or a fallback) as description.
     */
    public DrawableLocation(Location location, TranslationManager<?> translationManager) {
        creationDate = new Date();
        applyLocation(location, translationManager);
        applyLocationInfo(location);
    }

    public DrawableLocation(Location location, String title, TranslationManager<?> translationManager) {
        // A usable title overrides the street or coordinate title that applyLocation derived.
        creationDate = new Date();
        applyLocation(location, translationManager);
        applyLocationInfo(location);
        setTitle(title);
    }

    public DrawableLocation(GeoCoord coordinate, String title, String description, SdkManager sdkManager) {
        // Fields are assigned directly instead of through setTitle or setType, so the created
        // Location gets no name or type from here; a "-1" leaves the field empty, and a null title
        // or description throws on equals.
        creationDate = new Date();
        this.coordinate = coordinate;
        location = sdkManager.createNewLocation(coordinate);
        if (!title.equals("-1")) {
            this.title = title;
        }
        if (!description.equals("-1")) {
            this.description = description;
        }
    }

    public DrawableLocation(GeoCoord coordinate, String title, String titleAddition, String description, SdkManager sdkManager) {
        // Same as the previous constructor with a title addition; each of the three texts is
        // skipped separately when it is "-1".
        creationDate = new Date();
        this.coordinate = coordinate;
        location = sdkManager.createNewLocation(coordinate);
        if (!title.equals("-1")) {
            this.title = title;
        }
        if (!titleAddition.equals("-1")) {
            this.titleAddition = titleAddition;
        }
        if (!description.equals("-1")) {
            this.description = description;
        }
    }

    public DrawableLocation(GeoCoord coordinate, SdkManager sdkManager, TranslationManager<?> translationManager) {
        creationDate = new Date();
        // applyCoordinates must come first: it creates the Location that setTitle writes the name
        // into and sets type 64.
        applyCoordinates(coordinate, sdkManager);
        setTitle(SimpleTextUtils.getFormattedCoordinate(coordinate));
        setDescription(translationManager.getString("lb_string_drawable_location_title_coordinate"));
    }

    /**
     * base constructor for manual location putting on map.
     * Title needs to be handed over.
     * Description is built from the address.
     */
    public DrawableLocation(String title, Location location, int type, TranslationManager<?> translationManager) {
        // Keeps the given Location object itself as this.location instead of building a new one.
        creationDate = new Date();
        this.location = location;
        this.coordinate = new GeoCoord(location.getLatitude(), location.getLongitude());

        if (title != null) {
            setTitle(title);
        } else {
            // Without a title the street or formatted coordinate becomes the title, and the type
            // set there is overwritten by setType(type) below.
            applyLocationTitle(location);
        }
        // addStreet is true, so street and house number lead the description even when a caller
        // title is used, followed by zip and city.
        applyLocationDescription(location, true, translationManager);
        applyLocationInfo(location);
        setType(type);
    }

    /**
     * constructor for traffic info.
     */
    public DrawableLocation(TrafficInfo info, TrafficInfoOnRoute routeInfo, SdkManager sdkManager,
                            TranslationManager<?> translationManager, LocationManager<?> locationManager) {
        creationDate = new Date();
        // Anchors the marker at the event's start point; applyCoordinates sets type 64, which
        // setType(8192) below replaces.
        applyCoordinates(info.getStartPoint(), sdkManager);

        String newTitle = SimpleTextUtils.capitalizeFirstLetter(info.getEvent());
        setTitle(newTitle);
        setDescription(TrafficUtils.getDistanceAndLengthString(
                info,
                routeInfo,
                locationManager.getLastKnownCoordinates(),
                translationManager));
        // The summary is the location text from TrafficUtils, a space, then the capitalised event
        // title.
        setShortInfoSummary(TrafficUtils.getLocationOfInfo(info, translationManager) + " " + newTitle);
        // A null long text becomes an empty info string rather than null.
        setInfo(info.getLongText() != null ? SimpleTextUtils.capitalizeFirstLetter(info.getLongText()) : "");
        setLinkedTrafficEventId(info.getId());
        setType(8192);
    }

    /**
     * constructor for traffic info without route.
     */
    public DrawableLocation(TrafficInfo info, SdkManager sdkManager, TranslationManager<?> translationManager, LocationManager<?> locationManager) {
        // Same as the route-aware constructor, but passes null for the route info to TrafficUtils.
        creationDate = new Date();
        applyCoordinates(info.getStartPoint(), sdkManager);

        String newTitle = SimpleTextUtils.capitalizeFirstLetter(info.getEvent());
        setTitle(newTitle);
        setDescription(TrafficUtils.getDistanceAndLengthString(
                info, null, locationManager.getLastKnownCoordinates(), translationManager));
        setShortInfoSummary(TrafficUtils.getLocationOfInfo(info, translationManager) + " " + newTitle);
        setInfo(info.getLongText() != null ? SimpleTextUtils.capitalizeFirstLetter(info.getLongText()) : "");
        setLinkedTrafficEventId(info.getId());
        setType(8192);
    }

    /**
     * constructor for route step.
     */
    public DrawableLocation(RouteStep step, SdkManager manager, TranslationManager<?> translationManager) {
        creationDate = new Date();
        // Places the step at its last step point, or at startPoint when there are none; e.g.
        // stepPointsCount 3 picks stepPoints.get(2).
        applyCoordinates(step.stepPointsCount > 0 ? step.stepPoints.get(step.stepPointsCount - 1) : step.startPoint, manager);
        // Adds 1 to currentStep, so a step with currentStep 0 is titled with the number 1.
        setTitle(translationManager.getString("lb_string_routing_steps_step") + " " + (step.currentStep + 1));
        setDescription(StringUtils.capitalize(translationManager.getCommandText(step)));
        setType(8192);
    }

    /**
     * constructor for POI.
     */
    public DrawableLocation(LBPoi poi, TranslationManager<?> translationManager, SdkManager sdkManager) {
        creationDate = new Date();
        // sdkManager is dereferenced here by applyCoordinates, before the null check below.
        applyCoordinates(poi.point, sdkManager);

        // The entry point becomes the navigation coordinate only if the SDK builds a valid
        // location from it; otherwise navigationCoordinate stays (0,0) and navigation uses the POI
        // point.
        if (sdkManager != null && poi.entryPoint != null) {
            final Location navigationLocation = sdkManager.createNewLocation(poi.entryPoint);
            if (navigationLocation != null && navigationLocation.isValid()) {
                setNavigationCoordinates(poi.entryPoint);
            }
        }

        setTitle(poi.name);
        // The raw category is kept for getUntranslatedPoiCategory, while the description shows the
        // translated name when a TranslationManager is present.
        untranslatedPoiCategory = poi.category;

        if (translationManager != null) {
            setDescription(translationManager.getPoiCategoryNameFor(poi.category));
        } else {
            setDescription(poi.category);
        }

        // These extras go into toJson's ADDITIONAL_INFORMATION; fromJson keeps only String and
        // Integer values, and a String "category" restores untranslatedPoiCategory.
        additionalInformation.put("userData", poi.userData);
        additionalInformation.put("category", poi.category);
        additionalInformation.put("poiId", poi.poiId);
        additionalInformation.put("poiSetId", poi.setId);
        additionalInformation.put("poiType", poi.type);

        // The address block is built only with a TranslationManager and when userData is null or
        // does not contain a non-empty city; otherwise userData alone becomes the info, e.g. city
        // "Bonn" with userData "Bonn, Markt 1" skips the block.
        if (translationManager != null
                && (poi.userData == null || (poi.city != null && !poi.city.isEmpty() && !poi.userData.contains(poi.city)))) {
            List<Stream<String>> infoRows = new ArrayList<>();
            // The "Address:" header row is added only if at least one of street, house, zip or
            // city is non-empty.
            if (!(poi.street == null || poi.street.isEmpty()) ||
                    !(poi.house == null || poi.house.isEmpty()) ||
                    !(poi.zip == null || poi.zip.isEmpty()) ||
                    !(poi.city == null || poi.city.isEmpty())) {
                infoRows.add(Stream.of("Address:"));
            }
            infoRows.add(Stream.of(poi.street, poi.house));
            infoRows.add(Stream.of(poi.zip, poi.city));
            infoRows.add(Stream.of(poi.phone));
            infoRows.add(Stream.of(poi.email));
            infoRows.add(Stream.of(poi.userData));

            // Within a row, null and empty parts are dropped and the rest joined by spaces; empty
            // rows are dropped and rows joined by newlines. E.g. street "Hauptstr.", house null,
            // zip "12345", city "Bonn", empty phone, email and userData give
            // "Address:\nHauptstr.\n12345 Bonn".
            final String info = infoRows.stream()
                    .map(row -> row.filter(Objects::nonNull)
                            .filter(str -> !str.isEmpty())
                            .collect(Collectors.joining(" ")))
                    .filter(str -> !str.isEmpty())
                    .collect(Collectors.joining("\n"));

            setInfo(info);
        } else {
            setInfo(poi.userData);
        }
        // Replaces type 64 from applyCoordinates with 4.
        setType(4);
    }

    public DrawableLocation(RoadBlockPolygon roadBlockPolygon, SdkManager sdkManager, TranslationManager<?> translationManager) {
        creationDate = new Date();
        // Anchored at the first polygon coordinate, so an empty coordinate list throws.
        applyCoordinates(roadBlockPolygon.getCoordinates().get(0), sdkManager);
        setTitle(roadBlockPolygon.getName());

        // An empty stored description is replaced by one suggested from all polygon coordinates.
        if (!roadBlockPolygon.getDescription().isEmpty()) {
            setDescription(roadBlockPolygon.getDescription());
        } else {
            setDescription(SimpleTextUtils.getSuggestedRoadBlockDescriptionForCoordinates(roadBlockPolygon.getCoordinates(), translationManager));
        }

        // Both road block constructors use type 262144 and record the source ID through
        // setLinkedRoadblockId.
        setType(262144);
        setLinkedRoadblockId(roadBlockPolygon.getId());
    }

    public DrawableLocation(RoadBlockItem roadBlockItem, SdkManager sdkManager, TranslationManager<?> translationManager) {
        creationDate = new Date();
        applyCoordinates(roadBlockItem.getCoordinate(), sdkManager);
        setTitle(roadBlockItem.getName());

        if (!roadBlockItem.getDescription().isEmpty()) {
            setDescription(roadBlockItem.getDescription());
        } else {
            // Without a stored description the city of the item's coordinate is shown.
            setDescription(SimpleTextUtils.getCityOf(roadBlockItem.getCoordinate(), true));
        }

        setType(262144);
        setLinkedRoadblockId(roadBlockItem.getId());
    }

    public DrawableLocation(String title, GeoCoord coordinate, GeoCoord navigationCoordinate, SdkManager sdkManager,
                            TranslationManager<?> translationManager) {
        creationDate = new Date();
        applyCoordinates(coordinate, sdkManager);
        // Unlike the otherwise identical constructor below, this one also keeps an entry point for
        // navigation.
        setNavigationCoordinates(navigationCoordinate);
        if (title != null && !title.isEmpty()) {
            setTitle(title);
            // Aktualisiere die Beschreibung
            String newDescription = SimpleTextUtils.getFormattedCoordinate(coordinate);
            // If the caller's title is exactly the formatted coordinate, the description switches
            // to the translated coordinate label so the same text is not shown twice.
            if (newDescription.equals(title)) {
                newDescription = translationManager.getString("lb_string_drawable_location_title_coordinate");
            }
            setDescription(newDescription);
        } else {
            setTitle(SimpleTextUtils.getFormattedCoordinate(coordinate));
            setDescription(translationManager.getString("lb_string_drawable_location_title_coordinate"));
        }
    }

    public DrawableLocation(String title, GeoCoord coord, SdkManager sdkManager,
                            TranslationManager<?> translationManager) {
        creationDate = new Date();
        applyCoordinates(coord, sdkManager);
        // A null or empty title falls back to the formatted coordinate with the translated
        // coordinate label as description.
        if (title != null && !title.isEmpty()) {
            setTitle(title);
            // Aktualisiere die Beschreibung
            String newDescription = SimpleTextUtils.getFormattedCoordinate(coord);
            if (newDescription.equals(title)) {
                newDescription = translationManager.getString("lb_string_drawable_location_title_coordinate");
            }
            setDescription(newDescription);
        } else {
            setTitle(SimpleTextUtils.getFormattedCoordinate(coord));
            setDescription(translationManager.getString("lb_string_drawable_location_title_coordinate"));
        }
    }

    public DrawableLocation(String title, String description, GeoCoord coord, SdkManager sdkManager) {
        creationDate = new Date();
        applyCoordinates(coord, sdkManager);
        // A null or empty title falls back to the formatted coordinate; the description is taken
        // as given, and a null description throws in setDescription.
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        } else {
            setTitle(SimpleTextUtils.getFormattedCoordinate(coord));
        }
        setDescription(description);
    }

    public DrawableLocation(RichLocation richLocation, SdkManager sdkManager, TranslationManager<?> translationManager) {
        // All texts come from the Location that RichLocation builds, via the Location constructor.
        this(richLocation.toSdkNavigationLocation(sdkManager), translationManager);
    }

    /**
     * copy constructor with an optional new title and a new type
     */
    public DrawableLocation(String title, DrawableLocation location, int type, SdkManager sdkManager, TranslationManager<?> translationManager) {
        // Copies the source first, then replaces its creation date with now. The description is
        // rebuilt from the address only when a non-null title differs from the copied one; an
        // empty title still triggers the rebuild, though setTitle ignores it. The given type
        // always replaces the copied type.
        fromDrawableLocation(location, sdkManager);
        creationDate = new Date();
        if (title != null && !title.equals(getTitle())) {
            setTitle(title);
            applyLocationDescription(this.location, true, translationManager);
        }
        setType(type);
    }

    public DrawableLocation(JSONObject jsonObject, SdkManager sdkManager) {
        // Field initialisers run before fromJson, so additionalInformation stays an empty map when
        // ADDITIONAL_INFORMATION is absent, and the linked IDs stay -1.
        fromJson(jsonObject, sdkManager);
    }

    /**
     * Replaces both coordinate and Location and resets the type to 64; name and info set on the
     * previous Location are not carried over, so call this before setTitle and setInfo.
     */
    public void applyCoordinates(GeoCoord coord, SdkManager sdkManager) {
        coordinate = coord;
        location = sdkManager.createNewLocation(coord);
        setType(64);
    }

    /**
     * Ignored while the position coordinate is null; a null argument is stored and later treated
     * by getNavigationLocation as "no entry point".
     */
    public void setNavigationCoordinates(GeoCoord coordinate) {
        if (this.coordinate != null) {
            this.navigationCoordinate = coordinate;
        }
    }

    /**
     * A null argument leaves that value unchanged, and the type is not reset. With a null
     * sdkManager only the coordinate field moves, so location keeps its old position and
     * getLocation then builds a fresh Location at the new coordinate.
     */
    public void updateCoordinates(GeoCoord coordinate, GeoCoord navigationCoordinate, SdkManager sdkManager) {
        if (coordinate != null) {
            this.coordinate = coordinate;
            if (sdkManager != null) {
                this.location = sdkManager.createNewLocation(coordinate);
            }
        }
        if (navigationCoordinate != null) {
            this.navigationCoordinate = navigationCoordinate;
        }
    }

    /**
     * Null, empty and "-1" are ignored and keep the previous title; otherwise the title also
     * becomes the Location's name, so location must be non-null.
     */
    public void setTitle(String title) {
        if (title != null && !title.isEmpty() && !title.equals("-1")) {
            this.title = title;
            this.location.setName(title);
        }
    }

    public String getTitleAddition() {
        return titleAddition;
    }

    /**
     * Only "-1" is rejected: an empty string is accepted, null throws, and the Location's name is
     * not updated here.
     */
    public void setTitleAddition(String titleAddition) {
        if (!titleAddition.equals("-1")) {
            this.titleAddition = titleAddition;
        }
    }

    /**
     * The type is stored only on the Location, so this reflects every setType call, including
     * those in applyCoordinates and applyLocationTitle.
     */
    public int getType() {
        return location.getType();
    }

    public boolean isOfType(int type) {
        return location.isOfType(type);
    }

    /**
     * Reads the Location's street, which can differ from the title once a custom title was set.
     */
    public boolean hasStreet() {
        return location.getStreet() != null && !location.getStreet().isEmpty();
    }

    /**
     * Passes the Location's own info back through setInfo so it is mirrored into
     * additionalInformation.
     */
    private void applyLocationInfo(Location location) {
        final String info = location.getInfo();
        setInfo(info);
    }

    /**
     * Keeps the info in two places, on the Location and under "locationInfo" in the extras, the
     * latter so toJson serialises it; null is stored as "" in both.
     */
    public void setInfo(String info) {
        if (info != null) {
            location.setInfo(info);
            additionalInformation.put("locationInfo", info);
        } else {
            location.setInfo("");
            additionalInformation.put("locationInfo", "");
        }
    }

    /**
     * Returns null only when setInfo never ran, as with the route step or road block constructors.
     */
    public String getInfo() {
        if (additionalInformation.containsKey("locationInfo")) {
            return (String) additionalInformation.get("locationInfo");
        }
        return null;
    }

    /**
     * The summary lives only in the extras, not on the Location; null is stored as "".
     */
    public void setShortInfoSummary(String summary) {
        if (summary != null) {
            additionalInformation.put("locationInfoSpoiler", summary);
        } else {
            additionalInformation.put("locationInfoSpoiler", "");
        }
    }

    public String getShortInfoSummary() {
        if (additionalInformation.containsKey("locationInfoSpoiler")) {
            return (String) additionalInformation.get("locationInfoSpoiler");
        }
        return null;
    }

    public void setStationNumber(int number) {
        additionalInformation.put("stationNumber", number);
    }

    /**
     * Returns -1 when absent; the int cast relies on an Integer value, which fromJson and
     * fromDrawableLocation ensure by normalising String and Long values first.
     */
    public int getStationNumber() {
        if (additionalInformation.containsKey("stationNumber")) {
            return (int) additionalInformation.get("stationNumber");
        } else {
            return -1;
        }
    }

    public void setLinkedFavoriteId(long id) {
        this.linkedFavoriteId = id;
    }

    public long getLinkedFavoriteId() {
        return linkedFavoriteId;
    }

    public void setLinkedRoadblockId(long id) {
        this.linkedRoadBlockId = id;
    }

    public long getLinkedRoadblockId() {
        return linkedRoadBlockId;
    }

    public void setLinkedTrafficEventId(long id) {
        this.linkedTrafficEventId = id;
    }

    public long getLinkedTrafficEventId() {
        return linkedTrafficEventId;
    }

    /**
     * Writes to the Location, which must already be assigned.
     */
    public void setType(int type) {
        this.location.setType(type);
    }

    /**
     * Only "-1" is rejected: an empty string clears the description, and null throws on equals.
     */
    public void setDescription(String description) {
        if (!description.equals("-1")) {
            this.description = description;
        }
    }

    /**
     * Appends with one space as separator unless the description is still empty; e.g. "" then
     * "Hauptstr." then "12" gives "Hauptstr. 12". Empty and "-1" extensions are skipped, and null
     * throws.
     */
    private void extendDescription(String extension) {
        if (!extension.isEmpty() && !extension.equals("-1")) {
            if (this.description.isEmpty()) {
                this.description += extension;
            } else {
                this.description += " " + extension;
            }
        }
    }

    public void setDescriptionAddition(String descriptionAddition) {
        if (!descriptionAddition.equals("-1")) {
            this.descriptionAddition = descriptionAddition;
        }
    }

    /**
     * Replaces the description with caption and code joined by a space, with only the code when
     * caption is empty or "-1", or with only the caption when code is null or "-1". E.g. ("Bonn",
     * "12345") gives "Bonn 12345"; if both are missing, the old description stays.
     */
    private void applyCity(String caption, String code) {
        if (caption.equals("-1") || caption.isEmpty()) {
            if (code != null && !code.equals("-1")) {
                this.description = code;
            }
        } else if (code != null && !code.equals("-1")) {
            this.description = caption + " " + code;
        } else {
            this.description = caption;
        }
    }

    /**
     * Leaves the street out of the description, since applyLocationTitle puts it into the title
     * whenever there is one.
     */
    private void applyLocation(Location location, TranslationManager<?> translationManager) {
        applyLocation(location, false, translationManager);
    }

    /**
     * Order matters: the title must exist before applyLocationDescription, which compares it with
     * the formatted coordinate to avoid showing the coordinate twice.
     */
    private void applyLocation(Location location, boolean addStreet, TranslationManager<?> translationManager) {
        this.location = location;
        this.coordinate = new GeoCoord(location.getLatitude(), location.getLongitude());
        applyLocationTitle(location);
        applyLocationDescription(location, addStreet, translationManager);
        applyLocationInfo(location);
    }

    /**
     * With a street: street as title, house number as title addition, type 8192. Without one:
     * formatted coordinate as title and type 64. E.g. "Hauptstr." and "12" give title "Hauptstr.",
     * addition "12", Location name "Hauptstr. 12".
     */
    private void applyLocationTitle(Location location) {
        final String streetName = location.getStreet();

        if (streetName != null && !streetName.isEmpty()) {
            setTitle(streetName);
            final String houseNumber = location.getHouseNumberStr();
            if (houseNumber != null && !houseNumber.isEmpty()) {
                setTitleAddition(houseNumber);
                // Overrides the name setTitle just wrote, so the Location carries street and house
                // number together.
                location.setName(streetName + " " + houseNumber);
            }
            setType(8192);
        } else {
            setTitle(SimpleTextUtils.getFormattedCoordinate(new GeoCoord(location.getLatitude(), location.getLongitude())));
            setType(64);
        }
    }

    private void applyLocationDescription(Location location, boolean addStreet, TranslationManager<?> translationManager) {
        // Starts from an empty description, so any earlier description text is discarded.
        description = "";

        // use road and house number for description only when it was not used in title
        if (addStreet) {
            final String streetName = location.getStreet();

            if (streetName != null && !streetName.isEmpty()) {
                this.extendDescription(streetName);
                final String houseNumber = location.getHouseNumberStr();
                if (houseNumber != null && !houseNumber.isEmpty()) {
                    this.extendDescription(houseNumber);
                }
            }
        }

        final String zipCode = location.getZip();
        final String city = location.getCity();

        // Without a city the description is replaced rather than extended, so a street added above
        // is dropped; without a TranslationManager it stays as built so far.
        if (city == null || city.isEmpty()) {
            if (translationManager != null) {
                if (location.getStreet() == null || location.getStreet().isEmpty()) {
                    String description = SimpleTextUtils.getFormattedCoordinate(location.getPoint());
                    // When the title already is the formatted coordinate, as in the street-less
                    // case of applyLocationTitle, the translated coordinate label is shown
                    // instead.
                    if (this.title.equals(description)) {
                        description = translationManager.getString("lb_string_drawable_location_title_coordinate");
                    }
                    setDescription(description);
                } else {
                    setDescription(translationManager.getRoadClassTitle(location));
                }
            }
        } else {
            // With a city, zip and city are appended; e.g. "Hauptstr. 12" plus "12345" and "Bonn"
            // gives "Hauptstr. 12 12345 Bonn".
            if (zipCode != null && !zipCode.isEmpty()) {
                this.extendDescription(zipCode);
            }
            this.extendDescription(location.getCity());
        }
    }

    // GETTERS AND SETTERS

    public long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns the stored Location while its position equals coordinate exactly (double ==).
     * Otherwise it returns a different object built only from coordinate, so changes made to that
     * object do not reach this instance.
     */
    public Location getLocation(SdkManager sdkManager) {
        // whenever the coordinate of the saved location differs from its actual location, a new location object is returned.
        if (location.getLatitude() == this.coordinate.latitude &&
                location.getLongitude() == this.coordinate.longitude) {
            return location;
        }
        if (sdkManager != null) {
            return sdkManager.createNewLocation(coordinate);
        } else {
            return new Location(coordinate);
        }
    }

    /**
     * Returns the entry point location for navigation.
     * If a separate entry coordinate exists, uses that; otherwise uses the position coordinate.
     *
     * @param sdkManager Manager for creating the location
     * @return Entry Point-Location for navigation
     */
    public Location getNavigationLocation(SdkManager sdkManager) {
        // A zero in either component counts as no entry point, which covers the (0,0) default and
        // JSON without navigation keys.
        GeoCoord entryCoord = this.navigationCoordinate;

        // fall back to the position if there are no entry point coordinates
        if (entryCoord == null || entryCoord.latitude == 0 || entryCoord.longitude == 0) {
            return getLocation(sdkManager);
        }

        if (sdkManager != null) {
            return sdkManager.createNewLocation(entryCoord);
        } else {
            return new Location(entryCoord);
        }
    }

    /**
     * Returns the original position coordinate of the location.
     */
    public GeoCoord getCoordinate() {
        return coordinate;
    }

    /**
     * Returns the navigation coordinate (entry point coordinate).
     * If no valid navigation coordinate is set, returns the position coordinate.
     *
     * @return navigation coordinate of the location
     */
    public GeoCoord getNavigationCoordinate() {
        // Validity here is decided by CoordinateUtils, not by the zero check used in
        // getNavigationLocation.
        if (CoordinateUtils.isCoordinateValid(navigationCoordinate)) {
            return navigationCoordinate;
        } else {
            return coordinate;
        }
    }

    public String getFormattedCoordinate() {
        return SimpleTextUtils.getFormattedCoordinate(coordinate);
    }

    public double getLatitude() {
        return coordinate.latitude;
    }

    public double getLongitude() {
        return coordinate.longitude;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Used by equals, hashCode and AlphabeticalComparator; e.g. "Hauptstr." and "12" give
     * "Hauptstr. 12".
     */
    public String getFullTitle() {
        if (getTitleAddition().length() > 0) {
            return getTitle() + " " + getTitleAddition();
        } else {
            return getTitle();
        }
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionAddition() {
        return descriptionAddition;
    }

    /**
     * Joins with a single space only when the addition is non-empty.
     */
    public String getFullDescription() {
        if (descriptionAddition.isEmpty()) {
            return description;
        } else {
            return description + " " + descriptionAddition;
        }
    }

    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * Only replaces an existing date; passing null makes toJson and the comparators fail on
     * getTime.
     */
    public void manipulateCreationDate(Date creationDate) {
        if (this.creationDate != null) {
            this.creationDate = creationDate;
        }
    }

    public Date getLastUsageDate() {
        return lastUsageDate;
    }

    public void setLastUsageDate(Date lastUsageDate) {
        this.lastUsageDate = lastUsageDate;
    }

    /**
     * Returns the live map, so changes by callers are serialised by toJson and copied by the copy
     * constructor.
     */
    public Map<String, Object> getAdditionalInformation() {
        return additionalInformation;
    }

    public JSONObject toJson() {
        JSONObject mainObject = new JSONObject();
        try {
            // Position is read from the Location rather than the coordinate field; these can
            // differ, e.g. after updateCoordinates with a null sdkManager.
            double latitude = this.location.getLatitude();
            double longitude = this.location.getLongitude();
            mainObject.put("IDENTIFIER", identifier);
            mainObject.put("TITLE", title);
            mainObject.put("TITLE_ADDITION", titleAddition);
            mainObject.put("DESCRIPTION", description);
            mainObject.put("DESCRIPTION_ADDITION", descriptionAddition);
            mainObject.put("LATITUDE", latitude);
            mainObject.put("LONGITUDE", longitude);
            // A null navigation coordinate omits both keys, and fromJson then reads them back as
            // (0,0).
            if (navigationCoordinate != null) {
                mainObject.put("NAVIGATION_LATITUDE", navigationCoordinate.latitude);
                mainObject.put("NAVIGATION_LONGITUDE", navigationCoordinate.longitude);
            }
            mainObject.put("TYPE", this.location.getType());
            mainObject.put("CREATION_DATE", creationDate.getTime());
            if (lastUsageDate != null) {
                mainObject.put("LAST_USAGE_DATE", lastUsageDate.getTime());
            }
            // Every extra is written, but fromJson restores only String and Integer values.
            if (this.additionalInformation != null) {
                JSONObject additionalInfo = new JSONObject(this.additionalInformation);
                mainObject.put("ADDITIONAL_INFORMATION", additionalInfo);
            }
            mainObject.put("fromCoordinateSearch", fromCoordinateSearch);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mainObject;
    }

    public void fromJson(JSONObject jsonObject, SdkManager sdkManager) {
        try {
            // Each missing key falls back to a default: ID_UNSET, empty texts, a (0,0) position
            // and type 8192.
            identifier = jsonObject.has("IDENTIFIER") ? jsonObject.getLong("IDENTIFIER") : ID_UNSET;
            title = jsonObject.has("TITLE") ? jsonObject.getString("TITLE") : "";
            titleAddition = jsonObject.has("TITLE_ADDITION") ? jsonObject.getString("TITLE_ADDITION") : "";
            description = jsonObject.has("DESCRIPTION") ? jsonObject.getString("DESCRIPTION") : "";
            descriptionAddition = jsonObject.has("DESCRIPTION_ADDITION") ? jsonObject.getString("DESCRIPTION_ADDITION") : "";
            double latitude = jsonObject.has("LATITUDE") ? jsonObject.getDouble("LATITUDE") : 0;
            double longitude = jsonObject.has("LONGITUDE") ? jsonObject.getDouble("LONGITUDE") : 0;
            int type = jsonObject.has("TYPE") ? jsonObject.getInt("TYPE") : 8192;
            // Only name and type are set on the rebuilt Location here; its info follows through
            // setInfo below.
            location = sdkManager.createNewLocation(latitude, longitude);
            location.setName(title);
            location.setType(type);
            coordinate = new GeoCoord(latitude, longitude);
            double navigationLatitude = jsonObject.has("NAVIGATION_LATITUDE") ? jsonObject.getDouble("NAVIGATION_LATITUDE") : 0;
            double navigationLongitude = jsonObject.has("NAVIGATION_LONGITUDE") ? jsonObject.getDouble("NAVIGATION_LONGITUDE") : 0;
            // Missing navigation keys give (0,0), which getNavigationLocation treats as no entry
            // point.
            navigationCoordinate = new GeoCoord(navigationLatitude, navigationLongitude);

            long creationDateLong = jsonObject.has("CREATION_DATE") ? jsonObject.getLong("CREATION_DATE") : 0;
            // A missing or zero timestamp means "now".
            creationDate = creationDateLong != 0 ? new Date(creationDateLong) : new Date();
            long lastUsageDateLong = jsonObject.has("LAST_USAGE_DATE") ? jsonObject.getLong("LAST_USAGE_DATE") : 0;
            // A missing or zero timestamp means never used, so LastUsageComparator falls back to
            // the creation date.
            lastUsageDate = lastUsageDateLong != 0 ? new Date(lastUsageDateLong) : null;

            if (jsonObject.has("ADDITIONAL_INFORMATION")) {
                JSONObject additionalInfo = jsonObject.getJSONObject("ADDITIONAL_INFORMATION");
                // Replaces the extras map entirely and keeps only String and Integer values; other
                // value types are dropped.
                additionalInformation = new HashMap<>();
                Iterator<String> keys = additionalInfo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = additionalInfo.get(key);
                    if (value instanceof String) {
                        additionalInformation.put(key, value);
                        if (key.equals("category")) {
                            this.untranslatedPoiCategory = (String) value;
                        }
                    } else if (value instanceof Integer) {
                        additionalInformation.put(key, value);
                    }
                }
            }
            // Mirrors locationInfo back onto the Location; a missing key gives "" on both.
            setInfo((String) additionalInformation.get("locationInfo"));

            // Normalises a stationNumber stored as a String into an Integer so the int cast in
            // getStationNumber works.
            Integer stationNumber = stationNumberFromAdditionalInformationWithUndeterminedType(additionalInformation);
            if (stationNumber != null) {
                setStationNumber(stationNumber);
            }

            fromCoordinateSearch = jsonObject.optBoolean("fromCoordinateSearch", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a String, Integer or Long and returns it as an Integer, e.g. "7" gives 7; any other
     * type or a missing key gives null. A non-numeric String throws NumberFormatException and a
     * Long beyond int range throws ArithmeticException, and neither is caught by fromJson.
     */
    private static Integer stationNumberFromAdditionalInformationWithUndeterminedType(Map<String, Object> additionalInformation) {
        Integer stationNumber = null;
        if (additionalInformation.containsKey("stationNumber") && additionalInformation.get("stationNumber") != null) {
            if (additionalInformation.get("stationNumber") instanceof String) {
                stationNumber = Integer.parseInt((String) additionalInformation.get("stationNumber"));
            } else if (additionalInformation.get("stationNumber") instanceof Integer) {
                stationNumber = (Integer) additionalInformation.get("stationNumber");
            } else if (additionalInformation.get("stationNumber") instanceof Long) {
                stationNumber = Math.toIntExact((Long) additionalInformation.get("stationNumber"));
            }
        }

        return stationNumber;
    }

    private void fromDrawableLocation(DrawableLocation location, SdkManager sdkManager) {
        // The identifier and creation date are copied too, although the copy constructor then
        // resets creationDate; linked IDs, untranslatedPoiCategory and fromCoordinateSearch are
        // not copied and keep their defaults.
        this.identifier = location.getIdentifier();
        this.title = location.getTitle();
        this.titleAddition = location.getTitleAddition();
        this.description = location.getDescription();
        this.descriptionAddition = location.getDescriptionAddition();
        int type = location.getType();
        // The copy gets its own location with the source's content, so the setName, setType and
        // setInfo calls below leave the source unchanged. saveTo keeps neither the house number
        // text nor the exact azimuth, so both are taken over directly.
        final Location sourceLocation = location.getLocation(sdkManager);
        final LocationResponse locationData = new LocationResponse();
        sourceLocation.saveTo(locationData);
        this.location = new Location();
        this.location.loadFrom(locationData);
        this.location.setHouseNumberStr(sourceLocation.getHouseNumberStr());
        this.location.setAzimuth(sourceLocation.getAzimuth());
        this.location.setName(this.title);
        this.location.setType(type);
        // The coordinate comes from the source's field, while the navigation coordinate comes
        // through getNavigationCoordinate, so an invalid source entry point turns into the source
        // position.
        this.coordinate = new GeoCoord(location.getLatitude(), location.getLongitude());
        this.navigationCoordinate = location.getNavigationCoordinate();
        this.creationDate = location.getCreationDate();
        // A new map with the same entries: later puts do not affect the source map, but the values
        // themselves are shared.
        this.additionalInformation = new HashMap<>();
        Map<String, Object> additionalInformation = location.getAdditionalInformation();
        Set<String> keys = additionalInformation != null ? additionalInformation.keySet() : new HashSet<>();
        for (String key : keys) {
            this.additionalInformation.put(key, additionalInformation.get(key));
        }
        // Mirrors the copied info onto the new Location, as fromJson does.
        setInfo((String) this.additionalInformation.get("locationInfo"));

        Integer stationNumber = stationNumberFromAdditionalInformationWithUndeterminedType(this.additionalInformation);
        if (stationNumber != null) {
            setStationNumber(stationNumber);
        }
    }

    /**
     * Two instances are equal when their full titles match, regardless of position or type; e.g.
     * two places both titled "Hauptstr. 12" at different coordinates are equal, so a HashSet keeps
     * only one of them.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        if (this == obj) return true;
        if (obj instanceof DrawableLocation) {
            DrawableLocation location = (DrawableLocation) obj;
            return this.getFullTitle().equals(location.getFullTitle());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the full title, which keeps it consistent with equals.
        return 31 * 17 + this.getFullTitle().hashCode();
    }

    @Override
    public String toString() {
        // The Location is printed by reflection, so all of its fields appear in the output.
        return "DrawableLocation{" +
                "identifier=" + identifier +
                ", coordinate=" + SimpleTextUtils.getFormattedCoordinate(coordinate) +
                ", location=" + ToStringBuilder.reflectionToString(location) +
                ", title='" + title + '\'' +
                ", titleAddition='" + titleAddition + '\'' +
                ", description='" + description + '\'' +
                ", descriptionAddition='" + descriptionAddition + '\'' +
                ", creationDate=" + creationDate +
                ", additionalInformation=" + getAdditionalInformationString() +
                ", linkedRoadBlockId=" + linkedRoadBlockId +
                ", linkedFavoriteId=" + linkedFavoriteId +
                ", linkedTrafficEventId=" + linkedTrafficEventId +
                '}';
    }

    /**
     * Joins the entries as "key: value" pairs separated by ", " inside braces; the length check
     * skips the separator before the first entry, while the builder still holds only "{".
     */
    private String getAdditionalInformationString() {
        StringBuilder infoBuilder = new StringBuilder("{");
        for (String key : additionalInformation.keySet()) {
            if (infoBuilder.length() > 1) {
                infoBuilder.append(", ");
            }
            infoBuilder.append(key).append(": ").append(additionalInformation.get(key));
        }
        infoBuilder.append("}");
        return infoBuilder.toString();
    }

    public String getUntranslatedPoiCategory() {
        return untranslatedPoiCategory;
    }

    public boolean isFromCoordinateSearch() {
        return fromCoordinateSearch;
    }

    public void setFromCoordinateSearch(boolean fromCoordinateSearch) {
        this.fromCoordinateSearch = fromCoordinateSearch;
    }

    static public class DateComparator implements Comparator<DrawableLocation> {

        /**
         * Compare two locations for order between and return either 1, <code>0</code>, or -1 for
         * <code>lower</code>, <code>equal</code>, <code>higher</code>, respectively.
         *
         * @param location the first favorite to be compared
         * @param l2       the second favorite to be compared
         * @return 1, <code>0</code>, or -1 for <code>lower</code>, <code>equal</code>,
         * <code>higher</code>, respectively
         */
        @Override
        public int compare(DrawableLocation location, DrawableLocation l2) {
            // Newest first: the earlier creation date returns 1 and sorts after; e.g. times 100
            // and 200 give 1, putting 200 first.
            if (location.getCreationDate().getTime() < l2.getCreationDate().getTime()) {
                return 1;
            } else if (location.getCreationDate().getTime() > l2.getCreationDate().getTime()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    static public class LastUsageComparator implements Comparator<DrawableLocation> {

        /**
         * Compare two locations for order between and return either 1, <code>0</code>, or -1 for
         * <code>lower</code>, <code>equal</code>, <code>higher</code>, respectively.
         *
         * @param location the first favorite to be compared
         * @param l2       the second favorite to be compared
         * @return 1, <code>0</code>, or -1 for <code>lower</code>, <code>equal</code>,
         * <code>higher</code>, respectively
         */
        @Override
        public int compare(DrawableLocation location, DrawableLocation l2) {
            // A location that was never used ranks by its creation date, newest first as in
            // DateComparator.
            long t1 = location.getLastUsageDate() != null ?
                    location.getLastUsageDate().getTime() : location.getCreationDate().getTime();
            long t2 = l2.getLastUsageDate() != null ?
                    l2.getLastUsageDate().getTime() : l2.getCreationDate().getTime();
            if (t1 < t2) {
                return 1;
            } else if (t1 > t2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    static public class DistanceComparator implements Comparator<DrawableLocation> {

        /**
         * The position is captured once at construction. If it is null, every pair compares equal
         * and a stable sort keeps the input order.
         */
        private final GeoCoord geoCoord;

        public DistanceComparator(LocationManager<?> locationManager) {
            this.geoCoord = locationManager.getLastKnownCoordinates();
        }

        /**
         * Compare two locations by their distance to the last known position and return either -1,
         * <code>0</code>, or 1 for <code>closer</code>, <code>equal</code>, <code>farther</code>, respectively.
         *
         * @param l1 the first favorite to be compared
         * @param l2 the second favorite to be compared
         * @return -1, <code>0</code>, or 1 for <code>closer</code>, <code>equal</code>,
         * <code>farther</code>, respectively
         */
        @Override
        public int compare(DrawableLocation l1, DrawableLocation l2) {
            if (geoCoord != null) {
                final double d1 = geoCoord.distanceTo(l1.getCoordinate());
                final double d2 = geoCoord.distanceTo(l2.getCoordinate());

                // The sign of the difference is checked instead of casting it to int, so close
                // distances still order correctly: 120.4 and 120.9 give -0.5 and thus -1, where a
                // cast would give 0.
                final double diff = d1 - d2;
                if (diff < 0) {
                    return -1;
                }
                if (diff > 0) {
                    return 1;
                }
            }
            return 0;
        }
    }

    static public class AlphabeticalComparator implements Comparator<DrawableLocation> {

        final Collator collator;

        public AlphabeticalComparator() {
            // German collation orders umlauts and letter case by German rules rather than by
            // character code.
            collator = Collator.getInstance(Locale.GERMAN);
        }

        /**
         * Compare two locations alphabetically by their full title.
         *
         * @param l1 the first favorite to be compared
         * @param l2 the second favorite to be compared
         * @return a negative number, <code>0</code>, or a positive number if the first title sorts
         * before, equal to, or after the second one
         */
        @Override
        public int compare(DrawableLocation l1, DrawableLocation l2) {

            // Compares full titles, so the house number in the title addition takes part in the
            // ordering.
            return collator.compare(l1.getFullTitle(), l2.getFullTitle());
        }
    }
}
