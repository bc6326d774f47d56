/*
 * Carries one routing warning through an ACSPackage object named GetRoutingWarningResponse: six
 * int attributes, a warnings string and two int arrays. loadFrom and saveTo visit them in the same
 * order, each with the reader or writer that matches the field's type.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class GetRoutingWarningResponse implements ACSResponseType
{
	public int		success;
	public int		type;
	public int		restriction;
	public int		distance;
	public int		length;
	public int		location;
	public String	warnings;
	/**
	 * movedLocations and movedDistances are separate arrays, both replaced on each load; nothing
	 * here ties their lengths together.
	 */
	public int[]	movedLocations;
	public int[]	movedDistances;

	public void loadFrom(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectRead("GetRoutingWarningResponse");
		success = acsPackage.readIntAttribute("success");
		type = acsPackage.readIntAttribute("type");
		restriction = acsPackage.readIntAttribute("restriction");
		distance = acsPackage.readIntAttribute("distance");
		length = acsPackage.readIntAttribute("length");
		location = acsPackage.readIntAttribute("location");
		warnings = acsPackage.readStringAttribute("warnings");
		movedLocations = acsPackage.readIntArray("movedLocations");
		movedDistances = acsPackage.readIntArray("movedDistances");
		acsPackage.endObjectRead();
	}

	/**
	 * Writes in the same order loadFrom reads; a new field needs a matching entry at the same
	 * position in both methods.
	 */
	public void saveTo(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectWrite("GetRoutingWarningResponse");
		acsPackage.writeIntAttribute(success, "success");
		acsPackage.writeIntAttribute(type, "type");
		acsPackage.writeIntAttribute(restriction, "restriction");
		acsPackage.writeIntAttribute(distance, "distance");
		acsPackage.writeIntAttribute(length, "length");
		acsPackage.writeIntAttribute(location, "location");
		acsPackage.writeStringAttribute(warnings, "warnings");
		acsPackage.writeIntArray(movedLocations, "movedLocations");
		acsPackage.writeIntArray(movedDistances, "movedDistances");
		acsPackage.endObjectWrite();
	}
}
