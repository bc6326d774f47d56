/*
 * Abstract accessor contract for a resource's name, identifier and description, all plain strings
 * with no behaviour here.
 */
package de.talvivio.navigator.dbentries;

public abstract class LegacyResourceName {
    public abstract String getResourceName();
    public abstract void setResourceName( String resourceName);

    public abstract String getResourceId();
    public abstract void setResourceId( String resourceId);

    public abstract String getResourceDescription();
    public abstract void setResourceDescription( String resourceDescription);
}
