/*
 * Serializes an object named RoutingStatusText that carries no attributes, so loading and saving
 * only open and close the empty object frame, keeping each begin matched by its end.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class RoutingStatusText implements ACSResponseType
  {
  public void loadFrom( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectRead( "RoutingStatusText");


    acsp.endObjectRead();
    }

  public void saveTo( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectWrite( "RoutingStatusText");


    acsp.endObjectWrite();
    }
  }
