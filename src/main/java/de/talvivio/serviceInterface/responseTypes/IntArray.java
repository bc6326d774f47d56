/*
 * Carries an int array, entries, through an ACSPackage inside an object tagged "IntArray".
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class IntArray implements ACSResponseType
{
  public int[] entries;

  public void loadFrom(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectRead("IntArray");
    
    // The whole array goes through one readIntArray or writeIntArray call, with no per-element
    // loop as in the list types.
    entries = acsp.readIntArray("entries");

    acsp.endObjectRead();
  }

  public void saveTo(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectWrite("IntArray");
    
    acsp.writeIntArray(entries, "entries");

    acsp.endObjectWrite();
  }
}
