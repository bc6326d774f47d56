/*
 * Holds a map's name, version text, download size, folder and file list, filled through setters.
 * The version stays text and getVersionCode turns it into a number on demand, so no stored number
 * can fall out of step with it.
 */
package de.talvivio.navigator.models;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Download information of one map. The name clashes with java.util.Map, so classes that need both
 * write the other one fully qualified.
 */
public class Map {

    private String name;
    /**
     * The version as delivered by the backend, e.g. "1234"; an empty string means unknown.
     */
    private String version;
    /**
     * Starts at 0, so an unset size and a real size of 0 look the same.
     */
    private long downloadSize;
    private String folder;
    private List<String> files;

    /**
     * Strings start empty, the size at 0 and the file list empty and modifiable, so a map that
     * only got a name still has files to iterate.
     */
    public Map() {
        this.name = "";
        this.version = "";
        this.downloadSize = 0;
        this.folder = "";
        this.files = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The version as a number. A version that is empty, null or not an integer gives -1, the
     * value an add-on uses for an unknown version.
     */
    public int getVersionCode() {
        // Parsed on each call: "1234" gives 1234, while "1.2" and "3000000000" (beyond int range)
        // give -1. A stored "-1" therefore cannot be told apart from an unparseable version.
        return NumberUtils.toInt(version, -1);
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public List<String> getFiles() {
        // Returns the stored list itself; callers adding files change this map.
        return files;
    }

    /**
     * Keeps the caller's list object itself.
     */
    public void setFiles(List<String> files) {
        this.files = files;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
