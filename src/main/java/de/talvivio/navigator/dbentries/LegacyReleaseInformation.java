/*
 * Abstract accessor contract for a release record: version, release date, app and resource paths,
 * and changelogs for DE and EN.
 */
package de.talvivio.navigator.dbentries;

public abstract class LegacyReleaseInformation {
    public abstract String getVersion();
    public abstract void setVersion(String version);
    /**
     * Each language has two changelog accessors, a plain one and a Markdown one, and they are set
     * independently of each other.
     */
    public abstract String getChangelogDE();
    public abstract void setChangelogDE(String changelogDE);
    public abstract String getChangelogDEMarkdown();
    public abstract void setChangelogDEMarkdown(String changelogDEMarkdown);
    public abstract String getChangelogEN();
    public abstract void setChangelogEN(String changelogEN);
    public abstract String getChangelogENMarkdown();
    public abstract void setChangelogENMarkdown(String changelogENMarkdown);
    public abstract String getDate();
    public abstract void setDate(String date);
    public abstract String getAppPath();
    public abstract void setAppPath(String appPath);
    public abstract String getResourcePath();
    public abstract void setResourcePath(String resourcePath);
}
