/*
 * Abstract accessor contract for a user's license record: user identity, creation, validity and
 * download dates, the license path, service dates, assigned map and provider bundles, release
 * version, hint and logging flags, traffic and tour optimization API values, and sync settings. It
 * holds no state. LicenseInformationEntry implements every accessor with a backing field and maps
 * each one to a DynamoDB attribute.
 */
package de.talvivio.navigator.dbentries;

public abstract class LegacyLicenseInformation {
    public abstract String getUserName();
    public abstract void setUserName(String userName);

    /**
     * Dates are passed as strings, and nothing here parses them or checks their format.
     */
    public abstract String getCreationDate();
    public abstract void setCreationDate(String creationDate);

    public abstract String getValidityDate();

    public abstract void setValidityDate(String validityDate);

    public abstract String getDownloadDate();

    public abstract void setDownloadDate(String downloadDate);

    public abstract String getLicensePath();

    public abstract void setLicensePath(String licensePath);

    /**
     * Flags use primitive boolean, so an implementation can never report them as absent and must
     * pick its own default.
     */
    public abstract boolean getReDownload();

    public abstract void setReDownload(boolean reDownload);

    public abstract String getMapProviderDate();
    public abstract void setMapProviderDate(String mapProviderDate);

    public abstract String getTrafficServiceDate();
    public abstract void setTrafficServiceDate(String trafficServiceDate);
    public abstract String getTourOptimizationServiceDate();
    public abstract void setTourOptimizationServiceDate(String tourOptimizationServiceDate);
    public abstract String getUserId();
    public abstract void setUserId(String userId);

    public abstract String getMapBundle();
    public abstract void setMapBundle(String mapBundle);
    public abstract String getProviderBundle();
    public abstract void setProviderBundle(String providerBundle);
    public abstract String getReleaseVersion();
    public abstract void setReleaseVersion( String releaseVersion);
    public abstract boolean getResponsibilityHint();
    public abstract void setResponsibilityHint(boolean responsibilityHint);
    public abstract boolean getLoggingEnabled();
    public abstract void setLoggingEnabled(boolean loggingEnabled);
    public abstract boolean getSecurityHint();
    public abstract void setSecurityHint( boolean securityHint);
    /**
     * The traffic and tour optimization API values are typed as plain strings here, not as
     * objects.
     */
    public abstract String getTrafficApi();
    public abstract void setTrafficApi( String trafficApi);
    public abstract String getTourOptimizationApi();
    public abstract void setTourOptimizationApi( String tourOptimizationApi);
    public abstract String getTourOptimizationStage();
    public abstract void setTourOptimizationStage( String tourOptimizationStage);
    public abstract String getTourSyncDate();
    public abstract void setTourSyncDate( String tourSyncDate);
    public abstract boolean getPullSettings();
    public abstract void setPullSettings( boolean pullSettings);
}
