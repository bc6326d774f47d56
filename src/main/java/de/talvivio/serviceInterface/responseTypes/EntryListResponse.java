/*
 * Converts a list of entries, each with three string attributes, to and from an ACSPackage. The
 * outer methods open an EntryListResponse object and an entries sub-list. Each entry then reads or
 * writes itself as one list object, and the list and the object are closed in reverse order.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSResponseType;

public class EntryListResponse implements ACSResponseType 
{
	public static class entry {
		public String entryName;
		public String entryInfo;
		public String entryIcon;
		
		public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
		{
			// Opens an unnamed list object, which endObjectRead closes just as it closes a named
			// one.
			acsp.beginListObjectRead();
			this.entryName = acsp.readStringAttribute("entryName");
			this.entryInfo = acsp.readStringAttribute("entryInfo");
			this.entryIcon = acsp.readStringAttribute("entryIcon");
			acsp.endObjectRead();
		}

		public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
		{
			acsp.beginListObjectWrite();
			acsp.writeStringAttribute(this.entryName,"entryName");
			acsp.writeStringAttribute(this.entryInfo,"entryInfo");
			acsp.writeStringAttribute(this.entryIcon,"entryIcon");
			acsp.endObjectWrite();
		}
	}
	
	public entry[] entries;
	
	public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectRead("EntryListResponse");
		// The count from beginSubListRead sizes the array, so every slot is filled before
		// endListRead runs.
		int i = acsp.beginSubListRead("entries","entry",null);
		this.entries = new entry[i];
		for(int idx = 0; idx < i; ++idx) 
		{
			this.entries[idx] = new entry();
			this.entries[idx].loadFrom(acsp);
		}
		acsp.endListRead();
		acsp.endObjectRead();
	}
	
	public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectWrite("EntryListResponse");
		acsp.beginSubListWrite("entries","entry",this.entries.length);
		for(int i = 0; i < this.entries.length; ++i) {
			this.entries[i].saveTo(acsp);
		}
		acsp.endListWrite();
		acsp.endObjectWrite();
	}
}
