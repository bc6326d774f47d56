/*
 * Sends objectCreated, objectDestroyed and custom calls to the Core routeController service by
 * assembling lbnavigator URIs for ACSServiceManager. objectCreated and objectDestroyed read one
 * integer from the reply and fall back to 0, and customCall returns the raw reply or null.
 */
package de.talvivio.serviceInterface.globalServices.Core;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

//////////////////////////////////////////////////////////////////////// 
// Namespace: Core
//////////////////////////////////////////////////////////////////////// 
public class routeController {
    public static int objectCreated(String objectType, long id, String param) {
        int retval = 0;
        // Long.toString writes id in decimal, so ("route", 1234, "a") becomes
        // objectType=route&id=1234&param=a; the two strings are not encoded.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/routeController/objectCreated?objectType=" + objectType + "&id=" + Long.toString(id) + "&param=" + param, null);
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
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/routeController/objectDestroyed?id=" + Long.toString(id), null);
        // A null reply skips parsing entirely, and the initial 0 is returned.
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
            // Filling data is left to the caller; only finish() is called here, and a
            // PackageException from it yields null.
            retval = ACSServiceManager.executeService("lbnavigator://Core/routeController/" + name, data.finish());
        } catch (ACSPackage.PackageException e) {
        }
        return retval;
    }
}
