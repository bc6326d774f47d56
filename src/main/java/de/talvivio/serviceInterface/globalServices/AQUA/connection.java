package de.talvivio.serviceInterface.globalServices.AQUA;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

//////////////////////////////////////////////////////////////////////// 
// Namespace: AQUA
//////////////////////////////////////////////////////////////////////// 
//This is the Interface class to the service that is provided by the AQUA component
//
public class connection {
    //Calls a custom command of the AQUA connection service
    //
    //types:
    //         name: The command name to be executed
    //         data: The custom data for this call
    //returnvalue: The response package, or null if the call failed
    public static ACSPackage customCall(String name, ACSPackage data) {
        ACSPackage retval = null;
        try {
            // data is finished before the call, so it cannot be null. If finish throws, the
            // exception is swallowed and null is returned without ever reaching the service.
            retval = ACSServiceManager.executeService("lbnavigator://AQUA/connection/" + name, data.finish());
        } catch (ACSPackage.PackageException e) {
        }
        return retval;
    }
}
