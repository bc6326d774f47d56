/*
 * Sends objectCreated, objectDestroyed and custom calls to the Core postOffice service via
 * ACSServiceManager URIs. The int methods return 0 if no reply arrives or parsing fails, and
 * customCall returns the reply or null.
 */
package de.talvivio.serviceInterface.globalServices.Core;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

//////////////////////////////////////////////////////////////////////// 
// Namespace: Core
//////////////////////////////////////////////////////////////////////// 
public class postOffice {
    public static int objectCreated(String objectType, long id, String param) {
        int retval = 0;
        // Arguments go into the query string unencoded, so ("mail", 5, "") gives
        // ...objectCreated?objectType=mail&id=5&param= with an empty param.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/postOffice/objectCreated?objectType=" + objectType + "&id=" + Long.toString(id) + "&param=" + param, null);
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
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/postOffice/objectDestroyed?id=" + Long.toString(id), null);
        if ( acsRes != null ) {
            try {
                // A PackageException from beginParsing, getIntResult or finish is caught and
                // turned into 0, the same value a missing reply gives.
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
            // data.finish() is evaluated before the call; if it throws, null comes back and no
            // call is made.
            retval = ACSServiceManager.executeService("lbnavigator://Core/postOffice/" + name, data.finish());
        } catch (ACSPackage.PackageException e) {
        }
        return retval;
    }
}
