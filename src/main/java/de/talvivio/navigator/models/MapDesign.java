/*
 * Immutable value holding a map design's identifier, title and icon path, all set once in the
 * constructor. Two instances are equal when all three strings are equal, and hashCode mixes the
 * same three fields, so the two methods agree for use in hash sets and maps.
 */
package de.talvivio.navigator.models;

import org.apache.commons.lang3.builder.ToStringBuilder;

import java.util.Objects;

public class MapDesign {
    final String designIdentifier;
    final String designTitle;
    final String designIconPath;

    public MapDesign(String designIdentifier, String designTitle, String designIconPath) {
        this.designIdentifier = designIdentifier;
        this.designTitle = designTitle;
        this.designIconPath = designIconPath;
    }

    public String getDesignIdentifier() {
        return designIdentifier;
    }

    public String getDesignTitle() {
        return designTitle;
    }

    public String getDesignIconPath() {
        return designIconPath;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MapDesign)) {
            return false;
        }
        MapDesign that = (MapDesign) o;
        return this.designIdentifier.equals(that.designIdentifier) &&
                this.designTitle.equals(that.designTitle) &&
                this.designIconPath.equals(that.designIconPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(designIdentifier, designTitle, designIconPath);
    }

    @Override
    public String toString() {
        // Builds the text by reflection over the declared fields, so a field added later appears
        // here without edits.
        return ToStringBuilder.reflectionToString(this);
    }
}
