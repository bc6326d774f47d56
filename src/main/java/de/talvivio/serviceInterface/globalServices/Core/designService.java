/*
 * Wraps the Core designService: settings values keyed by identifier and param, the list of map
 * designs, a special map layer with a min and max value, objectCreated and objectDestroyed calls,
 * and custom calls. Every method except customCall builds a URI, sends it through
 * ACSServiceManager without a payload and handles the reply in the same order: beginParsing, read,
 * finish. Methods returning int give 0 on no reply or a parse error, and those returning a
 * response object give null in the same cases. No fields are held, so calls are independent.
 */
package de.talvivio.serviceInterface.globalServices.Core;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

import de.talvivio.serviceInterface.responseTypes.GetMapDesigns;
import de.talvivio.serviceInterface.responseTypes.GetSettingsValue;

//////////////////////////////////////////////////////////////////////// 
// Namespace: Core
//////////////////////////////////////////////////////////////////////// 
public class designService {
    /**
     * identifier and param are written in decimal, so 3 and 7 give "identifier=3&param=7". value
     * is appended without encoding. The result is 0 on a missing or unparsable response.
     */
    public static int setSettingsValue(long identifier,long param,String value) {
        int retval = 0;
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/designService/setSettingsValue?identifier=" + Long.toString(identifier) + "&param=" + Long.toString(param) + "&value=" + value, null);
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
    public static GetSettingsValue getSettingsValue(long identifier,long param) {
        // retval starts as null, so a missing reply returns null without building a
        // GetSettingsValue.
        GetSettingsValue retval = null;
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/designService/getSettingsValue?identifier=" + Long.toString(identifier) + "&param=" + Long.toString(param), null);
        if ( acsRes != null ) {
            try {
                // The object is created before parsing starts; if loadFrom or finish throws, the
                // catch resets retval to null so a half-filled object is not returned.
                retval = new GetSettingsValue();
                acsRes.beginParsing("", -1, -1);
                retval.loadFrom(acsRes);
                acsRes.finish();
            }
            catch (ACSPackage.PackageException e) {
                retval = null;
            }
        }
        return retval;
    }
    public static GetMapDesigns getMapDesigns() {
        GetMapDesigns retval = null;
        // The call takes no arguments, so the URI has no query string and the whole reply is
        // loaded into GetMapDesigns.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/designService/getMapDesigns", null);
        if ( acsRes != null ) {
            try {
                retval = new GetMapDesigns();
                acsRes.beginParsing("", -1, -1);
                retval.loadFrom(acsRes);
                acsRes.finish();
            }
            catch (ACSPackage.PackageException e) {
                retval = null;
            }
        }
        return retval;
    }
    public static int setSpecialMapLayer(String layer,long minvalue,long maxvalue) {
        int retval = 0;
        // layer is concatenated as-is while minvalue and maxvalue are written in decimal, so
        // ("roads", 0, 100) gives ...setSpecialMapLayer?layer=roads&minvalue=0&maxvalue=100.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/designService/setSpecialMapLayer?layer=" + layer + "&minvalue=" + Long.toString(minvalue) + "&maxvalue=" + Long.toString(maxvalue), null);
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
    public static int objectCreated(String objectType, long id, String param) {
        int retval = 0;
        // objectCreated("x", 7, "p") requests ...objectCreated?objectType=x&id=7&param=p, and
        // objectType and param must already be query-safe.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/designService/objectCreated?objectType=" + objectType + "&id=" + Long.toString(id) + "&param=" + param, null);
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
        // Only the id is sent; a negative id keeps its leading minus, so -3 gives id=-3.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/designService/objectDestroyed?id=" + Long.toString(id), null);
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
            // name may carry its own path or query suffix because it is appended directly;
            // data.finish() is evaluated first, so a PackageException there returns null without
            // calling the service.
            retval = ACSServiceManager.executeService("lbnavigator://Core/designService/" + name, data.finish());
        } catch (ACSPackage.PackageException e) {
        }
        return retval;
    }
}
