/*
 * Models one downloadable add-on made of one or more S3Item parts, and derives its download and
 * installation status from those parts and from how the add-on is loaded locally. Download and
 * extraction events arrive per file name through the component setters, and areDownloadsCompleted,
 * getState and the progress and size sums read those values back. getState recomputes the stored
 * state field each time it is called, so toJson writes the state as last computed or loaded.
 * Free-form metadata lives in two keyed maps, and the add-on type, country id and map content read
 * from them drive equals and hashCode. toJson and fromJson round-trip everything except the manual
 * size and the startingDownload flag.
 */
package de.talvivio.navigator.objects;

import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.constants.AddOnState;
import de.talvivio.navigator.constants.AddOnType;
import de.talvivio.navigator.constants.LocalAddOnAvailability;
import de.talvivio.navigator.managers.ResourceManager;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOn {
    /**
     * Marker for "no version known", used for version, linkedVersion and as the fallback of
     * getMetaDataInt.
     */
    public static final int VERSION_UNSET = -1;

    /**
     * String and integer metadata kept under fixed keys such as "ADDON_TYPE", "COUNTRY_ID",
     * "MAP_CONTENT" and "RELEASE_NUMBER"; fromJson replaces these maps when the JSON carries them.
     */
    private JsonableHashMap< String, String > metaDataStrings = new JsonableHashMap<>();
    private JsonableHashMap< String, Integer > metaDataInts = new JsonableHashMap<>();

    /**
     * Files that together make up the add-on; list order follows insertion, and replaceComponent
     * moves the new part to the end.
     */
    private final List< S3Item > parts = new ArrayList<>();
    private String title = "";
    private String description = "";
    private int version = VERSION_UNSET;
    private int linkedVersion = VERSION_UNSET;
    private String identifier = "";
    /**
     * A manual size override; zero means getTotalSize() sums the part sizes instead.
     */
    private long size = 0L;

    /**
     * Cached result of updateState, refreshed only when getState or isDownloaded is called.
     */
    private AddOnState state = AddOnState.FILE_STATE_CLOUD;
    private LocalAddOnAvailability availability = LocalAddOnAvailability.NOT_LOADABLE;
    /**
     * Makes updateState report DOWNLOADING before any part has begun, bridging the gap between
     * starting a download and the first part state change.
     */
    private boolean startingDownload = false;

    public AddOn() {
    }

    /**
     * Creates a single-part add-on with the header fields of item. The parts list holds only
     * addOnPart, while both metadata maps are the same map objects as item's, so later addMetaData
     * calls on either add-on show up in the other.
     */
    public AddOn( AddOn item, S3Item addOnPart ) {
        this.title = item.title;
        this.description = item.description;
        this.version = item.version;
        this.linkedVersion = item.linkedVersion;
        this.identifier = item.identifier;
        this.size = item.size;
        this.state = item.state;
        this.availability = item.availability;
        this.startingDownload = item.startingDownload;
        this.parts.add( addOnPart );

        this.metaDataInts = item.metaDataInts;
        this.metaDataStrings = item.metaDataStrings;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier( String identifier ) {
        this.identifier = identifier;
    }

    /**
     * Passes the identifier through SimpleTextUtils.removeLastUnderline.
     */
    public String getCountryIdentifier() {
        return SimpleTextUtils.removeLastUnderline( this.getIdentifier() );
    }

    /**
     * Calls updateState first, so the result reflects the current parts and availability rather
     * than the value last stored or loaded from JSON.
     */
    public AddOnState getState() {
        updateState();
        return state == null? AddOnState.FILE_STATE_CLOUD : state;
    }

    public boolean isDownloaded() {
        AddOnState state = getState();
        return ( state == AddOnState.FILE_STATE_DOWNLOADED || state == AddOnState.FILE_STATE_INSTALLED
            || state == AddOnState.FILE_STATE_UPDATE_AVAILABLE );
    }

    /**
     * Picks one of five states. Unfinished downloads give DOWNLOADING when any part is in state 1
     * or 2 or startingDownload is set, and CLOUD otherwise. Finished downloads give DOWNLOADED
     * when the SDK has not loaded the add-on, and otherwise UPDATE_AVAILABLE or INSTALLED
     * depending on doesUpdateExist.
     */
    private void updateState() {
        if ( !areDownloadsCompleted() ) {
            boolean isDownloading = false;
            for ( S3Item part : getComponents() ) {
                int partState = part.getState();
                // Breaks at the first busy part; one is enough to report DOWNLOADING.
                if ( partState == 1 || partState == 2 ) {
                    isDownloading = true;
                    break;
                }
            }
            if ( !( isDownloading || startingDownload ) ) {
                this.state = AddOnState.FILE_STATE_CLOUD;
            }
            else {
                this.state = AddOnState.FILE_STATE_DOWNLOADING;
            }
        }
        else {
            if ( isLoadedBySdk() ) {
                if ( !doesUpdateExist() ) {
                    this.state = AddOnState.FILE_STATE_INSTALLED;
                }
                else {
                    this.state = AddOnState.FILE_STATE_UPDATE_AVAILABLE;
                }
            }
            else {
                this.state = AddOnState.FILE_STATE_DOWNLOADED;
            }
        }
    }

    public int getVersion() {
        return version;
    }

    /**
     * Also mirrors the version into the integer metadata under "RELEASE_NUMBER". Assigning the
     * field directly, as fromJson does, skips this.
     */
    public void setVersion( int version ) {
        this.version = version;
        addMetaData( "RELEASE_NUMBER", version );
    }

    /**
     * Example: identifier "de" with version 7 gives "de_7"; an unset version gives "de_-1".
     */
    public String getVersionedIdentifier() {
        return identifier + "_" + version;
    }

    public int getLinkedVersion() {
        return linkedVersion;
    }

    public void setLinkedVersion( int version ) {
        this.linkedVersion = version;
    }

    public boolean isLoadedBySdk() {
        return availability == LocalAddOnAvailability.LOADED;
    }

    public LocalAddOnAvailability getAvailability() {
        return availability;
    }

    public void setAvailability( LocalAddOnAvailability availability ) {
        this.availability = availability;
    }

    /**
     * True only when the add-on is not loadable and a linked version exists that is lower than
     * this version. Example: linked 3, version 5 gives true; linked -1 gives false.
     */
    public boolean isUpdate() {
        return ( this.availability == LocalAddOnAvailability.NOT_LOADABLE &&
                ( this.linkedVersion != VERSION_UNSET && this.linkedVersion < this.version ) );
    }

    /**
     * Not loadable and never linked to an earlier version.
     */
    public boolean isNewDownload() {
        return ( this.availability == LocalAddOnAvailability.NOT_LOADABLE &&
                this.linkedVersion == VERSION_UNSET );
    }

    /**
     * Loaded, and either unlinked or linked to a lower version than this one; a linked version
     * equal to or above version gives false.
     */
    public boolean isInstalled() {
        return ( this.availability == LocalAddOnAvailability.LOADED &&
                ( this.linkedVersion == VERSION_UNSET || this.linkedVersion < this.version ) );
    }

    /**
     * True only for an add-on whose single part is a .png file whose device path contains the
     * given settings directory.
     */
    public boolean shouldBeExcludedFromResourceOverview() {
        return ( getComponents().size() == 1 && getComponents().get( 0 ).getFileName().endsWith( ".png" )
                && getComponents().get( 0 ).getDevicePath().contains( "LocalionM/Settings/Map/" ) );
    }

    /**
     * The opposite comparison to isUpdate: loaded, with a linked version higher than this version.
     * Example: version 3, linked 5 gives true. updateState uses this to choose UPDATE_AVAILABLE.
     */
    public boolean doesUpdateExist() {
        return ( this.availability == LocalAddOnAvailability.LOADED &&
                ( this.linkedVersion != VERSION_UNSET && this.version < this.linkedVersion ) );
    }

    /**
     * Returns the live list, so callers that change it change this add-on.
     */
    public List< S3Item > getComponents() {
        return parts;
    }

    public void clearComponents(){
        parts.clear();
    }

    public void addPart( S3Item part ) {
        parts.add( part );
    }

    /**
     * A missing key or a stored null both yield the empty string, so callers can compare the
     * result without null checks.
     */
    public String getMetaDataString( String key ) {
        String value = metaDataStrings.contains( key )? metaDataStrings.get( key ) : "";
        return value == null?  "" : value;
    }

    public void addMetaData( String key, String value ) {
        metaDataStrings.put( key, value );
    }

    /**
     * A missing key or a stored null both yield VERSION_UNSET (-1).
     */
    public int getMetaDataInt( String key ) {
        Integer value = metaDataInts.contains( key )? metaDataInts.get( key ) : VERSION_UNSET;
        return value == null? VERSION_UNSET : value;
    }

    public void addMetaData( String key, int value ) {
        metaDataInts.put( key, value );
    }

    /**
     * Counts the full size for downloaded parts and the reported progress for the rest, skipping
     * null entries. Example: a downloaded 100-byte part plus a part at 40 of 200 bytes gives 140.
     */
    public long getInstallationProgress( ResourceManager< ? > resourceManager ) {
        long sumOfDownloads = 0L;

        for ( S3Item file : parts ) {
            if ( file != null ) {
                sumOfDownloads += ( file.isDownloaded()? file.getSize() :
                        file.getProgress( resourceManager ) );
            }
        }
        return sumOfDownloads;
    }

    /**
     * TotalSize is not an exact statement about the complete Addon download and extraction size.
     * @return The manually set size, or else the sum over the sizes of the components.
     */
    public long getTotalSize() {
        if ( this.size != 0 ) {
            return this.size;
        }
        long sumOfSizes = 0L;

        for ( S3Item file : parts ) {
            if ( file != null ) {
                sumOfSizes += file.getSize();
            }
        }
        return sumOfSizes;
    }
    
    /**
     * Unlike getTotalSize(), this ignores the manual size, asks each part for its size through the
     * resource manager and does not skip null entries.
     */
    public long getTotalSize( ResourceManager< ? > resourceManager ) {
        long sumOfSizes = 0L;
        for ( S3Item item : getComponents() ) {
            sumOfSizes += item.getSize( resourceManager );
        }
        return sumOfSizes;
    }

    public long getTotalProgress( ResourceManager< ? > resourceManager ) {
        long sumOfProgress = 0L;
        for ( S3Item item : getComponents() ) {
            sumOfProgress += item.getProgress( resourceManager );
        }
        return sumOfProgress;
    }

    /**
     * Overrides the size by hand; the progress is then no longer calculated against it.
     * @param size The bytes of the new AddOn size.
     */
    public void setTotalSize( long size ) {
        this.size = size;
    }

    public S3Item getComponent( String fileName ) {
        for ( S3Item component : parts ) {
            if ( component != null && component.getFileName().equals( fileName ) ) {
                return component;
            }
        }
        return null;
    }

    /**
     * Touches only parts whose file name ends in ".zip"; other parts keep their extraction flag.
     */
    public void setExtractionOfArchiveComponents( boolean value ) {
        for ( S3Item component : parts ) {
            if ( component != null && component.getFileName().endsWith( ".zip" ) ) {
                component.setExtracted( value );
            }
        }
    }

    private void removeComponent( S3Item component ) {
        parts.remove( component );
    }

    /**
     * Removal goes through List.remove, which matches by equals and removes only the first match.
     * The new part is appended even when no old part matched.
     */
    public void replaceComponent( S3Item oldComponent, S3Item newComponent ) {
        removeComponent( oldComponent );
        addPart( newComponent );
    }

    public void setDownloadProgressOfComponent( String fileName,
                                                long bytesDownloaded )
    {
        S3Item item = getComponent( fileName );
        if ( item != null ) {
            item.setProgress( bytesDownloaded );
        }
    }

    /**
     * Unlike the two-argument overload, this also overwrites the part's size with bytesToDownload.
     */
    public void setDownloadProgressOfComponent( String fileName,
                                                long bytesDownloaded,
                                                long bytesToDownload )
    {
        S3Item item = getComponent( fileName );
        if ( item != null ) {
            item.setProgress( bytesDownloaded );
            item.setSize( bytesToDownload );
        }
    }

    /**
     * File names that match no part are ignored silently, as in the other per-file setters.
     */
    public void updateExtractionProgressOfComponent(String fileName, long bytesExtracted,
                                                    long compressedFileSize)
    {
        S3Item item = getComponent( fileName );
        if ( item != null ) {
            item.setExtractionProgress(bytesExtracted);
            item.setArchiveSize(compressedFileSize);
        }
    }

    public void markComponentAsDownloaded( String fileName ) {
        S3Item component = getComponent( fileName );
        if ( component != null ) {
            component.setDownloaded();
        }
    }

    public void markComponentsAsDownloaded() {
        for ( S3Item item : getComponents() ) {
            if ( item != null ) {
                item.setDownloaded();
            }
        }
    }

    public void releaseTransferIDs() {
        for ( S3Item item : getComponents() ) {
            if ( item != null ) {
                item.releaseTransferID();
            }
        }
    }

    /**
     * Clears the download id to -1 and zeroes download and extraction progress, but does not touch
     * the downloaded or extracted flags.
     */
    public void resetComponentsProgress() {
        for ( S3Item item : getComponents() ) {
            if ( item != null ) {
                item.setDownloadId( -1L );
                item.setProgress( 0L );
                item.setExtractionProgress( 0L );
            }
        }
    }

    public void markComponentAsExtracted( String fileName ) {
        S3Item component = getComponent( fileName );
        if ( component != null ) {
            component.setExtracted( true );
        }
    }

    /**
     * Every part must be in state 2 and extracted by either isExtracted check, and the summed
     * progress must be non-zero, the summed size non-zero, and progress at least equal to size. An
     * empty parts list therefore gives false, because the progress sum is 0.
     */
    public boolean areDownloadsCompleted() {
        boolean allCompleted = true;
        for ( S3Item item : getComponents() ) {
            boolean isDownloaded = ( item.getState() == 2 );
            boolean isExtracted = item.isExtracted() || item.isExtracted( true );
            // Returns on the first part that fails, so later parts are never inspected.
            allCompleted &= ( isDownloaded & isExtracted );
            if ( !allCompleted ) {
                return false;
            }
        }
        // Passes a null resource manager to the per-part size and progress lookups.
        long totalProgress = getTotalProgress( null );
        long totalSize = getTotalSize( null );
        if ( totalProgress == 0 || totalSize == 0 || totalProgress < totalSize ) {
            allCompleted = false;
        }
        return allCompleted;
    }

    /**
     * Returns false without touching any file when downloads are not complete. Otherwise it
     * returns true only if every non-zip part's rename through DataUtils.removeDownloadEnding
     * succeeded. With only zip parts it returns true.
     */
    public boolean renameCompletedDownloads() {
        boolean allRenamed = true;
        if ( areDownloadsCompleted() ) {
            for ( S3Item item: getComponents() ) {
                // Zip parts are skipped, so their device paths keep whatever ending they have.
                if ( !item.getDevicePath().endsWith( ".zip" ) ) {
                    allRenamed &= DataUtils.removeDownloadEnding( item.getDevicePath(), true );
                }
            }
        }
        else {
            allRenamed = false;
        }
        return allRenamed;
    }

    /**
     * Writes the parts as a JSON array plus the header fields, state and availability as ordinals,
     * and both metadata maps. A JSONException is printed and the partly filled object is returned
     * anyway.
     */
    public JSONObject toJson() {
        JSONObject JSON = new JSONObject();
        try {
            JSONArray parts = new JSONArray();
            for ( S3Item part : this.parts ) {
                parts.put( part.toJson() );
            }

            JSON.put( "TITLE", this.title );
            JSON.put( "IDENTIFIER", this.identifier );
            JSON.put( "FILE_PARTS", parts );
            JSON.put( "DESCRIPTION", this.description );
            JSON.put( "CURRENT_VERSION", this.version );
            JSON.put( "LINKED_VERSION", this.linkedVersion );
            // Writes the cached state field without refreshing it through updateState.
            JSON.put( "STATE", this.state.toOrdinal() );
            JSON.put( "AVAILABILITY", this.availability.toOrdinal() );
            JSON.put( "META_STRINGS", this.metaDataStrings.toJson() );
            JSON.put( "META_INTS", this.metaDataInts.toJson() );
            JSON.put( "FILE_PARTS", parts );
        }
        catch ( JSONException e ) {
            e.printStackTrace();
        }
        return JSON;
    }

    /**
     * Each missing key falls back to a default: an empty string, VERSION_UNSET, CLOUD or
     * NOT_LOADABLE. Metadata maps and parts are replaced only when their keys are present. On
     * JSONException the method returns false, and fields assigned before the failure keep their
     * new values.
     */
    public boolean fromJson( JSONObject JSON ) {
        try {
            this.title = ( JSON.has( "TITLE" )? JSON.getString( "TITLE" ) : "" );
            this.description =
                    ( JSON.has( "DESCRIPTION" )? JSON.getString( "DESCRIPTION" ) : "" );
            this.identifier =
                    ( JSON.has( "IDENTIFIER" )? JSON.getString( "IDENTIFIER" ) : "" );
            this.version =
                    ( JSON.has( "CURRENT_VERSION" )? JSON.getInt( "CURRENT_VERSION" )
                            : VERSION_UNSET );
            this.linkedVersion =
                    ( JSON.has( "LINKED_VERSION" )? JSON.getInt( "LINKED_VERSION" ) : VERSION_UNSET );
            this.state = ( JSON.has( "STATE" )? AddOnState.fromOrdinal( JSON.getInt( "STATE" ) )
                    : AddOnState.FILE_STATE_CLOUD );
            this.availability = LocalAddOnAvailability.fromOrdinal(
                    JSON.has( "AVAILABILITY" )? JSON.getInt( "AVAILABILITY" )
                            : LocalAddOnAvailability.NOT_LOADABLE.toOrdinal() );

            JSONObject metaDataStrings = JSON.has( "META_STRINGS" )?
                    JSON.getJSONObject( "META_STRINGS" ) : null;
            if ( metaDataStrings != null ) {
                this.metaDataStrings = new JsonableHashMap<>();
                this.metaDataStrings.fromJson( metaDataStrings );
            }
            JSONObject metaDataInts = JSON.has( "META_INTS" )?
                    JSON.getJSONObject( "META_INTS" ) : null;
            if ( metaDataInts != null ) {
                this.metaDataInts = new JsonableHashMap<>();
                this.metaDataInts.fromJson( metaDataInts );
            }

            JSONArray parts = JSON.has( "FILE_PARTS" )?
                    JSON.getJSONArray( "FILE_PARTS" ) : null;
            // The old parts are cleared only when the array exists, so JSON without FILE_PARTS
            // keeps the current parts.
            if ( parts != null ) {
                this.parts.clear();
                for ( int iPart = 0; iPart < parts.length(); iPart++ ) {
                    JSONObject partJSON = parts.getJSONObject( iPart );
                    if ( partJSON != null ) {
                        S3Item part = new S3Item();
                        part.fromJson( partJSON );
                        this.parts.add( part );
                    }
                }
            }
            return true;
        }
        catch ( JSONException e ) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The path and name are joined with no separator, so filePath must already end with one. A
     * missing file or a failed parse gives false.
     */
    public boolean loadItemFrom( String filePath, String baseFileName ) {
        String filename = filePath + baseFileName + ".json";
        JSONObject JSON = DataUtils.loadJson( filename );
        return ( JSON != null && fromJson( JSON ) );
    }

    public boolean storeItemTo( String filePath, String baseFileName ) {
        return DataUtils.storeJson( this.toJson(), filePath, baseFileName + ".json" );
    }

    public AddOnType getType() {
        String typeStr = getMetaDataString( "ADDON_TYPE" );
        // An unknown non-empty type name makes Enum.valueOf throw IllegalArgumentException; an
        // empty string means no type and gives null.
        return typeStr.isEmpty()? null : AddOnType.valueOf( typeStr );
    }

    /**
     * A null type is stored as the empty string, which getType turns back into null.
     */
    public void setType( AddOnType type ) {
        addMetaData( "ADDON_TYPE", type != null? type.name() : "" );
    }

    public boolean isMap() {
        return ( getType() == AddOnType.ADD_ON_TYPE_MAP );
    }

    public boolean containsMapFile() {
        for ( S3Item item : getComponents() ) {
            if ( item != null && item.getFileName() != null &&
                    item.getFileName().endsWith( ".db" ) )
            {
                return true;
            }
        }
        return false;
    }

    public boolean isExtra() {
        return ( getType() == AddOnType.ADD_ON_TYPE_EXTRA );
    }

    public void setStartingDownload( boolean startingDownload ) {
        this.startingDownload = startingDownload;
    }

    public boolean isStartingDownload() {
        return startingDownload;
    }

    @Override
    public String toString() {
        return this.toJson() != null? this.toJson().toString() : super.toString();
    }

    /**
     * Add-ons with different "ADDON_TYPE" strings are never equal. Map add-ons compare only
     * country id, map content and the name taken from the identifier. All other add-ons compare
     * title, identifier, part count and parts matched by file name.
     */
    @Override
    public boolean equals( Object o ) {
        if ( o == null ) {
            return false;
        }
        if ( getClass() != o.getClass() ) {
            return false;
        }
        if ( this == o ) {
            return true;
        }

        AddOn other = ( AddOn )o;
        String mainAddOnType = this.getMetaDataString( "ADDON_TYPE" );
        if ( !mainAddOnType.equals( other.getMetaDataString("ADDON_TYPE") ) ) {
            return false;
        }
        if ( mainAddOnType.equals( AddOnType.ADD_ON_TYPE_MAP.name() ) ) {
            int thisCountryId = this.getMetaDataInt( "COUNTRY_ID" );
            int otherCountryId = other.getMetaDataInt( "COUNTRY_ID" );

            int thisMapContent = this.getMetaDataInt( "MAP_CONTENT" );
            int otherMapContent = other.getMetaDataInt( "MAP_CONTENT" );

            String thisName = FormatUtils.getMapNameAndType( this.getIdentifier() );
            String otherName = FormatUtils.getMapNameAndType( other.getIdentifier() );

            return ( thisCountryId == otherCountryId ) &&
                   ( thisMapContent == otherMapContent ) &&
                   ( thisName.equals( otherName ) );
        }

        // Reached for non-map add-ons, including those whose type string is empty.
        if ( !title.equals( other.getTitle() ) ) {
            return false;
        }
        if ( !identifier.equals( other.getIdentifier() ) ) {
            return false;
        }
        if ( getComponents().size() != other.getComponents().size() ) {
            return false;
        }
        // Each non-null part must equal the other add-on's part with the same file name; a missing
        // counterpart comes back as null and fails the comparison.
        for ( S3Item item : this.getComponents() ) {
            if ( item != null && !item.equals( other.getComponent( item.getFileName() ) ) ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mixes the type string with the same fields that equals checks for maps. For other types it
     * mixes title and identifier, but not the parts.
     */
    @Override
    public int hashCode() {
        int composedHash = getMetaDataString( "ADDON_TYPE" ).hashCode();
        if ( getMetaDataString( "ADDON_TYPE" ).equals( AddOnType.ADD_ON_TYPE_MAP.name() ) ) {
            composedHash = composedHash * 31 + getMetaDataInt( "COUNTRY_ID" );
            composedHash = composedHash * 31 + getMetaDataInt( "MAP_CONTENT" );
            composedHash = composedHash * 31 + FormatUtils.getMapNameAndType( identifier ).hashCode();
        }
        else {
            composedHash = composedHash * 31 + title.hashCode();
            composedHash = composedHash * 31 + identifier.hashCode();
        }
        return composedHash;
    }
}
