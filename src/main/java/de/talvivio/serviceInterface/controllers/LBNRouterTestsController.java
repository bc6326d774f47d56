/*
 * Acts as a client-side handle for a router-test screen on the same service. The constructor
 * registers a "RouterTestsController" object and keeps the returned handle in id. createTask and
 * cancelTask send that handle with their requests, and release unregisters it once. Each reply is
 * read as an int, and a null reply or a PackageException gives 0.
 */
package de.talvivio.serviceInterface.controllers;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

public class LBNRouterTestsController  {
	private int id = -1;
	
	public LBNRouterTestsController() {
		
		// A failed registration makes objectCreated return 0, so id then holds 0, not -1.
		id = objectCreated("RouterTestsController", -1, null);
	}
	
	public int getId() {
		return id;
	} 
	
	protected void finalized() {
		release();
	}
	
	public void release() {
		// Resetting id to -1 after objectDestroyed makes any later release call do nothing.
		if (id != -1) {
			objectDestroyed(id);
			id = -1;
		}
	}
	
	public int createTask(java.lang.String pathName) {
		ACSPackage acsp = null;
		int result = 0;
		
		// pathName is appended as is; a null value becomes the text null in the query.
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/createTask?pathName="+pathName+"&id="+Long.toString(id), null);
		
		if (acsp != null) {
			try {
				acsp.beginParsing("", -1, -1);
				result = (int)acsp.getIntResult();
				acsp.finish();
			} catch (ACSPackage.PackageException e) { result = 0; }
		}
					
		return result;
	}
	
	public int cancelTask() {
		ACSPackage acsp = null;
		int result = 0;
		
		// Sends no task identifier, only this instance's handle.
		acsp = ACSServiceManager.executeService("lbnavigator://Core/screenService/cancelTask?id="+Long.toString(id), null);
		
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
	
	public ACSPackage customCall(String name, ACSPackage parameters) {
		ACSPackage result = null;
		try{
			// Example: name "run" with handle 3 gives .../screenService/run?id=3, while "run?x=1"
			// gives .../run?x=1&id=3. A PackageException from parameters.finish() leaves the
			// result null.
			result = ACSServiceManager.executeService("lbnavigator://Core/screenService/" + name 
				+ (name.contains("?") ? "&id=" : "?id=") 
				+ Long.toString(id), parameters.finish());
		} catch (ACSPackage.PackageException e) {

		}
		return result;
	}
}
