/*
 * Sends objectCreated, objectDestroyed and free-form custom calls to the Core
 * customRoadBlocksController service by building lbnavigator URIs and running them through
 * ACSServiceManager. The two int methods return 0 when there is no reply or the reply cannot be
 * parsed, while customCall returns the reply package or null.
 */
package de.talvivio.serviceInterface.globalServices.Core;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

//////////////////////////////////////////////////////////////////////// 
// Namespace: Core
//////////////////////////////////////////////////////////////////////// 
public class customRoadBlocksController {
    public static int objectCreated(String objectType, long id, String param) {
        int retval = 0;
        // objectType and param are concatenated as-is, so callers must pass query-safe text;
        // objectCreated("a", 12, "b") requests ...objectCreated?objectType=a&id=12&param=b.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/customRoadBlocksController/objectCreated?objectType=" + objectType + "&id=" + Long.toString(id) + "&param=" + param, null);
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
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/customRoadBlocksController/objectDestroyed?id=" + Long.toString(id), null);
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
            // data.finish() runs before the service call, so a PackageException from it skips the
            // call and returns null; a null data throws a NullPointerException, which is not
            // caught.
            retval = ACSServiceManager.executeService("lbnavigator://Core/customRoadBlocksController/" + name, data.finish());
        } catch (ACSPackage.PackageException e) {
        }
        return retval;
    }
}
