/*
 * Converts a list of decoration entries to and from an ACSPackage. loadFrom opens the named
 * object, takes the sub-list count, has each new entry read itself as a list object, then closes
 * the list and the object. saveTo follows the same nesting in write form.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSResponseType;

public class AqsDecorationListResponse implements ACSResponseType
{
	public static class aqsDecorationEntry 
	{
		public String type;
		public String text;
		public String icon;
		public String action;
		public int index;
		public int active;
		
		/**
		 * Reads the same attribute names, in the same order, that saveTo writes, so the two
		 * methods must change together.
		 */
		public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
		{
			acsp.beginListObjectRead();
			this.type = acsp.readStringAttribute("type");
			this.text = acsp.readStringAttribute("text");
			this.icon = acsp.readStringAttribute("icon");
			this.action = acsp.readStringAttribute("action");
			this.index = acsp.readIntAttribute("index");
			this.active = acsp.readIntAttribute("active");
			acsp.endObjectRead();
		}
		
		public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
		{
			acsp.beginListObjectWrite();
			acsp.writeStringAttribute(this.type,"type");
			acsp.writeStringAttribute(this.text,"text");
			acsp.writeStringAttribute(this.icon,"icon");
			acsp.writeStringAttribute(this.action,"action");
			acsp.writeIntAttribute(this.index,"index");
			acsp.writeIntAttribute(this.active,"active");
			acsp.endObjectWrite();
		}
	}
	
	public aqsDecorationEntry[] elements;

	
	public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectRead("AqsDecorationListResponse");
		// The returned count sizes the array. A count of zero gives an empty array, skips the loop
		// and still closes the list.
		int i = acsp.beginSubListRead("elements","aqsDecorationEntry",null);
		this.elements = new aqsDecorationEntry[i];
		for(int idx = 0; idx < i; ++idx) 
		{
			this.elements[idx] = new aqsDecorationEntry();
			this.elements[idx].loadFrom(acsp);
		}
		acsp.endListRead();
		acsp.endObjectRead();
	}	
	
	
	public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectWrite("AqsDecorationListResponse");
		// The array length is written as the list count, so elements must be non-null before
		// saving.
		acsp.beginSubListWrite("elements","aqsDecorationEntry",this.elements.length);
		for(int i = 0; i < this.elements.length; ++i) {
			this.elements[i].saveTo(acsp);
		}
		acsp.endListWrite();
		acsp.endObjectWrite();
	}
	
	
}
