/*
 * A single feature-group name, statistics, kept as a string constant.
 */
package de.talvivio.navigator.constants;

public class CountlyFeatureGroups {
    public static final String STATISTICS_GROUP = "statistics";
}
