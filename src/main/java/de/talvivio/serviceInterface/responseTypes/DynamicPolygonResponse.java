/*
 * Moves five int attributes (id, groupId, type, orderIndex and qualityLevel) through an ACSPackage
 * inside an object named DynamicPolygonResponse. Both methods handle them under identical names
 * and in identical order. No value is checked, so negative or zero values pass through unchanged.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSResponseType;

public class DynamicPolygonResponse implements ACSResponseType 
{
	public int id;
	public int groupId;
	public int type;
	public int orderIndex;
	public int qualityLevel;
	
	public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectRead("DynamicPolygonResponse");
		this.id = acsp.readIntAttribute("id");
		this.groupId = acsp.readIntAttribute("groupId");
		this.type = acsp.readIntAttribute("type");
		this.orderIndex = acsp.readIntAttribute("orderIndex");
		this.qualityLevel = acsp.readIntAttribute("qualityLevel");
		acsp.endObjectRead();
	}

	
	/**
	 * Writes each field with its value first and its attribute name second.
	 */
	public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectWrite("DynamicPolygonResponse");
		acsp.writeIntAttribute(this.id, "id");
		acsp.writeIntAttribute(this.groupId, "groupId");
		acsp.writeIntAttribute(this.type, "type");
		acsp.writeIntAttribute(this.orderIndex, "orderIndex");
		acsp.writeIntAttribute(this.qualityLevel, "qualityLevel");
		acsp.endObjectWrite();
	}
}
