package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

/**
 * Flat response record for one point of interest. Every field travels as a named attribute inside
 * a "PoiResult" object frame, and PoiResultList.PoiResultEntry reuses this layout for each list
 * element.
 */
public class PoiResult implements ACSResponseType
  {
  // {M} The group of the POI
  public String category;
  // {M} name of the POI
  public String name;
  // {M} Name of the entry provided by the user, usually the letters entered until meaning of letters wasn't unique anymore
  public String userData;
  // {M} zip code of the location
  public String zip;
  // {M} city of the location
  public String city;
  // Name of the suburb
  public String suburb;
  // {M} Street of the location
  public String street;
  // {M} Housenumber of the entry
  public String house;
  // Phonenumber of the POI 
  public String phone;
  // {M} URL of the provider of this POI
  public String url;
  // E-mail address for the POI
  public String email;
  // {M} latitude of the POI position (WGS84)
  public double latitude;
  // {M} longitude of the POI position (WGS84)
  public double longitude;
  // {M} latitude where you have to turn off the street to come to this poi
  public double latitudeEntry;
  // {M} longitude where you have to turn off the street to come to this poi
  public double longitudeEntry;
  // In case of POI groups this tells the number of subentries
  public int set;
  // unique id of this poi
  public int id;
  // If the category membership is ambigous then the system guessed the type.
  /**
   * 0 means street, 1 shows an explicitly entered POI group, 2 is a POI group identified by the system
   * 3 is the case of a POI group where the system guessed from arounding POI types
   */
  public int type;

  /**
   * Fills all eighteen fields inside one "PoiResult" frame. The attribute names here must stay
   * identical to those in saveTo, or a saved result no longer loads back into the same field.
   */
  public void loadFrom( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectRead( "PoiResult");

    // Read order follows the field declarations and matches the write order in saveTo.
    category = acsp.readStringAttribute( "category" );
    name = acsp.readStringAttribute( "name" );
    userData = acsp.readStringAttribute( "userData" );
    zip = acsp.readStringAttribute( "zip" );
    city = acsp.readStringAttribute( "city" );
    suburb = acsp.readStringAttribute( "suburb" );
    street = acsp.readStringAttribute( "street" );
    house = acsp.readStringAttribute( "house" );
    phone = acsp.readStringAttribute( "phone" );
    url = acsp.readStringAttribute( "url" );
    email = acsp.readStringAttribute( "email" );
    latitude = acsp.readDoubleAttribute( "latitude" );
    longitude = acsp.readDoubleAttribute( "longitude" );
    latitudeEntry = acsp.readDoubleAttribute( "latitudeEntry" );
    longitudeEntry = acsp.readDoubleAttribute( "longitudeEntry" );
    set = acsp.readIntAttribute( "set" );
    id = acsp.readIntAttribute( "id" );
    type = acsp.readIntAttribute( "type" );

    acsp.endObjectRead();
    }

  /**
   * Writes every attribute unconditionally, set or not. A new field has to be added here and in
   * loadFrom under the same attribute name.
   */
  public void saveTo( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectWrite( "PoiResult");

    acsp.writeStringAttribute( category, "category" );
    acsp.writeStringAttribute( name, "name" );
    acsp.writeStringAttribute( userData, "userData" );
    acsp.writeStringAttribute( zip, "zip" );
    acsp.writeStringAttribute( city, "city" );
    acsp.writeStringAttribute( suburb, "suburb" );
    acsp.writeStringAttribute( street, "street" );
    acsp.writeStringAttribute( house, "house" );
    acsp.writeStringAttribute( phone, "phone" );
    acsp.writeStringAttribute( url, "url" );
    acsp.writeStringAttribute( email, "email" );
    acsp.writeDoubleAttribute( latitude, "latitude" );
    acsp.writeDoubleAttribute( longitude, "longitude" );
    acsp.writeDoubleAttribute( latitudeEntry, "latitudeEntry" );
    acsp.writeDoubleAttribute( longitudeEntry, "longitudeEntry" );
    acsp.writeIntAttribute( set, "set" );
    acsp.writeIntAttribute( id, "id" );
    acsp.writeIntAttribute( type, "type" );

    acsp.endObjectWrite();
    }
  }
