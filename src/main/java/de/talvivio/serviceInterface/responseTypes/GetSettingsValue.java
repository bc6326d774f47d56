/*
 * Carries one string setting value through an ACSPackage object named GetSettingsValue, read by
 * loadFrom and written by saveTo between the object's begin and end calls.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class GetSettingsValue implements ACSResponseType
{
	public String value;

	public void loadFrom(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectRead("GetSettingsValue");
		value = acsPackage.readStringAttribute("value");
		acsPackage.endObjectRead();
	}

	public void saveTo(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectWrite("GetSettingsValue");
		acsPackage.writeStringAttribute(value, "value");
		acsPackage.endObjectWrite();
	}
}
