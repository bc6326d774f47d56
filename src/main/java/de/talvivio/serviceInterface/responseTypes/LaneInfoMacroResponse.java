/*
 * Carries two ints, directions and divider, through an ACSPackage inside an object tagged
 * "LaneInfoMacroResponse". LaneInfoMacroList.LaneInfoMacroData extends this class and calls both
 * methods, so attribute changes here also change every lane entry.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class LaneInfoMacroResponse implements ACSResponseType
{
  public int directions;
  public int divider;

  public void loadFrom(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectRead("LaneInfoMacroResponse");
    
    directions = acsp.readIntAttribute("directions");
    divider = acsp.readIntAttribute("divider");

    acsp.endObjectRead();
  }

  public void saveTo(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectWrite("LaneInfoMacroResponse");
    
    acsp.writeIntAttribute(directions, "directions");
    acsp.writeIntAttribute(divider, "divider");

    acsp.endObjectWrite();
  }
}
