/*
 * Reads and writes a vehicle profile through an ACSPackage as an object named VehiclePropertyData:
 * a class name string, measurements and grades as doubles, restriction settings as ints, and three
 * arrays. loadFrom and saveTo visit the fields in the same order under the same names, so both
 * must change together; VehicleData extends this class and wraps it in an outer object.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class VehiclePropertyData implements ACSResponseType {

    public String vehicleClass;
    public double maxSpeed;
    public double width;
    public double height;
    public double length;
    public double weight;
    public double axleLoad;
    public double uphillGrade;
    public double downhillGrade;
    public int hazardCategory;
    public int hazardousTunnelType;
    public int excludeRoads;
    public int agricultural;
    /**
     * Each of the three arrays is read and written whole with readIntArray, readDoubleArray and
     * their write counterparts; this class sets no relation between their lengths.
     */
    public int[] priorities;
    public double[] speeds;
    public double[] consumptions;

    /**
     * Reads the attributes in declaration order; values are stored as the package returns them
     * with no range checks, so a negative width read here, for example, is kept as it is.
     */
    public void loadFrom(ACSPackage acsp) throws PackageException {
        acsp.beginObjectRead("VehiclePropertyData");
        this.vehicleClass = acsp.readStringAttribute("vehicleClass");
        this.maxSpeed = acsp.readDoubleAttribute("maxSpeed");
        this.width = acsp.readDoubleAttribute("width");
        this.height = acsp.readDoubleAttribute("height");
        this.length = acsp.readDoubleAttribute("length");
        this.weight = acsp.readDoubleAttribute("weight");
        this.axleLoad = acsp.readDoubleAttribute("axleLoad");
        this.uphillGrade = acsp.readDoubleAttribute("uphillGrade");
        this.downhillGrade = acsp.readDoubleAttribute("downhillGrade");
        this.hazardCategory = acsp.readIntAttribute("hazardCategory");
        this.hazardousTunnelType = acsp.readIntAttribute("hazardousTunnelType");
        this.excludeRoads = acsp.readIntAttribute("excludeRoads");
        this.agricultural = acsp.readIntAttribute("agricultural");
        this.priorities = acsp.readIntArray("priorities");
        this.speeds = acsp.readDoubleArray("speeds");
        this.consumptions = acsp.readDoubleArray("consumptions");
        acsp.endObjectRead();
    }

    /**
     * Write calls take the value first and the attribute name second, the reverse of the argument
     * order in the read calls; the sequence of calls matches loadFrom.
     */
    public void saveTo(ACSPackage acsp) throws PackageException {
        acsp.beginObjectWrite("VehiclePropertyData");
        acsp.writeStringAttribute(this.vehicleClass, "vehicleClass");
        acsp.writeDoubleAttribute(this.maxSpeed, "maxSpeed");
        acsp.writeDoubleAttribute(this.width, "width");
        acsp.writeDoubleAttribute(this.height, "height");
        acsp.writeDoubleAttribute(this.length, "length");
        acsp.writeDoubleAttribute(this.weight, "weight");
        acsp.writeDoubleAttribute(this.axleLoad, "axleLoad");
        acsp.writeDoubleAttribute(this.uphillGrade, "uphillGrade");
        acsp.writeDoubleAttribute(this.downhillGrade, "downhillGrade");
        acsp.writeIntAttribute(this.hazardCategory, "hazardCategory");
        acsp.writeIntAttribute(this.hazardousTunnelType, "hazardousTunnelType");
        acsp.writeIntAttribute(this.excludeRoads, "excludeRoads");
        acsp.writeIntAttribute(this.agricultural, "agricultural");
        acsp.writeIntArray(this.priorities, "priorities");
        acsp.writeDoubleArray(this.speeds, "speeds");
        acsp.writeDoubleArray(this.consumptions, "consumptions");
        acsp.endObjectWrite();
    }

}
