/*
 * Carries one location through an ACSPackage as a flat set of attributes inside an object tagged
 * "LocationResponse". loadFrom and saveTo handle the attributes in the same order under the same
 * names, so any new field needs a matching line in both. OsiLocationListResponse.LocationEntry
 * extends this class and calls both methods, so changes here also change every entry in that list.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class LocationResponse implements ACSResponseType
{
  /**
   * The twelve text fields, name through state, come first in both the read order and the write
   * order.
   */
  public String name;
  public String info;
  public String feature;
  public String edgeInfo;
  public String city;
  public String zip;
  public String suburb;
  public String street;
  public String crossRoad;
  public String roadNumber;
  public String county;
  public String state;
  /**
   * Ten int attributes, houseNumber through roadNumberDesign, follow the strings in both methods.
   */
  public int houseNumber;
  public int countryId;
  public int tileId;
  public int nodeId;
  public int edgeId;
  public int divider;
  public int azimuth;
  public int geoDbVersion;
  public int type;
  public int roadNumberDesign;
  /**
   * Four doubles follow: latitude and longitude, then latMatched and lonMatched, in that order.
   */
  public double latitude;
  public double longitude;
  public double latMatched;
  public double lonMatched;
  /**
   * Six more ints and two doubles close the list. They come after the coordinates rather than with
   * the other ints, so a new field must go at the matching spot in both methods.
   */
  public int startFromGpsType;
  public int cityId;
  public int zipId;
  public int suburbId;
  public int streetId;
  public int ignorance;
  public double ignoranceMin;
  public double ignoranceMax;

  /**
   * Reads all 34 attributes in declaration order between beginObjectRead and endObjectRead. A
   * PackageException from any read leaves the fields before it already overwritten and the later
   * ones unchanged.
   */
  public void loadFrom(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectRead("LocationResponse");
    
    name = acsp.readStringAttribute("name");
    info = acsp.readStringAttribute("info");
    feature = acsp.readStringAttribute("feature");
    edgeInfo = acsp.readStringAttribute("edgeInfo");
    city = acsp.readStringAttribute("city");
    zip = acsp.readStringAttribute("zip");
    suburb = acsp.readStringAttribute("suburb");
    street = acsp.readStringAttribute("street");
    crossRoad = acsp.readStringAttribute("crossRoad");
    roadNumber = acsp.readStringAttribute("roadNumber");
    county = acsp.readStringAttribute("county");
    state = acsp.readStringAttribute("state");
    houseNumber = acsp.readIntAttribute("houseNumber");
    countryId = acsp.readIntAttribute("countryId");
    tileId = acsp.readIntAttribute("tileId");
    nodeId = acsp.readIntAttribute("nodeId");
    edgeId = acsp.readIntAttribute("edgeId");
    divider = acsp.readIntAttribute("divider");
    azimuth = acsp.readIntAttribute("azimuth");
    geoDbVersion = acsp.readIntAttribute("geoDbVersion");
    type = acsp.readIntAttribute("type");
    roadNumberDesign = acsp.readIntAttribute("roadNumberDesign");
    latitude = acsp.readDoubleAttribute("latitude");
    longitude = acsp.readDoubleAttribute("longitude");
    latMatched = acsp.readDoubleAttribute("latMatched");
    lonMatched = acsp.readDoubleAttribute("lonMatched");
    startFromGpsType = acsp.readIntAttribute("startFromGpsType");
    cityId = acsp.readIntAttribute("cityId");
    zipId = acsp.readIntAttribute("zipId");
    suburbId = acsp.readIntAttribute("suburbId");
    streetId = acsp.readIntAttribute("streetId");
    ignorance = acsp.readIntAttribute("ignorance");
    ignoranceMin = acsp.readDoubleAttribute("ignoranceMin");
    ignoranceMax = acsp.readDoubleAttribute("ignoranceMax");

    acsp.endObjectRead();
  }

  /**
   * Writes the same 34 attributes in the order loadFrom reads them; string fields are passed to
   * writeStringAttribute as they stand, null included.
   */
  public void saveTo(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectWrite("LocationResponse");
    
    acsp.writeStringAttribute(name, "name");
    acsp.writeStringAttribute(info, "info");
    acsp.writeStringAttribute(feature, "feature");
    acsp.writeStringAttribute(edgeInfo, "edgeInfo");
    acsp.writeStringAttribute(city, "city");
    acsp.writeStringAttribute(zip, "zip");
    acsp.writeStringAttribute(suburb, "suburb");
    acsp.writeStringAttribute(street, "street");
    acsp.writeStringAttribute(crossRoad, "crossRoad");
    acsp.writeStringAttribute(roadNumber, "roadNumber");
    acsp.writeStringAttribute(county, "county");
    acsp.writeStringAttribute(state, "state");
    acsp.writeIntAttribute(houseNumber, "houseNumber");
    acsp.writeIntAttribute(countryId, "countryId");
    acsp.writeIntAttribute(tileId, "tileId");
    acsp.writeIntAttribute(nodeId, "nodeId");
    acsp.writeIntAttribute(edgeId, "edgeId");
    acsp.writeIntAttribute(divider, "divider");
    acsp.writeIntAttribute(azimuth, "azimuth");
    acsp.writeIntAttribute(geoDbVersion, "geoDbVersion");
    acsp.writeIntAttribute(type, "type");
    acsp.writeIntAttribute(roadNumberDesign, "roadNumberDesign");
    acsp.writeDoubleAttribute(latitude, "latitude");
    acsp.writeDoubleAttribute(longitude, "longitude");
    acsp.writeDoubleAttribute(latMatched, "latMatched");
    acsp.writeDoubleAttribute(lonMatched, "lonMatched");
    acsp.writeIntAttribute(startFromGpsType, "startFromGpsType");
    acsp.writeIntAttribute(cityId, "cityId");
    acsp.writeIntAttribute(zipId, "zipId");
    acsp.writeIntAttribute(suburbId, "suburbId");
    acsp.writeIntAttribute(streetId, "streetId");
    acsp.writeIntAttribute(ignorance, "ignorance");
    acsp.writeDoubleAttribute(ignoranceMin, "ignoranceMin");
    acsp.writeDoubleAttribute(ignoranceMax, "ignoranceMax");

    acsp.endObjectWrite();
  }
}
