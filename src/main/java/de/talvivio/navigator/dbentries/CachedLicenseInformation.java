/*
 * Snapshot of license data with the date it was cached, stored as a flat JSON object. One
 * constructor copies every field from another license object and stamps the current date; the
 * other reads JSON through fromJson and throws when that fails. toJson and fromJson use the same
 * keys, so a written object reads back to the same values. Only "UserName", "ValidityDate" and
 * "Date" are required on read. Every other missing string becomes "unset" and every missing
 * boolean becomes false.
 */
package de.talvivio.navigator.dbentries;

import de.talvivio.navigator.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CachedLicenseInformation extends LicenseInformationEntry {
    /**
     * Copies twenty fields one by one; a field added to the license data has to be added here, in
     * toJson and in fromJson, or it is lost in the cache.
     */
    public CachedLicenseInformation(LegacyLicenseInformation license) {

        setUserName(license.getUserName());
        setCreationDate(license.getCreationDate());
        setValidityDate(license.getValidityDate());
        setDownloadDate(license.getDownloadDate());
        setLicensePath(license.getLicensePath());
        setReDownload(license.getReDownload());
        setMapProviderDate(license.getMapProviderDate());
        setTrafficServiceDate(license.getTrafficServiceDate());
        setTourOptimizationServiceDate(license.getTourOptimizationServiceDate());
        setUserId(license.getUserId());
        setMapBundle(license.getMapBundle());
        setProviderBundle(license.getProviderBundle());
        setReleaseVersion(license.getReleaseVersion());
        setSecurityHint(license.getSecurityHint());
        setResponsibilityHint(license.getResponsibilityHint());
        setLoggingEnabled(license.getLoggingEnabled());
        setTrafficApi(license.getTrafficApi());
        setTourOptimizationApi(license.getTourOptimizationApi());
        setTourOptimizationStage(license.getTourOptimizationStage());
        setTourSyncDate(license.getTourSyncDate());

        cachingDate = DateUtils.getCurrentDate();
    }

    /**
     * The superclass constructor runs first, so fields fromJson skips after an early return keep
     * their LicenseInformationEntry defaults.
     */
    public CachedLicenseInformation(JSONObject json) {
        if(!fromJson(json)) {
            throw new IllegalArgumentException("The passed json could not be loaded");
        }
    }

    /**
     * No initializer: it is set by the copy constructor, or by fromJson only when "Date" is
     * present.
     */
    private String cachingDate;

    public String getCachingDate() {
        return cachingDate;
    }

    /**
     * Appends the cache date to the superclass text, for example "..., cachingDate D".
     */
    public String toString() {
        return super.toString() + ", cachingDate " + cachingDate;
    }

    /**
     * The two hint flags are written under "SecurityHintEnabled" and "ResponsibilityHintEnabled",
     * and fromJson reads those same keys. If put fails, an empty object is returned, which
     * fromJson rejects because "UserName" is missing.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("UserName", getUserName());
            json.put("CreationDate", getCreationDate());
            json.put("ValidityDate", getValidityDate());
            json.put("DownloadDate", getDownloadDate());
            json.put("LicensePath", getLicensePath());
            json.put("ReDownload", getReDownload());
            json.put("MapProviderDate", getMapProviderDate());
            json.put("TrafficServiceDate", getTrafficServiceDate());
            json.put("TourOptimizationServiceDate", getTourOptimizationServiceDate());
            json.put("UserId", getUserId());
            json.put("MapBundle", getMapBundle());
            json.put("ProviderBundle", getProviderBundle());
            json.put("ReleaseVersion", getReleaseVersion());
            json.put("SecurityHintEnabled", getSecurityHint());
            json.put("ResponsibilityHintEnabled", getResponsibilityHint());
            json.put("LoggingEnabled", getLoggingEnabled());
            json.put("TrafficApi", getTrafficApi());
            json.put("TourOptimizationApi", getTourOptimizationApi());
            json.put("TourOptimizationStage", getTourOptimizationStage());
            json.put("TourSyncDate", getTourSyncDate());
            json.put("Date", cachingDate);
        }
        catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }

        return json;
    }

    /**
     * The early returns leave any fields already set in place. Example:
     * {"UserName":"u","ValidityDate":"v"} fills every field, using "unset" or false where keys are
     * absent, but returns false because "Date" is missing.
     */
    public boolean fromJson(JSONObject json) {
        boolean readSuccessful = false;

        try {
            if(!json.has("UserName")) {
                return false;
            }

            setUserName(json.getString("UserName"));

            if(json.has("CreationDate")) {
                setCreationDate(json.getString("CreationDate"));
            }
            else {
                // "unset" marks an optional string that the cached JSON did not contain.
                setCreationDate("unset");
            }

            if(!json.has("ValidityDate")) {
                return false;
            }

            // Reached only when "ValidityDate" exists; without it, the read stops with only the
            // user name and creation date changed.
            setValidityDate(json.getString("ValidityDate"));

            if(json.has("DownloadDate")) {
                setDownloadDate(json.getString("DownloadDate"));
            }
            else {
                setDownloadDate("unset");
            }

            if(json.has("LicensePath")) {
                setLicensePath(json.getString("LicensePath"));
            }
            else {
                setLicensePath("unset");
            }

            if(json.has("ReDownload")) {
                // getBoolean throws JSONException for a value it cannot read as a boolean, and the
                // catch below turns that into false.
                setReDownload(json.getBoolean("ReDownload"));
            }
            else {
                setReDownload(false);
            }

            if(json.has("MapProviderDate")) {
                setMapProviderDate(json.getString("MapProviderDate"));
            }
            else {
                setMapProviderDate("unset");
            }

            if(json.has("TrafficServiceDate")) {
                setTrafficServiceDate(json.getString("TrafficServiceDate"));
            }
            else {
                setTrafficServiceDate("unset");
            }

            if(json.has("TourOptimizationServiceDate")) {
                setTourOptimizationServiceDate(json.getString("TourOptimizationServiceDate"));
            }
            else {
                setTourOptimizationServiceDate("unset");
            }

            if(json.has("UserId")) {
                setUserId(json.getString("UserId"));
            }
            else {
                setUserId("unset");
            }

            if(json.has("MapBundle")) {
                setMapBundle(json.getString("MapBundle"));
            }
            else {
                setMapBundle("unset");
            }

            if(json.has("ProviderBundle")) {
                setProviderBundle(json.getString("ProviderBundle"));
            }
            else {
                setProviderBundle("unset");
            }

            if(json.has("ReleaseVersion")) {
                setReleaseVersion(json.getString("ReleaseVersion"));
            }
            else {
                setReleaseVersion("unset");
            }

            // These keys are read in a different order than toJson writes them, which is harmless
            // because each is looked up by name.
            if(json.has("ResponsibilityHintEnabled")) {
                setResponsibilityHint(json.getBoolean("ResponsibilityHintEnabled"));
            }
            else {
                setResponsibilityHint(false);
            }

            if(json.has("SecurityHintEnabled")) {
                setSecurityHint(json.getBoolean("SecurityHintEnabled"));
            }
            else {
                setSecurityHint(false);
            }

            if(json.has("LoggingEnabled")) {
                setLoggingEnabled(json.getBoolean("LoggingEnabled"));
            }
            else {
                setLoggingEnabled(false);
            }

            if(json.has("TrafficApi")) {
                setTrafficApi(json.getString("TrafficApi"));
            }
            else {
                setTrafficApi("unset");
            }

            if(json.has("TourOptimizationApi")) {
                setTourOptimizationApi(json.getString("TourOptimizationApi"));
            }
            else {
                setTourOptimizationApi("unset");
            }

            if(json.has("TourOptimizationStage")) {
                setTourOptimizationStage(json.getString("TourOptimizationStage"));
            }
            else {
                setTourOptimizationStage("unset");
            }

            if(json.has("TourSyncDate")) {
                setTourSyncDate(json.getString("TourSyncDate"));
            }
            else {
                setTourSyncDate("unset");
            }

            // readSuccessful turns true only here, after every earlier step succeeded, so "Date"
            // is the last requirement checked.
            if (json.has("Date")) {
                cachingDate = json.getString("Date");
                readSuccessful = true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            readSuccessful = false;
        }

        return readSuccessful;
    }
}
