/*
 * Reads and writes a list of location results. Each element is a list object that embeds the
 * fields inherited from LocationResponse. The outer object opens a locations sub-list sized from
 * the read count, and each element delegates to LocationResponse between its own list-object begin
 * and end.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSResponseType;

public class GetAllLocationsByNameResponse implements ACSResponseType
{
	
	public static class LocationResponseElement extends LocationResponse 
	{
		public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
		{
			acsp.beginListObjectRead();
			// beginEmbeddedSynch precedes the inherited call here, as in the other
			// LocationResponse wrappers in this package.
			acsp.beginEmbeddedSynch();
			super.loadFrom(acsp);
			acsp.endObjectRead();
		}


		public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
		{
			acsp.beginListObjectWrite();
			acsp.beginEmbeddedSynch();
			super.saveTo(acsp);
			acsp.endObjectWrite();
		}
	}
	
	
	public LocationResponseElement[] locations; 


	public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectRead("GetAllLocationsByNameResponse");
		int i = acsp.beginSubListRead("locations","LocationResponseElement",null);
		this.locations = new LocationResponseElement[i];
		for(int idx = 0; idx < i; ++idx) {
			this.locations[idx] = new LocationResponseElement();
			this.locations[idx].loadFrom(acsp);
		}
		acsp.endListRead();
		acsp.endObjectRead();
	}


	public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectWrite("GetAllLocationsByNameResponse");
		// locations must be non-null, since its length becomes the list count.
		acsp.beginSubListWrite("locations","LocationResponseElement",this.locations.length);
		for(int i = 0; i < this.locations.length; ++i) {
			this.locations[i].saveTo(acsp);
		}
		acsp.endListWrite();
		acsp.endObjectWrite();
	}
	
	
}
