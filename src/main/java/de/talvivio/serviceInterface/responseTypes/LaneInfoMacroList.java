/*
 * Carries width, hash and a list of lane entries through an ACSPackage. Each entry is a
 * LaneInfoMacroData, which reuses the LaneInfoMacroResponse attributes but wraps them in an extra
 * list-object level.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class LaneInfoMacroList implements ACSResponseType
{
  public int width;
  public int hash;
  public LaneInfoMacroData[] Lanes;

  /**
   * Opens a list object and an embedded sync before the superclass opens its own named object.
   * After the superclass closes that object, the end call here closes the outer one, so the two
   * opens are matched by two closes.
   */
  public static class LaneInfoMacroData extends LaneInfoMacroResponse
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

  public void loadFrom(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectRead("LaneInfoMacroList");
    
    width = acsp.readIntAttribute("width");
    hash = acsp.readIntAttribute("hash");
  
    // The returned count sizes the array; a count of zero leaves Lanes empty, and the loop does
    // not run.
    int len = acsp.beginSubListRead("Lanes", "LaneInfoMacroData", null);
    Lanes = new LaneInfoMacroData[len];
    
    for (int i = 0; i < len; i++)
    {
      Lanes[i] = new LaneInfoMacroData();
      Lanes[i].loadFrom(acsp);
    }
    acsp.endListRead();

    acsp.endObjectRead();
  }

  public void saveTo(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectWrite("LaneInfoMacroList");
    
    acsp.writeIntAttribute(width, "width");
    acsp.writeIntAttribute(hash, "hash");
  
    // Lanes must be set before saving, since its length gives the count written ahead of the
    // entries.
    int len = Lanes.length;
    acsp.beginSubListWrite("Lanes", "LaneInfoMacroData", len);
    
    for (int i = 0; i < len; i++)
    {
      Lanes[i].saveTo(acsp);
    }
    acsp.endListWrite();

    acsp.endObjectWrite();
  }
}
