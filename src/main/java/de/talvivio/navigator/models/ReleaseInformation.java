/*
 * Mutable holder for one release's details: version, date, app and resource paths, plain and
 * Markdown changelogs in English and German, and a minimum Android version. Every string field
 * starts as an empty string and minAndroidVersion starts at 21, so a partly filled instance still
 * returns these defaults from its getters. toString lists every field by reflection.
 */
package de.talvivio.navigator.models;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ReleaseInformation {
    private String version = "";

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getChangelogEN() {
        return changelogEN;
    }

    public void setChangelogEN(String changelogEN) {
        this.changelogEN = changelogEN;
    }

    public String getChangelogDE() {
        return changelogDE;
    }

    public void setChangelogDE(String changelogDE) {
        this.changelogDE = changelogDE;
    }

    public String getChangelogENMarkdown() {
        return changelogENMarkdown;
    }

    public void setChangelogENMarkdown(String changelogENMarkdown) {
        this.changelogENMarkdown = changelogENMarkdown;
    }

    public String getChangelogDEMarkdown() {
        return changelogDEMarkdown;
    }

    public void setChangelogDEMarkdown(String changelogDEMarkdown) {
        this.changelogDEMarkdown = changelogDEMarkdown;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public int getMinAndroidVersion() {
        return minAndroidVersion;
    }

    public void setMinAndroidVersion(int minAndroidVersion) {
        this.minAndroidVersion = minAndroidVersion;
    }

    @Override
    public String toString() {
         return ToStringBuilder.reflectionToString(this);
    }

    /**
     * These initialisers run before any constructor body, even though they are declared after the
     * methods, so a fresh instance already holds the defaults.
     */
    private String appPath = "";
    private String changelogDE = "";
    private String changelogEN = "";
    private String changelogDEMarkdown = "";
    private String changelogENMarkdown = "";
    private String date = "";
    private String resourcePath = "";
    private int minAndroidVersion = 21;
}
