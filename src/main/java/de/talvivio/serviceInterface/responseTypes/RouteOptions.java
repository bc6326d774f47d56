package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

/**
 * Routing parameters carried as one "RouteOptions" object. TourCalculationData and
 * TourRegressionTestData subclass it to nest the same attributes under their own sub-object
 * frames.
 */
public class RouteOptions implements ACSResponseType
  {
  // Comma separated list of avoidance categories, determines which streets will be avoided for routing
  /** 
   * A Combination of the following:
   * Highway
   * Toll
   * Ferry
   * Ash [ashphaltic roads, for use with 'avoidUphillGrade' attribute]
   * ByCar [street not allowed for cars]
   * Oneway
   * Trail [trails only]
   * AuxRoad
   */
  public String avoidanceCategories;
  // percent value indicating how much uphill grade is to be avoided for trail route optimization. Use value 100 to completely penalize uphill segments
  public int avoidUphillGrade;
  // percent value indicating how much downhill grade is to be avoided for trail route optimization. Use value 100 to completely penalize downhill segments
  public int avoidDownhillGrade;
  // keeps the preferred calculation method (see enum SeedValueType)
  public int seed;
  // Allows to tune internal parameters of the first phase routing instance
  public String advancedSettings;
  // Cost optimization function (see enum OptType). 
  public String optimization;
  // Internal parameter for highway route optimization (see enum RouteMode)
  public String highwayMode;
  // Texture for time-dependent cost calculation (see enum RouteTimeMode)
  public String timeMode;
  // The point in time (in seconds since 1970) for which the speed texture will be extracted and used for time dependent route calculation
  public long pointInTime;
  public int journeyTime;
  // Idle time for emission calculation (Only for engines Ecodrive and Pedelec)
  public int idleTime;
  // If zero or positive then detour routes are calculated wherever possible, and the parameter defines how many alternatives are maximally delivered. Detours are always calculated after the initially optimal route. If negative then the production of detour alternatives is skipped.
  public int alternativeRouteCount;
  // if 'passageClass' attribute is set then detours will provoke sections with at least that impedance level
  public String passageClass;

  /**
   * Attribute names must match saveTo exactly, and the read order mirrors the write order.
   */
  public void loadFrom( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectRead( "RouteOptions");

    avoidanceCategories = acsp.readStringAttribute( "avoidanceCategories" );
    avoidUphillGrade = acsp.readIntAttribute( "avoidUphillGrade" );
    avoidDownhillGrade = acsp.readIntAttribute( "avoidDownhillGrade" );
    seed = acsp.readIntAttribute( "seed" );
    advancedSettings = acsp.readStringAttribute( "advancedSettings" );
    optimization = acsp.readStringAttribute( "optimization" );
    highwayMode = acsp.readStringAttribute( "highwayMode" );
    timeMode = acsp.readStringAttribute( "timeMode" );
    // pointInTime uses the 64-bit accessors because it is held in a long. The int accessors used
    // for the other numeric fields carry only int values.
    pointInTime = acsp.readInt64Attribute( "pointInTime" );
    journeyTime = acsp.readIntAttribute( "journeyTime" );
    idleTime = acsp.readIntAttribute( "idleTime" );
    alternativeRouteCount = acsp.readIntAttribute( "alternativeRouteCount" );
    passageClass = acsp.readStringAttribute( "passageClass" );

    acsp.endObjectRead();
    }

  /**
   * Writes every option whether or not it was set. When an option is added, keep this method in
   * step with loadFrom.
   */
  public void saveTo( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectWrite( "RouteOptions");

    acsp.writeStringAttribute( avoidanceCategories, "avoidanceCategories" );
    acsp.writeIntAttribute( avoidUphillGrade, "avoidUphillGrade" );
    acsp.writeIntAttribute( avoidDownhillGrade, "avoidDownhillGrade" );
    acsp.writeIntAttribute( seed, "seed" );
    acsp.writeStringAttribute( advancedSettings, "advancedSettings" );
    acsp.writeStringAttribute( optimization, "optimization" );
    acsp.writeStringAttribute( highwayMode, "highwayMode" );
    acsp.writeStringAttribute( timeMode, "timeMode" );
    acsp.writeInt64Attribute( pointInTime, "pointInTime" );
    acsp.writeIntAttribute( journeyTime, "journeyTime" );
    acsp.writeIntAttribute( idleTime, "idleTime" );
    acsp.writeIntAttribute( alternativeRouteCount, "alternativeRouteCount" );
    acsp.writeStringAttribute( passageClass, "passageClass" );

    acsp.endObjectWrite();
    }
  }
