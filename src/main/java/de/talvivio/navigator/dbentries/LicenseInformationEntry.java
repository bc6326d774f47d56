/*
 * Concrete license record for the DynamoDB mapper, carrying the LBDynamoDBTable identifier
 * "RegisteredUsers" and keyed by the "UserName" hash key. Every accessor of
 * LegacyLicenseInformation is backed by a private field: the annotated getters name the stored
 * attributes and the setters simply assign. equals compares all twenty-one fields one by one,
 * hashCode folds the same fields together with a multiplier of 37, and toString renders them as
 * one line.
 */
package de.talvivio.navigator.dbentries;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;

import de.talvivio.navigator.LBDynamoDBTable;

@DynamoDBDocument
@LBDynamoDBTable(identifier = "RegisteredUsers")
public class LicenseInformationEntry extends LegacyLicenseInformation {
    /**
     * Every string field starts as "unset" rather than null, so a freshly built entry can go
     * through equals, which calls equals on these values, without a NullPointerException.
     */
    private String userName = "unset";
    private String creationDate = "unset";
    private String validityDate = "unset";
    private String downloadDate = "unset";
    private String licensePath = "unset";
    /**
     * Boolean defaults: reDownload, pullSettings and loggingEnabled start false, while
     * responsibilityHint and securityHint start true.
     */
    private boolean reDownload = false;
    private String mapProviderDate = "unset";
    private String trafficServiceDate = "unset";
    private String tourOptimizationServiceDate = "unset";
    private String userId = "unset";
    private String mapBundle = "unset";
    private String providerBundle = "unset";
    private String releaseVersion = "unset";
    private boolean responsibilityHint = true;
    private boolean securityHint = true;
    private boolean pullSettings = false;

    private boolean loggingEnabled = false;
    private String trafficApi = "unset";
    private String tourOptimizationApi = "unset";
    private String tourOptimizationStage = "unset";
    private String tourSyncDate = "unset";

    /**
     * The user name is the item's hash key, so entries with the same UserName address the same
     * stored item. This getter has no separate DynamoDBAttribute annotation.
     */
    @Override
    @DynamoDBHashKey(attributeName = "UserName")
    public String getUserName() {
        return userName;
    }

    /**
     * Setters carry no annotations and do no checks. A null passed here replaces the "unset"
     * default and later makes equals throw when this entry is the receiver.
     */
    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * CreationDate, ValidityDate and the other date attributes are stored as strings exactly as
     * set, and no date format is parsed or enforced.
     */
    @Override
    @DynamoDBAttribute(attributeName = "CreationDate")
    public String getCreationDate() {
        return creationDate;
    }

    @Override
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    @DynamoDBAttribute(attributeName = "ValidityDate")
    public String getValidityDate() {
        return validityDate;
    }

    @Override
    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    @Override
    @DynamoDBAttribute(attributeName = "DownloadDate")
    public String getDownloadDate() {
        return downloadDate;
    }

    @Override
    public void setDownloadDate(String downloadDate) {
        this.downloadDate = downloadDate;
    }

    @Override
    @DynamoDBAttribute(attributeName = "LicensePath")
    public String getLicensePath() {
        return licensePath;
    }

    @Override
    public void setLicensePath(String licensePath) {
        this.licensePath = licensePath;
    }

    /**
     * This is a primitive boolean, so reading it never yields null, unlike the string properties.
     */
    @Override
    @DynamoDBAttribute(attributeName = "ReDownload")
    public boolean getReDownload() {
        return reDownload;
    }

    @Override
    public void setReDownload(boolean reDownload) {
        this.reDownload = reDownload;
    }

    @Override
    @DynamoDBAttribute(attributeName = "MapProviderDate")
    public String getMapProviderDate() {
        return mapProviderDate;
    }

    @Override
    public void setMapProviderDate(String mapProviderDate) {
        this.mapProviderDate = mapProviderDate;
    }

    @Override
    @DynamoDBAttribute(attributeName = "TrafficServiceDate")
    public String getTrafficServiceDate() {
        return trafficServiceDate;
    }

    @Override
    public void setTrafficServiceDate(String trafficServiceDate) {
        this.trafficServiceDate = trafficServiceDate;
    }

    @Override
    @DynamoDBAttribute(attributeName = "TourOptimizationServiceDate")
    public String getTourOptimizationServiceDate() {
        return tourOptimizationServiceDate;
    }

    @Override
    public void setTourOptimizationServiceDate(String tourOptimizationServiceDate) {
        this.tourOptimizationServiceDate = tourOptimizationServiceDate;
    }

    /**
     * UserId is an ordinary attribute here, not a key, even though equals checks it first.
     */
    @Override
    @DynamoDBAttribute(attributeName = "UserId")
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * mapBundle, providerBundle and releaseVersion are free strings, and this class does not check
     * them against any bundle or release record.
     */
    @Override
    @DynamoDBAttribute(attributeName = "MapBundle")
    public String getMapBundle() {
        return mapBundle;
    }

    @Override
    public void setMapBundle(String mapBundle) {
        this.mapBundle = mapBundle;
    }

    @Override
    @DynamoDBAttribute(attributeName = "ProviderBundle")
    public String getProviderBundle() {
        return providerBundle;
    }

    @Override
    public void setProviderBundle(String providerBundle) {
        this.providerBundle = providerBundle;
    }

    @Override
    @DynamoDBAttribute(attributeName = "ReleaseVersion")
    public String getReleaseVersion() {
        return releaseVersion;
    }

    @Override
    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    /**
     * The stored attribute name, "ResponsibilityHintEnabled", differs from the property name, so
     * items read or written elsewhere must use the attribute name.
     */
    @Override
    @DynamoDBAttribute(attributeName = "ResponsibilityHintEnabled")
    public boolean getResponsibilityHint() {
        return responsibilityHint;
    }

    @Override
    public void setResponsibilityHint(boolean responsibilityHint) {
        this.responsibilityHint = responsibilityHint;
    }

    /**
     * This is stored as "SecurityHintEnabled", which again does not match the property name.
     */
    @Override
    @DynamoDBAttribute(attributeName = "SecurityHintEnabled")
    public boolean getSecurityHint() {
        return securityHint;
    }

    @Override
    public void setSecurityHint(boolean securityHint) {
        this.securityHint = securityHint;
    }

    /**
     * From here on, each property uses one-line getters and setters, and each maps to an attribute
     * named after the property with a capital first letter.
     */
    @Override
    @DynamoDBAttribute(attributeName = "LoggingEnabled")
    public boolean getLoggingEnabled() { return loggingEnabled; }
    @Override
    public void setLoggingEnabled(boolean loggingEnabled) { this.loggingEnabled = loggingEnabled; }
    @Override
    @DynamoDBAttribute(attributeName = "TrafficApi")
    public String getTrafficApi() { return trafficApi; }
    @Override
    public void setTrafficApi( String trafficApi) { this.trafficApi = trafficApi; }
    @Override
    @DynamoDBAttribute(attributeName = "TourOptimizationApi")
    public String getTourOptimizationApi() { return tourOptimizationApi; }
    @Override
    public void setTourOptimizationApi( String tourOptimizationApi) { this.tourOptimizationApi = tourOptimizationApi; }
    @Override
    @DynamoDBAttribute(attributeName = "TourOptimizationStage")
    public String getTourOptimizationStage() { return tourOptimizationStage; }
    @Override
    public void setTourOptimizationStage(String tourOptimizationStage) { this.tourOptimizationStage = tourOptimizationStage; }

    @Override
    @DynamoDBAttribute(attributeName = "TourSyncDate")
    public String getTourSyncDate() { return tourSyncDate; }
    @Override
    public void setTourSyncDate( String tourSyncDate) { this.tourSyncDate = tourSyncDate; }
    @Override
    @DynamoDBAttribute(attributeName = "PullSettings")
    public boolean getPullSettings() { return pullSettings; }
    @Override
    public void setPullSettings( boolean pullSettings) { this.pullSettings = pullSettings; }

    @Override
    public String toString() {
        // Builds a comma-separated "name value" listing straight from the fields rather than
        // through the getters, so a subclass that overrides a getter does not change this text.
        // Null strings print as "null".
        return "userName " + this.userName + ", " +
                "creationDate " + this.creationDate + ", " +
                "validityDate " + this.validityDate + ", " +
                "downloadDate " + this.downloadDate + ", " +
                "licensePath " + this.licensePath + ", " +
                "reDownload " + this.reDownload + ", " +
                "mapProviderDate " + this.mapProviderDate + ", " +
                "trafficServiceDate " + this.trafficServiceDate + ", " +
                "tourOptimizationServiceDate " + this.tourOptimizationServiceDate + ", " +
                "userId " + this.userId + ", " +
                "mapBundle  " + this.mapBundle + ", " +
                "providerBundle " + this.providerBundle + ", " +
                "releaseVersion " + this.releaseVersion + ", " +
                "responsibilityHint " + this.responsibilityHint + ", " +
                "securityHint " + this.securityHint + ", " +
                "trafficApi " + this.trafficApi + ", " +
                "tourOptimizationApi " + this.tourOptimizationApi + ", " +
                "tourOptimizationStage " + this.tourOptimizationStage + ", " +
                "tourSyncDate " + this.tourSyncDate + ", " +
                "pullSettings " + this.pullSettings;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-circuits first, and a null argument returns false before any field is
        // read.
        if (this == obj) return true;
        if (obj == null) return false;
        // instanceof also accepts subclasses of LicenseInformationEntry, so an entry can equal a
        // subclass instance that has the same field values.
        if (!(obj instanceof LicenseInformationEntry))
            return false;

        // The cast cannot fail because the instanceof check above has already passed.
        LicenseInformationEntry licenseInformationEntry = (LicenseInformationEntry) obj;
        // Fields are compared through the getters, userId first. Each string comparison calls
        // equals on this entry's value, so this side must be non-null, while a null on the other
        // side just gives false.
        if (!this.getUserId().equals(licenseInformationEntry.getUserId()))
            return false;
        if (!this.getUserName().equals(licenseInformationEntry.getUserName()))
            return false;
        if (!this.getCreationDate().equals(licenseInformationEntry.getCreationDate()))
            return false;
        if (!this.getValidityDate().equals(licenseInformationEntry.getValidityDate()))
            return false;
        if (!this.getDownloadDate().equals(licenseInformationEntry.getDownloadDate()))
            return false;
        if (!this.getLicensePath().equals(licenseInformationEntry.getLicensePath()))
            return false;
        // Boolean flags are compared with != because they are primitives.
        if (this.getReDownload() != licenseInformationEntry.getReDownload())
            return false;
        if (!this.getMapProviderDate().equals(licenseInformationEntry.getMapProviderDate()))
            return false;
        if (!this.getTrafficServiceDate().equals(licenseInformationEntry.getTrafficServiceDate()))
            return false;
        if (!this.getTourOptimizationServiceDate().equals(licenseInformationEntry.getTourOptimizationServiceDate()))
            return false;
        if (!this.getMapBundle().equals(licenseInformationEntry.getMapBundle()))
            return false;
        if (!this.getProviderBundle().equals(licenseInformationEntry.getProviderBundle()))
            return false;
        if (!this.getReleaseVersion().equals(licenseInformationEntry.getReleaseVersion()))
            return false;
        if (this.getSecurityHint() != licenseInformationEntry.getSecurityHint())
            return false;
        if (this.getResponsibilityHint() != licenseInformationEntry.getResponsibilityHint())
            return false;
        // The remaining checks follow the same rule: strings go through equals on this entry's
        // value, and flags go through !=.
        if (this.getLoggingEnabled() != licenseInformationEntry.getLoggingEnabled()) return false;
        if (!this.getTrafficApi().equals(licenseInformationEntry.getTrafficApi())) return false;
        if (!this.getTourOptimizationApi().equals(licenseInformationEntry.getTourOptimizationApi())) return false;
        if (!this.getTourOptimizationStage().equals(licenseInformationEntry.getTourOptimizationStage())) return false;
        if (!this.getTourSyncDate().equals(licenseInformationEntry.getTourSyncDate())) return false;
        if (this.getPullSettings() != licenseInformationEntry.getPullSettings()) return false;
        // This is reached only when all twenty-one fields match.
        return true;
    }

    @Override
    public int hashCode() {
        // The first term is the userId hash times 37. Every later line multiplies the running
        // total by 37 and adds the next field, so field order matters, and null strings contribute
        // 0.
        int hashcode = (getUserId() != null ? getUserId().hashCode() : 0) * 37;
        hashcode = hashcode * 37 + (getUserName() != null ? getUserName().hashCode() : 0);
        hashcode = hashcode * 37 + (getCreationDate() != null ? getCreationDate().hashCode() : 0);
        hashcode = hashcode * 37 + (getValidityDate() != null ? getValidityDate().hashCode() : 0);
        hashcode = hashcode * 37 + (getDownloadDate() != null ? getDownloadDate().hashCode() : 0);
        hashcode = hashcode * 37 + (getLicensePath() != null ? getLicensePath().hashCode() : 0);
        hashcode = hashcode * 37 + (getMapProviderDate() != null ? getMapProviderDate().hashCode() : 0);
        hashcode = hashcode * 37 + (getTrafficServiceDate() != null ? getTrafficServiceDate().hashCode() : 0);
        hashcode = hashcode * 37 + (getTourOptimizationServiceDate() != null ? getTourOptimizationServiceDate().hashCode() : 0);
        hashcode = hashcode * 37 + (getMapBundle() != null ? getMapBundle().hashCode() : 0);
        hashcode = hashcode * 37 + (getProviderBundle() != null ? getProviderBundle().hashCode() : 0);
        hashcode = hashcode * 37 + (getReleaseVersion() != null ? getReleaseVersion().hashCode() : 0);
        hashcode = hashcode * 37 + (getTrafficApi() != null ? getTrafficApi().hashCode() : 0);
        hashcode = hashcode * 37 + (getTourOptimizationApi() != null ? getTourOptimizationApi().hashCode() : 0);
        hashcode = hashcode * 37 + (getTourOptimizationStage() != null ? getTourOptimizationStage().hashCode() : 0);
        hashcode = hashcode * 37 + (getTourSyncDate() != null ? getTourSyncDate().hashCode() : 0);
        // Booleans add 1 for true and 0 for false. Example: with every string null, reDownload and
        // loggingEnabled false, responsibilityHint and securityHint true, and pullSettings false,
        // the total is 0 after the strings and stays 0 after reDownload and loggingEnabled. It
        // becomes 1 after responsibilityHint, 1*37+1 = 38 after securityHint, and 38*37+0 = 1406
        // after pullSettings.
        hashcode = hashcode * 37 + (getReDownload() ? 1 : 0);
        hashcode = hashcode * 37 + (getLoggingEnabled() ? 1 : 0);
        hashcode = hashcode * 37 + (getResponsibilityHint() ? 1 : 0);
        hashcode = hashcode * 37 + (getSecurityHint() ? 1 : 0);
        hashcode = hashcode * 37 + (getPullSettings() ? 1 : 0);
        // The arithmetic is plain int and wraps silently on overflow. Because exactly the fields
        // that equals compares are mixed in, entries that are equal always produce the same hash
        // code.
        return hashcode;
    }
}
