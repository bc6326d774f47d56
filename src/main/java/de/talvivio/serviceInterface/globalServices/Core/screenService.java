/*
 * Sends objectCreated, objectDestroyed and custom calls to the Core screenService by building
 * lbnavigator URIs and running them through ACSServiceManager, with no state held between calls.
 * Int results fall back to 0 on a missing reply or a parse error, and customCall hands back the
 * reply or null.
 */
package de.talvivio.serviceInterface.globalServices.Core;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

//////////////////////////////////////////////////////////////////////// 
// Namespace: Core
//////////////////////////////////////////////////////////////////////// 
public class screenService {
    public static int objectCreated(String objectType, long id, String param) {
        int retval = 0;
        // objectType and param are appended as-is, so any & or = inside them changes how the query
        // string splits.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/screenService/objectCreated?objectType=" + objectType + "&id=" + Long.toString(id) + "&param=" + param, null);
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
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/screenService/objectDestroyed?id=" + Long.toString(id), null);
        if ( acsRes != null ) {
            try {
                // beginParsing, getIntResult and finish run in that order, and a throw at any step
                // resets the result to 0.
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
            retval = ACSServiceManager.executeService("lbnavigator://Core/screenService/" + name, data.finish());
        } catch (ACSPackage.PackageException e) {
        }
        return retval;
    }
}
