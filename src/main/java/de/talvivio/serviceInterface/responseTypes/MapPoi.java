/*
 * Carries one point of interest through an ACSPackage inside an object tagged "MapPoi": three
 * ints, a label string and two coordinates.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class MapPoi implements ACSResponseType
{
  public int category;
  public int poiSet;
  public int poiId;
  public String label;
  public double longitude;
  public double latitude;

  /**
   * Reads category, poiSet and poiId before the label. Each call overwrites all six fields unless
   * a PackageException stops it partway.
   */
  public void loadFrom(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectRead("MapPoi");
    
    category = acsp.readIntAttribute("category");
    poiSet = acsp.readIntAttribute("poiSet");
    poiId = acsp.readIntAttribute("poiId");
    label = acsp.readStringAttribute("label");
    // longitude comes before latitude here and in saveTo, unlike LocationResponse, which handles
    // latitude first.
    longitude = acsp.readDoubleAttribute("longitude");
    latitude = acsp.readDoubleAttribute("latitude");

    acsp.endObjectRead();
  }

  public void saveTo(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectWrite("MapPoi");
    
    acsp.writeIntAttribute(category, "category");
    acsp.writeIntAttribute(poiSet, "poiSet");
    acsp.writeIntAttribute(poiId, "poiId");
    acsp.writeStringAttribute(label, "label");
    acsp.writeDoubleAttribute(longitude, "longitude");
    acsp.writeDoubleAttribute(latitude, "latitude");

    acsp.endObjectWrite();
  }
}
