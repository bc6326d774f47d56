/*
 * Carries the data for a route regression test: locations the route must pass near and locations
 * it must not pass near, the tolerances, and the assumed total duration and length, together with
 * the vehicle properties and route options to route with. Both directions handle the package in
 * the same sequence: the two location lists, then the five doubles, then the vehicle and
 * route-option sub-objects. Nested subclasses adapt LocationResponse, VehiclePropertyData and
 * RouteOptions by opening a list element or a named sub-object frame and calling the parent's
 * method.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class TourRegressionTestData implements ACSResponseType
  {
  // A list of points the route under test has to pass closely
  public TourLocationRequired[] requiredNearby;
  // A list of points the route under test is not allowed to pass closely
  public TourLocationForbidden[] forbiddenNearby;
  // Allowed distance deviation for the nearby checks
  public double distanceTolerance;
  // Assumed value for total route duration
  public double assumedDuration;
  // Allowed relative deviation from assumed total value for total route duration
  public double durationTolerance;
  // Assumed value for total route length
  public double assumedLength;
  // Allowed relative deviation for total route length
  public double lengthTolerance;
  // Defines the vehicle properties for routing, the tour service will take into account
  public TourRegressionVehicleData vehicleProperties;
  // The RouteOptions element captures various requirements how the route calculation is performed
  public TourRegressionRouteOptions routeOptions;

  public void loadFrom( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectRead( "TourRegressionTestData");

    // Each list's size comes from beginSubListRead. A count of zero gives an empty array, which
    // saveTo writes back as an empty list.
    int count = acsp.beginSubListRead( "requiredNearby", "TourLocationRequired", null );
    requiredNearby = new TourLocationRequired[count];
    for ( int i = 0; i < count; i++ )
      {
      requiredNearby[i] = new TourLocationRequired();
      requiredNearby[i].loadFrom( acsp );
      }
    acsp.endListRead();

    // count is reused for the second list. The requiredNearby list must be closed with endListRead
    // before this sub-list is opened.
    count = acsp.beginSubListRead( "forbiddenNearby", "TourLocationForbidden", null );
    forbiddenNearby = new TourLocationForbidden[count];
    for ( int i = 0; i < count; i++ )
      {
      forbiddenNearby[i] = new TourLocationForbidden();
      forbiddenNearby[i].loadFrom( acsp );
      }
    acsp.endListRead();

    // The five doubles sit between the lists and the sub-objects, and this position must match the
    // writes in saveTo.
    distanceTolerance = acsp.readDoubleAttribute( "distanceTolerance" );
    assumedDuration = acsp.readDoubleAttribute( "assumedDuration" );
    durationTolerance = acsp.readDoubleAttribute( "durationTolerance" );
    assumedLength = acsp.readDoubleAttribute( "assumedLength" );
    lengthTolerance = acsp.readDoubleAttribute( "lengthTolerance" );

    // Vehicle properties come before route options, and saveTo must keep exactly the same order.
    vehicleProperties = new TourRegressionVehicleData();
    vehicleProperties.loadFrom( acsp );

    routeOptions = new TourRegressionRouteOptions();
    routeOptions.loadFrom( acsp );

    acsp.endObjectRead();
    }

  public void saveTo( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectWrite( "TourRegressionTestData");

    // Both arrays and each of their elements must be non-null, since lengths and elements are
    // dereferenced directly.
    acsp.beginSubListWrite( "requiredNearby", "TourLocationRequired", requiredNearby.length );
    for ( int i = 0; i < requiredNearby.length; i++ )
      requiredNearby[i].saveTo( acsp );
    acsp.endListWrite();

    acsp.beginSubListWrite( "forbiddenNearby", "TourLocationForbidden", forbiddenNearby.length );
    for ( int i = 0; i < forbiddenNearby.length; i++ )
      forbiddenNearby[i].saveTo( acsp );
    acsp.endListWrite();

    acsp.writeDoubleAttribute( distanceTolerance, "distanceTolerance" );
    acsp.writeDoubleAttribute( assumedDuration, "assumedDuration" );
    acsp.writeDoubleAttribute( durationTolerance, "durationTolerance" );
    acsp.writeDoubleAttribute( assumedLength, "assumedLength" );
    acsp.writeDoubleAttribute( lengthTolerance, "lengthTolerance" );

    // Both sub-objects must be set before saving. loadFrom always creates them, but a newly
    // constructed instance leaves them null.
    vehicleProperties.saveTo( acsp );
    routeOptions.saveTo( acsp );

    acsp.endObjectWrite();
    }

  /**
   * Opens a sub-object of type TourRegressionRouteOptions, written under the attribute name
   * "routeOptions", and lets RouteOptions read or write its own object frame inside it.
   */
  public static class TourRegressionRouteOptions extends RouteOptions
    {
    public void loadFrom( ACSPackage acsp ) throws PackageException
      {
      acsp.beginSubObjectRead( null, "TourRegressionRouteOptions", null );
      acsp.beginEmbeddedSynch();

      super.loadFrom( acsp );

      acsp.endObjectRead();
      }

    public void saveTo( ACSPackage acsp ) throws PackageException
      {
      acsp.beginSubObjectWrite( "routeOptions", "TourRegressionRouteOptions" );
      acsp.beginEmbeddedSynch();

      super.saveTo( acsp );

      acsp.endObjectWrite();
      }
    }

  /**
   * Same pattern for VehiclePropertyData, saved under "vehicleProperties".
   */
  public static class TourRegressionVehicleData extends VehiclePropertyData
    {
    public void loadFrom( ACSPackage acsp ) throws PackageException
      {
      acsp.beginSubObjectRead( null, "TourRegressionVehicleData", null );
      acsp.beginEmbeddedSynch();

      super.loadFrom( acsp );

      acsp.endObjectRead();
      }

    public void saveTo( ACSPackage acsp ) throws PackageException
      {
      acsp.beginSubObjectWrite( "vehicleProperties", "TourRegressionVehicleData" );
      acsp.beginEmbeddedSynch();

      super.saveTo( acsp );

      acsp.endObjectWrite();
      }
    }

  /**
   * Elements of the forbiddenNearby list. Each opens a list-object frame and lets LocationResponse
   * fill it, then closes the frame with endObjectRead or endObjectWrite after the parent returns.
   */
  public static class TourLocationForbidden extends LocationResponse
    {
    public void loadFrom( ACSPackage acsp ) throws PackageException
      {
      acsp.beginListObjectRead();
      acsp.beginEmbeddedSynch();

      super.loadFrom( acsp );

      acsp.endObjectRead();
      }

    public void saveTo( ACSPackage acsp ) throws PackageException
      {
      acsp.beginListObjectWrite();
      acsp.beginEmbeddedSynch();

      super.saveTo( acsp );

      acsp.endObjectWrite();
      }
    }

  /**
   * Identical to TourLocationForbidden, but used for requiredNearby. The two types differ only in
   * which list array holds them.
   */
  public static class TourLocationRequired extends LocationResponse
    {
    public void loadFrom( ACSPackage acsp ) throws PackageException
      {
      acsp.beginListObjectRead();
      acsp.beginEmbeddedSynch();

      super.loadFrom( acsp );

      acsp.endObjectRead();
      }

    public void saveTo( ACSPackage acsp ) throws PackageException
      {
      acsp.beginListObjectWrite();
      acsp.beginEmbeddedSynch();

      super.saveTo( acsp );

      acsp.endObjectWrite();
      }
    }

  }
