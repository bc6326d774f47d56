/*
 * Carries five ints, id, groupId, type, orderIndex and qualityLevel, through an ACSPackage inside
 * an object tagged "MultilineOverlayResponse". loadFrom and saveTo handle them in the same order
 * under the same names.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class MultilineOverlayResponse implements ACSResponseType
{
  public int id;
  public int groupId;
  public int type;
  public int orderIndex;
  public int qualityLevel;

  /**
   * Each readIntAttribute call overwrites one field. If a PackageException occurs partway, the
   * earlier fields stay updated and the later ones keep their old values.
   */
  public void loadFrom(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectRead("MultilineOverlayResponse");
    
    id = acsp.readIntAttribute("id");
    groupId = acsp.readIntAttribute("groupId");
    type = acsp.readIntAttribute("type");
    orderIndex = acsp.readIntAttribute("orderIndex");
    qualityLevel = acsp.readIntAttribute("qualityLevel");

    acsp.endObjectRead();
  }

  public void saveTo(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectWrite("MultilineOverlayResponse");
    
    acsp.writeIntAttribute(id, "id");
    acsp.writeIntAttribute(groupId, "groupId");
    acsp.writeIntAttribute(type, "type");
    acsp.writeIntAttribute(orderIndex, "orderIndex");
    acsp.writeIntAttribute(qualityLevel, "qualityLevel");

    acsp.endObjectWrite();
  }
}
