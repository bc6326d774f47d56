/*
 * Abstract string accessors for a group's name, title and resource bundle reference;
 * implementations supply the storage.
 */
package de.talvivio.navigator.dbentries;

public abstract class LegacyCognitoGroup {
    public abstract String getGroupName();
    public abstract void setGroupName(String groupName);
    public abstract String getGroupTitle();
    public abstract void setGroupTitle(String groupTitle);
    public abstract String getResourceBundle();
    public abstract void setResourceBundle(String resourceBundle);
}
