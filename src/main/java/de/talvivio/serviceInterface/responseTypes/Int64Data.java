/*
 * Carries one 64-bit long, value, through an ACSPackage: loadFrom and saveTo both bracket it in an
 * object tagged "Int64Data", and both sides must use the same tag and attribute name.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class Int64Data implements ACSResponseType
{
  public long value;

  public void loadFrom(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectRead("Int64Data");
    
    value = acsp.readInt64Attribute("value");

    acsp.endObjectRead();
  }

  public void saveTo(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectWrite("Int64Data");
    
    acsp.writeInt64Attribute(value, "value");

    acsp.endObjectWrite();
  }
}
