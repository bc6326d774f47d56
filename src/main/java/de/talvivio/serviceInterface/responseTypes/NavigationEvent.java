/*
 * Carries one int, value, through an ACSPackage inside an object tagged "NavigationEvent". saveTo
 * writes with the same tag and attribute name that loadFrom reads.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class NavigationEvent implements ACSResponseType
{
  public int value;

  public void loadFrom(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectRead("NavigationEvent");
    
    value = acsp.readIntAttribute("value");

    acsp.endObjectRead();
  }

  public void saveTo(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectWrite("NavigationEvent");
    
    acsp.writeIntAttribute(value, "value");

    acsp.endObjectWrite();
  }
}
