/*
 * Builds a newline-separated list of name=value lines describing the OS, the app package, device
 * build fields, device identifiers and, when a context exists, telephony details. addProperty puts
 * a newline only between entries. getSystemInformations adds the build fields, then a bracketed id
 * list, then a newline, then the telephony block collected in its own builder.
 */
package pelnotia.base.system;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

/**
 * Collects system and device information as formatted text.
 */
public class AOSSystemInformations extends AOSSystemInformationsInterface {

    /**
     * Appends name=value and prefixes a newline unless the builder is still empty, so the first
     * entry has no leading separator; two calls give "a=1\nb=2".
     */
    public void addProperty(StringBuilder builder, String propertyName, String propterty) {
        if (builder.length() == 0) {
            builder.append(propertyName + "=" + propterty);
        }
        else {
            builder.append("\n" + propertyName + "=" + propterty);
        }

    }

    /**
     * Returns the formated system information text
     * <p>
     * Requires permissions: android.permission.READ_PHONE_STATE
     */
    @Override
    public String getSystemInformations(){
        StringBuilder propertyBuilder = new StringBuilder();

        addProperty(propertyBuilder, "os", "Android " + Build.VERSION.RELEASE);
        // A null app context skips the applicationId, ANDROID_ID and telephony sections instead of
        // failing.
        Context appContext = AOSApplication.getAppContext();
        if (appContext != null) {
            addProperty(propertyBuilder, "applicationId", appContext.getPackageName());
        }
        addProperty(propertyBuilder, "deviceManufacturer", Build.MANUFACTURER);
        addProperty(propertyBuilder, "deviceModel", Build.MODEL);
        addProperty(propertyBuilder, "deviceManufacturer", Build.MANUFACTURER);
        // Empty build strings are left out entirely rather than written as an empty value.
        if ( Build.BRAND.length() != 0 ) {
            addProperty(propertyBuilder, "deviceBrand", Build.BRAND);
        }
        if ( Build.CPU_ABI.length() != 0 ) {
            addProperty(propertyBuilder, "deviceCpuType", Build.CPU_ABI);
        }
        if ( Build.DISPLAY.length() != 0 ) {
            addProperty(propertyBuilder, "deviceDisplayType", Build.DISPLAY);
        }

        // determine best possible base device id
        String idString = "[";
        String androidId = null;
        String buildSerial = null;
        // The serial source depends on the API level. Above 28 it is the fixed UNKNOWN marker.
        // From 26 to 28 it comes from getSerial, only when READ_PHONE_STATE is granted and
        // otherwise null. Below 26 it is the static SERIAL field.
        if (Build.VERSION.SDK_INT<=28) {
            if (Build.VERSION.SDK_INT>=26) {
                if (appContext != null) {
                    if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        buildSerial = android.os.Build.getSerial();
                    }
                }
            } else {
                buildSerial = android.os.Build.SERIAL;
            }
        } else {
            buildSerial = "UNKNOWN";
        }
        if (appContext != null) {
            androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            idString += (androidId);
        }
        if (buildSerial != null) {
            // The separator is added only when something follows the opening bracket: a serial
            // alone gives [serial], both values give [id;serial], and neither gives [].
            if (idString.length() > 1) {
                idString += (";");
            }
            idString += (buildSerial);
        }
        idString += ("]");
        addProperty(propertyBuilder, "deviceIds", idString);
        if ( Build.USER.length() != 0 ) {
            addProperty(propertyBuilder, "user", Build.USER);
        }
        // os is always added first, so this newline is always appended to close the basic block.
        if (propertyBuilder.toString().length() != 0) {
            propertyBuilder.append("\n");
        }

        if (appContext != null) {
            // Any exception thrown in this block is caught and ignored, so the method still
            // returns the basic block.
            try {
                // collected separately so that a failure adds none of the telephony lines
                StringBuilder phoneBuilder = new StringBuilder();
                TelephonyManager tm = (TelephonyManager) appContext.getSystemService( Context.TELEPHONY_SERVICE );
                phoneBuilder.append("DeviceId(IMEI)=" + tm.getDeviceId() + "\n");
                phoneBuilder.append("DeviceSoftwareVersion=" + tm.getDeviceSoftwareVersion() + "\n");
                phoneBuilder.append("Line1Number=" + tm.getLine1Number() + "\n");
                phoneBuilder.append("NetworkCountryIso=" + tm.getNetworkCountryIso() + "\n");
                phoneBuilder.append("NetworkOperator=" + tm.getNetworkOperator() + "\n");
                phoneBuilder.append("NetworkOperatorName=" + tm.getNetworkOperatorName() + "\n");
                phoneBuilder.append("NetworkType=" + tm.getNetworkType() + "\n");
                phoneBuilder.append("PhoneType=" + tm.getPhoneType() + "\n");
                phoneBuilder.append("SimCountryIso=" + tm.getSimCountryIso() + "\n");
                phoneBuilder.append("SimOperator=" + tm.getSimOperator() + "\n");
                phoneBuilder.append("SimOperatorName=" + tm.getSimOperatorName() + "\n");
                phoneBuilder.append("SimSerialNumber=" + tm.getSimSerialNumber() + "\n");
                phoneBuilder.append("SimState=" + tm.getSimState() + "\n");
                phoneBuilder.append("SubscriberId(IMSI)=" + tm.getSubscriberId() + "\n");
                phoneBuilder.append("VoiceMailNumber=" + tm.getVoiceMailNumber() + "\n");
                // The mobile country and network codes come from the resource configuration, not
                // the telephony manager, and are written as plain decimal integers.
                int mncZ = appContext.getResources().getConfiguration().mcc;
                int mncV = appContext.getResources().getConfiguration().mnc;
                phoneBuilder.append("IMSI MCC (Mobile Country Code)=" + String.valueOf(mncZ) + "\n");
                phoneBuilder.append("IMSI MNC (Mobile Network Code)=" + String.valueOf(mncV) + "\n");
                propertyBuilder.append(phoneBuilder);
            } catch (Exception e) {

            }
        }
        // When the telephony block succeeds, the result ends with a newline after every line.
        return propertyBuilder.toString();
    }
}
