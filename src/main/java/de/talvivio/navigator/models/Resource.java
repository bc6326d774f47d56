/*
 * Holds one extra resource's id, name, description, version text, download size, folder and file
 * list, filled through setters. As in Map, the version stays text and getVersionCode parses it on
 * demand, so the number always reflects the latest setVersion. Nothing ties the id to the name or
 * the folder.
 */
package de.talvivio.navigator.models;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Download information of one extra resource. Like Map, plus an identifier and a description.
 */
public class Resource {

    /**
     * Starts empty; no uniqueness or format is checked here.
     */
    private String id;
    private String name;
    private String description;
    /**
     * The version as text; an empty string means unknown.
     */
    private String version;
    /**
     * 0 until set, so an unset size and a real 0 cannot be told apart.
     */
    private long downloadSize;
    private String folder;
    private List<String> files;

    /**
     * Strings start empty, the size at 0 and the file list empty and modifiable.
     */
    public Resource() {
        this.id = "";
        this.name = "";
        this.description = "";
        this.version = "";
        this.downloadSize = 0;
        this.folder = "";
        this.files = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The version as a number. A version that is empty, null or not an integer (such as "null"
     * for a missing backend value) gives -1.
     */
    public int getVersionCode() {
        // Worked through NumberUtils.toInt: "12" gives 12, while " 12" with a leading space and
        // "3000000000" beyond int range both give -1.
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
        // Returns the stored list itself; changes by the caller change this resource.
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
