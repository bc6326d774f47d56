/*
 * Carries the attributes of one edge: a point count, a length, road and vehicle classes, a speed
 * limit, a road condition, up and down delta and grade values, ten truck restriction values and a
 * double array of points. loadFrom and saveTo handle these twenty-one attributes in the same order
 * and under the same names as the fields, so a field added to one method must be added to the
 * other in step. None of the values are validated here.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSResponseType;

public class GetEdgeGeometrics implements ACSResponseType
{
	
	/**
	 * pointsCount arrives as its own attribute and is not compared with points.length here, so
	 * code that uses both should not assume they agree.
	 */
	public int pointsCount; 
	/**
	 * length is the only scalar double; every other scalar attribute is an int.
	 */
	public double length; 
	public int roadClass; 
	public int vehicleClass; 
	public int speedLimit; 
	public int roadCondition; 
	public int delta_up; 
	public int delta_down; 
	public int grade_up; 
	public int grade_down; 
	public int truckRestriction; 
	public int truckClosed; 
	public int truckVehicleClass; 
	public int truckWeight; 
	public int truckWeightPerAxle; 
	public int truckHeight; 
	public int truckLength; 
	public int truckWidth; 
	public int truckHazardousMaterial; 
	public int truckHazardousTunnel; 
	/**
	 * points is read as one double array in a single call, after all the scalar attributes, and is
	 * written back unchanged.
	 */
	public double[] points;


	public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectRead("GetEdgeGeometrics");
		this.pointsCount = acsp.readIntAttribute("pointsCount");
		this.length = acsp.readDoubleAttribute("length");
		this.roadClass = acsp.readIntAttribute("roadClass");
		this.vehicleClass = acsp.readIntAttribute("vehicleClass");
		this.speedLimit = acsp.readIntAttribute("speedLimit");
		this.roadCondition = acsp.readIntAttribute("roadCondition");
		this.delta_up = acsp.readIntAttribute("delta_up");
		this.delta_down = acsp.readIntAttribute("delta_down");
		this.grade_up = acsp.readIntAttribute("grade_up");
		this.grade_down = acsp.readIntAttribute("grade_down");
		this.truckRestriction = acsp.readIntAttribute("truckRestriction");
		this.truckClosed = acsp.readIntAttribute("truckClosed");
		this.truckVehicleClass = acsp.readIntAttribute("truckVehicleClass");
		this.truckWeight = acsp.readIntAttribute("truckWeight");
		this.truckWeightPerAxle = acsp.readIntAttribute("truckWeightPerAxle");
		this.truckHeight = acsp.readIntAttribute("truckHeight");
		this.truckLength = acsp.readIntAttribute("truckLength");
		this.truckWidth = acsp.readIntAttribute("truckWidth");
		this.truckHazardousMaterial = acsp.readIntAttribute("truckHazardousMaterial");
		this.truckHazardousTunnel = acsp.readIntAttribute("truckHazardousTunnel");
		this.points = acsp.readDoubleArray("points");
		acsp.endObjectRead();
	}


	/**
	 * Writes the same sequence as loadFrom, ending with the points array. A null points reference
	 * is passed on to writeDoubleArray as it is.
	 */
	public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectWrite("GetEdgeGeometrics");
		acsp.writeIntAttribute(this.pointsCount,"pointsCount");
		acsp.writeDoubleAttribute(this.length,"length");
		acsp.writeIntAttribute(this.roadClass,"roadClass");
		acsp.writeIntAttribute(this.vehicleClass,"vehicleClass");
		acsp.writeIntAttribute(this.speedLimit,"speedLimit");
		acsp.writeIntAttribute(this.roadCondition,"roadCondition");
		acsp.writeIntAttribute(this.delta_up,"delta_up");
		acsp.writeIntAttribute(this.delta_down,"delta_down");
		acsp.writeIntAttribute(this.grade_up,"grade_up");
		acsp.writeIntAttribute(this.grade_down,"grade_down");
		acsp.writeIntAttribute(this.truckRestriction,"truckRestriction");
		acsp.writeIntAttribute(this.truckClosed,"truckClosed");
		acsp.writeIntAttribute(this.truckVehicleClass,"truckVehicleClass");
		acsp.writeIntAttribute(this.truckWeight,"truckWeight");
		acsp.writeIntAttribute(this.truckWeightPerAxle,"truckWeightPerAxle");
		acsp.writeIntAttribute(this.truckHeight,"truckHeight");
		acsp.writeIntAttribute(this.truckLength,"truckLength");
		acsp.writeIntAttribute(this.truckWidth,"truckWidth");
		acsp.writeIntAttribute(this.truckHazardousMaterial,"truckHazardousMaterial");
		acsp.writeIntAttribute(this.truckHazardousTunnel,"truckHazardousTunnel");
		acsp.writeDoubleArray(this.points,"points");
		acsp.endObjectWrite();
	}
	
}
