/*
 * Wraps the Core settingsService: vehicle data, the available languages, settings values by
 * identifier, objectCreated and objectDestroyed calls, and custom calls, all sent as lbnavigator
 * URIs through ACSServiceManager. setVehicle writes its argument into a request package with
 * saveTo before sending. customCall forwards a caller-built package, and the other methods put any
 * arguments in the query string and send no payload. Replies are handled with beginParsing, a read
 * and finish. Int methods return 0 and object methods return null when no reply arrives or parsing
 * throws.
 */
package de.talvivio.serviceInterface.globalServices.Core;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

import de.talvivio.serviceInterface.responseTypes.GetSettingsValue;
import de.talvivio.serviceInterface.responseTypes.VehicleData;
import de.talvivio.serviceInterface.responseTypes.getLanguageInfo;
import de.talvivio.serviceInterface.responseTypes.getLanguagesCount;

//////////////////////////////////////////////////////////////////////// 
// Namespace: Core
//////////////////////////////////////////////////////////////////////// 
public class settingsService {
    public static int setVehicle(VehicleData data) {
        int retval = 0;
        ACSPackage request = new ACSPackage();
        // Writing is opened under the name VehicleData before saveTo fills the package, and finish
        // below closes it for sending.
        request.beginWriting("VehicleData", -1, -1);
        try {
            // A PackageException from saveTo is dropped, and the request is still finished and
            // sent with whatever saveTo had written.
            data.saveTo(request);
        }
        catch (ACSPackage.PackageException e) {}
        ACSPackage acsRes = null;
        try {
            // Here request.finish() can throw; the catch then sets acsRes to null and 0 is
            // returned without executeService being reached.
            acsRes = ACSServiceManager.executeService("lbnavigator://Core/settingsService/setVehicle", request.finish());
        }
        catch (ACSPackage.PackageException e) {
            acsRes = null;
        }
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
    public static VehicleData getVehicle(String vehicleClass) {
        VehicleData retval = null;
        // vehicleClass is concatenated unencoded, and a null reply or a parse error returns null
        // instead of a VehicleData.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/settingsService/getVehicle?vehicleClass=" + vehicleClass, null);
        if ( acsRes != null ) {
            try {
                retval = new VehicleData();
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
    public static getLanguagesCount getAvailableLanguagesCount() {
        getLanguagesCount retval = null;
        // The language count comes back in a getLanguagesCount object rather than as a plain int,
        // so failures show as null, not 0.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/settingsService/getAvailableLanguagesCount", null);
        if ( acsRes != null ) {
            try {
                retval = new getLanguagesCount();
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
    public static getLanguageInfo getAvailableLanguage(long index) {
        getLanguageInfo retval = null;
        // index is written in decimal, so 2 gives ...getAvailableLanguage?index=2; no range check
        // against the count happens here.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/settingsService/getAvailableLanguage?index=" + Long.toString(index), null);
        if ( acsRes != null ) {
            try {
                retval = new getLanguageInfo();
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
    public static int setSettingsValue(long identifier,String value) {
        int retval = 0;
        // Unlike the designService variant there is no param here, so (5, "on") gives
        // ...setSettingsValue?identifier=5&value=on, with value appended unencoded.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/settingsService/setSettingsValue?identifier=" + Long.toString(identifier) + "&value=" + value, null);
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
    public static GetSettingsValue getSettingsValue(long identifier) {
        GetSettingsValue retval = null;
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/settingsService/getSettingsValue?identifier=" + Long.toString(identifier), null);
        if ( acsRes != null ) {
            try {
                // retval is nulled in the catch, so a GetSettingsValue left half-filled by
                // loadFrom is not returned.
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
    public static int objectCreated(String objectType, long id, String param) {
        int retval = 0;
        // objectCreated("x", 9, "p") requests ...objectCreated?objectType=x&id=9&param=p.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/settingsService/objectCreated?objectType=" + objectType + "&id=" + Long.toString(id) + "&param=" + param, null);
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
        // Only the id is sent; the reply's integer is returned, or 0 on failure.
        ACSPackage acsRes = ACSServiceManager.executeService("lbnavigator://Core/settingsService/objectDestroyed?id=" + Long.toString(id), null);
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
            // name is appended to the service path as given, and a null data throws an uncaught
            // NullPointerException before any call is made.
            retval = ACSServiceManager.executeService("lbnavigator://Core/settingsService/" + name, data.finish());
        } catch (ACSPackage.PackageException e) {
        }
        return retval;
    }
}
