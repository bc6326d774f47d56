/*
 * Keeps a local copy of map-design settings and pushes each change to the static DesignManager,
 * with most toggle methods stepping an option through a fixed cycle of states. getSettings loads
 * the manager's current values into the public fields, and toggles that branch on those fields
 * depend on it having run first. Size and zoom toggles read the stored value back from
 * DesignManager after setting it, so the fields show what the manager now holds. Transport mode,
 * drivability classes, traffic lights and the ambient sensor check are read from the manager on
 * every call, while the colour, font, address and outline toggles keep only a private flag or
 * string.
 */
package de.talvivio.localion.tests;

import pelnotia.base.AColor;

import de.talvivio.localion.DesignManager;
import de.talvivio.localion.DesignManager.MapTransportMode;
import de.talvivio.localion.DesignManager.NightMode;
import de.talvivio.localion.poi.PoiCategoryFinder;
import de.talvivio.localion.roads.RoadClass;

import java.util.ArrayList;

public class DesignTests {
    
    /**
     * Starts false, so the first toggleRouteColors call flips it to true and applies the first
     * colour set.
     */
    private boolean useRouteColorsA = false;

    /**
     * The zoom toggles cycle through these three states in the order 0, 1, 2, then back to 0.
     */
    private final int ZOOM_TOGGLE_DEFAULT = 0;
    private final int ZOOM_TOGGLE_IN = 1;
    private final int ZOOM_TOGGLE_OUT = 2;

    
    ////////////////////////////////////////////
    // settings-values
    public NightMode  nightMode = NightMode.AUTO;
    /**
     * The empty name from DesignManager is stored as "default", the same entry
     * getAllMapColorsDesignNames appends, so indexOf can find it.
     */
    public String       mapColorsDesignName = "default";
    /**
     * Stays null until getAllMapColorsDesignNames fills it. After that the list is reused rather
     * than fetched again.
     */
    public ArrayList<String> allMapColorsDesignNames = null;
    public Boolean      allMapDesignsWereFetched = false;
    public Boolean      mapVisibleContourLines = false;
    public Boolean      mapVisibleSlopeSymbols = false;
    public Boolean      mapVisiblePassiveWays = false;
    public Boolean      mapVisibleUserObjects = false;
    public Boolean      mapVisibleUserObjectsName = false;
    public Boolean      mapVisibleBuildingOutlines = false;
    public Boolean      mapGuidanceColor1 = true;
    public Boolean      mapLaneInfoColor1 = true;
            
    /**
     * Stays 0.0 until getSettings runs or a size toggle reads the value back. A width of 0.0
     * counts as small, so the first size toggle picks the big size.
     */
    public Double       mapTrafficIconsWidth = 0.0;
    public Double       mapTrafficIconsHeight = 0.0;
    
    /**
     * Starts at -1 until loaded. Only the value for index 3 is read, which is the same index the
     * defaults below are taken from.
     */
    public Integer      mapTrafficLinesZoomlevelMainRoads = -1;
    public Integer      mapTrafficLinesZoomlevelSmallRoads = -1;
    public Integer      mapTrafficIconsZoomlevelMainRoads = -1;
    public Integer      mapTrafficIconsZoomlevelSmallRoads = -1;
    public int          mapTrafficLinesZoomlevelToggle = ZOOM_TOGGLE_DEFAULT;
    public int          mapTrafficIconsZoomlevelToggle = ZOOM_TOGGLE_DEFAULT;
    /**
     * Holds one of "OFF", "SMALL" or "BIG". Any other value takes the same branch as "BIG" and
     * resets to "OFF".
     */
    public String       mapTrafficLinesWidthToggle = "OFF";
    public String       mapTrafficLinesOffsetToggle = "OFF";
    
    /**
     * Read once from DesignManager when the object is built. The DEFAULT zoom state always writes
     * back these values, whatever the manager holds later.
     */
    private int ZOOM_LEVEL_LINES_DEFAULT_SMALLROAD    = DesignManager.getMapTrafficLinesZoomlevel(3, false);
    private int ZOOM_LEVEL_LINES_DEFAULT_MAINROAD     = DesignManager.getMapTrafficLinesZoomlevel(3, true);
    private int ZOOM_LEVEL_ICONS_DEFAULT_SMALLROAD    = DesignManager.getMapTrafficIconsZoomlevel(3, false);
    private int ZOOM_LEVEL_ICONS_DEFAULT_MAINROAD     = DesignManager.getMapTrafficIconsZoomlevel(3, true);
    
    private int ZOOM_LEVEL_ICONS_ON_ROUTE_DEFAULT_SMALLROAD    = DesignManager.getMapTrafficOnRouteIconsZoomlevel(3, false);
    private int ZOOM_LEVEL_ICONS_ON_ROUTE_DEFAULT_MAINROAD     = DesignManager.getMapTrafficOnRouteIconsZoomlevel(3, true);
    
    /**
     * Road-block defaults are captured once when the object is built. The DEFAULT state adds 6 to
     * the icon value.
     */
    private int ZOOM_LEVEL_RB_LINES_DEFAULT     = DesignManager.getMapRoadBlocksLinesZoomlevel();
    private int ZOOM_LEVEL_RB_ICONS_DEFAULT     = DesignManager.getMapRoadBlocksIconsZoomlevel();
    
    /**
     * Compared against 20 by isBigMapRoadBlocksIconsSize. Starts at 0.0, so it counts as small
     * until the value is loaded.
     */
    public Double       mapRoadBlocksIconsWidth = 0.0;
    public Double       mapRoadBlocksIconsHeight = 0.0;
    
    public Integer      mapRoadBlocksZoomlevelLines = -1;
    public Integer      mapRoadBlocksZoomlevelIcons = -1;
    public int          mapRoadBlocksZoomlevelToggle = ZOOM_TOGGLE_DEFAULT;
    public String       mapRoadBlocksLinesWidthToggle = "OFF";
    public String       mapRoadBlocksLinesOffsetToggle = "OFF";
    
    /**
     * Starts empty, which matches neither "Arial" nor "Tahoma", so the first toggleFontName call
     * sets "Tahoma".
     */
    public String   fontName = "";
    ////////////////////////////////////////////

    private boolean useAddresspointsA = true;
    /**
     * These flags start true, so the first toggle flips each one to false and applies the second
     * value (address names 20, building outlines 18).
     */
    private boolean useAddressNamesA = true;
    private boolean useBuildingOutlinesA = true;
    /**
     * Tracks only what the last toggle wrote. getUseAmbientLightSensor ignores this flag and asks
     * DesignManager instead.
     */
    private boolean useAmbientLightSensor = false;


    ////////////////////////////////////////////
    // public functions
    public void getSettings() {
        // Loads the manager's night mode. Without this call the field stays AUTO, and the first
        // toggleDayNight call sets DAY whatever the manager holds.
        nightMode = DesignManager.getNightMode();
        // The getter stores the result in mapColorsDesignName and replaces an empty name with
        // "default".
        getMapColorsDesignName();
        mapVisibleContourLines = DesignManager.getMapVisibilityContourLines();
        mapVisibleSlopeSymbols = DesignManager.getMapVisibilitySlopeSymbols();
        mapVisiblePassiveWays = DesignManager.getMapVisibilityPassiveWays();
        mapVisibleUserObjects = DesignManager.getMapVisibilityUserObjects();
        mapVisibleUserObjectsName = DesignManager.getMapVisibilityUserObjectsName();
        mapVisibleBuildingOutlines = DesignManager.getMapVisibilityBuildingOutlines();
        mapTrafficIconsWidth = DesignManager.getMapTrafficIconsWidth();
        mapTrafficIconsHeight = DesignManager.getMapTrafficIconsHeight();
        // Only index 3 is sampled. The zoom toggles write the same pair to indices 0 through 7, so
        // one index stands for the whole range.
        mapTrafficLinesZoomlevelMainRoads = DesignManager.getMapTrafficLinesZoomlevel(3, true);
        mapTrafficLinesZoomlevelSmallRoads = DesignManager.getMapTrafficLinesZoomlevel(3, false);
        mapTrafficIconsZoomlevelMainRoads = DesignManager.getMapTrafficIconsZoomlevel(3, true);
        mapTrafficIconsZoomlevelSmallRoads = DesignManager.getMapTrafficIconsZoomlevel(3, false);
        mapRoadBlocksIconsWidth = DesignManager.getMapRoadBlocksIconsWidth();
        mapRoadBlocksIconsHeight = DesignManager.getMapRoadBlocksIconsHeight();
        mapRoadBlocksZoomlevelLines = DesignManager.getMapRoadBlocksLinesZoomlevel();
        // The toggle-state ints and the width and offset strings are not reset here, so they keep
        // whatever cycle position they had reached.
        mapRoadBlocksZoomlevelIcons = DesignManager.getMapRoadBlocksIconsZoomlevel();
    }
    
    /**
     * Steps AUTO to DAY, DAY to NIGHT, and every other value to AUTO. It works from the local
     * field, not from the manager.
     */
    public void toggleDayNight() {
        if (nightMode == NightMode.AUTO) {
            setDayNight(NightMode.DAY);
        } else if (nightMode == NightMode.DAY) {
            setDayNight(NightMode.NIGHT);
        } else {
            setDayNight(NightMode.AUTO);
        }
    }
    
    /**
     * Updates the field first, so toggleDayNight sees the new value on its next call.
     */
    public void setDayNight(NightMode nm) {
        nightMode = nm;
        DesignManager.setNightMode( nightMode );       
    }

    /**
     * Replaces the stored name on every call. An empty name from the manager becomes "default".
     */
    public String getMapColorsDesignName() {
        mapColorsDesignName = DesignManager.getMapColorsDesignName();
        if (mapColorsDesignName.isEmpty()) mapColorsDesignName = "default";
        return mapColorsDesignName;
    }
    
    public ArrayList<String> getAllMapColorsDesignNames() {
        // Fetches from the manager only once. The flag and the null check together keep repeat
        // calls from appending "default" again.
        if (allMapColorsDesignNames == null || !allMapDesignsWereFetched) {
            allMapColorsDesignNames = DesignManager.getMapColorsDesignNames();
            allMapDesignsWereFetched = true;
            // A null result becomes an empty list, so after this line the list holds at least
            // "default", always as its last entry.
            if (allMapColorsDesignNames == null) allMapColorsDesignNames = new ArrayList<String>();
            allMapColorsDesignNames.add("default");
        }
        return allMapColorsDesignNames;
    }

    public void toggleMapColorsDesign() {
        getAllMapColorsDesignNames();
        if (mapColorsDesignName == null) mapColorsDesignName = "default";
        // Example with [A, B, default]: from "B" (index 1) it moves to index 2, "default". From
        // "default" (index 2, which is size-1) it wraps to 0. A name missing from the list gives
        // -1 and also restarts at 0.
        int index = allMapColorsDesignNames.indexOf( mapColorsDesignName );
        
        // Select next entry
        if (index < 0 || index >= allMapColorsDesignNames.size()-1) {
            index = 0;
        } else {
            index++;
        }
        
        // Get & set name
        setMapColorsDesignName(allMapColorsDesignNames.get( index ));
    }

    /**
     * The name is not checked against the list. A name outside it makes the next toggle restart at
     * index 0.
     */
    public void setMapColorsDesignName(String name) {
        mapColorsDesignName = name;
        DesignManager.setMapColorsDesignName(name);
    }

    public void toggleMapVisibilityContourLines() {
        // Flips the field, then hands it to the setter, which stores the same value again and
        // pushes it to the manager.
        mapVisibleContourLines = ! mapVisibleContourLines;
        setMapVisibilityContourLines( mapVisibleContourLines );
    }

    public void setMapVisibilityContourLines(boolean isVisible) {
        mapVisibleContourLines = isVisible;
        DesignManager.setMapVisibilityContourLines( mapVisibleContourLines );
    }

    public void setMapVisibilitySlopeSymbols(boolean isVisible) {
        mapVisibleSlopeSymbols = isVisible;
        DesignManager.setMapVisibilitySlopeSymbols( mapVisibleSlopeSymbols );
    }

    public void toggleMapVisibilitySlopeSymbols() {
        mapVisibleSlopeSymbols = ! mapVisibleSlopeSymbols;
        setMapVisibilitySlopeSymbols( mapVisibleSlopeSymbols );
    }

    public void toggleMapVisibilityPassiveWays() {
        // Unlike contour lines, there is no separate setter here, so the flip and the push happen
        // in this method.
        mapVisiblePassiveWays = ! mapVisiblePassiveWays;
        DesignManager.setMapVisibilityPassiveWays( mapVisiblePassiveWays );
    }

    public void toggleMapVisibilityUserObjects() {
        mapVisibleUserObjects = ! mapVisibleUserObjects;
        DesignManager.setMapVisibilityUserObjects( mapVisibleUserObjects );
    }

    public void toggleMapVisibilityUserObjectsName() {
        mapVisibleUserObjectsName = ! mapVisibleUserObjectsName;
        DesignManager.setMapVisibilityUserObjectsName( mapVisibleUserObjectsName );
    }

    public void toggleMapVisibilityBuildingOutlines() {
        mapVisibleBuildingOutlines = ! mapVisibleBuildingOutlines;
        setMapVisibilityBuildingOutlines( mapVisibleBuildingOutlines );
    }
    
    public void setMapVisibilityBuildingOutlines(boolean isVisible) {
        mapVisibleBuildingOutlines = isVisible;
        DesignManager.setMapVisibilityBuildingOutlines( mapVisibleBuildingOutlines );
    }
    
    public void toggleMapVisibilityTransport() {
        // Cycle NONE -> VEHICLE_DEPENDENT -> ALL -> NONE
        MapTransportMode m = DesignManager.getMapTransportMode();
        // Reads the current mode from the manager on each call. A value other than these three
        // leaves the mode unchanged.
        if (m == MapTransportMode.NONE) {
            DesignManager.setMapTransportMode( MapTransportMode.VEHICLE_DEPENDENT );
        } else if (m == MapTransportMode.VEHICLE_DEPENDENT) {
            DesignManager.setMapTransportMode( MapTransportMode.ALL );
        } else if (m == MapTransportMode.ALL) {
            DesignManager.setMapTransportMode( MapTransportMode.NONE );
        }
    }
    
    public void setMapVisibilityTransport(MapTransportMode mode) {
        DesignManager.setMapTransportMode( mode );
    }
    
    public MapTransportMode getMapVisibilityTransport() {
        return DesignManager.getMapTransportMode();
    }
    
    public void toggleMapVisibilityDrivabilityClasses() {
        // XOR with true negates the manager's current value. No local field is kept, so changes
        // made elsewhere are respected.
        boolean state = getMapVisibilityDrivabilityClasses() ^ true;
        DesignManager.setMapVisibilityDrivabilityClasses( state );
    }
    
    public boolean getMapVisibilityDrivabilityClasses() {
        return DesignManager.getMapVisibilityDrivabilityClasses( );
    }
    
    public void toggleMapVisibilityTrafficLights() {
        boolean state = getMapVisibilityTrafficLights() ^ true;
        DesignManager.setMapVisibilityTrafficLights( state );
    }
    
    public boolean getMapVisibilityTrafficLights() {
        return DesignManager.getMapVisibilityTrafficLights( );
    }
    
    private void setGuidanceColors(boolean coloursA) {
        // Both colour sets currently use the same values
        DesignManager.setColorsGuidanceSymbol(
                new AColor(0.75f, 0.75f, 0.75f),
                new AColor(0, 0.1f, 0.1f),
                new AColor(0, 0.5f, 0.8f),
                new AColor(0.5f, 0.5f, 0.5f)
                );
    }
    
    private void setLaneInfoColors(boolean coloursA) {
        // The flag starts true, so the first toggleLaneInfoColors call passes false and applies
        // the dark grey set. The next call applies the green set.
        if (coloursA) {
            DesignManager.setColorsLaneInfo(new AColor(0f,1f,0f), // strongly green
                    new AColor(0, 0.1f, 0.1f),
                    new AColor(0, 0.5f, 0.8f),
                    new AColor(0.5f, 0.5f, 0.5f), 
                    AColor.aclLtGray
                    );
        } else {
            DesignManager.setColorsLaneInfo(new AColor(0.25f,0.25f,0.25f), // dark grey
                    new AColor(0.7f, 0.1f, 0.1f),
                    new AColor(0, 0, 0.8f),
                    new AColor(0.75f, 0.5f, 0.25f), 
                    AColor.aclSilver
                    );
        }
    }
    
    public void toggleGuidanceColors() {
        // Starts true, so the first call passes false and then true, alternating on each call.
        mapGuidanceColor1 = ! mapGuidanceColor1;
        setGuidanceColors(mapGuidanceColor1);
    }
    
    public void toggleLaneInfoColors() {
        mapLaneInfoColor1 = ! mapLaneInfoColor1;
        setLaneInfoColors(mapLaneInfoColor1);
    }
    
    public boolean getIsBigMapTrafficIconsSize() {
        // Example: a width of 42 returns true, while 32 or the initial 0.0 returns false.
        return (mapTrafficIconsWidth > 32);
    }
    
    public void toggleMapTrafficIconsSize() {
        // Switches between the two sizes: 32 or less (including the unloaded 0.0) goes to 42,
        // anything larger goes to 32.
        if (mapTrafficIconsWidth <= 32) {
            DesignManager.setMapTrafficIconsSize(42.0, 42.0);
        } else {
            DesignManager.setMapTrafficIconsSize(32.0, 32.0);
        }
        // Reads the size back so the field holds what the manager stored rather than the requested
        // value.
        mapTrafficIconsWidth = DesignManager.getMapTrafficIconsWidth();
        mapTrafficIconsHeight = DesignManager.getMapTrafficIconsHeight();
    }
    
    public void toggleMapTrafficLinesZoomlevel() {
        // Advances the shared cycle, then applies the new state to the manager right away.
        if (mapTrafficLinesZoomlevelToggle == ZOOM_TOGGLE_DEFAULT) {
            mapTrafficLinesZoomlevelToggle = ZOOM_TOGGLE_IN;
        } else if (mapTrafficLinesZoomlevelToggle == ZOOM_TOGGLE_IN) {
            mapTrafficLinesZoomlevelToggle = ZOOM_TOGGLE_OUT;
        } else {
            mapTrafficLinesZoomlevelToggle = ZOOM_TOGGLE_DEFAULT;
        }
        
        setMapTrafficLinesZoomlevelToDesignMamager();
    }
    
    public void toggleMapTrafficIconsZoomlevel() {
        if (mapTrafficIconsZoomlevelToggle == ZOOM_TOGGLE_DEFAULT) {
            mapTrafficIconsZoomlevelToggle = ZOOM_TOGGLE_IN;
        } else if (mapTrafficIconsZoomlevelToggle == ZOOM_TOGGLE_IN) {
            mapTrafficIconsZoomlevelToggle = ZOOM_TOGGLE_OUT;
        } else {
            mapTrafficIconsZoomlevelToggle = ZOOM_TOGGLE_DEFAULT;
        }
        
        setMapTrafficIconsZoomlevelToDesignMamager();
    }
    
    
    /**
     * Writes the same (main road, small road) pair to indices 0 through 7: (6, 6) for OUT, the
     * captured defaults for DEFAULT, and (10, 12) for IN.
     */
    public void setMapTrafficLinesZoomlevelToDesignMamager() {
        
        if (mapTrafficLinesZoomlevelToggle == ZOOM_TOGGLE_OUT) {
            for (int i=0; i<=7; i++) {
                DesignManager.setMapTrafficLinesZoomlevel( i, 6, 6 );
            }
        } else if (mapTrafficLinesZoomlevelToggle == ZOOM_TOGGLE_DEFAULT) {
            // Set default
            for (int i=0; i<=7; i++) {
                DesignManager.setMapTrafficLinesZoomlevel( i, ZOOM_LEVEL_LINES_DEFAULT_MAINROAD, ZOOM_LEVEL_LINES_DEFAULT_SMALLROAD );
            }
        } else {
            for (int i=0; i<=7; i++) {
                DesignManager.setMapTrafficLinesZoomlevel( i, 10, 12 );
            }
        }
     
        // Reads back index 3, which now equals every other index because all eight were written
        // with the same pair.
        mapTrafficLinesZoomlevelMainRoads = DesignManager.getMapTrafficLinesZoomlevel(3, true);
        mapTrafficLinesZoomlevelSmallRoads = DesignManager.getMapTrafficLinesZoomlevel(3, false);
    }
    
    public void setMapTrafficIconsZoomlevelToDesignMamager() {
        
        // OUT writes (8, 8) for icons and (5, 5) for on-route icons. IN writes (12, 14) to both.
        // DEFAULT restores the four values captured at construction.
        if (mapTrafficIconsZoomlevelToggle == ZOOM_TOGGLE_OUT) {
            for (int i=0; i<=7; i++) {
                DesignManager.setMapTrafficIconsZoomlevel( i, 8, 8 );
                DesignManager.setMapTrafficOnRouteIconsZoomlevel( i, 5, 5 );
            }
        } else if (mapTrafficIconsZoomlevelToggle == ZOOM_TOGGLE_DEFAULT) {
            // Set default
            for (int i=0; i<=7; i++) {
                DesignManager.setMapTrafficIconsZoomlevel( i, ZOOM_LEVEL_ICONS_DEFAULT_MAINROAD, ZOOM_LEVEL_ICONS_DEFAULT_SMALLROAD );
                DesignManager.setMapTrafficOnRouteIconsZoomlevel( i, ZOOM_LEVEL_ICONS_ON_ROUTE_DEFAULT_MAINROAD, ZOOM_LEVEL_ICONS_ON_ROUTE_DEFAULT_SMALLROAD );
            }
        } else {
            for (int i=0; i<=7; i++) {
                DesignManager.setMapTrafficIconsZoomlevel( i, 12, 14 );
                DesignManager.setMapTrafficOnRouteIconsZoomlevel( i, 12, 14 );
            }
        }
        
        // The on-route levels are written but not read back. Only the regular icon levels at index
        // 3 are cached in fields.
        mapTrafficIconsZoomlevelMainRoads = DesignManager.getMapTrafficIconsZoomlevel(3, true);
        mapTrafficIconsZoomlevelSmallRoads= DesignManager.getMapTrafficIconsZoomlevel(3, false);
    }

    /**
     * The threshold of 20 lies between the two sizes the toggle writes: 24 counts as big and 16
     * does not.
     */
    public boolean isBigMapRoadBlocksIconsSize() {
        return (mapRoadBlocksIconsWidth >= 20);
    }
    
    public void toggleMapRoadBlocksIconsSize() {
        // Example: with the unloaded width of 0.0 this is not big, so 24 is set and then read
        // back.
        if (isBigMapRoadBlocksIconsSize()) {
            DesignManager.setMapRoadBlocksIconsSize(16.0, 16.0);
        } else {
            DesignManager.setMapRoadBlocksIconsSize(24.0, 24.0);
        }
        mapRoadBlocksIconsWidth = DesignManager.getMapRoadBlocksIconsWidth();
        mapRoadBlocksIconsHeight = DesignManager.getMapRoadBlocksIconsHeight();
    }

    /**
     * Returns the cached field, which is -1 until getSettings or a road-block zoom toggle has run.
     */
    public Integer getMapRoadBlocksZoomlevelLines() {
        return mapRoadBlocksZoomlevelLines;
    }
    
    public Integer getMapRoadBlocksZoomlevelIcons() {
        return mapRoadBlocksZoomlevelIcons;
    }
    
    public void toggleMapRoadBlocksZoomlevel() {
        if (mapRoadBlocksZoomlevelToggle == ZOOM_TOGGLE_DEFAULT) {
            mapRoadBlocksZoomlevelToggle = ZOOM_TOGGLE_IN;
        } else if (mapRoadBlocksZoomlevelToggle == ZOOM_TOGGLE_IN) {
            mapRoadBlocksZoomlevelToggle = ZOOM_TOGGLE_OUT;
        } else {
            mapRoadBlocksZoomlevelToggle = ZOOM_TOGGLE_DEFAULT;
        }
        
        setMapRoadBlocksZoomlevelToDesignMamager();
    }
    
    public void setMapRoadBlocksZoomlevelToDesignMamager() {
        
        if (mapRoadBlocksZoomlevelToggle == ZOOM_TOGGLE_OUT) {
            DesignManager.setMapRoadBlocksIconsZoomlevel( ZOOM_LEVEL_RB_ICONS_DEFAULT - 2 + 6 );
            DesignManager.setMapRoadBlocksLinesZoomlevel( ZOOM_LEVEL_RB_LINES_DEFAULT - 2 );
        } else if (mapRoadBlocksZoomlevelToggle == ZOOM_TOGGLE_DEFAULT) {
            // Set default
            DesignManager.setMapRoadBlocksIconsZoomlevel( ZOOM_LEVEL_RB_ICONS_DEFAULT + 6 );
            DesignManager.setMapRoadBlocksLinesZoomlevel( ZOOM_LEVEL_RB_LINES_DEFAULT );
        } else {
            DesignManager.setMapRoadBlocksIconsZoomlevel( ZOOM_LEVEL_RB_ICONS_DEFAULT + 3 + 6 );
            DesignManager.setMapRoadBlocksLinesZoomlevel( ZOOM_LEVEL_RB_LINES_DEFAULT + 3 );
        }
     
        // Reads both levels back so the getters return what the manager stored.
        mapRoadBlocksZoomlevelIcons = DesignManager.getMapRoadBlocksIconsZoomlevel();
        mapRoadBlocksZoomlevelLines = DesignManager.getMapRoadBlocksLinesZoomlevel();
    }
    
    /**
     * Creates a finder for each call and closes it once its entries have been passed to the
     * manager.
     */
    public void setMapPoiCategoriesVisibility(boolean visible) {
        PoiCategoryFinder finder = new PoiCategoryFinder();
        // Every entry the finder returns gets the same visibility flag.
        DesignManager.setMapPoiCategoriesVisibility(finder.getEntries(""), visible);
        finder.close();
    }
    
    /**
     * Returns the local flag only, not a value from the manager.
     */
    public boolean getRouteColorsA() {
        return useRouteColorsA;

    }
    
    /**
     * Flips the flag before applying. The true branch sets six main-route colours and two colours
     * each for alternative routes 0 and 1. The false branch sets the same slots with the second
     * palette.
     */
    public void toggleRouteColors() {
        useRouteColorsA = !useRouteColorsA;
        
        if (useRouteColorsA) {
            DesignManager.setMapMainRouteColors(
                    new AColor(0.05f, 0.05f, 1f),
                    new AColor(0.5f, 0.5f, 0.1f),
                    new AColor(0.5f, 0.5f, 0.5f),
                    new AColor(0.75f, 0.75f, 0.75f),
                    new AColor(1, 0.25f, 0.25f),
                    new AColor(1, 0.75f, 0.75f)
                    );
            DesignManager.setMapAlternativeRouteColors(0, new AColor(0.7882353f, 0.11372549f, 0.90588236f), new AColor(0.9019608f, 0.59607846f, 0.95686275f));
            DesignManager.setMapAlternativeRouteColors(1, new AColor(0.10980392f, 0.47058824f, 0.53333336f), new AColor(0.46666667f, 0.827451f, 0.8901961f));
        } else {
            DesignManager.setMapMainRouteColors( // map-colors for main-route
                    new AColor(0.19215687f, 0.36078432f, 0.6431373f),
                    new AColor(0.57254905f, 0.68235296f, 0.87058824f),
                    new AColor(0.5372549f, 0.5372549f, 0.5372549f),
                    new AColor(0.92941177f, 0.92941177f, 0.92941177f),
                    new AColor(0.76862746f, 0.21568628f, 0.3529412f),
                    new AColor(0.9137255f, 0.6784314f, 0.7372549f));
            
            DesignManager.setMapAlternativeRouteColors( // map-colors for alternative-routes
                    0, new AColor(0.5372549f, 0.28627452f, 0.7058824f), new AColor(0.8f, 0.6901961f, 0.8745098f));
            DesignManager.setMapAlternativeRouteColors( // map-colors for alternative-routes
                    1, new AColor(0.25490198f, 0.36078432f, 0.3372549f), new AColor(0.5921569f, 0.7176471f, 0.6862745f));
        }
    }  
    
    /**
     * Cycles Tahoma, Arial, Helvetica, then back to Tahoma. "Helvetica", the initial empty string
     * and any other name all fall through to "Tahoma".
     */
    public void toggleFontName() {
        if (fontName.equals("Arial")) {
            fontName = "Helvetica";
        } else if (fontName.equals("Tahoma")) {
            fontName = "Arial";
        } else {
            fontName = "Tahoma";
        }
        DesignManager.setDefaultFontName( fontName );
    }
    
    /**
     * The flag starts true, so calls alternate 21, 18, 21, and so on.
     */
    public void toggleAddressPoints() {
        useAddresspointsA = !useAddresspointsA;
        if (useAddresspointsA) {
            DesignManager.setMapAddressPoints(18);
        } else {
            DesignManager.setMapAddressPoints(21);
        }
    }
    /**
     * Alternates 20 and 17, starting with 20.
     */
    public void toggleAddressNames() {
        useAddressNamesA = !useAddressNamesA;
        if (useAddressNamesA) {
            DesignManager.setMapAddressNames(17);
        } else {
            DesignManager.setMapAddressNames(20);
        }
    }
    /**
     * Alternates 18 and 15, starting with 18.
     */
    public void toggleBuildingOutlines() {
        useBuildingOutlinesA = !useBuildingOutlinesA;
        if (useBuildingOutlinesA) {
            DesignManager.setMapBuildingOutline(15);
        } else {
            DesignManager.setMapBuildingOutline(18);
        }
    }
    
    /**
     * Any minimum brightness of 0.0 or more counts as in use. A negative value, like the -1 the
     * toggle writes, counts as off.
     */
    public boolean getUseAmbientLightSensor(){
        double low = DesignManager.getAutoNightModeByAmbientLightMinBrightness();
        return (low >= 0.0);
    }
    public void toggleAmbientLightSensorUsage() {
        useAmbientLightSensor = !useAmbientLightSensor;
        // Enables with 33 and 3.0, or disables by passing -1 with the same 3.0. The choice follows
        // only the private flag, not getUseAmbientLightSensor.
        if (useAmbientLightSensor) {
            // Setup sensor
            DesignManager.setupAutoNightModeByAmbientLight(33, 3.0);
        } else {
            // Disable sensor
            DesignManager.setupAutoNightModeByAmbientLight(-1, 3.0);
        }
    }

    /**
     * Cycles OFF, SMALL with (3, 11, 3, 11), BIG with (4, 14, 4, 14), then OFF with all four set
     * to -1.0.
     */
    public void toggleTrafficLineWidth() {
        if (mapTrafficLinesWidthToggle.equals("OFF")) {
            mapTrafficLinesWidthToggle = "SMALL";
            DesignManager.setMapTrafficLinesWidth(3.0, 11.0, 3.0, 11.0);
        } else if (mapTrafficLinesWidthToggle.equals("SMALL"))  {
            mapTrafficLinesWidthToggle = "BIG";
            DesignManager.setMapTrafficLinesWidth(4.0, 14.0, 4.0, 14.0);
        } else {
            mapTrafficLinesWidthToggle = "OFF";
            DesignManager.setMapTrafficLinesWidth(-1.0, -1.0, -1.0, -1.0);
        }
    }

    /**
     * Only the MOTORWAY class is changed. Offsets cycle from 2.0 to 5.0 to 0.0, and any
     * unrecognised string goes to "OFF" with 0.0.
     */
    public void toggleTrafficLineOffset() {
        if (mapTrafficLinesOffsetToggle.equals("OFF")) {
            mapTrafficLinesOffsetToggle = "FAR1";
            DesignManager.setMapTrafficLinesBorderOffset(2.0, 2.0, RoadClass.MOTORWAY);
        } else if (mapTrafficLinesOffsetToggle.equals("FAR1"))  {
            mapTrafficLinesOffsetToggle = "FAR2";
            DesignManager.setMapTrafficLinesBorderOffset(5.0, 5.0, RoadClass.MOTORWAY);
        } else {
            mapTrafficLinesOffsetToggle = "OFF";
            DesignManager.setMapTrafficLinesBorderOffset(0.0, 0.0, RoadClass.MOTORWAY);
        }
    }

    /**
     * Same cycle as the traffic line width, but with two values per state: (3, 14), (4, 18), then
     * (-1, -1) for OFF.
     */
    public void toggleRoadBlocksLineWidth() {
        if (mapRoadBlocksLinesWidthToggle.equals("OFF")) {
            mapRoadBlocksLinesWidthToggle = "SMALL";
            DesignManager.setMapRoadBlocksLinesWidth( 3.0, 14.0);
        } else if (mapRoadBlocksLinesWidthToggle.equals("SMALL"))  {
            mapRoadBlocksLinesWidthToggle = "BIG";
            DesignManager.setMapRoadBlocksLinesWidth( 4.0, 18.0);
        } else {
            mapRoadBlocksLinesWidthToggle = "OFF";
            DesignManager.setMapRoadBlocksLinesWidth(-1.0, -1.0);
        }
    }

    /**
     * Mirrors toggleTrafficLineOffset for road-block lines, again only for MOTORWAY, with offsets
     * 2.0, 5.0 and 0.0.
     */
    public void toggleRoadBlocksLineOffset() {
        if (mapRoadBlocksLinesOffsetToggle.equals("OFF")) {
            mapRoadBlocksLinesOffsetToggle = "FAR1";
            DesignManager.setMapRoadBlocksLinesBorderOffset(2.0, 2.0, RoadClass.MOTORWAY);
        } else if (mapRoadBlocksLinesOffsetToggle.equals("FAR1"))  {
            mapRoadBlocksLinesOffsetToggle = "FAR2";
            DesignManager.setMapRoadBlocksLinesBorderOffset(5.0, 5.0, RoadClass.MOTORWAY);
        } else {
            mapRoadBlocksLinesOffsetToggle = "OFF";
            DesignManager.setMapRoadBlocksLinesBorderOffset(0.0, 0.0, RoadClass.MOTORWAY);
        }
    }
}
