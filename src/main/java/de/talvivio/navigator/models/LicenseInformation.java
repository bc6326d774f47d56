/*
 * Carries the location, file name and md5 of a user's licence plus an update flag, all set from
 * outside through setters. The class never compares md5 values itself, so update only holds
 * whatever the caller decided.
 */
package de.talvivio.navigator.models;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Where the licence file of the user lies and whether it is newer than the local one.
 */
public class LicenseInformation {

    private String licensePath = "";
    private String licenseName = "";
    /**
     * Empty until set; kept as text and not checked for length or hex format.
     */
    private String md5 = "";
    /**
     * True if the backend reports a licence different from the local one (compared by md5).
     */
    private boolean update = false;

    public String getLicensePath() {
        return licensePath;
    }

    public void setLicensePath(String licensePath) {
        this.licensePath = licensePath;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
