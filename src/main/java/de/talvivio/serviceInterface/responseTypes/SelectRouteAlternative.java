/*
 * Carries one integer, setAlternative, serialized as an attribute of the same name inside a
 * SelectRouteAlternative object frame. loadFrom and saveTo use the same object and attribute
 * names, so a saved value reads back unchanged.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class SelectRouteAlternative implements ACSResponseType
  {
  public int setAlternative;

  public void loadFrom( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectRead( "SelectRouteAlternative");

    setAlternative = acsp.readIntAttribute( "setAlternative" );

    acsp.endObjectRead();
    }

  public void saveTo( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectWrite( "SelectRouteAlternative");

    acsp.writeIntAttribute( setAlternative, "setAlternative" );

    acsp.endObjectWrite();
    }
  }
