/*
 * Holds one group's settings as a mutable bean: every field starts with a default (empty strings,
 * false, an empty map, 30) and is read and replaced through getter and setter pairs, while
 * toString lists all fields by reflection.
 */
package de.talvivio.navigator.models;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class CognitoGroup {
    private String groupName = "";
    private String resourceBundle = "";
    private String groupTitle = "";
    private boolean fullyManagedCustomerData = false;
    private Map <String, String> mapDesignNameMappings = new HashMap<>();
    private int autoUpdateSize = 30;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getResourceBundle() {
        return resourceBundle;
    }

    public void setResourceBundle(String resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    /**
     * Returns the primitive field boxed as Boolean, so the result is never null.
     */
    public Boolean isCustomerDataFullyManagedByTalvivio() {
        return fullyManagedCustomerData;
    }

    public void setCustomerDataFullyManagedByTalvivio(boolean fullyManagedCustomerData) {
        this.fullyManagedCustomerData = fullyManagedCustomerData;
    }

    public Map<String, String> getMapDesignNameMappings() {
        return mapDesignNameMappings;
    }

    /**
     * Takes a raw Map and keeps the given reference rather than a copy, so later changes by the
     * caller show through the getter; the entries are not checked to be strings.
     */
    public void setMapDesignNameMappings(Map mapDesignNameMappings) {
        this.mapDesignNameMappings = mapDesignNameMappings;
    }

    public int getAutoUpdateSize() {
        return autoUpdateSize;
    }

    public void setAutoUpdateSize(int autoUpdateSize) {
        this.autoUpdateSize = autoUpdateSize;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
