/*
 * Maps one release record from DynamoDB to a bean for the DynamoDBMapper, overriding the accessors
 * of LegacyReleaseInformation. The version string is the only key, so each version has at most one
 * row. That row holds the app path, the resource path, a date and the changelog in German and
 * English, each both as plain text and as Markdown. Setters only assign, and getters return the
 * stored value unchanged.
 */
package de.talvivio.navigator.dbentries;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;

import de.talvivio.navigator.LBDynamoDBTable;

@DynamoDBDocument
@LBDynamoDBTable( identifier = "ReleaseInformation")
public class ReleaseInformationEntry extends LegacyReleaseInformation {

    /**
     * All fields start as empty strings, so a new entry reads as blank rather than null until the
     * mapper or a caller sets them.
     */
    private String version = "";
    private String appPath = "";
    private String changelogDE = "";
    private String changelogEN = "";
    private String changelogDEMarkdown = "";
    private String changelogENMarkdown = "";
    /**
     * The date is kept as a string with no parsing, so its format is whatever the stored row
     * holds.
     */
    private String date = "";
    private String resourcePath = "";

    @Override
    @DynamoDBHashKey(attributeName = "Version")
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    @DynamoDBAttribute(attributeName = "AppPath")
    public String getAppPath() {
        return appPath;
    }

    @Override
    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    /**
     * Each language has two changelog attributes, such as ChangelogEN and ChangelogENMarkdown.
     * They are stored and set independently, and nothing here derives one from the other.
     */
    @Override
    @DynamoDBAttribute(attributeName = "ChangelogEN")
    public String getChangelogEN() {
        return changelogEN;
    }

    @Override
    public void setChangelogEN(String changelogEN) {
        this.changelogEN = changelogEN;
    }

    @Override
    @DynamoDBAttribute(attributeName = "ChangelogDE")
    public String getChangelogDE() {
        return changelogDE;
    }

    @Override
    public void setChangelogDE(String changelogDE) {
        this.changelogDE = changelogDE;
    }

    @Override
    @DynamoDBAttribute(attributeName = "ChangelogENMarkdown")
    public String getChangelogENMarkdown() {
        return changelogENMarkdown;
    }

    @Override
    public void setChangelogENMarkdown(String changelogENMarkdown) {
        this.changelogENMarkdown = changelogENMarkdown;
    }

    @Override
    @DynamoDBAttribute(attributeName = "ChangelogDEMarkdown")
    public String getChangelogDEMarkdown() {
        return changelogDEMarkdown;
    }

    @Override
    public void setChangelogDEMarkdown(String changelogDEMarkdown) {
        this.changelogDEMarkdown = changelogDEMarkdown;
    }

    @Override
    @DynamoDBAttribute(attributeName = "Date")
    public String getDate() {
        return date;
    }

    @Override
    public void setDate(String date) {
        this.date = date;
    }

    @Override
    @DynamoDBAttribute(attributeName = "ResourcePath")
    public String getResourcePath() {
        return resourcePath;
    }

    @Override
    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }
}
