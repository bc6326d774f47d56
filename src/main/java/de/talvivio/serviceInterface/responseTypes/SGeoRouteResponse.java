package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

/**
 * Route geometry sent as one flat double array under "coordinates". No per-point structure is kept
 * by this class.
 */
public class SGeoRouteResponse implements ACSResponseType
  {
  // Transfers the geographic geometry for route, if longitude latitude coordinates have been requested by the inputRouteInfo
  public double[] coordinates;

  @Override
  public void loadFrom( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectRead( "SGeoRouteResponse");

    coordinates = acsp.readDoubleArray( "coordinates" );

    acsp.endObjectRead();
    }

  @Override
  public void saveTo( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectWrite( "SGeoRouteResponse");

    // The whole array is written in one call, and no length check is applied here.
    acsp.writeDoubleArray( coordinates, "coordinates" );

    acsp.endObjectWrite();
    }
  }
