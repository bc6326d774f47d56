/*
 * Acts as a client-side handle to a point-of-interest category screen held by a service reached
 * through ACSServiceManager URIs. The constructor registers the object and keeps the returned
 * handle in id. Every later request carries that handle as its id query value so the service can
 * tell instances apart, and release sends the matching unregister once. Each request builds a
 * query string, sends it with no payload, then parses any reply in the order beginParsing, read,
 * finish. A null reply or a PackageException becomes 0 or null, so a 0 or null result may also
 * mean the call failed.
 */
package de.talvivio.serviceInterface.controllers;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

import de.talvivio.serviceInterface.responseTypes.ListViewEntryCountResponse;
import de.talvivio.serviceInterface.responseTypes.SuperEntryListResponse;

public class LBNPoiCategoryController  {
	/**
	 * -1 means no handle is held; release checks it so objectDestroyed is sent at most once per
	 * registration.
	 */
	private int id = -1;
	
	public LBNPoiCategoryController() {
		
		// Passes -1 and a null param; Java concatenation puts the null into the query as the text
		// null. If the call fails, objectCreated returns 0, so id then holds 0 rather than -1.
		id = objectCreated("PoiCategoryController", -1, null);
	}
	
	public int getId() {
		return id;
	} 
	
	protected void finalized() {
		release();
	}
	
	public void release() {
		// The check and the reset together make release idempotent: a second call sends nothing.
		if (id != -1) {
			objectDestroyed(id);
			id = -1;
		}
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
	
	public ListViewEntryCountResponse getEntryCount(long poiType, long poiCategoryId) {
		ACSPackage acsp = null;
		ListViewEntryCountResponse result = null;
		
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/getEntryCount"
							+"?poiType="+Long.toString(poiType)
							+"&poiCategoryId="+Long.toString(poiCategoryId)
							+"&id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				// The response object exists before parsing starts, so a PackageException could
				// leave it partly loaded; the catch sets result back to null instead of returning
				// it.
				result = new ListViewEntryCountResponse();
				acsp.beginParsing("", -1, -1);
				result.loadFrom(acsp);
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = null; }
		}
					
		return result;
	}
	
	public SuperEntryListResponse getEntries(long fromIndex, long toIndex, long poiType, long poiCategoryId) {
		ACSPackage acsp = null;
		SuperEntryListResponse result = null;
		
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/getEntries"
							+"?fromIndex="+Long.toString(fromIndex)
							+"&toIndex="+Long.toString(toIndex)
							+"&poiType="+Long.toString(poiType)
							+"&poiCategoryId="+Long.toString(poiCategoryId)
							+"&id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				result = new SuperEntryListResponse();
				acsp.beginParsing("", -1, -1);
				result.loadFrom(acsp);
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = null; }
		}
					
		return result;
	}
	
	public int getErrorCode(long poiType, long poiCategoryId) {
		ACSPackage acsp = null;
		int result = 0;
		
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/getErrorCode"
							+"?poiType="+Long.toString(poiType)
							+"&poiCategoryId="+Long.toString(poiCategoryId)
							+"&id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				acsp.beginParsing("", -1, -1);
				result = (int)acsp.getIntResult();
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = 0; }
		}
					
		return result;
	}
	
	/**
	 * Inside this method id is the parameter, which hides the field; the constructor passes -1, so
	 * the registration query carries -1 rather than a handle.
	 */
	public int objectCreated(java.lang.String objectType, long id, java.lang.String param) {
		ACSPackage acsp = null;
		int result = 0;
		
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
	
	/**
	 * Example: with handle 7, name "getX" becomes .../screenService/getX?id=7 and "getX?a=1"
	 * becomes .../getX?a=1&id=7. parameters.finish() runs before the request; if it throws
	 * PackageException, or executeService gives no reply, the result is null.
	 */
	public ACSPackage customCall(String name, ACSPackage parameters) {
		ACSPackage result = null;
		try{
			result = ACSServiceManager.executeService("lbnavigator://Core/screenService/" + name 
				+ (name.contains("?") ? "&id=" : "?id=") 
				+ Long.toString(id), parameters.finish());
		} catch (ACSPackage.PackageException e) {

		}
		return result;
	}
}
