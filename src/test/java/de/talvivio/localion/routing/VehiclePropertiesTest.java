/*
 * Checks the bit arithmetic that VehicleProperties does for hazardous cargo and excluded roads,
 * and that saving to the engine's VehiclePropertyData and loading back gives an equal object.
 */
package de.talvivio.localion.routing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talvivio.serviceInterface.responseTypes.VehiclePropertyData;

/** The rules VehicleProperties computes itself: cargo and road bits, and its form in the engine's service type. */
@RunWith(RobolectricTestRunner.class)
public class VehiclePropertiesTest {

    @Test
    public void hazardousMaterialAndRoadExclusionBitsChangeOnlyTheirOwnBit() {
        VehicleProperties vehicle = new VehicleProperties();
        vehicle.addHazardousMaterialType(1);
        // Adding 1 and then 4 sets two bits, giving 5; removing 1 clears only its own bit and
        // leaves 4.
        vehicle.addHazardousMaterialType(4);
        vehicle.removeHazardousMaterialType(1);
        assertEquals(4, vehicle.hazardCategory);

        // 6 has bits 2 and 4 set; the non-navigable flag adds bit 1 to give 7, and clearing the
        // flag brings back 6 without touching the other two.
        vehicle.excludeRoads = 6;
        vehicle.setExcludeNonNavigableRoads(true);
        assertEquals(7, vehicle.excludeRoads);
        vehicle.setExcludeNonNavigableRoads(false);
        assertEquals(6, vehicle.excludeRoads);
    }

    @Test
    public void savedVehicleLoadsBackEqualWithTheClassInTheEnginesSpelling() {
        VehicleProperties truck = new VehicleProperties();
        truck.vehicleClass = VehicleProperties.VehicleClass.TRUCK;
        truck.maxSpeed = 80;
        truck.height = 4.0;
        truck.weight = 40000;
        truck.addHazardousMaterialType(2);
        truck.speeds = new double[] { 80, 70, 60 };

        VehiclePropertyData data = new VehiclePropertyData();
        truck.saveTo(data);
        // The enum constant is written in the engine's spelling, not the constant's own name.
        assertEquals("Truck", data.vehicleClass);
        VehicleProperties loaded = new VehicleProperties();
        loaded.loadFrom(data);

        // Equality covers all the fields set above, including the speeds array, so any field that
        // saveTo or loadFrom drops fails this check.
        assertEquals(truck, loaded);
    }
}
