/*
 * Acts as a client-side handle for a point-of-interest list and search screen on a service reached
 * through ACSServiceManager. The constructor registers a "PoiController" object and stores the
 * returned handle in id, which every request appends so the service addresses this instance.
 * release sends objectDestroyed once and clears the handle. The requests cover loading and
 * unloading, suggestion text, paging through entries, single and nearest POI lookup, and starting
 * or cancelling search tasks. Replies are parsed with beginParsing, a read, then finish; a null
 * reply or a PackageException yields 0 or null.
 */
package de.talvivio.serviceInterface.controllers;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

import de.talvivio.serviceInterface.responseTypes.EntryListResponse;
import de.talvivio.serviceInterface.responseTypes.ListViewEntryCountResponse;
import de.talvivio.serviceInterface.responseTypes.MapPoi;
import de.talvivio.serviceInterface.responseTypes.PoiResult;
import de.talvivio.serviceInterface.responseTypes.SearchTaskResult;

public class LBNPoiController  {
	/**
	 * -1 means no handle is held; release checks it so unregistering happens at most once per
	 * registration.
	 */
	private int id = -1;
	
	public LBNPoiController() {
		
		// objectCreated returns 0 when the service gives no reply or parsing fails. In that case
		// id is 0, not -1, and release will still send objectDestroyed for handle 0.
		id = objectCreated("PoiController", -1, null);
	}
	
	public int getId() {
		return id;
	} 
	
	protected void finalized() {
		// Only delegates to release; because release checks and resets id, calling both this and
		// release sends a single objectDestroyed.
		release();
	}
	
	public void release() {
		if (id != -1) {
			objectDestroyed(id);
			id = -1;
		}
	}
	
	public int load() {
		ACSPackage acsp = null;
		int result = 0;
		
		// Sends only the handle. The returned int is whatever the service reports, and 0 also
		// stands for no reply or a parse failure.
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/load?id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				acsp.beginParsing("", -1, -1);
				result = (int)acsp.getIntResult();
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = 0; }
		}
					
		return result;
	}
	
	public int unload() {
		ACSPackage acsp = null;
		int result = 0;
		
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/unload?id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				acsp.beginParsing("", -1, -1);
				result = (int)acsp.getIntResult();
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = 0; }
		}
					
		return result;
	}
	
	public int setSuggest(java.lang.String text) {
		ACSPackage acsp = null;
		int result = 0;
		
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/setSuggest?text="+text+"&id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				acsp.beginParsing("", -1, -1);
				result = (int)acsp.getIntResult();
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = 0; }
		}
					
		return result;
	}
	
	public ListViewEntryCountResponse getEntryCount() {
		ACSPackage acsp = null;
		ListViewEntryCountResponse result = null;
		
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/getEntryCount?id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				// The response object is created before parsing, so a PackageException may leave
				// it partly loaded; the catch sets result back to null.
				result = new ListViewEntryCountResponse();
				acsp.beginParsing("", -1, -1);
				result.loadFrom(acsp);
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = null; }
		}
					
		return result;
	}
	
	public EntryListResponse getEntries(long fromIndex, long toIndex) {
		ACSPackage acsp = null;
		EntryListResponse result = null;
		
		// Both bounds are sent as decimal text. For example, fromIndex 0 and toIndex 19 give
		// ?fromIndex=0&toIndex=19&id=<handle>.
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/getEntries?fromIndex="+Long.toString(fromIndex)+"&toIndex="+Long.toString(toIndex)+"&id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				result = new EntryListResponse();
				acsp.beginParsing("", -1, -1);
				result.loadFrom(acsp);
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = null; }
		}
					
		return result;
	}
	
	public PoiResult getPoi(long poiSetId, long poiId, long poiCategoryId) {
		ACSPackage acsp = null;
		PoiResult result = null;
		
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/getPoi"
							+"?poiSetId="+Long.toString(poiSetId)
							+"&poiId="+Long.toString(poiId)
							+"&poiCategoryId="+Long.toString(poiCategoryId)
							+"&id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				result = new PoiResult();
				acsp.beginParsing("", -1, -1);
				result.loadFrom(acsp);
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = null; }
		}
					
		return result;
	}
	
	public MapPoi getNearestPoi(double longitude, double latitude, long radius) {
		ACSPackage acsp = null;
		MapPoi result = null;
		
		// Double.toString renders coordinates in Java's shortest form: 13.4 becomes "13.4", while
		// a small value such as 0.0001 becomes "1.0E-4".
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/getNearestPoi"
							+"?longitude="+Double.toString(longitude)
							+"&latitude="+Double.toString(latitude)
							+"&radius="+Long.toString(radius)
							+"&id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				result = new MapPoi();
				acsp.beginParsing("", -1, -1);
				result.loadFrom(acsp);
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = null; }
		}
					
		return result;
	}
	
	public SearchTaskResult createTask(java.lang.String categoriesString, java.lang.String searchString, long countryId, double latitude, double longitude, double radius, long alongRoute, long javaObject, long poiType, long poiCategoryId) {
		ACSPackage acsp = null;
		SearchTaskResult result = null;
		
		// The two string arguments are appended unchanged, and the numbers go through
		// Long.toString or Double.toString in the order shown. The reply is loaded into a
		// SearchTaskResult.
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/createTask"
							+"?categoriesString="+categoriesString
							+"&searchString="+searchString
							+"&countryId="+Long.toString(countryId)
							+"&latitude="+Double.toString(latitude)
							+"&longitude="+Double.toString(longitude)
							+"&radius="+Double.toString(radius)
							+"&alongRoute="+Long.toString(alongRoute)
							+"&javaObject="+Long.toString(javaObject)
							+"&poiType="+Long.toString(poiType)
							+"&poiCategoryId="+Long.toString(poiCategoryId)
							+"&id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				result = new SearchTaskResult();
				acsp.beginParsing("", -1, -1);
				result.loadFrom(acsp);
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = null; }
		}
					
		return result;
	}
	
	public int cancelTask(long taskID) {
		ACSPackage acsp = null;
		int result = 0;
		
		// taskID is sent as given alongside the handle; the reply is read as an int, and 0 is
		// returned on no reply or a parse failure.
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/cancelTask?taskID="+Long.toString(taskID)+"&id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				acsp.beginParsing("", -1, -1);
				result = (int)acsp.getIntResult();
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = 0; }
		}
					
		return result;
	}
	
	public int objectCreated(java.lang.String objectType, long id, java.lang.String param) {
		ACSPackage acsp = null;
		int result = 0;
		
		// Inside this method id means the parameter, which hides the field; the constructor passes
		// -1 here.
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/objectCreated?objectType="+objectType+"&id="+Long.toString(id)+"&param="+param+"&id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				acsp.beginParsing("", -1, -1);
				result = (int)acsp.getIntResult();
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = 0; }
		}
					
		return result;
	}
	
	public int objectDestroyed(long id) {
		ACSPackage acsp = null;
		int result = 0;
		
		// release passes the field value, so the handle being freed is what appears as the id
		// value.
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/objectDestroyed?id="+Long.toString(id)+"&id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				acsp.beginParsing("", -1, -1);
				result = (int)acsp.getIntResult();
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = 0; }
		}
					
		return result;
	}
	
	public ACSPackage customCall(String name, ACSPackage parameters) {
		ACSPackage result = null;
		try{
			// name may already carry a query string. The ternary picks & in that case and ?
			// otherwise, so the handle is always added as one more id parameter.
			// parameters.finish() runs before the request, and a PackageException from it leaves
			// the result null.
			result = ACSServiceManager.executeService("lbnavigator://Core/screenService/" + name 
				+ (name.contains("?") ? "&id=" : "?id=") 
				+ Long.toString(id), parameters.finish());
		} catch (ACSPackage.PackageException e) {

		}
		return result;
	}
}
