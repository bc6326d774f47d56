/*
 * Holds an immutable postal address with its coordinates. It can be built from plain values, from
 * a JSON object with fixed keys, optionally translating the country name, or from a Location.
 * equals and hashCode compare all eight fields.
 */
package de.talvivio.navigator.objects;

import de.talvivio.localion.location.Location;
import de.talvivio.navigator.managers.TranslationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Address {
    /**
     * Boxed so the fields can be compared with equals; the constructors always box a primitive
     * double, so they are never null here.
     */
    private final Double latitude;
    private final Double longitude;
    private final String street;
    private final String houseNumber;
    private final String zip;
    private final String city;
    private final String district;
    private final String country;

    public Address( double latitude, double longitude, String street, String houseNumber,
                    String zip, String city, String district, String country )
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.street = street;
        this.houseNumber = houseNumber;
        this.zip = zip;
        this.city = city;
        this.district = district;
        this.country = country;
    }

    /**
     * Reads fixed JSON keys, storing "suburb" as the district. JSONObject.getString throws
     * JSONException when any of the six keys is absent.
     */
    public Address(double latitude, double longitude, JSONObject JSON) throws JSONException {
        this( latitude, longitude, JSON.getString( "street" ),
                JSON.getString( "housenumber" ), JSON.getString( "zip" ),
                JSON.getString( "city" ), JSON.getString( "suburb" ),
                JSON.getString( "country" ) );
    }

    /**
     * Uses the translated country name unless translationManager is null or the translation comes
     * back as "Unknown", in which case the raw "country" value is kept.
     */
    public Address(double latitude, double longitude, JSONObject JSON, TranslationManager translationManager)
            throws JSONException
    {
        this( latitude, longitude, JSON.getString( "street" ),
                JSON.getString( "housenumber" ), JSON.getString( "zip" ),
                JSON.getString( "city" ), JSON.getString( "suburb" ),
                ( translationManager == null ||
                        translationManager.getCountryNameFor( JSON.getString( "country" ) ).equals( "Unknown" ) )?
                        JSON.getString( "country" ) : translationManager.getCountryNameFor( JSON.getString( "country" ) ) );
    }

    /**
     * Takes the district from location.getCityPart() and the country from the caller rather than
     * from the Location.
     */
    public Address( Location location, String country ) {
        this( location.getLatitude(), location.getLongitude(),
                location.getStreet(), location.getHouseNumberStr(),
                location.getZip(), location.getCity(),
                location.getCityPart(), country );
    }

    public String getStreet() {
        return street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCountry() {
        return country;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * Three lines: street and house number, then country-zip city district, then latitude and
     * longitude. Null fields print as "null".
     */
    @Override
    public String toString() {
        return street + " " + houseNumber + "\n" +
                country+"-"+zip+" "+city+" "+district + "\n" +
            latitude + ", " + longitude;
    }

    /**
     * Compares all eight fields with null-tolerant checks, so two addresses with the same missing
     * field are equal.
     */
    @Override
    public boolean equals( Object o ) {
        if (this == o) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        Address address = ( Address ) o;

        if ( street != null? !street.equals( address.street ) : address.street != null ) return false;
        if ( houseNumber != null? !houseNumber.equals( address.houseNumber ) : address.houseNumber != null ) return false;
        if ( zip != null? !zip.equals( address.zip ) : address.zip != null ) return false;
        if ( city != null? !city.equals( address.city ) : address.city != null ) return false;
        if ( district != null? !district.equals( address.district ) : address.district != null ) return false;
        if ( country != null? !country.equals( address.country ) : address.country != null ) return false;
        if ( latitude != null? !latitude.equals( address.latitude ) : address.latitude != null ) return false;
        return longitude != null? longitude.equals( address.longitude ) : address.longitude == null;

    }

    /**
     * Uses the same eight fields as equals, with 0 for null, so equal addresses always hash alike.
     */
    @Override
    public int hashCode() {
        int result = street != null? street.hashCode() : 0;
        result = 31 * result + ( houseNumber != null? houseNumber.hashCode() : 0 );
        result = 31 * result + ( zip != null? zip.hashCode() : 0 );
        result = 31 * result + ( city != null? city.hashCode() : 0 );
        result = 31 * result + ( district != null? district.hashCode() : 0 );
        result = 31 * result + ( country != null? country.hashCode() : 0 );
        result = 31 * result + ( latitude != null? latitude.hashCode() : 0 );
        result = 31 * result + ( longitude != null? longitude.hashCode() : 0 );
        return result;
    }
}
