/*
 * Carries a list of locations through an ACSPackage inside an object tagged
 * "OsiLocationListResponse". Each element is a LocationEntry, which reuses all LocationResponse
 * attributes but wraps them in an outer list object.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class OsiLocationListResponse implements ACSResponseType
{
  /**
   * Opens a list object and an embedded sync, then lets LocationResponse open and close its own
   * named object. It then closes the list object, so the two opens are matched by two closes.
   */
  public static class LocationEntry extends LocationResponse
  {
    public void loadFrom(ACSPackage acsp) throws PackageException
    {
      acsp.beginListObjectRead();
      acsp.beginEmbeddedSynch();
      super.loadFrom(acsp);
      acsp.endObjectRead();
    }

    public void saveTo(ACSPackage acsp) throws PackageException
    {
      acsp.beginListObjectWrite();
      acsp.beginEmbeddedSynch();
      super.saveTo(acsp);
      acsp.endObjectWrite();
    }
  }

  public LocationEntry[] locations;

  public void loadFrom(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectRead("OsiLocationListResponse");
  
    // The returned count sizes the array, and each new entry reads itself in turn before
    // endListRead.
    int len = acsp.beginSubListRead("locations", "LocationEntry", null);
    locations = new LocationEntry[len];
    
    for (int i = 0; i < len; i++)
    {
      locations[i] = new LocationEntry();
      locations[i].loadFrom(acsp);
    }
    acsp.endListRead();

    acsp.endObjectRead();
  }

  public void saveTo(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectWrite("OsiLocationListResponse");
  
    // locations must be non-null, since its length is the count written ahead of the entries.
    int len = locations.length;
    acsp.beginSubListWrite("locations", "LocationEntry", len);
    
    for (int i = 0; i < len; i++)
    {
      locations[i].saveTo(acsp);
    }
    acsp.endListWrite();

    acsp.endObjectWrite();
  }
}
