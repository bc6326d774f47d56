/*
 * Carries two ints, entryCount and continues, through an ACSPackage inside an object tagged
 * "ListViewEntryCountResponse".
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class ListViewEntryCountResponse implements ACSResponseType
{
  public int entryCount;
  public int continues;

  public void loadFrom(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectRead("ListViewEntryCountResponse");
    
    // saveTo writes these two in the same order that loadFrom reads them: entryCount first, then
    // continues.
    entryCount = acsp.readIntAttribute("entryCount");
    continues = acsp.readIntAttribute("continues");

    acsp.endObjectRead();
  }

  public void saveTo(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectWrite("ListViewEntryCountResponse");
    
    acsp.writeIntAttribute(entryCount, "entryCount");
    acsp.writeIntAttribute(continues, "continues");

    acsp.endObjectWrite();
  }
}
