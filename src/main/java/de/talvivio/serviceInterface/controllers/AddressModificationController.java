/*
 * Wraps one remote address-entry object of the screen service. The constructor registers the
 * object through objectCreated and keeps the returned handle in id, and every later request sends
 * that handle as the id query value. Each request is a URI built from the method name and its
 * arguments, run at once by ACSServiceManager.executeService. Integer answers are read with
 * beginParsing, getIntResult and finish. When no package comes back or parsing throws, the caller
 * gets 0, which looks the same as a real zero answer. Call release when the wrapper is no longer
 * needed.
 */
package de.talvivio.serviceInterface.controllers;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

public class AddressModificationController {

    /**
     * -1 means no remote object is held, and release checks for that value.
     */
    private int id = -1;

    public AddressModificationController() {
        // -1 and null are concatenated as the text "-1" and "null". If the service returns no
        // package, objectCreated yields 0, so id becomes 0 rather than -1.
        id = objectCreated("AddressModificationController", -1, null);
    }

    public int getId() {
        return id;
    }

    protected void finalized() {
        release();
    }

    public void release() {
        // Resetting to -1 after the destroy call makes a second release do nothing. Requests made
        // after that carry id=-1.
        if (this.id != -1) {
            objectDestroyed(id);
            this.id = -1;
        }
    }

    public int addEntry(java.lang.String command) {
        // command is appended as given, with no encoding, so an & or = inside it becomes part of
        // the query structure.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/addEntry?command=" + command + "&id=" + Long.toString(id), null);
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

    public int getEntryCount() {
        // The count is whatever integer the service returns for this handle; 0 also covers a
        // missing or unparsable reply.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getEntryCount?id=" + Long.toString(id), null);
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

    public int objectCreated(java.lang.String objectType, long p_id, java.lang.String param) {
        // p_id is written twice under the key id, once after objectType and once at the end.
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
            result = ACSServiceManager.executeService("lbnavigator://Core/screenService/" + path + (path.contains("?") ? "&id=" : "?id=") + Long.toString(id), parameters.finish());
        }
        catch (ACSPackage.PackageException ex) {}
        return result;
    }
}
