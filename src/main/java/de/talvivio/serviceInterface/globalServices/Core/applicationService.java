package de.talvivio.serviceInterface.globalServices.Core;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

//////////////////////////////////////////////////////////////////////// 
// Namespace: Core
//////////////////////////////////////////////////////////////////////// 
public class applicationService {
    public static int terminate() {
        int retval = 0;
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/applicationService/terminate", null);
        if ( acsRes != null ) {
            try {
                // Parsing is opened before getIntResult and closed with finish afterwards, and an
                // exception at any of the three steps lands in the catch and yields 0.
                acsRes.beginParsing("", -1, -1);
                retval = (int) acsRes.getIntResult();
                acsRes.finish();
            }
            catch (ACSPackage.PackageException e) {
                retval = 0;
            }
        }
        return retval;
    }
    public static int objectCreated(String objectType, long id, String param) {
        int retval = 0;
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/applicationService/objectCreated?objectType=" + objectType + "&id=" + Long.toString(id) + "&param=" + param, null);
        if ( acsRes != null ) {
            try {
                acsRes.beginParsing("", -1, -1);
                retval = (int) acsRes.getIntResult();
                acsRes.finish();
            }
            catch (ACSPackage.PackageException e) {
                retval = 0;
            }
        }
        return retval;
    }
    public static int objectDestroyed(long id) {
        int retval = 0;
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/applicationService/objectDestroyed?id=" + Long.toString(id), null);
        if ( acsRes != null ) {
            try {
                acsRes.beginParsing("", -1, -1);
                retval = (int) acsRes.getIntResult();
                acsRes.finish();
            }
            catch (ACSPackage.PackageException e) {
                retval = 0;
            }
        }
        return retval;
    }
    public static ACSPackage customCall(String name, ACSPackage data) {
        ACSPackage retval = null;
        try {
            retval = ACSServiceManager.executeService("lbnavigator://Core/applicationService/" + name, data.finish());
        } catch (ACSPackage.PackageException e) {
        }
        return retval;
    }
}
