/*
 * Position with an optional separate entry point, used for navigation, plus country and address
 * parts; it can be built from raw values, from an SDK location or from a DrawableLocation, and
 * written to or read from JSON. The private flag fetchedSdkInformation records whether the address
 * came from the SDK; only while it is set do the address-text getters return anything, and
 * fetchAddressInformation sets it by asking the SdkManager for a location at the coordinate.
 * Equality and hashing cover coordinates and address parts but not the flag.
 */
package de.talvivio.navigator.models;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.utils.CoordinateUtils;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class Location {
    /**
     * Set only by the SDK-based constructors when not limited to coordinates and by
     * fetchAddressInformation; every public value constructor passes false, so an address given by
     * value is not used for display text until fetched.
     */
    private final boolean fetchedSdkInformation;
    public final GeoCoordinate coordinate;
    /**
     * Null when there is no separate point; the SDK and drawable constructors also leave it null
     * when it equals the coordinate or is invalid.
     */
    public final GeoCoordinate entryPoint;

    public final Country country;
    public final String city;
    public final String postalCode;
    public final String district;
    public final String street;
    public final String houseNumber;

    public Location(GeoCoordinate coordinate) {
        this(coordinate, null, null, null,
                null, null, null, null);
    }

    public Location(GeoCoordinate coordinate, Country country, String city, String postalCode, String district, String street, String houseNumber) {
        this(coordinate, null, country, city, postalCode, district, street, houseNumber);
    }

    public Location(GeoCoordinate coordinate, GeoCoordinate entryPoint, Country country, String city, String postalCode, String district, String street, String houseNumber) {
        this(false, coordinate, entryPoint, country, city, postalCode, district, street, houseNumber);
    }

    private Location(boolean fetchedSdkInformation, GeoCoordinate coordinate, GeoCoordinate entryPoint, Country country, String city, String postalCode, String district, String street, String houseNumber) {
        this.fetchedSdkInformation = fetchedSdkInformation;
        this.coordinate = coordinate;
        this.entryPoint = entryPoint;
        this.country = country;
        this.city = city;
        this.postalCode = postalCode;
        this.district = district;
        this.street = street;
        this.houseNumber = houseNumber;
    }

    public Location(de.talvivio.localion.location.Location location) {
        this(location, false);
    }

    /**
     * With onlyCoordinate true only the two coordinates are taken, the address stays null and the
     * flag is cleared, leaving the address to a later fetchAddressInformation call.
     */
    public Location(de.talvivio.localion.location.Location location, boolean onlyCoordinate) {
        this.coordinate = new GeoCoordinate(location.getPoint());
        GeoCoord pointMatched = location.getPointMatched();
        // The matched point becomes the entry point only if it exists, is valid and differs from
        // the raw point, so a point that adds nothing is not stored.
        if(pointMatched != null &&
            CoordinateUtils.isCoordinateValid(pointMatched) &&
            !pointMatched.equals(location.getPoint())) {
            this.entryPoint = new GeoCoordinate(location.getPointMatched());
        } else {
            this.entryPoint = null;
        }
        if(!onlyCoordinate) {
            fetchedSdkInformation = true;
            this.country = Country.findById(location.getCountryID());
            this.city = location.getCity();
            this.postalCode = location.getZip();
            this.district = location.getCityPart();
            this.street = location.getStreet();
            this.houseNumber = location.getHouseNumberStr();
        } else {
            fetchedSdkInformation = false;
            this.country = null;
            this.city = null;
            this.postalCode = null;
            this.district = null;
            this.street = null;
            this.houseNumber = null;
        }
    }

    public Location(DrawableLocation location, SdkManager sdkManager) {
        this(location, sdkManager, false);
    }

    public Location(DrawableLocation location, SdkManager sdkManager, boolean onlyCoordinate) {
        this.coordinate = new GeoCoordinate(location.getCoordinate());
        if(location.getNavigationCoordinate() != null) {
            GeoCoordinate entryPoint = new GeoCoordinate(location.getNavigationCoordinate());
            // Same rule as for SDK locations: the navigation coordinate is dropped when it is (0,
            // 0) or exactly equal to the coordinate.
            if(entryPoint.isValid()&&
                    !entryPoint.equals(this.coordinate)) {
                this.entryPoint = entryPoint;
            } else {
                this.entryPoint = null;
            }
        } else {
            this.entryPoint = null;
        }
        if(!onlyCoordinate) {
            fetchedSdkInformation = true;
            // The address is read from the SDK location the drawable supplies for this manager,
            // not from the drawable itself.
            final de.talvivio.localion.location.Location sdkLocation =
                    location.getLocation(sdkManager);
            this.country = Country.findById(sdkLocation.getCountryID());
            this.city = sdkLocation.getCity();
            this.postalCode = sdkLocation.getZip();
            this.district = sdkLocation.getCityPart();
            this.street = sdkLocation.getStreet();
            this.houseNumber = sdkLocation.getHouseNumberStr();
        } else {
            fetchedSdkInformation = false;
            this.country = null;
            this.city = null;
            this.postalCode = null;
            this.district = null;
            this.street = null;
            this.houseNumber = null;
        }
    }

    public Location fetchAddressInformation(SdkManager sdkManager) {
        // Returns the same instance when the address is already loaded, so repeated calls do not
        // query the SDK again.
        if(fetchedSdkInformation) {
            return this;
        }
        final de.talvivio.localion.location.Location location = sdkManager.createNewLocation(coordinate.toSdkCoordinate());
        GeoCoordinate entryPoint = this.entryPoint;
        // An existing entry point is replaced by the freshly matched point, or cleared if that
        // point is (0, 0); with no previous entry point none is added, and with no matched point
        // the old one is kept.
        if(entryPoint != null && location.getPointMatched() != null) {
            entryPoint = new GeoCoordinate(location.getPointMatched());
            if(!entryPoint.isValid()) {
                entryPoint = null;
            }
        }
        // When the SDK answer lacks a house number but has the same postal code, city and street
        // as the stored values, the stored house number is kept: stored street S with number 5 and
        // an answer of street S with no number keeps 5, while a different street takes the SDK's
        // value.
        boolean newLocationWasOnlyCityAndPostalCode =
                (location.getHouseNumberStr() == null || location.getHouseNumberStr().isEmpty());
        boolean locationChangedWasAlsoNoFullAddress =
                (Objects.equals(postalCode, location.getZip()) &&
                        Objects.equals(city, location.getCity()) &&
                        Objects.equals(street, location.getStreet()));
        final String houseNameNumber;
        if(newLocationWasOnlyCityAndPostalCode && locationChangedWasAlsoNoFullAddress) {
            houseNameNumber = houseNumber;
        } else {
            houseNameNumber = location.getHouseNumberStr();
        }
        // The result always has the flag set, and its address parts come from the SDK, replacing
        // those held here except a kept house number.
        return new Location(true, coordinate, entryPoint,
                Country.findById(location.getCountryID()),
                location.getCity(), location.getZip(), location.getCityPart(),
                location.getStreet(), houseNameNumber);
    }

    public de.talvivio.localion.location.Location toSdkLocation(SdkManager sdkManager) {
        return sdkManager.createNewLocation(coordinate.toSdkCoordinate());
    }

    /**
     * Builds the SDK location from getNavigationCoordinate, so the entry point is used whenever it
     * is set.
     */
    public de.talvivio.localion.location.Location toSdkNavigationLocation(SdkManager sdkManager) {
        return sdkManager.createNewLocation(getNavigationCoordinate().toSdkCoordinate());
    }

    public GeoCoordinate getNavigationCoordinate() {
        if(entryPoint != null) {
            return entryPoint;
        }
        return coordinate;
    }

    public String getStreetAndHouseNumber() {
        // Returns null until the address is fetched, even if street and house number hold values.
        if(!fetchedSdkInformation) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // The house number is written only after a non-empty street, and trim removes the trailing
        // space an empty house number would leave; street S with number 5 gives "S 5", a missing
        // street gives null.
        if(street != null && !street.isEmpty()) {
            builder.append(this.street);
            if(this.houseNumber != null) {
                builder.append(" ");
                builder.append(this.houseNumber);
            }
        }
        String result = builder.toString().trim();
        if(result.length() == 0) {
            return null;
        }
        return result;
    }

    public String getPostalAndCity() {
        if(!fetchedSdkInformation) {
            return null;
        }
        // Joins the non-empty parts with a space: postal 12345 and city C give "12345 C", only C
        // gives "C", neither gives null.
        String result = Arrays.asList(new String[] {postalCode, city})
                .stream()
                .filter((c) -> c != null && !c.isEmpty())
                .collect(Collectors.joining(" "));
        if(result.isEmpty()) {
            return null;
        }
        return result;
    }

    public String getAddress() {
        if(!fetchedSdkInformation) {
            return null;
        }
        // Combines the two partial getters with a comma, e.g. "S 5, 12345 C"; when both are null
        // the address is null.
        String result = Arrays.asList(new String[] {getStreetAndHouseNumber(), getPostalAndCity()})
                .stream()
                .filter((c) -> c != null && !c.isEmpty())
                .collect(Collectors.joining(", "));
        if(result.isEmpty()) {
            return null;
        }
        return result;
    }

    /**
     * Null fields are left out instead of written as JSON null; saveOnlyCoordinate drops all
     * address parts but still writes the entry point when present.
     */
    public JSONObject toJson(boolean saveOnlyCoordinate) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("coordinate", coordinate.toJson());
        if (entryPoint != null) {
            data.put("entryPoint", entryPoint.toJson());
        }
        if (!saveOnlyCoordinate) {
            if (country != null) {
                data.put("countryId", country.countryId);
            }
            if (city != null) {
                data.put("city", city);
            }
            if (postalCode != null) {
                data.put("postalCode", postalCode);
            }
            if (district != null) {
                data.put("district", district);
            }
            if (street != null) {
                data.put("street", street);
            }
            if (houseNumber != null) {
                data.put("houseNumber", houseNumber);
            }
        }
        return data;
    }

    public static Location fromJson(JSONObject data) throws JSONException {
        GeoCoordinate coordinate = GeoCoordinate.fromJson(data.getJSONObject("coordinate"));
        JSONObject entryPointObject = data.optJSONObject("entryPoint");
        GeoCoordinate entryPoint = null;
        if(entryPointObject != null) {
            entryPoint = GeoCoordinate.fromJson(entryPointObject);
        }
        // A missing countryId defaults to -1, which no country uses, so the country comes back
        // null.
        Country country = Country.findById(data.optInt("countryId", -1));
        String city = null;
        // has is checked first so that an absent key stays null instead of becoming optString's
        // default.
        if(data.has("city")) {
            city = data.optString("city");
        }
        String postalCode = null;
        if(data.has("postalCode")) {
            postalCode = data.optString("postalCode");
        }
        String district = null;
        if(data.has("district")) {
            district = data.optString("district");
        }
        String street = null;
        if(data.has("street")) {
            street = data.optString("street");
        }
        String houseNumber = null;
        if(data.has("houseNumber")) {
            houseNumber = data.optString("houseNumber");
        }
        // Goes through a public constructor, so a restored location has the flag cleared and needs
        // fetchAddressInformation before getAddress returns text.
        return new Location(coordinate, entryPoint,
                country, city, postalCode, district, street, houseNumber);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Location location = (Location) o;
        // Coordinates are compared exactly and the country by identity, which suffices for enum
        // constants; the flag is ignored, so a restored and a fetched copy with the same values
        // are equal.
        return coordinate.equals(location.coordinate) &&
                Objects.equals(this.entryPoint,location.entryPoint) &&
                country == location.country &&
                Objects.equals(city, location.city) &&
                Objects.equals(postalCode, location.postalCode) &&
                Objects.equals(district, location.district) &&
                Objects.equals(street, location.street) &&
                Objects.equals(houseNumber, location.houseNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(coordinate, entryPoint, country, city, postalCode, district, street, houseNumber);
    }

    @Override
    public String toString() {
        return "Location{" +
                "coordinate=" + coordinate +
                ", entryPoint=" + entryPoint +
                ", country=" + country +
                ", city='" + city + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", houseNumber='" + houseNumber + '\'' +
                '}';
    }
}
