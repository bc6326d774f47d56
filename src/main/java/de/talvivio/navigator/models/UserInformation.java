/*
 * Mutable holder for a user's account and licence data, kept as a flat set of fields: identity
 * strings, a group, several service dates held as raw strings, map and provider data, release
 * data, nested traffic and tour optimization settings, hint and logging flags, and the licence
 * mode. Each field has a plain getter and setter with no checks. The constructor sets defaults so
 * that string fields start empty while most object-typed fields start null.
 */
package de.talvivio.navigator.models;

import de.talvivio.navigator.objects.LicenseMode;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class UserInformation {

    private String userName;
    private CognitoGroup userGroup;
    private String deviceInformation;
    /**
     * Dates are stored as strings exactly as set; nothing here parses them or checks their format.
     */
    private String creationDate;
    private String validityDate;
    private String downloadDate;
    /**
     * The path is kept as a plain string; no file is checked here.
     */
    private String licensePath;
    private boolean reDownload;
    private String mapProviderDate;
    private String trafficServiceDate;
    private String tourOptimizationServiceDate;
    private String userId;
    private String legacyId;
    private String legacyMapBundle;
    /**
     * Map resolves to a type in this package, since java.util.Map is not imported.
     */
    private List<Map> maps;
    private MapProviderBundle providerBundle;
    private String releaseVersion;
    private ReleaseInformation release;
    private boolean responsibilityHint;
    private boolean securityHint;
    private boolean pullSettings;
    private boolean loggingEnabled;
    private TrafficApi trafficApi;
    private TourOptimizationApi tourOptimizationApi;
    private String tourOptimizationStage;
    private String tourSyncDate;
    private LicenseMode licenseMode;


    /**
     * Defaults: strings empty, flags false except the two hints, nested objects null, maps an
     * empty list, and licence mode LICENSE_FILE.
     */
    public UserInformation() {
        userName = "";
        userGroup = null;
        deviceInformation = "";
        creationDate = "";
        validityDate = "";
        downloadDate = "";
        licensePath = "";
        reDownload = false;
        mapProviderDate = "";
        trafficServiceDate = "";
        tourOptimizationServiceDate = "";
        userId = "";
        legacyId = "";
        legacyMapBundle = "";
        // Collections.emptyList is immutable, so callers must replace the list through setMaps
        // rather than add to it.
        maps = Collections.emptyList();
        providerBundle = null;
        releaseVersion = "";
        release = null;
        // The two hints default to true, while every other flag defaults to false.
        responsibilityHint = true;
        securityHint = true;
        pullSettings = false;
        loggingEnabled = false;
        trafficApi = null;
        tourOptimizationApi = null;
        tourOptimizationStage = "";
        tourSyncDate = "";
        // Licence mode starts as LICENSE_FILE, so it is non-null unless a setter stores null.
        licenseMode = LicenseMode.LICENSE_FILE;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Null until set, so callers must check before use.
     */
    public CognitoGroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(CognitoGroup userGroup) {
        this.userGroup = userGroup;
    }

    public String getDeviceInformation() {
        return deviceInformation;
    }

    public void setDeviceInformation(String deviceInformation) {
        this.deviceInformation = deviceInformation;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(String downloadDate) {
        this.downloadDate = downloadDate;
    }

    public String getLicensePath() {
        return licensePath;
    }

    public void setLicensePath(String licensePath) {
        this.licensePath = licensePath;
    }

    public boolean getReDownload() {
        return reDownload;
    }

    public void setReDownload(boolean reDownload) {
        this.reDownload = reDownload;
    }

    public String getMapProviderDate() {
        return mapProviderDate;
    }

    public void setMapProviderDate(String mapProviderDate) {
        this.mapProviderDate = mapProviderDate;
    }

    public String getTrafficServiceDate() {
        return trafficServiceDate;
    }

    public void setTrafficServiceDate(String trafficServiceDate) {
        this.trafficServiceDate = trafficServiceDate;
    }

    public String getTourOptimizationServiceDate() {
        return tourOptimizationServiceDate;
    }

    public void setTourOptimizationServiceDate(String tourOptimizationServiceDate) {
        this.tourOptimizationServiceDate = tourOptimizationServiceDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLegacyId() {
        return legacyId;
    }

    public void setLegacyId(String legacyId) {
        this.legacyId = legacyId;
    }

    public String getLegacyMapBundle() {
        return legacyMapBundle;
    }

    public void setLegacyMapBundle(String legacyMapBundle) {
        this.legacyMapBundle = legacyMapBundle;
    }

    public List<Map> getMaps() {
        return maps;
    }

    /**
     * Stores the given list itself, so later changes to that list show here.
     */
    public void setMaps(List<Map> maps) {
        this.maps = maps;
    }

    /**
     * May be null: the constructor leaves the provider bundle unset.
     */
    public MapProviderBundle getProviderBundle() {
        return providerBundle;
    }

    public void setProviderBundle(MapProviderBundle providerBundle) {
        this.providerBundle = providerBundle;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public ReleaseInformation getRelease() {
        return release;
    }

    public void setRelease(ReleaseInformation release) {
        this.release = release;
    }

    public boolean getResponsibilityHint() {
        return responsibilityHint;
    }

    public void setResponsibilityHint(boolean responsibilityHint) {
        this.responsibilityHint = responsibilityHint;
    }

    public boolean getSecurityHint() {
        return securityHint;
    }

    public void setSecurityHint(boolean securityHint) {
        this.securityHint = securityHint;
    }

    public boolean getLoggingEnabled() {
        return loggingEnabled;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    /**
     * Returns null unless a value was set. The stored object is the one passed in, so changes to
     * it are seen through this holder.
     */
    public TrafficApi getTrafficApi() {
        return trafficApi;
    }

    public void setTrafficApi(TrafficApi trafficApi) {
        this.trafficApi = trafficApi;
    }

    /**
     * Null by default, like the traffic settings.
     */
    public TourOptimizationApi getTourOptimizationApi() {
        return tourOptimizationApi;
    }

    public void setTourOptimizationApi(TourOptimizationApi tourOptimizationApi) {
        this.tourOptimizationApi = tourOptimizationApi;
    }

    /**
     * This stage string is stored separately from the nested tour optimization settings, and
     * nothing here links the two.
     */
    public String getTourOptimizationStage() {
        return tourOptimizationStage;
    }

    public void setTourOptimizationStage(String tourOptimizationStage) {
        this.tourOptimizationStage = tourOptimizationStage;
    }

    /**
     * Raw string, empty until set.
     */
    public String getTourSyncDate() {
        return tourSyncDate;
    }

    public void setTourSyncDate(String tourSyncDate) {
        this.tourSyncDate = tourSyncDate;
    }

    public boolean getPullSettings() {
        return pullSettings;
    }

    public void setPullSettings(boolean pullSettings) {
        this.pullSettings = pullSettings;
    }

    public LicenseMode getLicenseMode() {
        return licenseMode;
    }

    public void setLicenseMode(LicenseMode licenseMode) {
        this.licenseMode = licenseMode;
    }

    /**
     * Reflection-based output covers every field and prints nested objects through their own
     * toString.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
