/*
 * Carries one int, objectId, through an ACSPackage inside an object tagged "MapObjectResponse".
 * saveTo uses the same tag and attribute name that loadFrom expects.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class MapObjectResponse implements ACSResponseType
{
  public int objectId;

  public void loadFrom(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectRead("MapObjectResponse");
    
    objectId = acsp.readIntAttribute("objectId");

    acsp.endObjectRead();
  }

  public void saveTo(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectWrite("MapObjectResponse");
    
    acsp.writeIntAttribute(objectId, "objectId");

    acsp.endObjectWrite();
  }
}
