package de.talvivio.serviceInterface.controllers;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

import de.talvivio.serviceInterface.responseTypes.LicenseInfo;

public class LBNLicenseController {

    private int id = -1;

    public LBNLicenseController() {
        // The registered type name differs from the class name, since the service is asked for
        // LicenseController.
        id = objectCreated("LicenseController", -1, null);
    }

    public int getId() {
        return id;
    }

    protected void finalized() {
        release();
    }

    public void release() {
        // After the reset, calling getLicenseInfo sends id=-1.
        if (this.id != -1) {
            objectDestroyed(id);
            this.id = -1;
        }
    }

    public LicenseInfo getLicenseInfo() {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getLicenseInfo?id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                // A new LicenseInfo is built for every call and returned only after finish
                // succeeds.
                LicenseInfo result = new LicenseInfo();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    public int objectCreated(java.lang.String objectType, long p_id, java.lang.String param) {
        // p_id is sent twice under id, and a null param becomes the text "null".
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/objectCreated?objectType=" + objectType + "&id=" + Long.toString(p_id) + "&param=" + param + "&id=" + Long.toString(p_id), null);
        if (r_p != null) {
            try {
                r_p.beginParsing("", -1, -1);
                int result = (int)r_p.getIntResult();
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return 0;
    }

    public int objectDestroyed(long p_id) {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/objectDestroyed?id=" + Long.toString(p_id) + "&id=" + Long.toString(p_id), null);
        if (r_p != null) {
            try {
                r_p.beginParsing("", -1, -1);
                int result = (int)r_p.getIntResult();
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return 0;
    }

    // Calls an arbitrary service path, appending this controller's id to its query
    public ACSPackage customCall(String path, ACSPackage parameters) {
        ACSPackage result = null;
        try {
            // parameters.finish() runs before sending; a PackageException there returns null
            // without a request.
            result = ACSServiceManager.executeService("lbnavigator://Core/screenService/" + path + (path.contains("?") ? "&id=" : "?id=") + Long.toString(id), parameters.finish());
        }
        catch (ACSPackage.PackageException ex) {}
        return result;
    }
}
