/*
 * Pairs a file name with a download address. The ending, identifiers and version are computed from
 * the name on every call through SimpleTextUtils and FormatUtils, so nothing is cached and the
 * name is their only source. equals and hashCode use the same two fields, as hash-based
 * collections require.
 */
package de.talvivio.navigator.objects;

import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.Objects;

/**
 * A map file offered by the customer's own server instead of the cloud: its file name, e.g.
 * "deu_cmap_1234.db", and the address it is downloaded from. The identifiers and the version are
 * read from the file name.
 */
public class HostedFile {

    /**
     * May be null; equals and hashCode handle that through Objects.
     */
    private final String fileName;
    private final String fileUrl;

    public HostedFile(String fileName, String fileUrl) {
        this.fileName = fileName;
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * The ending including its dot, e.g. ".db"; empty without one.
     */
    public String getFileEnding() {
        return SimpleTextUtils.getFileEnding(fileName);
    }

    /**
     * The file name without its ending, e.g. "deu_cmap_1234".
     */
    public String getFileIdentifier() {
        return FormatUtils.getFileIdentifier(fileName);
    }

    /**
     * The file name without ending and version, e.g. "deu_cmap", which stays the same across
     * versions.
     */
    public String getIndependentIdentifier() {
        return FormatUtils.getIndependentIdentifier(fileName);
    }

    /**
     * The number after the last "_", e.g. 1234; 0 if there is none.
     */
    public int getVersion() {
        return FormatUtils.getMapVersion(fileName);
    }

    /**
     * Two hosted files are equal when name and address match, so a set holds each entry of the
     * configuration once.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HostedFile that = (HostedFile) o;
        // Two entries with the same name but different addresses stay distinct.
        return Objects.equals(fileName, that.fileName) && Objects.equals(fileUrl, that.fileUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName, fileUrl);
    }
}
