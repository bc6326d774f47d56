/*
 * Carries four ints, status, progress, error and warnings, through an ACSPackage object named
 * GetRoutingStatusResponse; loadFrom and saveTo handle them in the same order.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class GetRoutingStatusResponse implements ACSResponseType
{
	public int status;
	public int progress;
	public int error;
	public int warnings;

	/**
	 * Reads the four attributes by name between beginObjectRead and endObjectRead; no value is
	 * range-checked, so each is stored as received.
	 */
	public void loadFrom(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectRead("GetRoutingStatusResponse");
		status = acsPackage.readIntAttribute("status");
		progress = acsPackage.readIntAttribute("progress");
		error = acsPackage.readIntAttribute("error");
		warnings = acsPackage.readIntAttribute("warnings");
		acsPackage.endObjectRead();
	}

	public void saveTo(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectWrite("GetRoutingStatusResponse");
		acsPackage.writeIntAttribute(status, "status");
		acsPackage.writeIntAttribute(progress, "progress");
		acsPackage.writeIntAttribute(error, "error");
		acsPackage.writeIntAttribute(warnings, "warnings");
		acsPackage.endObjectWrite();
	}
}
