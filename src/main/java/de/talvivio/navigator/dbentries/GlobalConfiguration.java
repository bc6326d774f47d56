/*
 * Abstract string name and value pair for a configuration setting, whose storage comes from
 * subclasses.
 */
package de.talvivio.navigator.dbentries;

public abstract class GlobalConfiguration {
    public abstract String getConfigurationName();
    public abstract String getConfigurationValue();
    public abstract void setConfigurationName(String name);
    public abstract void setConfigurationValue(String value);
}
