/*
 * Bundles the route options, vehicle properties and tour data of a tour calculation into one
 * TourCalculationData object. Each part is a nested subclass that wraps an existing type in a
 * named sub-object frame and then calls the parent's own loadFrom or saveTo. Both methods handle
 * options first, then vehicleProperties, then tour. The package follows that order, not the order
 * in which the fields are declared, so both methods must change together.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class TourCalculationData implements ACSResponseType
  {
  // This information is a list of customers and the current tour for this customer
  public TourResponseData tour;
  // The route options used for the tour calculation
  public TourRouteOptions options;
  // The vehicleProperties element captures the properties of the vehicle that will be routed
  public TourVehicleData vehicleProperties;

  /**
   * Fresh instances are created before loading, so parts held from earlier are replaced rather
   * than updated.
   */
  public void loadFrom( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectRead( "TourCalculationData");

    options = new TourRouteOptions();
    options.loadFrom( acsp );

    vehicleProperties = new TourVehicleData();
    vehicleProperties.loadFrom( acsp );

    tour = new TourResponseData();
    tour.loadFrom( acsp );

    acsp.endObjectRead();
    }

  public void saveTo( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectWrite( "TourCalculationData");

    // All three parts must be non-null here, since each is dereferenced directly.
    options.saveTo( acsp );
    vehicleProperties.saveTo( acsp );
    tour.saveTo( acsp );

    acsp.endObjectWrite();
    }

  /**
   * Wraps TourResponse in a sub-object of type TourResponseData. On save it is written under
   * "tour", the name of the field that holds it.
   */
  public static class TourResponseData extends TourResponse
    {
    public void loadFrom( ACSPackage acsp ) throws PackageException
      {
      acsp.beginSubObjectRead( null, "TourResponseData", null );
      acsp.beginEmbeddedSynch();

      super.loadFrom( acsp );

      acsp.endObjectRead();
      }

    public void saveTo( ACSPackage acsp ) throws PackageException
      {
      acsp.beginSubObjectWrite( "tour", "TourResponseData" );
      acsp.beginEmbeddedSynch();

      super.saveTo( acsp );

      acsp.endObjectWrite();
      }
    }

  /**
   * Same wrapping for VehiclePropertyData, saved under the attribute name "vehicleProperties".
   */
  public static class TourVehicleData extends VehiclePropertyData
    {
    public void loadFrom( ACSPackage acsp ) throws PackageException
      {
      acsp.beginSubObjectRead( null, "TourVehicleData", null );
      acsp.beginEmbeddedSynch();

      super.loadFrom( acsp );

      acsp.endObjectRead();
      }

    public void saveTo( ACSPackage acsp ) throws PackageException
      {
      acsp.beginSubObjectWrite( "vehicleProperties", "TourVehicleData" );
      acsp.beginEmbeddedSynch();

      super.saveTo( acsp );

      acsp.endObjectWrite();
      }
    }

  /**
   * Same wrapping for RouteOptions, saved under "options". super.loadFrom then reads the
   * RouteOptions object frame inside this sub-object.
   */
  public static class TourRouteOptions extends RouteOptions
    {
    public void loadFrom( ACSPackage acsp ) throws PackageException
      {
      acsp.beginSubObjectRead( null, "TourRouteOptions", null );
      acsp.beginEmbeddedSynch();

      super.loadFrom( acsp );

      acsp.endObjectRead();
      }

    public void saveTo( ACSPackage acsp ) throws PackageException
      {
      acsp.beginSubObjectWrite( "options", "TourRouteOptions" );
      acsp.beginEmbeddedSynch();

      super.saveTo( acsp );

      acsp.endObjectWrite();
      }
    }

  }
