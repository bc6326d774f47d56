/*
 * Carries a single int, type, through an ACSPackage inside an object tagged
 * "KeyboardTypeResponse". loadFrom and saveTo use the same tag and attribute name, so what saveTo
 * writes matches what loadFrom expects.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class KeyboardTypeResponse implements ACSResponseType
{
  public int type;

  public void loadFrom(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectRead("KeyboardTypeResponse");
    
    type = acsp.readIntAttribute("type");

    acsp.endObjectRead();
  }

  public void saveTo(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectWrite("KeyboardTypeResponse");
    
    acsp.writeIntAttribute(type, "type");

    acsp.endObjectWrite();
  }
}
