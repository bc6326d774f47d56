/*
 * Holds three int ids, an X/Y position, an X/Y velocity, a rotation, four color channels and an
 * int target, and moves them through an ACSPackage as attributes of an object named
 * DynamicPoiResponse. loadFrom and saveTo list the thirteen attributes under the same names and in
 * the same order, so adding or renaming a field means editing both methods.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSResponseType;

public class DynamicPoiResponse implements ACSResponseType 
{
	public int poiId;
	public int groupId;
	public int categoryId;
	public double X;
	public double Y;
	public double velocityX;
	public double velocityY;
	public double rotation;
	/**
	 * The four color channels are stored as doubles, and no range is enforced here, so values pass
	 * through as given.
	 */
	public double colorR;
	public double colorG;
	public double colorB;
	public double colorA;
	public int target;

	public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectRead("DynamicPoiResponse");
		this.poiId = acsp.readIntAttribute("poiId");
		this.groupId = acsp.readIntAttribute("groupId");
		this.categoryId = acsp.readIntAttribute("categoryId");
		this.X = acsp.readDoubleAttribute("X");
		this.Y = acsp.readDoubleAttribute("Y");
		this.velocityX = acsp.readDoubleAttribute("velocityX");
		this.velocityY = acsp.readDoubleAttribute("velocityY");
		this.rotation = acsp.readDoubleAttribute("rotation");
		this.colorR = acsp.readDoubleAttribute("colorR");
		this.colorG = acsp.readDoubleAttribute("colorG");
		this.colorB = acsp.readDoubleAttribute("colorB");
		this.colorA = acsp.readDoubleAttribute("colorA");
		// target is read last, as an int, matching its place at the end of saveTo.
		this.target = acsp.readIntAttribute("target");
		acsp.endObjectRead();
		
	}

	public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectWrite("DynamicPoiResponse");
		acsp.writeIntAttribute(this.poiId,"poiId");
		acsp.writeIntAttribute(this.groupId,"groupId");
		acsp.writeIntAttribute(this.categoryId,"categoryId");
		acsp.writeDoubleAttribute(this.X,"X");
		acsp.writeDoubleAttribute(this.Y,"Y");
		acsp.writeDoubleAttribute(this.velocityX,"velocityX");
		acsp.writeDoubleAttribute(this.velocityY,"velocityY");
		acsp.writeDoubleAttribute(this.rotation,"rotation");
		acsp.writeDoubleAttribute(this.colorR,"colorR");
		acsp.writeDoubleAttribute(this.colorG,"colorG");
		acsp.writeDoubleAttribute(this.colorB,"colorB");
		acsp.writeDoubleAttribute(this.colorA,"colorA");
		acsp.writeIntAttribute(this.target,"target");
		acsp.endObjectWrite();
	}
}
