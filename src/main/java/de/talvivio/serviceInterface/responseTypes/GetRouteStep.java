/*
 * Holds one step of a route as public fields and converts it to and from an ACSPackage object
 * named GetRouteStep. loadFrom and saveTo handle the same attributes in the same order, each
 * through the reader or writer that matches the field's Java type: int, double, int array, double
 * array or String. Per-point values arrive as separate arrays, not as one array of records. Road
 * names and road numbers for the step points each come as a single string. No field is checked or
 * derived; the class only carries values between the package and its caller.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class GetRouteStep implements ACSResponseType
{
	public int		result;
	public int		routeTimeStamp;
	public int		currentVia;
	public int		currentDecisionPoint;
	public int		currentDecisionPointAbs;
	public double	x;
	public double	y;
	public double	points[];
	public double	stepPointsDistances[];
	public double	stepPointsDeltaZValues[];
	public double	stepPointsMaxGradesUp[];
	public double	stepPointsMaxGradesDown[];
	public int		stepPointsRoadClasses[];
	public int		stepPointsRoadNumberDesigns[];
	public int		stepPointsCountries[];
	public int		stepPointsFlags[];
	public String	stepPointsRoadNames;
	public String	stepPointsRoadNumbers;
	public double	duration;
	public double	distance;
	public double	distanceToDestination;
	public double	deltaZValue;
	public double	maxGradeUp;
	public double	maxGradeDown;
	public double	angleStart;
	public double	angleEnd;
	public int		flags;
	public String	exitName;
	public String	signpostName;
	public String	cityName;
	public String	cityPartName;
	public String	nextStreetName;
	public String	nextRoadNumber;
	public int		nextRoadNumberCountry;
	public int		nextRoadNumberDesign;
	public int		commandExitNumber;
	public double	commandAngle;
	public int		commandType;
	public int		commandFlags;

	/**
	 * Opens the GetRouteStep object, reads each attribute by name and closes it. If a read throws
	 * PackageException, the fields read so far keep their new values and the rest keep their old
	 * ones, because each assignment happens only after its read returns.
	 */
	public void loadFrom(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectRead("GetRouteStep");
		result = acsPackage.readIntAttribute("result");
		routeTimeStamp = acsPackage.readIntAttribute("routeTimeStamp");
		currentVia = acsPackage.readIntAttribute("currentVia");
		currentDecisionPoint = acsPackage.readIntAttribute("currentDecisionPoint");
		currentDecisionPointAbs = acsPackage.readIntAttribute("currentDecisionPointAbs");
		x = acsPackage.readDoubleAttribute("x");
		y = acsPackage.readDoubleAttribute("y");
		// The step geometry and its per-point data are held in separate arrays, each replaced by
		// what the package returns; nothing here checks that their lengths match.
		points = acsPackage.readDoubleArray("points");
		stepPointsDistances = acsPackage.readDoubleArray("stepPointsDistances");
		stepPointsDeltaZValues = acsPackage.readDoubleArray("stepPointsDeltaZValues");
		stepPointsMaxGradesUp = acsPackage.readDoubleArray("stepPointsMaxGradesUp");
		stepPointsMaxGradesDown = acsPackage.readDoubleArray("stepPointsMaxGradesDown");
		// Road class, number design, country and flag values per step point use the int array
		// reader, while the distance and grade arrays above use the double one.
		stepPointsRoadClasses = acsPackage.readIntArray("stepPointsRoadClasses");
		stepPointsRoadNumberDesigns = acsPackage.readIntArray("stepPointsRoadNumberDesigns");
		stepPointsCountries = acsPackage.readIntArray("stepPointsCountries");
		stepPointsFlags = acsPackage.readIntArray("stepPointsFlags");
		// Road names and numbers for the step points are carried as one string each, not as
		// arrays; this class does not split them.
		stepPointsRoadNames = acsPackage.readStringAttribute("stepPointsRoadNames");
		stepPointsRoadNumbers = acsPackage.readStringAttribute("stepPointsRoadNumbers");
		// duration and distance are doubles in this type, so they go through the double reader and
		// writer.
		duration = acsPackage.readDoubleAttribute("duration");
		distance = acsPackage.readDoubleAttribute("distance");
		distanceToDestination = acsPackage.readDoubleAttribute("distanceToDestination");
		deltaZValue = acsPackage.readDoubleAttribute("deltaZValue");
		maxGradeUp = acsPackage.readDoubleAttribute("maxGradeUp");
		maxGradeDown = acsPackage.readDoubleAttribute("maxGradeDown");
		angleStart = acsPackage.readDoubleAttribute("angleStart");
		angleEnd = acsPackage.readDoubleAttribute("angleEnd");
		// flags and commandFlags are plain ints copied through unchanged; no bits are interpreted
		// here.
		flags = acsPackage.readIntAttribute("flags");
		exitName = acsPackage.readStringAttribute("exitName");
		signpostName = acsPackage.readStringAttribute("signpostName");
		cityName = acsPackage.readStringAttribute("cityName");
		cityPartName = acsPackage.readStringAttribute("cityPartName");
		nextStreetName = acsPackage.readStringAttribute("nextStreetName");
		nextRoadNumber = acsPackage.readStringAttribute("nextRoadNumber");
		nextRoadNumberCountry = acsPackage.readIntAttribute("nextRoadNumberCountry");
		nextRoadNumberDesign = acsPackage.readIntAttribute("nextRoadNumberDesign");
		commandExitNumber = acsPackage.readIntAttribute("commandExitNumber");
		commandAngle = acsPackage.readDoubleAttribute("commandAngle");
		commandType = acsPackage.readIntAttribute("commandType");
		commandFlags = acsPackage.readIntAttribute("commandFlags");
		acsPackage.endObjectRead();
	}

	/**
	 * Writes the same attributes in the same order loadFrom reads them; a field added to one
	 * method must be added at the matching position in the other, using the writer that matches
	 * its Java type.
	 */
	public void saveTo(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectWrite("GetRouteStep");
		acsPackage.writeIntAttribute(result, "result");
		acsPackage.writeIntAttribute(routeTimeStamp, "routeTimeStamp");
		acsPackage.writeIntAttribute(currentVia, "currentVia");
		acsPackage.writeIntAttribute(currentDecisionPoint, "currentDecisionPoint");
		acsPackage.writeIntAttribute(currentDecisionPointAbs, "currentDecisionPointAbs");
		acsPackage.writeDoubleAttribute(x, "x");
		acsPackage.writeDoubleAttribute(y, "y");
		// Each array is written as one attribute in a single call, mirroring the single read call
		// in loadFrom.
		acsPackage.writeDoubleArray(points, "points");
		acsPackage.writeDoubleArray(stepPointsDistances, "stepPointsDistances");
		acsPackage.writeDoubleArray(stepPointsDeltaZValues, "stepPointsDeltaZValues");
		acsPackage.writeDoubleArray(stepPointsMaxGradesUp, "stepPointsMaxGradesUp");
		acsPackage.writeDoubleArray(stepPointsMaxGradesDown, "stepPointsMaxGradesDown");
		acsPackage.writeIntArray(stepPointsRoadClasses, "stepPointsRoadClasses");
		acsPackage.writeIntArray(stepPointsRoadNumberDesigns, "stepPointsRoadNumberDesigns");
		acsPackage.writeIntArray(stepPointsCountries, "stepPointsCountries");
		acsPackage.writeIntArray(stepPointsFlags, "stepPointsFlags");
		acsPackage.writeStringAttribute(stepPointsRoadNames, "stepPointsRoadNames");
		acsPackage.writeStringAttribute(stepPointsRoadNumbers, "stepPointsRoadNumbers");
		acsPackage.writeDoubleAttribute(duration, "duration");
		acsPackage.writeDoubleAttribute(distance, "distance");
		acsPackage.writeDoubleAttribute(distanceToDestination, "distanceToDestination");
		acsPackage.writeDoubleAttribute(deltaZValue, "deltaZValue");
		acsPackage.writeDoubleAttribute(maxGradeUp, "maxGradeUp");
		acsPackage.writeDoubleAttribute(maxGradeDown, "maxGradeDown");
		acsPackage.writeDoubleAttribute(angleStart, "angleStart");
		acsPackage.writeDoubleAttribute(angleEnd, "angleEnd");
		acsPackage.writeIntAttribute(flags, "flags");
		acsPackage.writeStringAttribute(exitName, "exitName");
		acsPackage.writeStringAttribute(signpostName, "signpostName");
		acsPackage.writeStringAttribute(cityName, "cityName");
		acsPackage.writeStringAttribute(cityPartName, "cityPartName");
		acsPackage.writeStringAttribute(nextStreetName, "nextStreetName");
		acsPackage.writeStringAttribute(nextRoadNumber, "nextRoadNumber");
		acsPackage.writeIntAttribute(nextRoadNumberCountry, "nextRoadNumberCountry");
		acsPackage.writeIntAttribute(nextRoadNumberDesign, "nextRoadNumberDesign");
		acsPackage.writeIntAttribute(commandExitNumber, "commandExitNumber");
		acsPackage.writeDoubleAttribute(commandAngle, "commandAngle");
		acsPackage.writeIntAttribute(commandType, "commandType");
		acsPackage.writeIntAttribute(commandFlags, "commandFlags");
		acsPackage.endObjectWrite();
	}
}
