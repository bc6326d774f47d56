/*
 * Step-driven unit test of the obstacle and vehicle settings. Each call to execute handles one
 * step, selected by GetStep(), and keeps the coordinate and the matched locations in fields
 * between steps. It map-matches the same coordinate with the railway obstacle off and then on,
 * checks that the obstacle pushes the matched point much farther away, then sets truck properties
 * and ends with SetDone().
 */
package de.talvivio.localion;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.routing.VehicleProperties;

import java.util.Locale;

public class SettingsManagerTest extends AUnitTestJava {
    public SettingsManagerTest(long nDataFlags) {
        super(nDataFlags, "de.talvivio.localionm.settingsmanager.java", "Tests the obstacle map matching functionality", 20, "java;localionm;settingsmanager");
    }

    @Override
    public void execute() {
        switch(GetStep()) {
            case 1: {
                UTLog("Testing Settings Manager:");
                // SettingsManager's methods are static; the instance serves only as the receiver
                // for those calls.
                mSettingsManager = new SettingsManager();
                mCoordinate = new GeoCoord(52.378916, 9.930978);
                SleepSeconds(0.5);
                break;
            }
            case 2: {
                UTLog("Location without obstacles:");
                // Water and railway are switched off, so a railway obstacle left from an earlier
                // run does not affect this location.
                mSettingsManager.setObstacleWater(false);
                mSettingsManager.setObstacleRailway(false);
                mLocationWithoutObstacles = new Location(mCoordinate);
                SleepSeconds(0.5);
                break;
            }
            case 3: {
                UTLog("Location with obstacles:");
                mSettingsManager.setObstacleRailway(true);
                // Same coordinate as in step 2, now matched with the railway obstacle switched on.
                mLocationWithObstacles = new Location(mCoordinate);
                SleepSeconds(0.5);
                break;
            }
            case 4: {
                // Distances from the raw coordinate to each matched point. For example, 30 m
                // without and 900 m with obstacles passes all three checks, since 30 < 900 / 10 =
                // 90.
                double dVerifyMapMatchNormal = mCoordinate.distanceTo(mLocationWithoutObstacles.getPointMatched());
                double dVerifyMapMatchObstacles = mCoordinate.distanceTo(mLocationWithObstacles.getPointMatched());
                AutAssert(dVerifyMapMatchNormal > 20.0, String.format(Locale.US, "Distance to coordinate is %1$.2f m without obstacles (expected: > %2$.2f m)", dVerifyMapMatchNormal, 20.0));
                AutAssert(dVerifyMapMatchObstacles > 800.0, String.format(Locale.US, "Distance to coordinate is %1$.2f m with obstacles (expected: > %2$.2f m)", dVerifyMapMatchObstacles, 800.0));
                AutAssert(dVerifyMapMatchNormal < dVerifyMapMatchObstacles / 10.0, "Distance with obstacles is not 10 times larger then without them");
                break;
            }
            case 5: {
                UTLog("Set cruising vehicle:");
                VehicleProperties vehicle = new VehicleProperties(VehicleProperties.VehicleClass.TRUCK);
                vehicle.weight = 4000.0F; //kg
                vehicle.height = 3.90F; //m
                mSettingsManager.setVehiclePropertiesForMapMatching(vehicle);
                // Always passes; the step counts as succeeded once
                // setVehiclePropertiesForMapMatching returns without throwing.
                AutAssert(true, "Cruising vehicle set");
                break;
            }
            case 6: {
                SetDone();
                break;
            }
        }
    }

    private SettingsManager mSettingsManager = null;
    private GeoCoord mCoordinate = null;
    private Location mLocationWithoutObstacles = null;
    private Location mLocationWithObstacles = null;
}
