package de.talvivio.localion.map;

import pelnotia.a3d.ObserverPosition;
import pelnotia.aqua.objects.AQSEmbedViewController;
import pelnotia.aqua.objects.AQSTimer;
import pelnotia.aqua.scripts.AQSLuaScript;
import pelnotia.base.AColor;
import pelnotia.base.unittest.AUnitTestJava;
import pelnotia.math.AVector3D;

import de.talvivio.localion.location.GeoBounding;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.poi.DynamicPoiCategory;
import de.talvivio.localion.poi.DynamicPoiGroup;
import de.talvivio.localion.routing.Router;

import java.util.ArrayList;

public class MapViewController extends AQSEmbedViewController implements AQSTimer.OnTimerListener {

    /**
     * Shared by all instances and incremented once per constructor call without locking.
     * postDebugMessage prints its value at the time of the message, so it counts constructions
     * rather than identifying one instance.
     */
    static long idCounter = 0;

    //
    // flags for dynamic map layers
    //
    public class MapLayerFlags {
        /**
         * Bit values meant to be combined with OR for hideAllMapLayersExeptOf. For example,
         * DYNAMIC_POI | ROUTE = 0x3 keeps both layers, and NONE hides all of them.
         */
        public static final int NONE       = 0x00000000;
        public static final int DYNAMIC_POI = 0x00000001;
        public static final int ROUTE      = 0x00000002;
    }
    
    //
    // listener interfaces
    //
    public static interface OnMapPositionChangedListener    { void onPositionChange( final Object view, final MapObserverPosition pos ); }
    public static interface OnMapRotationChangedListener    { void onMapRotationChange( final Object view, final MapObserverPosition pos ); }
    public static interface OnMapRotationManualChangedListener { void onMapRotationManualChange( final Object view, final MapObserverPosition pos ); }
    public static interface OnMapRotationManualStartedListener  { void onMapRotationManualStarted( final Object view ); }
    public static interface OnMapRotationManualEndedListener    { void onMapRotationManualEnded( final Object view ); }
    public static interface OnMapFixedRotationChangedListener   { void onMapFixedRotationChange( final Object view, final MapObserverPosition pos ); }
    public static interface OnMapDistanceChangedListener    { void onMapDistanceChange( final Object view, final MapObserverPosition pos ); }
    public static interface OnMapDistanceLevelChangedListener { void onMapDistanceLevelChange( final Object view, final MapObserverPosition pos ); }
    public static interface OnMapPaintedListener            { void onMapPainted( final Object view, final long frameTime ); }
    public static interface OnMapFollowingModeChangedListener { void onMapFollowingModeChange( final Object view, final boolean isFollowing ); }
    public static interface OnMapNightModeChangedListener   { void onMapNightModeChange( final Object view, final boolean isNight ); }
    public static interface OnMapMode3dChangedListener       { void onMapMode3dChanged( final Object view, final boolean mode3d ); }
    public static interface OnMapTransitionModeEndedListener { void onMapTransitionModeEnded( final Object view ); }
    
    public static interface OnMapClickListener              { void onMapClick( final Object view, final MapTouchEvent evt ); }
    public static interface OnMapCompassClickListener           { void onMapCompassClick( final Object view ); }
    public static interface OnMapProgressListener           { void onMapProgress( final Object view, final MapProgressEvent evt ); }
    
    public static interface OnTileUpdateListener            
    { 
        void onTileUpdateBegin(  final Object view );
        void onTileUpdateEnd(    final Object view, final GeoBounding area );
        void onTileCreated(      final Object view, final int col, final int row, final int zoomLevel, final GeoBounding area );
        void onTileDestroyed(    final Object view, final int col, final int row, final int zoomLevel );
    }
    
    public static interface OnGetImageListener     { void onGetImage( final Object view, final byte[] imageData ); }
    
    
    //
    // class definition of status order
    //
    private class StatusOrder
    {
        /**
         * These are indices into the double array returned by nativeGetStatus. onTimer reads the
         * array by these positions, so they must match the order native writes them in.
         */
        private static final int LOC_X = 0;
        private static final int LOC_Y = 1;
        private static final int DISTANCE = 2;
        private static final int CAMPOS_X = 3;
        private static final int CAMPOS_Y = 4;
        private static final int CAMPOS_Z = 5;
        private static final int CAMDIR_X = 6;
        private static final int CAMDIR_Y = 7;
        private static final int ROTATION = 8;
        private static final int FOLLOW = 9;
        private static final int FIXDIR = 10;
        private static final int AUTOZOOM = 11;
        private static final int ZOOMLEVEL = 12;
        private static final int PINCH = 13;
        private static final int COMPASS = 14;
        private static final int NIGHT = 15;
        private static final int COMPASS_CLICKED = 16;
        private static final int MODE_3D         = 17;
        private static final int TRANSITION_RUNNING = 18;
        /**
         * Minimum array length onTimer accepts; a shorter status array is ignored for that tick.
         * Raise it when adding an index.
         */
        private static final int _COUNT = 19;
    }
    
    //
    // class definition of a map tile position
    //
    public static class MapTilePosition
    {
        public int column = 0;
        public int row = 0;
        public int zoomLevel = 0;

        public MapTilePosition()
        {
            this.column = 0;
            this.row = 0;
            this.zoomLevel = 0;
        }
        
        public MapTilePosition( int col, int row, int zoom )
        {
            this.column = col;
            this.row = row;
            this.zoomLevel = zoom;
        }
        
        // Mercator tile row to latitude, returned with inverted sign
        private double osmTransformsGetLat(int yTile, int zoom) {
          // At zoom z there are 2^z rows, and n runs from π at row 0 to −π at row 2^z. Example at
          // zoom 1: row 0 gives n = π and a latitude of about 85.05°, and row 1 gives n = 0 and
          // 0°. zoom must stay within 0 to 30, because 1 << 31 is negative in int.
          double n = Math.PI - ((2.0 * Math.PI * yTile) / (1 << zoom));
          // (e^n − e^−n)/2 is sinh(n), so this returns −atan(sinh(n)) in degrees. The callers
          // negate it back.
          return -Math.toDegrees(Math.atan((Math.exp(n) - Math.exp(-n)) * 0.5));
        }

        /**
         * Maps a tile column to the longitude of its west edge. Example at zoom 2: column 1 gives
         * 1/4·360 − 180 = −90, and column 4 gives 180.
         */
        private double osmTransformsGetLong(int xTile, int zoom) {
          return ((double) xTile / (1 << zoom) * 360.0) - 180;
        }        

        /**
         * @return GeoCoord of the north west corner of the tile
         */
        public GeoCoord getNorthWest()
        {
            return new GeoCoord( -osmTransformsGetLat( row, zoomLevel ), osmTransformsGetLong( column, zoomLevel ) );
        }
        
        /**
         * @return GeoCoord of the south east corner of the tile
         */
        public GeoCoord getSouthEast()
        {
            // The south-east corner of a tile is the north-west corner of its diagonal neighbour,
            // hence row + 1 and column + 1.
            return new GeoCoord( -osmTransformsGetLat( row + 1, zoomLevel ), osmTransformsGetLong( column + 1, zoomLevel ) );
        }        
    }

    
    //
    // class definition of a map progress event
    //
    public class MapProgressEvent
    {
        public int tilesDone = 0;
        public int totalTiles = 0;
        
        MapProgressEvent( int tilesDone, int tilesTotal)
        {
            this.tilesDone = tilesDone;
            this.totalTiles = tilesTotal;
        }
    }

    
    //
    // exception for malformed touch event data
    //
    static public class MapTouchEventFormatException extends Exception {}
    
    //
    // touch event types
    //
    public enum TouchEventType
    {
        NONE, CLICK, LONGPRESS, HOVER
    };
    
    //
    // touched object types
    //
    public enum MapObjectType
    {
        /**
         * The ordinal order is the numeric type code in native touch data, and fromInt and toInt
         * depend on it. New constants go at the end, and existing ones keep their position. The
         * names are also sent to native as strings by setMapObjectSelected and
         * setMapObjectUnSelected.
         */
        UNKNOWN,
        EDGE,
        ROUTE,
        TRAFFIC,
        ROADBLOCK,
        STATIC_POI,
        DYNAMIC_POI,
        POLYGON,
        MULTILINE,
        ROUTE_STATION,
        DYNAMIC_POI_CLUSTER,        
        TRANSPORT
        ;
        
        /**
         * Codes outside 0 to length−1, negative ones included, become UNKNOWN instead of throwing.
         */
        public static MapObjectType fromInt( int value )
        {
            MapObjectType result = UNKNOWN;
            
            MapObjectType[] aValues = MapObjectType.values();
            if ( value >= 0 && value < aValues.length ) result = aValues[value];
            return result;
        }
        
        /**
         * Gives the same value as ordinal(). A null argument matches nothing and yields 0, the
         * code of UNKNOWN.
         */
        public static int toInt( MapObjectType objType )
        {
            int result = 0;
            MapObjectType[] aValues = MapObjectType.values();
            for ( int i = 0; i < aValues.length; i++ )
            {
                if ( objType == aValues[i] ) { result = i; break; }
            }
            return result;
        }        
    }
    
    //
    // flags passed to the native view by name
    //
    private enum Flags
    {
        /**
         * Each constant's name is sent to native as the flag key through toString(). Renaming one
         * changes the key native receives; reordering changes nothing.
         */
        SHOW_SCALE,
        SHOW_ZOOM_BUTTONS,
        PASSIVE,
        FIXED_NORTH,
        ALLOW_LONGPRESS,
        @Deprecated BIRD_VIEW,
        FIXED_DIRECTION,
        ALLOW_MULTITOUCH_ROTATION_IF_FIXED,
        SHOW_COMPASS,
        MAGNETIC_FIELD_DIRECTION,
        GPS_POI_MAGNETIC_FIELD_DIRECTION,
        NIGHT_MODE,
        MANUAL_ROTATION_MODE,
        GPS_POI_MAGNETIC_FIELD_DIRECTION_INITIAL_ONLY
    }
    
    //
    // class definition of a touched object
    //
    public class MapTouchObject
    {
        /**
         * What valueA to valueE mean depends on type. setMapObjectSelected passes them back to
         * native in the same order. For an EDGE, setLocationEdgeSelected fills them with country,
         * tile, node and edge ids and −1.
         */
        public MapObjectType type;
        public long screenDistance;
        public long valueA;
        public long valueB;
        public long valueC;
        public long valueD;
        public long valueE;        
        public double longitude;
        public double latitude;
        public boolean hidden;
        
        MapTouchObject( long lType, long lScreenDistance, 
                long lValueA, long lValueB, long lValueC, long lValueD, long lValueE, 
                double dLongitude, double dLatitude, boolean bHidden )
        {
            // The long type code is narrowed to int before the lookup, so a value beyond int range
            // wraps before fromInt sees it.
            this.type           = convertIntToMapObjectType((int) lType);
            this.screenDistance = lScreenDistance;
            this.valueA         = lValueA;
            this.valueB         = lValueB;
            this.valueC         = lValueC;
            this.valueD         = lValueD;
            this.valueE         = lValueE;
            this.longitude      = dLongitude;
            this.latitude       = dLatitude;
            this.hidden = bHidden;
        }
        
        public MapObjectType convertIntToMapObjectType( int val )
        {
            return MapObjectType.fromInt(val);
        }
    }
        
    //
    // class definition of a map touch event
    //
    public class MapTouchEvent
    {
        public TouchEventType type;
        public long planetId;
        public GeoCoord coordinate;
        public double altitude;
        public int xScreen;
        public int yScreen;
        public ArrayList<MapTouchObject> objects;        
        
        MapTouchEvent( TouchEventType type, long lPlanetId, GeoCoord coord, double dAltitude, int xScreen, int yScreen)
        {
            this.type = type;
            this.planetId = lPlanetId;
            this.coordinate = (GeoCoord) coord.clone();
            this.altitude = dAltitude;
            this.xScreen = xScreen;
            this.yScreen = yScreen;
        }
    }   

    //
    // class definition of a map position
    //
    public class MapObserverPosition
    {
        /**
         * A new instance is built in onTimer on every tick that fires listeners. direction holds
         * the COMPASS entry, and observerPosition.rotation.z holds the ROTATION entry.
         */
        public long planetId  = 0;
        public GeoCoord mapCoordinate;
        public double distance;
        public double direction;
        public ObserverPosition observerPosition;
        public boolean followingTarget;
        public boolean fixedDirectionMode;
        public boolean autozoomMode;
        public int distanceLevel;
    }
    
    
    //
    // member variables
    //
    private ArrayList<OnMapPositionChangedListener> onPositionChangedListeners = new ArrayList<OnMapPositionChangedListener>();
    /**
     * These lists have no locking, unlike onTileUpdateListeners, and are iterated with for-each
     * during dispatch. Adding or removing a listener of the same list from inside its callback
     * normally fails with ConcurrentModificationException. Duplicates are allowed and are called
     * once per registration, and remove drops only the first match.
     */
    private ArrayList<OnMapRotationChangedListener> onMapRotationChangedListeners = new ArrayList<OnMapRotationChangedListener>();
    private ArrayList<OnMapRotationManualChangedListener> onMapRotationManualChangedListeners = new ArrayList<OnMapRotationManualChangedListener>();
    private ArrayList<OnMapRotationManualStartedListener> onMapRotationManualStartedListeners = new ArrayList<OnMapRotationManualStartedListener>();
    private ArrayList<OnMapRotationManualEndedListener> onMapRotationManualEndedListeners = new ArrayList<OnMapRotationManualEndedListener>();
    private ArrayList<OnMapFixedRotationChangedListener> onMapFixedRotationChangedListeners = new ArrayList<OnMapFixedRotationChangedListener>();
    private ArrayList<OnMapDistanceChangedListener> onMapDistanceChangedListeners = new ArrayList<OnMapDistanceChangedListener>();
    private ArrayList<OnMapDistanceLevelChangedListener> onMapDistanceLevelChangedListeners = new ArrayList<OnMapDistanceLevelChangedListener>();
    private ArrayList<OnMapPaintedListener> onMapPaintedListeners = new ArrayList<OnMapPaintedListener>();
    private ArrayList<OnMapFollowingModeChangedListener> onMapFollowingModeChangedListeners = new ArrayList<OnMapFollowingModeChangedListener>();
    private ArrayList<OnMapNightModeChangedListener> onMapNightModeChangedListeners = new ArrayList<OnMapNightModeChangedListener>();
    private ArrayList<OnMapMode3dChangedListener> onMapMode3dChangedListeners = new ArrayList<OnMapMode3dChangedListener>();
    private ArrayList<OnMapTransitionModeEndedListener> onMapTransitionModeEndedListeners = new ArrayList<OnMapTransitionModeEndedListener>();
    
    private ArrayList<OnMapClickListener> onMapClickListeners = new ArrayList<OnMapClickListener>();
    private ArrayList<OnMapCompassClickListener> onMapCompassClickListeners = new ArrayList<OnMapCompassClickListener>();
    private ArrayList<OnMapProgressListener> onMapProgressListeners = new ArrayList<OnMapProgressListener>();
    /**
     * Only this list is guarded, by locking on the list itself, because the tile callbacks are
     * described as being called from JNI. Every access to it goes through
     * synchronized(onTileUpdateListeners).
     */
    private ArrayList<OnTileUpdateListener> onTileUpdateListeners = new ArrayList<OnTileUpdateListener>();
    private ArrayList<OnGetImageListener> onGetImageListeners = new ArrayList<OnGetImageListener>();
    
    /**
     * Created by installTimer on first use and kept after cancelTimer, so a later installTimer
     * reuses the same timer.
     */
    private AQSTimer refreshTimer = null;
    /**
     * Cached copies of native state. setLocation, setDistance, setDirection and setDistanceLevel
     * set them, and onTimer overwrites them when a polled change fires listeners. Until then they
     * hold these defaults.
     */
    private double distance = 0.5;
    private GeoCoord coordinate = new GeoCoord( 0, 0 );
    private double direction = 0.0;
    /**
     * Number of emulated scroll zoom steps still to be applied by onTimer, each by emulateScaling.
     */
    private int emulateFramesCount = 0;
    private float emulateScaling = 0.0f;
    
    private float density;

    /**
     * Creates a MapViewController linked to the Java MapView UI component
     */
    public MapViewController( Object viewObject, float density )
    {
        super();
        
        ++idCounter;
        
        postDebugMessage( "c-tor" );
        // No native view exists yet; init or initWithCoordinate creates it later from viewObject
        // and density.
        super.viewObject = viewObject;
        this.density = density;
    }
    
    /**
     * Initialize the map, called the first time the MapView is drawn
     */
    public void init()
    {
        postDebugMessage( "init" );
        
        // The guard keeps repeated calls from creating a second native view. −1.0 is passed for
        // width and height when no size is given.
        if ( nativeViewHandle == 0 ) nativeViewHandle = createNativeView( viewObject, density, 0.0, 0.0, -1.0, -1.0 );
    }
    
    /**
     * Initialize the map at the given coordinate, called the first time the MapView is drawn
     */
    public void initWithCoordinate( GeoCoord coords, double width, double height )
    {
        postDebugMessage( "initWithCoordinate" );
        
        // A null coordinate starts the view at latitude 0, longitude 0.
        if ( nativeViewHandle == 0 ) nativeViewHandle = createNativeView( viewObject, density, (coords == null) ? 0.0 : coords.latitude, (coords == null) ? 0.0 : coords.longitude, width, height );
    }
    
    /**
     * destroys the NativeMapView and all its images
     */
    public void invalidate()
    {
        postDebugMessage( "invalidate" );
        // Resetting the handle to 0 lets init create a new view later. It also makes onTimer
        // return early instead of polling a destroyed view.
        if ( nativeViewHandle != 0 ) { postDebugMessage( "invalidate -> destroyNativeView" ); destroyNativeView( nativeViewHandle ); nativeViewHandle = 0; }
    }

    /**
     * Remove all attached EventListeners
     */
    public void clearAllListeners()
    {
        onMapClickListeners.clear();
        onMapCompassClickListeners.clear();
        onMapProgressListeners.clear();
        onPositionChangedListeners.clear();
        onMapRotationChangedListeners.clear();
        onMapRotationManualChangedListeners.clear();
        onMapRotationManualStartedListeners.clear();
        onMapRotationManualEndedListeners.clear();
        onMapFixedRotationChangedListeners.clear();
        onMapDistanceChangedListeners.clear();
        onMapDistanceLevelChangedListeners.clear();
        onMapPaintedListeners.clear();
        onMapFollowingModeChangedListeners.clear();
        onMapNightModeChangedListeners.clear();
        onMapMode3dChangedListeners.clear();
        onMapTransitionModeEndedListeners.clear();
        // Locked like the tile callbacks, so clearing cannot run while a dispatch on another
        // thread is iterating the list.
        synchronized ( onTileUpdateListeners ) {
            onTileUpdateListeners.clear();
        }
        onGetImageListeners.clear();
    }
    
    /**
     * Returns an unique identifier for the map view
     */
    public long getId()
    {
        return nativeGetViewId(nativeViewHandle);
    }

    /**
     * Register the desired mouse click handler
     */
    public void addOnMapClickListener( OnMapClickListener listener )
    {
        onMapClickListeners.add(listener);
    }

    /**
     * Register the desired compass click handler
     */
    public void addOnMapCompassClickListener( OnMapCompassClickListener listener )
    {
        onMapCompassClickListeners.add(listener);
    }
    
    /**
     * Register the desired map progress handler
     */
    public void addOnMapProgressListener( OnMapProgressListener listener )
    {
        onMapProgressListeners.add(listener);
    }
    
    /**
     * Register the desired Image retrieve handler
     */
    public void addOnGetImageListener( OnGetImageListener listener )
    {
        onGetImageListeners.add(listener);
    }
    
    /**
     * Remove the desired Image retrieve handler
     */
    public void removeOnGetImageListener( OnGetImageListener listener )
    {
        onGetImageListeners.remove(listener);
    }

    /**
     * Register a position change handler.
     * Be careful with this handler, it will be called really often when dragging, rotating or resizing the map 
     */
    public void addOnMapPositionChangedListener( OnMapPositionChangedListener listener )
    {
        onPositionChangedListeners.add(listener);
    }
    
    /**
     * Remove a registered position change handler.
     */
    public void removeOnMapPositionChangedListener( OnMapPositionChangedListener listener )
    {
        onPositionChangedListeners.remove(listener);
    }
    
    /**
     * Register an map rotation (compass mode) change handler.
     * Be careful with this handler, it will be called really often when dragging, rotating or resizing the map
     */
    public void addOnMapRotationChangedListener( OnMapRotationChangedListener listener )
    {
        onMapRotationChangedListeners.add(listener);
    }

    /**
     * Register an map rotation (manual mode) change handler.
     * Be careful with this handler, it will be called really often when dragging, rotating or resizing the map
     */
    public void addOnMapRotationManualChangedListener( OnMapRotationManualChangedListener listener )
    {
        onMapRotationManualChangedListeners.add(listener);
    }
    
    /**
     * Register an event called when manual map rotations begins
     */
    public void addOnMapRotationManualStartedListener( OnMapRotationManualStartedListener listener )
    {
        onMapRotationManualStartedListeners.add(listener);
    }
 
    /**
     * Unregister an event called when manual map rotations begins
     */
    public void removeOnMapRotationManualStartedListener( OnMapRotationManualStartedListener listener )
    {
        onMapRotationManualStartedListeners.remove(listener);
    }
 
    /**
     * Register an event called when manual map rotations ends
     */
    public void addOnMapRotationManualEndedListener( OnMapRotationManualEndedListener listener )
    {
        onMapRotationManualEndedListeners.add(listener);
    }
 
    /**
     * Unregister an event called when manual map rotations ends
     */
    public void removeOnMapRotationManualEndedListener( OnMapRotationManualEndedListener listener )
    {
        onMapRotationManualEndedListeners.remove(listener);
    }
 
    /**
     * Register an map rotation (fixed mode) change handler.
     * Be careful with this handler, it will be called really often when dragging, rotating or resizing the map
     */
    public void addOnMapFixedRotationChangedListener( OnMapFixedRotationChangedListener listener )
    {
        onMapFixedRotationChangedListeners.add(listener);
    }
    
    /**
     * Register an distance change handler.
     */
    public void addOnMapDistanceChangedListener( OnMapDistanceChangedListener listener )
    {
        onMapDistanceChangedListeners.add(listener);
    }
    
    /**
     * Register an distance level change handler.
     */
    public void addOnMapDistanceLevelChangedListener( OnMapDistanceLevelChangedListener listener )
    {
        onMapDistanceLevelChangedListeners.add(listener);
    }
    
    /**
     * Register a map painted handler.
     * This handler is used like an impulse handler that is called after the map view finished painting
     */
    public void addOnMapPaintedListener( OnMapPaintedListener listener )
    {
        onMapPaintedListeners.add(listener);
    }
 
    /**
     * Register a camera following mode change handler
     */
    public void addOnMapFollowingModeChangedListener( OnMapFollowingModeChangedListener listener )
    {
        onMapFollowingModeChangedListeners.add(listener);
    }
    
    /**
     * Register a night mode change handler
     */
    public void addOnMapNightModeChangedListener( OnMapNightModeChangedListener listener )
    {
        onMapNightModeChangedListeners.add(listener);
    }
    
    /**
     * Register a 3D mode change handler
     */
    public void addOnMapMode3dChangedListener( OnMapMode3dChangedListener listener )
    {
        onMapMode3dChangedListeners.add(listener);
    }
    
    /**
     * Unregister a 3D mode change handler
     */
    public void removeOnMapMode3dChangedListener( OnMapMode3dChangedListener listener )
    {
        onMapMode3dChangedListeners.remove(listener);
    }
    
    /**
     * Register a transition mode ended handler
     */
    public void addOnMapTransitionModeEndedListener( OnMapTransitionModeEndedListener listener )
    {
        onMapTransitionModeEndedListeners.add(listener);
    }
    
    /**
     * Unregister a transition mode ended handler
     */
    public void removeOnMapTransitionModeEndedListener( OnMapTransitionModeEndedListener listener )
    {
        onMapTransitionModeEndedListeners.remove(listener);
    }
    
    /**
     * Register a tile update handler.
     */
    public void addOnTileUpdateListener( OnTileUpdateListener listener )
    {
        synchronized ( onTileUpdateListeners ) {
            onTileUpdateListeners.add( listener );
        }
    }
    
    /**
     * Sets the map location, at the default camera angle
     * @param coordinate new location
     * @param distance zoom level
     */
    public void setLocation( GeoCoord coordinate, double distance )
    {
        // The cache gets a clone, while native gets the fields of the argument. A null coordinate
        // throws before native is called. Direction is reset to 0 in both the cache and native.
        this.coordinate = (GeoCoord) coordinate.clone();
        this.distance = distance;
        this.direction = 0.0;
        // The three true values are bInstant, bCri and bUpdateTarget, and the two trailing zeros
        // are nFlag1 and nFlag2.
        setNativeMapLocation( nativeViewHandle, coordinate.latitude, coordinate.longitude, distance, 0.0, 0.0, true, true, true, 0, 0 );
    }
    
    /**
     * Sets the map location and orientation (direction, tilt, ...)
     * @param coordinate new location
     * @param distance zoom level
     * @param direction compass mode direction
     * @param tilt rotation around X
     */
    public void setLocation( GeoCoord coordinate, double distance, double direction, double tilt )
    {
        this.coordinate = (GeoCoord) coordinate.clone();
        this.distance = distance;
        // −1.0 leaves the cached direction unchanged, but it is still passed to native as given.
        if ( direction != -1.0 ) this.direction = direction;
        setNativeMapLocation( nativeViewHandle, coordinate.latitude, coordinate.longitude, distance, direction, tilt, true, true, true, 0, 0 );
    }
    
    /**
     * Sets the map location and orientation (direction, tilt, ...) with flags
     * @param coordinate new location
     * @param distance zoom level
     * @param direction compass mode direction
     * @param tilt rotation around X
     * @param option1 first option value
     * @param option2 second option value
     */
    public void setLocation( GeoCoord coordinate, double distance, double direction, double tilt, int option1, int option2 )
    {
        this.coordinate = (GeoCoord) coordinate.clone();
        this.distance = distance;
        if ( direction != -1.0 ) this.direction = direction;
        setNativeMapLocation( nativeViewHandle, coordinate.latitude, coordinate.longitude, distance, direction, tilt, true, true, true, option1, option2 );
    }
    
    /**
     * Gets the current location
     */
    public GeoCoord getLocation()
    { return (GeoCoord) coordinate.clone(); }
    
    /**
     * Moves the map or rotates/zooms it around
     * @param dx the horizontal difference
     * @param dy the vertical difference
     * @param uDirectionChange direction change
     */
    public void moveMap( int dx, int dy, double uDirectionChange )
    {
        nativeMoveMap( nativeViewHandle, dx, dy, uDirectionChange );
    }
    
    /**
     * Get the current zoom level (distance)
     */
    public double getDistance()
    {
        return distance;
    }

    
    /**
     * Set a new zoom level (distance)
     */
    public void setDistance( double distance )
    {
        this.distance = distance;
        // Direction and tilt are sent to native as 0.0, while this.direction keeps its value.
        setNativeMapLocation( nativeViewHandle, coordinate.latitude, coordinate.longitude, distance, 0.0, 0.0, true, true, true, 0, 0 );
    }    
    
    /**
     * Set a new zoom level (distance) by level
     */
    public double setDistanceLevel( int distanceLevel )
    {
        double result = setNativeMapDistanceLevel( this.nativeViewHandle, distanceLevel, 0.0 );
        // A result of 0 or less keeps the cached distance, and that cached value is then returned.
        if ( result > 0 ) this.distance = result;
        return this.distance;
    }    
    
    /**
     * Get the current orientation
     */
    public double getDirection()
    {
        return direction;
    }
    
    /**
     * Set a new orientation
     */
    public void setDirection( double direction )
    {
        this.direction = direction;
        // Tilt is sent as 0.0 here.
        setNativeMapLocation( nativeViewHandle, coordinate.latitude, coordinate.longitude, distance, direction, 0.0, true, true, true, 0, 0 );
    }        

    /**
     * Converts a view range in meters to the internal map distance
     */
    public double convertViewRangeToDistance( GeoCoord coord, double mSeeByDistance )
    {
        return nativeMapMetersToInternalDistance( nativeViewHandle, coord.latitude, coord.longitude, mSeeByDistance );
    }

    /**
     * Gets the current tile update index
     */
    public long getTileUpdateIndex()
    {
        return nativeGetTileUpdateIndex(nativeViewHandle);
    }

    /**
     * Gets the positions of the visible tiles
     */
    public MapTilePosition[] getVisibleTilePositions()
    {
        MapTilePosition[] result = null;
        
        int[] aData = nativeGetVisibleTilePositions( nativeViewHandle );
        // Native packs the tiles as (column, row, zoom) triples. Integer division drops an
        // incomplete trailing triple, e.g. 7 ints give 2 tiles. An empty array gives an empty
        // result.
        int nBlocks = aData.length / 3;
        
        result = new MapTilePosition[nBlocks];
        int nIndex = 0;
        for ( int i = 0; i < nBlocks; i++ )
        {
            result[i] = new MapTilePosition( aData[nIndex], aData[nIndex+1], aData[nIndex+2] );
            nIndex += 3;
        }
        
        return result;
    }
    
    /**
     * Gets the new full area that can be seen on screen
     */
    public GeoBounding getVisibleArea()
    {
        GeoBounding result = null;

        double[] aData = nativeGetVisibleTilesArea( nativeViewHandle );
        // Layout: [0] and [1] are the first corner's latitude and longitude, [2] and [3] the
        // second corner's, and [4] is nonzero when the area crosses the 180° meridian. A null or
        // shorter array yields null.
        if ( aData != null && aData.length >= 5 )
        {
            result = new GeoBounding( new GeoCoord(aData[0], aData[1]), new GeoCoord(aData[2], aData[3]) );
            result.setCrossedInternationsalDateLine( aData[4] != 0.0 );
        }

        return result;
    }
    
    /**
     * Gets the new areas that can be seen on screen, e.g., if the area crosses the 
     * 180° meridian you get two areas, each crosses either on the east or the west side.
     */
    public GeoBounding[] getVisibleAreas()
    {
        GeoBounding[] aResult = null;

        GeoBounding area = getVisibleArea();

        if ( area != null )
        {
            if ( !area.getCrossedInternationsalDateLine() ) return new GeoBounding[]{ area };
            else
            {
                // The area is split at the meridian. Example: NW longitude 170 and SE longitude
                // −170 give [170, 180] and [−180, −170], both keeping the original latitudes.
                GeoBounding area1 = new GeoBounding( area.getNorthWest(), new GeoCoord( area.getSouthEast().latitude, 180 ) );
                GeoBounding area2 = new GeoBounding( new GeoCoord( area.getNorthWest().latitude, -180 ), area.getSouthEast() );
                aResult = new GeoBounding[]{ area1, area2 };
            }
        }

        // Null when getVisibleArea returned null.
        return aResult;
    }
    
    
    
    /**
     * Set the active area to ignore touch, mouse and drag events outside
     * this area
     */
    public void setActiveArea( int x, int y, int width, int height )
    {
        nativeSetActiveArea( nativeViewHandle, x, y, width, height );
    }

    /**
     * Get the views dpi value 
     */
    public double getDpi()
    {
        return nativeGetViewDpi( nativeViewHandle );
    }
    
    /**
     * Get the views width 
     */
    public int getWidth()
    {
        return nativeGetViewWidth( nativeViewHandle );
    }

    /**
     * Get the views height 
     */
    public int getHeight()
    {
        return nativeGetViewHeight( nativeViewHandle );
    }
    
    /**
     * Gets the direction between two locations
     */
    public double getCompassDirection( GeoCoord from, GeoCoord to )
    {
        // Native takes longitude before latitude for each point.
        return nativeGetCompassDirection( nativeViewHandle, from.longitude, from.latitude, to.longitude, to.latitude );
    }
    
    /**
     * Shows the area containing the given coordinates
     */
    public void showBounding( GeoCoord[] aCoordinates, int mapWidth, int mapHeight, int bottomRowHeight, int rightColumnWidth )
    {
        // The boolean result is discarded.
        showBounding( aCoordinates, mapWidth, mapHeight, bottomRowHeight, rightColumnWidth, 0.0 );
    }
    
    /**
     * Shows the area containing the given coordinates, returns false if less than two coordinates are given
     */
    public boolean showBounding( GeoCoord[] coordinates, int mapWidth, int mapHeight, int bottomRowHeight, int rightColumnWidth, double timeInSeconds ) 
    {
        boolean result = false;

        // Fewer than two coordinates return false without calling native.
        if ( coordinates.length > 1 )
        {
            double[] aCoordinates = new double[coordinates.length * 2];
            int index = 0;
            for ( GeoCoord coord : coordinates )
            {
                // Interleaved as longitude then latitude, the reverse of GeoCoord's constructor
                // order. Two points give [lon0, lat0, lon1, lat1].
                aCoordinates[index*2] = coord.longitude;
                aCoordinates[(index*2) + 1] = coord.latitude;
                index++;
            }
            return nativeShowBounding( nativeViewHandle, aCoordinates, mapWidth, mapHeight, bottomRowHeight, rightColumnWidth, timeInSeconds );
        }
        
        return result;
    }
    
    /**
     * Sets the quality level
     */
    @Deprecated
    public void setQualityLevel( int level )
    {
        nativeSetQuality( nativeViewHandle, level );
    }
    
    /**
     * Show or hide the scale bar
     */
    public void setShowScale( boolean showScale )
    {
        nativeSetFlag( nativeViewHandle, Flags.SHOW_SCALE.toString(), showScale );
    }
    
    /**
     * Set the scale bar view attributes
     */
    public void setupScaleView( boolean showLabels, boolean showBar, boolean showBorder, float fX, float fY )
    {
        nativeSetupScaleView( this.nativeViewHandle, showLabels, showBar, showBorder, fX, fY );
    }
    /**
     * Set map perceptibility in percent
     */
    public double setMapPerceptibility( double fPerceptibility )
    {
        return nativeSetMapPerceptibility( this.nativeViewHandle, fPerceptibility );
    }
    
    /**
     * Set standard-POIs perceptibility in percent
     */
    public double setStandardPoiPerceptibility( double fPerceptibility )
    {
        return nativeSetStandardPoiPerceptibility( this.nativeViewHandle, fPerceptibility );
    }

    /**
     * Set user-POIs perceptibility in percent
     */
    public double setUserPoiPerceptibility( double fPerceptibility )
    {
        return nativeSetUserPoiPerceptibility( this.nativeViewHandle, fPerceptibility );
    }

    /**
     * Get map perceptibility in percent
     */
    public double getMapPerceptibility()
    {
        return nativeGetMapPerceptibility( this.nativeViewHandle );
    }
    
    /**
     * Get standard-POIs perceptibility in percent
     */
    public double getStandardPoiPerceptibility()
    {
        return nativeGetStandardPoiPerceptibility( this.nativeViewHandle );
    }
    
    /**
     * Get user-POIs perceptibility in percent
     */
    public double getUserPoiPerceptibility()
    {
        return nativeGetUserPoiPerceptibility( this.nativeViewHandle );
    }
    
    /**
     * Show or hide the compass
     */
    public void setShowCompass( boolean showCompass )
    {
        nativeSetFlag( nativeViewHandle, Flags.SHOW_COMPASS.toString(), showCompass );
    }
    
    /**
     * Set the compass view attributes
     */
    public void setupCompassView( boolean showCompass, boolean showRing, boolean showNorthMark, float fX, float fY, float fRotationRPM, float fRingAlpha, boolean hideTwoDayButton )
    {
        nativeSetupCompassView( this.nativeViewHandle, showCompass, showRing, showNorthMark, fX, fY, fRotationRPM, fRingAlpha, hideTwoDayButton );
    }
    
    /**
     * Show or hide buttons for zooming in and out
     */
    public void setShowZoomButtons( boolean showZoomButtons )
    {
        nativeSetFlag( nativeViewHandle, Flags.SHOW_ZOOM_BUTTONS.toString(), showZoomButtons );
    }
    
    /**
     * Set the view passive or active
     */
    public void setPassive( boolean bPassive )
    {
        nativeSetFlag( nativeViewHandle, Flags.PASSIVE.toString(), bPassive );
    }
    
    /**
     * Set fixed navigation without manual rotations allowed (compass)
     */
    public void setFixedNorth( boolean bFixedNorth )
    {
        // Reads the flag back from native first and skips the set when the value would not change.
        if ( bFixedNorth == getFixedNorth() ) return;
        
        nativeSetFlag( nativeViewHandle, Flags.FIXED_NORTH.toString(), bFixedNorth );
    }
    
    /**
     * Gets whether fixed navigation without manual rotations allowed (compass)
     */
    public boolean getFixedNorth()
    {
        return nativeGetFlag( nativeViewHandle, Flags.FIXED_NORTH.toString() );
    }
    
    /**
     * Set fixed to direction without manual rotations allowed (direction)
     */
    public void setFixedDirection( boolean bFixedDirection )
    {
        nativeSetFlag( nativeViewHandle, Flags.FIXED_DIRECTION.toString(), bFixedDirection );
    }
    
    /**
     * Set fixed to direction to a specified direction 
     */
    public void setFixedDirection( double uDirection )
    {
        nativeSetFixedDirection( this.nativeViewHandle, uDirection );
    }
    
    /**
     * Gets whether fixed navigation without manual rotations is allowed (direction)
     */
    public boolean getFixedDirection()
    {
        return nativeGetFlag( nativeViewHandle, Flags.FIXED_DIRECTION.toString() );
    }
    
    /**
     * Set to rotate map in magnetic field direction or not
     */
    public void setMapInMagneticFieldDirection( boolean bMagneticFieldDirection )
    {
        nativeSetFlag( nativeViewHandle, Flags.MAGNETIC_FIELD_DIRECTION.toString(), bMagneticFieldDirection );
    }
    
    /**
     * Gets whether to rotate the map in magnetic field direction or not
     */
    public boolean getMapInMagneticFieldDirection()
    {
        return nativeGetFlag( nativeViewHandle, Flags.MAGNETIC_FIELD_DIRECTION.toString() );
    }
    
    /**
     * Set to rotate GPS-POI in magnetic field direction or not (equivalent to setGpsPoiInMagneticFieldDirection( bMagneticFieldDirection, false ) )
     */
    public void setGpsPoiInMagneticFieldDirection( boolean bMagneticFieldDirection )
    {
        nativeSetFlag( nativeViewHandle, Flags.GPS_POI_MAGNETIC_FIELD_DIRECTION.toString(), bMagneticFieldDirection );
        // Also clears INITIAL_ONLY, so an earlier two-argument call with true does not stay in
        // effect.
        nativeSetFlag( nativeViewHandle, Flags.GPS_POI_MAGNETIC_FIELD_DIRECTION_INITIAL_ONLY.toString(), false );
    }
    
    /**
     * Set to rotate GPS-POI in magnetic field direction or not
     */
    public void setGpsPoiInMagneticFieldDirection( boolean bMagneticFieldDirection, boolean bInitialOnly )
    {
        nativeSetFlag( nativeViewHandle, Flags.GPS_POI_MAGNETIC_FIELD_DIRECTION.toString(), bMagneticFieldDirection );
        nativeSetFlag( nativeViewHandle, Flags.GPS_POI_MAGNETIC_FIELD_DIRECTION_INITIAL_ONLY.toString(), bInitialOnly );
    }    
    
    /**
     * Gets whether to rotate the GPS-POI in magnetic field direction or not
     */
    public boolean getGpsPoiInMagneticFieldDirection()
    {
        return nativeGetFlag( nativeViewHandle, Flags.GPS_POI_MAGNETIC_FIELD_DIRECTION.toString() );
    }
    
    /**
     * Set to allow finger rotations if the view is fixed north/direction
     */
    public void setAllowMultitouchRotationIfFixed( boolean bAllow )
    {
        nativeSetFlag( nativeViewHandle, Flags.ALLOW_MULTITOUCH_ROTATION_IF_FIXED.toString(), bAllow );
    }
    
    /**
     * Gets if the map is in manual rotation mode
     */
    public boolean getManualRotation()
    {
        return nativeGetFlag( this.nativeViewHandle, Flags.MANUAL_ROTATION_MODE.toString() );
    }
    
    /**
     * Disable or enable the longpress touch event handler
     */
    public void setAllowLongpress( boolean bAllow )
    {
        nativeSetFlag( nativeViewHandle, Flags.ALLOW_LONGPRESS.toString(), bAllow );
    }
    
    /**
     * Set the time span (in ms) required to fire the touch event "longpress"
     */
    public void setLongpressTime( int nMs )
    {
        nativeSetLongPressTime( this.nativeViewHandle, nMs );
    }
    
    /**
     * Get the time span (in ms) required to fire the touch event "longpress"
     */
    public int getLongpressTime()
    {
        return nativeGetLongPressTime( this.nativeViewHandle );
    }
    
    /**
     * Set users POIs to overlap standard POIs or not.
     */
    public void setUserPoiNotOverlap( boolean bNotOverlap )
    {
        nativeSetUserPoiNotOverlap( this.nativeViewHandle, bNotOverlap );
    }
    
    /**
     * Gets whether users POIs do not overlap standard POIs
     */
    public boolean getUserPoiNotOverlap( )
    {
        return nativeGetUserPoiNotOverlap( this.nativeViewHandle );
    }

    /**
     * Set the POI return by the next onMapMouse* event 
     */
    public boolean setSelectedPoi( int nType, int nGroup, int nPoi )
    {
        return nativeSetSelectedPoi( this.nativeViewHandle, nType, nGroup, nPoi );
    }
    
    /**
     * Unset the POI return by the next onMapMouse* event 
     */
    public boolean unsetSelectedPoi( )
    {
        return nativeUnsetSelectedPoi( this.nativeViewHandle );
    }
    
    /**
     * Get the current map generation progress
     */
    public MapProgressEvent getMapProgress()
    {
        int[] aProgress = nativeGetMapProgress( this.nativeViewHandle );
        // −1, −1 marks a result native did not supply. Only an array of exactly two ints replaces
        // it.
        MapProgressEvent result = new MapProgressEvent( -1, -1 );
        if ( aProgress.length == 2 )
        {
            result.tilesDone = aProgress[0];
            result.totalTiles = aProgress[1];
        }
        return result;
    }
    
    /**
     * Sets the view fps limit
     */
    public void setFpsLimit( float fMaxFps )
    {
        nativeSetFpsLimit( this.nativeViewHandle, fMaxFps );
    }
    
    /**
     * Create a new OverlayGroup object
     */
    public MapOverlayGroup createOverlayGroup()
    {
        return new MapOverlayGroup( this );
    }

    /**
     * Create a new PoiCategory object
     */
    public DynamicPoiCategory createPoiCategory( String strIdentifier )
    {
        return new DynamicPoiCategory( this, strIdentifier );
    }
    
    /**
     * Create a new PoiGroup object
     */
    public DynamicPoiGroup createPoiGroup()
    {
        return new DynamicPoiGroup( this );
    }
    
    /**
     * Gets the view fps limit
     */
    public float getFpsLimit()
    {
        return nativeGetFpsLimit( this.nativeViewHandle );
    }
    
    /**
     * Show or hide traffic-messages display
     * @param bAllRecords     <br>true   Show all found records
     *                     <br>false  Show only the initial after performed request
     */
    public void setTrafficMessagesVisibility( boolean bVisible, boolean bAllRecords )
    {
        nativeSetTrafficMessagesVisibility( this.nativeViewHandle, bVisible, bAllRecords );
    }
    
    /**
     * Show traffic-messages display for a given route only
     * @param router The route to show messages for, may be null
     */
    public void setTrafficMessagesVisibilityForRouterOnly( Router router )
    {
        // A null router is sent as −1.
        nativeSetTrafficMessagesVisibilityForRouterOnly( this.nativeViewHandle, router == null ? -1 : router.getId() );
    }
    
    /**
     * Set traffic messages to be clustered or not
     */
    public void setTrafficMessagesClustering( boolean bClustering )
    {
        nativeSetTrafficMessagesClustering( this.nativeViewHandle, bClustering );
    }
    
    /**
     * Set traffic messages cluster distance
     */
    public void setTrafficMessagesClusteringOverlap( double uOverlapping )
    {
        nativeSetTrafficMessagesClusteringOverlap( this.nativeViewHandle, uOverlapping );
    }
    
    /**
     * Set traffic messages cluster maximum zoom level
     */
    public void setTrafficMessagesClusteringMaxZoom( int uMaxZoom )
    {
        nativeSetTrafficMessagesClusteringMaxZoom( this.nativeViewHandle, uMaxZoom );
    }
    
    /**
     * Set/Change visibility of the route.
     */
    public void setRouteVisibility( Router router, boolean bVisible )
    {
        nativeSetMapRouteVisibility( this.nativeViewHandle, (router == null) ? -1 : router.getId(), bVisible, -1, 0 );
    }
    
    /**
     * Set/Change visibility of the route.
     * @param router A Router object being drawn
     * @param bVisible if true it's visible, if false the route's lines are hidden
     * @param order Define the layer order
     */
    public void setRouteVisibility( Router router, boolean bVisible, int order )
    {
        nativeSetMapRouteVisibility( this.nativeViewHandle, (router == null) ? -1 : router.getId(), bVisible, -1, order );
    }
    
    /**
     * Show one specific route on top.
     * @param router The route to make visible, may be null
     */
    public void setRouteVisibilityTopmost( Router router )
    {
        int nRouterId = (router == null) ? -1 : router.getId();
        // The router id is passed both as the route and as nFocusRouterID; a null router gives −1
        // for both.
        nativeSetMapRouteVisibility( this.nativeViewHandle, nRouterId, true, nRouterId, 0 );
    }
    
    /**
     * Show one specific route on top, given by its router id.
     * @param nRouterId The id of the route
     */
    public void setRouteVisibilityTopmost( int nRouterId )
    {
        nativeSetMapRouteVisibility( this.nativeViewHandle, nRouterId, true, nRouterId, 0 );
    }
    
    /**
     * Show the overview of a route
     */
    public void setRouteOverviewMode( Router router, boolean bActive )
    {
        // Zero margins and a zero max view range are passed on, and the 7-argument overload adds
        // nMaxZoom −1.
        setRouteOverviewMode( router, bActive, 0, 0, 0, 0, 0 );
    }
    
    /**
     * Show the overview of a route with the same margin on each side
     */
    @Deprecated
    public void setRouteOverviewMode( Router router, boolean bActive, int nMargin )
    {
        // 30 is added to the margin on every side, e.g. nMargin 10 gives 40 on each side.
        int nBorder = nMargin + 30;
        nativeSetMapRouteOverviewMode( this.nativeViewHandle, (router == null) ? -1 : router.getId(), bActive, nBorder, nBorder, nBorder, nBorder, 0, -1 );
    }
    
    /**
     * Show the overview of a route
     */
    public void setRouteOverviewMode( Router router, boolean bActive, int nLeft, int nTop, int nRight, int nBottom )
    {
        nativeSetMapRouteOverviewMode( this.nativeViewHandle, (router == null) ? -1 : router.getId(), bActive, nLeft, nTop, nRight, nBottom, 0, -1 );
    }
    
    /**
     * Show the overview of a route
     */
    public void setRouteOverviewMode( Router router, boolean bActive, int nLeft, int nTop, int nRight, int nBottom, double uMaxViewRange )
    {
        nativeSetMapRouteOverviewMode( this.nativeViewHandle, (router == null) ? -1 : router.getId(), bActive, nLeft, nTop, nRight, nBottom, uMaxViewRange, -1 );
    }
    
    /**
     * Show the overview of a route
     */
    public void setRouteOverviewMode( Router router, boolean bActive, int nLeft, int nTop, int nRight, int nBottom, double uMaxViewRange, int nMaxZoom )
    {
        nativeSetMapRouteOverviewMode( this.nativeViewHandle, (router == null) ? -1 : router.getId(), bActive, nLeft, nTop, nRight, nBottom, uMaxViewRange, nMaxZoom );
    }

    
    /**
     * Activate/Deactivate following the given Dynamic POI
     */
    public void setFollow( DynamicPoi dynamicPoi, boolean follow )
    {
        // A null dynamicPoi sends group 0 and poi 0 to native.
        if ( dynamicPoi != null && follow )
            nativeSetFollowPoi( this.nativeViewHandle, dynamicPoi.getGroup().getId(), dynamicPoi.getId() );
        else
            nativeSetFollowPoi( this.nativeViewHandle, 0, 0 );
    }
    
    /**
     * Activate/Deactivate following the given Dynamic POI with some settings
     */
    public void setFollow( DynamicPoi dynamicPoi, GeoCoord distance, double x, double y, boolean autoRotate, boolean autoZoom, double maxViewRange )
    {
        // A null distance offset sends 0 for both components, with longitude first. A null
        // dynamicPoi falls back to nativeSetFollowPoi with 0, 0, and the other settings are not
        // sent.
        if ( dynamicPoi != null )
            nativeSetFollowPoiEx( this.nativeViewHandle, dynamicPoi.getGroup().getId(), dynamicPoi.getId(), (distance != null) ? distance.longitude : 0, (distance != null) ? distance.latitude : 0, x, y, autoRotate, autoZoom, maxViewRange );
        else
            nativeSetFollowPoi( this.nativeViewHandle, 0, 0 );
    }
   
    public boolean isFollowingPoi()
    {
        // Any positive value from native counts as following.
        return nativeGetFollowPoi( this.nativeViewHandle ) > 0;
    }
    
    /**
     * Zoom map by a scroll delta
     */
    public void emulateScrollZoom( float fScrollDelta )
    {
        emulateScrollZoom( fScrollDelta, 0 );
    }

    /**
     * Zoom map by a scroll delta, spread over several frames (at most 40)
     */
    public void emulateScrollZoom( float fScrollDelta, int uFrames )
    {
        // With more than one frame, fScrollDelta is spread evenly over at most 40 frames. One step
        // is applied right here and onTimer applies the rest, one per tick, hence the decrement.
        // Example: delta 2.0 over 4 frames gives 0.5 now and 0.5 on each of the next 3 ticks. A
        // request for 100 frames becomes 40 steps of delta/40. The remaining steps only run while
        // the refresh timer is installed and a native view exists.
        if ( uFrames > 1 )
        {
            this.emulateFramesCount = uFrames;
            if ( this.emulateFramesCount > 40 ) this.emulateFramesCount = 40;
            this.emulateScaling = fScrollDelta / this.emulateFramesCount;
            --this.emulateFramesCount; // correct frame count
        }
        else
        {
            // With 0 or 1 frames the whole delta is applied at once, and any steps left from an
            // earlier call are dropped.
            this.emulateFramesCount = 0;
            this.emulateScaling = fScrollDelta;
        }
        
        nativeScrollZoom( this.nativeViewHandle, this.emulateScaling );
    }
    
    public long setMapObjectSelected( MapTouchObject obj )
    {
        // Highlights in magenta by default.
        return setMapObjectSelected( obj, AColor.aclMagenta );
    }
    
    public long setMapObjectSelected( MapTouchObject obj, AColor color )
    {
        // A null obj returns 0 without calling native. obj.type is sent to native by its enum
        // name.
        return (obj != null) ? 
                nativeSetMapObjectSelected( this.nativeViewHandle, obj.type.toString(), obj.valueA, obj.valueB, obj.valueC, obj.valueD, obj.valueE, color.red, color.green, color.blue, color.alpha ) 
                : 0L;
    }
    
    public long setMapObjectSelected( MapObjectType type, long valueA, long valueB, long valueC, long valueD, long valueE, AColor color )
    {
        return nativeSetMapObjectSelected( this.nativeViewHandle, type.toString(), valueA, valueB, valueC, valueD, valueE, color.red, color.green, color.blue, color.alpha );
    }
    
    public void setMapObjectUnSelected( MapTouchObject obj, long lHoldFrames )
    {
        if ( obj != null ) nativeSetMapObjectUnSelected( this.nativeViewHandle, obj.type.toString(), lHoldFrames );
    }

    public void setMapObjectUnSelected( MapObjectType mapObjectType, long lHoldFrames )
    {
        nativeSetMapObjectUnSelected( this.nativeViewHandle, mapObjectType.toString(), lHoldFrames );
    }
    
    public long setLocationEdgeSelected( Location loc, AColor color )
    {
        // A Location whose tile, node and edge ids are all 0 is matched to the nearest edge at its
        // longitude and latitude, with the azimuth passed as the third value. Otherwise the edge
        // is addressed by country, tile, node and edge ids, with −1 as the fifth value. A null
        // location returns 0.
        return (loc != null) ? ((loc.getTileID() == 0 && loc.getNodeID() == 0 && loc.getEdgeID() == 0) ? 
                nativeSetNearestEdgeSelected( this.nativeViewHandle, 
                    loc.getLongitude(), loc.getLatitude(), loc.getAzimuth(), false,
                    color.red, color.green, color.blue, color.alpha )
            :
            nativeSetMapObjectSelected( this.nativeViewHandle, MapObjectType.EDGE.toString(), (long) loc.getCountryID(), loc.getTileID(), loc.getNodeID(), loc.getEdgeID(), -1, color.red, color.green, color.blue, color.alpha ) )
            : 0L; 
    }
    
    public void setLocationEdgeUnSelected( long lHoldFrames )
    {
        nativeSetEdgeUnSelected( this.nativeViewHandle, lHoldFrames );
    }
    
    public void setMapCenterForPoiFollowing( double x, double y )
    {
        // Uses 0.5, 0.5 as the default focal point factors.
        nativeSetMapCenterForPoiFollowing( this.nativeViewHandle, x, y, 0.5, 0.5 );
    }

    public void setMapCenterForPoiFollowing( double x, double y, double xShift, double yShift )
    {
        nativeSetMapCenterForPoiFollowing( this.nativeViewHandle, x, y, xShift, yShift );
    }
    
    public void setMapFocalPoint( double mapFacX, double mapFacY )
    {
        nativeSetMapFocalPoint( this.nativeViewHandle, mapFacX, mapFacY );
    }
    
    /**
     * @param bShowEdges Show map edges
     * @param bShowBlocks Show road blocks
     * @param edgeColor Color used for edge display
     */
    public void enableRoadBlocksDisplay( boolean bShowEdges, boolean bShowBlocks, AColor edgeColor )
    {
        // A null colour is sent as all zero components, alpha included.
        float edgeRed = 0.0f;
        float edgeGreen = 0.0f;
        float edgeBlue = 0.0f;
        float edgeAlpha = 0.0f;

        if ( edgeColor != null ) {
            edgeRed = edgeColor.red;
            edgeGreen = edgeColor.green;
            edgeBlue = edgeColor.blue;
            edgeAlpha = edgeColor.alpha;
        }

        this.nativeSetRoadBlockEdgesVisibility( this.nativeViewHandle, bShowEdges, bShowBlocks, edgeRed, edgeGreen, edgeBlue, edgeAlpha );
    }
    
    /**
     * @param bShow Shows or hides edges and road blocks
     * @param bShowCalculated (not used)
     * @param fEdgeWidth (not used)
     * @param edgeColor Edge highlighting color
     * @param fBlocksWidth (not used)
     * @param blocksColor (not used)
     * @deprecated use {@link #enableRoadBlocksDisplay(boolean, boolean, pelnotia.base.AColor) }
     */
    @Deprecated
    public void enableRoadBlocksDisplay( boolean bShow, boolean bShowCalculated, float fEdgeWidth, AColor edgeColor, float fBlocksWidth, AColor blocksColor )
    {
        // bShow controls both the edges and the blocks.
        this.nativeSetRoadBlockEdgesVisibility( this.nativeViewHandle, bShow, bShow, edgeColor.red, edgeColor.green, edgeColor.blue, edgeColor.alpha );
    }
    
    /**
     * @param bShow Shows or hides all road blocks
     * @param color color to fill the polygons
     * @param fWidth border polygons line width
     * @param edgeColor color to render the border polygons
     * @param dMinZoom minimum zoom level of visibility
     * @param dMaxZoom maximum zoom level of visibility
     */
    public void enableRoadBlocksPolygonDisplay( boolean bShow, AColor color, float fWidth, AColor edgeColor, int dMinZoom, int dMaxZoom )
    {
        // A null fill or border colour is sent as zero components, alpha included.
        float blockRed = 0.0f;
        float blockGreen = 0.0f;
        float blockBlue = 0.0f;
        float blockAlpha = 0.0f;

        if ( color != null ) {
            blockRed = color.red;
            blockGreen = color.green;
            blockBlue = color.blue;
            blockAlpha = color.alpha;
        }

        float edgeRed = 0.0f;
        float edgeGreen = 0.0f;
        float edgeBlue = 0.0f;
        float edgeAlpha = 0.0f;

        if ( edgeColor != null ) {
            edgeRed = edgeColor.red;
            edgeGreen = edgeColor.green;
            edgeBlue = edgeColor.blue;
            edgeAlpha = edgeColor.alpha;
        }

        this.nativeSetRoadBlocksPolygonVisibility( this.nativeViewHandle, bShow, blockRed, blockGreen, blockBlue, blockAlpha, fWidth, edgeRed, edgeGreen, edgeBlue, edgeAlpha, dMinZoom, dMaxZoom );
    }
    
    /**
     * Runs one paint cycle of the map
     */
    public void paintView( long uFlags, long uFrameTime )
    {
        // make sure the render thread is running
        ((MapView) this.viewObject).startRenderThread();
        // run one paint cycle in native
        this.paintNativeView( this.nativeViewHandle, uFlags, uFrameTime );
    }
    
    /**
     * Repaints the map without redrawing everything again
     */
    public void repaintMap()
    {
        this.nativeRepaintMap( this.nativeViewHandle );
    }
    
    /**
     * Set 2D or 3D mode. For 3D mode, use matching terrain plugin.
     */
    public void setMode3d( boolean mode3d )
    {
        this.nativeSetMode3d( this.nativeViewHandle, mode3d );
    }
    
    /**
     * Returns 2D or 3D mode. For 3D mode, use matching terrain plugin.
     * @return 2D or 3D mode active
     */
    public boolean getMode3d()
    {
        return this.nativeGetMode3d( this.nativeViewHandle );
    }
    
    /**
     * Returns the night mode.
     * @return true if night mode is active
     */
    public boolean getNightMode()
    {
        return nativeGetFlag( nativeViewHandle, Flags.NIGHT_MODE.toString() );
    }
    
    /**
     * Set object-following nick rotation for 3D mode.
     * Tune this factor in order to give a good feeling about the height. 
     */
    public void setObjectFollowingNickRotation3d( double factor )
    {
        this.nativeSetObjectFollowingNickRotation3d( this.nativeViewHandle, factor );
    }
    
    /**
     * Returns the object-following nick rotation for 3D mode.
     * @return object-following nick rotation for 3D mode
     */
    public double getObjectFollowingNickRotation3d()
    {
        return this.nativeGetObjectFollowingNickRotation3d( this.nativeViewHandle );
    }
    
    /**
     * Set object-following gier rotation for 3D mode.
     */
    public void setObjectFollowingGierRotation3d( double uRadiant )
    {
        this.nativeSetObjectFollowingGierRotation3d( this.nativeViewHandle, uRadiant );
    }
    
    /**
     * Returns the object-following gier rotation for 3D mode.
     * @return object-following gier rotation for 3D mode
     */
    public double getObjectFollowingGierRotation3d()
    {
        return this.nativeGetObjectFollowingGierRotation3d( this.nativeViewHandle );
    }
    
    /**
     * Set zoom-level conversion factor for 2D and 3D mode. 
     * The conversion factor is related to the mouse-wheel.
     * The result value of i.e. 1.1 makes the scene approx. 10% bigger while zooming,
     * while 0.9 makes the scene approx. 10% smaller.
     */
    public void setZoomLevelConversionFactor2d3d( double factor )
    {
        this.nativeSetZoomLevelConversionFactor2d3d( this.nativeViewHandle, factor );
    }
    
    /**
     * Returns the zoom-level conversion factor for 2D and 3D mode. 
     * @return zoom-level conversion factor
     */
    public double getZoomLevelConversionFactor2d3d()
    {
        return this.nativeGetZoomLevelConversionFactor2d3d( this.nativeViewHandle );
    }
    
    /**
     * Set advanced camera mode flags for 3D mode.
     * @param xShiftInPixelFor360Degrees defines how map material will be pixel shifted - if camera is turned towards East or West, the shift will maximum be this x-value (in pixels) for 360 degrees rotation.
     * @param yShiftInPixelFor360Degrees the y-value (in pixels) of the shift for 360 degrees rotation.
     * @param useShiftFlag If set to true, the shifting factors will be used.
     */
    public void setAdvanced3dModeFlags( double xShiftInPixelFor360Degrees, double yShiftInPixelFor360Degrees, boolean useShiftFlag )
    {
        this.nativeSetAdvanced3dModeFlags( this.nativeViewHandle, xShiftInPixelFor360Degrees, yShiftInPixelFor360Degrees, useShiftFlag );
    }
    
    /**
     * Set route update times
     */
    public void setRouteUpdateTime( double uNormalUpdate, double uWorkStarted )
    {
        this.nativeSetRouteUpdateTime( this.nativeViewHandle, uNormalUpdate, uWorkStarted );
    }
    
    /**
     * Hide all map layers except of one, that should be shown
     * @param lMapLayerFlags The layers NOT to hide can be combined from MapLayerFlags.DYNAMIC_POI, MapLayerFlags.ROUTE or 0 to hide all layers
     */
    public void hideAllMapLayersExeptOf( int lMapLayerFlags )
    {
        this.nativeHideAllMapLayers( this.nativeViewHandle, lMapLayerFlags );
    }
    
    /**
     * Show all map layers that are hidden
     */
    public void showAllMapLayers( )
    {
        this.nativeShowAllMapLayers( this.nativeViewHandle );
    }
    
    
    /**
     * Create tile provider from Lua script defining a callback function to create arbitrary images and register it in this view to be rendered as a base layer
     */
    @Deprecated
    public MapTileProvider createTileProvider( AQSLuaScript script, String strIdentifier )
    {
        long lId = nativeCreateTileProvider( this.nativeViewHandle, script.getScriptID(), strIdentifier );
        return new MapTileProvider( lId );
    }
    
    /**
     * Create tile provider from a map service URL and register it in this view to be rendered as a base layer
     */
    public MapTileProvider createTileProviderFromUrl( String url, String identifier )
    {
        long id = this.nativeCreateTileProviderFromUrl( this.nativeViewHandle, url, identifier );
        return new MapTileProvider( id );
    }
    
    /**
     * Add a tile provider as an additional layer for the map
     */
    public void addCustomLayer( MapTileProvider tileProvider, boolean bAddOnTop )
    {
        nativeAddCustomLayer( this.nativeViewHandle, tileProvider.getHandle(), bAddOnTop );
    }

    /**
     * Remove the tile provider as layer from the map
     */
    public void removeCustomLayer( MapTileProvider tileProvider )
    {
        nativeRemoveCustomLayer( this.nativeViewHandle, tileProvider.getHandle() );
    }
    
    /**
     * Native callback for raising the Mouse Event
     * @param planetId Id of the touched planet
     * @param eventType Type of the touch: 0 = click, 1 = longpress, 2 = hover
     * @param latitude Coordinate of the touch
     * @param longitude Coordinate of the touch
     * @param altitude Coordinate of the touch
     * @param xScreen Screen coordinates of the touch
     * @param yScreen Screen coordinates of the touch
     * @param mapObjects Touched objects, 10 values per object
     */
    public void raiseTouchEventCallback( long planetId, int eventType, double latitude, double longitude, double altitude, int xScreen, int yScreen, long[] mapObjects ) throws MapTouchEventFormatException
    {
        // Native codes 0, 1 and 2 map to CLICK, LONGPRESS and HOVER. Any other code gives NONE,
        // and the event is still delivered to the listeners.
        TouchEventType type;
        if ( eventType == 0 )      type = TouchEventType.CLICK;
        else if ( eventType == 1 ) type = TouchEventType.LONGPRESS;
        else if ( eventType == 2 ) type = TouchEventType.HOVER;
        else                       type = TouchEventType.NONE;

        MapTouchEvent mouseEvent = new MapTouchEvent( type, planetId, new GeoCoord( latitude, longitude), altitude, xScreen, yScreen );
        
        // A null mapObjects array leaves the event's objects field null.
        if ( mapObjects != null )
        {
            mouseEvent.objects = new ArrayList<MapTouchObject>();
            
            MapTouchObject mapObject = null;
            
            // Each touched object takes exactly 10 longs; any other length throws before any
            // listener is called. Length 0 is accepted and gives an empty list.
            if ( (mapObjects.length%10) != 0 ) throw new MapTouchEventFormatException();
            
            int idx = 0;
            int len = mapObjects.length/10;       
            for ( int i = 0; i < len; i++, idx+=10 )
            {
                // Slot layout per object: 0 type code, 1 screen distance, 2 to 6 valueA to valueE,
                // 7 longitude, 8 latitude, 9 flags.
                double objLongitude = mapObjects[idx+7];
                double objLatitude  = mapObjects[idx+8];
                // Only bit 0 of the flags slot is read, as the hidden state.
                boolean hidden = (mapObjects[idx+9] & 1) == 1;
                // Coordinates arrive as millionths of a degree, e.g. 13400000 becomes 13.4. The
                // division is done on the double, so fractions survive.
                objLatitude /= 1E6;
                objLongitude /= 1E6;
                mapObject = new MapTouchObject( mapObjects[idx], mapObjects[idx+1], mapObjects[idx+2], mapObjects[idx+3], mapObjects[idx+4], mapObjects[idx+5], mapObjects[idx+6], objLongitude, objLatitude, hidden );
                mouseEvent.objects.add( mapObject );
            }
        }
        
        for ( OnMapClickListener listener : onMapClickListeners )
        {
            // Listeners receive getView() as the view object, unlike the onTimer listeners, which
            // receive this.
            listener.onMapClick( getView(), mouseEvent );
        } 
    }
    
    /**
     * Native callback for raising the Map Progress Event
     */
    public void raiseProgressEventCallback( int nTilesBuilt, int nTilesTotal )
    {
        MapProgressEvent progress = new MapProgressEvent( nTilesBuilt, nTilesTotal );
        
        for ( OnMapProgressListener listener : onMapProgressListeners )
        {
            listener.onMapProgress( getView(), progress );
        }
    }
    
    
    public void raiseGetImageEventCallback( byte[] aImageData )
    {
        for ( OnGetImageListener listener : onGetImageListeners )
        {
            // The same array instance is passed to every listener.
            listener.onGetImage( getView(), aImageData );
        }
    }

    /**
     * Call the onMapPainted listeners
     */
    public void onMapRepainted( long frameTime )
    {
        for ( OnMapPaintedListener listener : onMapPaintedListeners )
        {
            listener.onMapPainted( getView(), frameTime );
        }
    } 

    /**
     * This method is called from JNI, when a new vector tile has been created. Threadsafe!
     */
    public void tileCreatedCallback( int nTileX, int nTileY, int nZoomLevel, double uMinLon, double uMaxLat, double uMaxLon, double uMinLat )
    {
        // Listeners run while the list lock is held. A listener that blocks also delays
        // addOnTileUpdateListener and clearAllListeners on other threads.
        synchronized ( onTileUpdateListeners ) {        
            for ( OnTileUpdateListener listener : onTileUpdateListeners ) {        
                // Native passes min/max bounds, which are rearranged into a north-west corner
                // (maxLat, minLon) and a south-east corner (minLat, maxLon). A new GeoBounding is
                // created for each listener.
                listener.onTileCreated( getView(), nTileX, nTileY, nZoomLevel, new GeoBounding( new GeoCoord( uMaxLat, uMinLon), new GeoCoord( uMinLat, uMaxLon) ) );
            }
        }
    }
    
    /**
     * This method is called from JNI, when a vector tile is being destroyed. Threadsafe
     */
    public void tileDestroyedCallback( int nTileX, int nTileY, int nZoomLevel )
    {
        synchronized ( onTileUpdateListeners ) {        
            for ( OnTileUpdateListener listener : onTileUpdateListeners ) {        
                listener.onTileDestroyed( getView(), nTileX, nTileY, nZoomLevel );
            }
        }
    }
    
    /**
     * This method is called from JNI, when tile creation begins. Threadsafe
     */
    public void beginTileUpdateCallback()
    {
        synchronized ( onTileUpdateListeners ) {        
            for ( OnTileUpdateListener listener : onTileUpdateListeners ) {        
                listener.onTileUpdateBegin( getView() );
            }
        }
    }
    
    /**
     * This method is called from JNI, when tile creation has finished. Threadsafe
     */
    public void endTileUpdateCallback( double uMinLon, double uMaxLat, double uMaxLon, double uMinLat )
    {
        synchronized ( onTileUpdateListeners ) {        
            for ( OnTileUpdateListener listener : onTileUpdateListeners ) {        
                // Uses the same corner mapping as tileCreatedCallback.
                listener.onTileUpdateEnd( getView(), new GeoBounding( new GeoCoord( uMaxLat, uMinLon), new GeoCoord( uMinLat, uMaxLon) ) );
            }
        }
    }
        
    public void installTimer()
    {
        // The timer is created only once, but schedule runs on every call.
        if ( refreshTimer == null )
        {
            refreshTimer = new AQSTimer();
            refreshTimer.setOnTimer( this );
        }
        
        refreshTimer.schedule();
    }

    public void cancelTimer()
    {
        // Does nothing before installTimer.
        if ( refreshTimer != null ) refreshTimer.cancel();
    }
    
    @Deprecated
    public void setSleepMode()
    {
        // Polling stops before the native cleanup, so onTimer does not query the view while it is
        // cleaned up. nativeViewHandle keeps its value.
        cancelTimer();
        
        cleanUpNativeView( nativeViewHandle );
    }
    
    public static String _enqueueNativeMapTestUsingManager( long nMapViewHandle, AUnitTestJava unittest )
    {
        return nativeEnqueueNativeMapTestUsingManager( nMapViewHandle, unittest.GetIdentifier() );
    }
    
    public void _setNativeUnitTestHandle()
    {
        nativeSetNativeUnitTestHandle( this.nativeViewHandle );
    }
    
    public static void _unsetNativeUnitTestHandle()
    {
        // Sends 0 as the handle.
        nativeSetNativeUnitTestHandle( 0 );
    }
    
    /**
     * Status array of the previous valid poll; null until the first one.
     */
    private double[] lastDataArray = null;
    
    /**
     * Called on each refreshTimer tick. A tick applies one pending emulated zoom step, then reads
     * the native status array and compares it with the previous one, entry by entry. It then calls
     * each listener group whose entries changed. All listeners of one tick share a single
     * MapObserverPosition.
     */
    @Override
    public void onTimer()
    {
        // nothing to do without a native view
        if ( nativeViewHandle == 0 ) 
        {
            return;
        }
        
        // One pending emulated zoom step is applied per tick. This happens before the status array
        // is read, so it also happens when that array turns out to be invalid.
        if ( this.emulateFramesCount > 0 )
        {
            --this.emulateFramesCount;
            nativeScrollZoom( this.nativeViewHandle, this.emulateScaling );
        }
        
        double[] dataArray = nativeGetStatus( nativeViewHandle );        
        
        // A null or too short array skips every listener and leaves lastDataArray unchanged. The
        // next valid array is therefore compared with the last valid one.
        if ( dataArray != null && dataArray.length >= StatusOrder._COUNT )
        {
            boolean callPosition              = false;            
            boolean callDistance              = false;
            boolean callRotation              = false;
            boolean callFixedRotationChange   = false;
            boolean callFollowModeChange      = false;
            boolean callNightModeChange       = false;
            boolean callMode3dChange          = false;
            boolean callDistanceLevelChange   = false;
            boolean callManualRotateStart     = false;
            boolean callManualRotateEnd       = false;
            boolean callCompassClick          = false;
            boolean callTransitionEnded       = false;
                
            // Flags are encoded as exactly 1.0; any other value counts as false.
            boolean isPinching       = dataArray[StatusOrder.PINCH] == 1.0;
            boolean isFixedDirection = dataArray[StatusOrder.FIXDIR] == 1.0;
            boolean nightMode        = dataArray[StatusOrder.NIGHT] == 1.0;

            // The first valid poll, or a change in array length, reports the full state. Position,
            // distance, distance level, rotation, fixed rotation and follow mode listeners fire.
            // Night mode, 3D mode, transition end and manual rotation start or end are not
            // reported on this pass.
            if ( this.lastDataArray == null || this.lastDataArray.length != dataArray.length )
            {
                callPosition            = true;
                callDistance            = true;
                callDistanceLevelChange = true;
                callRotation            = true;
                callManualRotateStart   = false;
                callManualRotateEnd     = false;
                callFixedRotationChange = true;
                callFollowModeChange    = true;
                callNightModeChange     = false;
                callMode3dChange        = false;
                callTransitionEnded     = false;
            }
            else
            {
                // See if data has changed
                for ( int i = 0; i < dataArray.length; i++ )
                {
                    // This is an exact double comparison, so any difference in an entry counts as
                    // a change.
                    if ( dataArray[i] != this.lastDataArray[i] )
                    {
                        // CAMPOS_*, CAMDIR_*, COMPASS and COMPASS_CLICKED match no branch below. A
                        // change in only those entries fires no listener. A change of AUTOZOOM is
                        // reported as a distance change.
                        if ( i == StatusOrder.LOC_X || i == StatusOrder.LOC_Y ) 
                        {
                            callPosition = true;
                        }
                        else if ( i == StatusOrder.DISTANCE || i == StatusOrder.AUTOZOOM ) 
                        {
                            callDistance = true;
                        }
                        else if ( i == StatusOrder.ZOOMLEVEL ) 
                        {
                            callDistanceLevelChange = true;
                        }
                        else if ( i == StatusOrder.FOLLOW ) 
                        {
                            callFollowModeChange = true;
                        }
                        else if ( i == StatusOrder.ROTATION ) 
                        {
                            callRotation = true;
                        }
                        else if ( i == StatusOrder.FIXDIR ) 
                        {
                            callFixedRotationChange = true;
                        }
                        else if ( i == StatusOrder.NIGHT ) 
                        {
                            callNightModeChange = true;
                        }
                        else if ( i == StatusOrder.MODE_3D )
                        {
                            callMode3dChange = true;
                        }
                        else if ( i == StatusOrder.PINCH )
                        {
                            // PINCH switching to 1.0 is reported as a manual rotation start.
                            // Switching to any other value is reported as its end.
                            if ( isPinching ) callManualRotateStart = true;
                            else callManualRotateEnd = true;
                        }
                        else if ( i == StatusOrder.TRANSITION_RUNNING )
                        {
                            // This fires on any change of the entry. Whether the transition
                            // actually ended is decided when dispatching.
                            callTransitionEnded = true;
                        }
                    }
                }
            }
            
            // This is read as a level, not compared with the previous poll. Compass click
            // listeners therefore run on every tick while native reports 1.0.
            callCompassClick = ( dataArray[StatusOrder.COMPASS_CLICKED] == 1.0 );

            // The array is stored before dispatch, so the next tick compares against it even if a
            // listener throws.
            this.lastDataArray = dataArray;
            
            // Compass click is not part of this condition; it is dispatched on its own further
            // down.
            if ( callPosition || callDistance || callRotation 
                    || callFixedRotationChange || callManualRotateStart || callManualRotateEnd || callDistanceLevelChange 
                    || callFollowModeChange || callNightModeChange || callMode3dChange || callTransitionEnded )
            {
                MapObserverPosition pos = new MapObserverPosition();
                // GeoCoord takes latitude first, which is the LOC_Y entry; LOC_X holds the
                // longitude.
                pos.mapCoordinate = new GeoCoord( this.lastDataArray[ StatusOrder.LOC_Y ], this.lastDataArray[ StatusOrder.LOC_X ] );
                pos.distance = this.lastDataArray[ StatusOrder.DISTANCE ];
                // direction is taken from COMPASS. The ROTATION entry only ends up in
                // observerPosition.rotation as its z value.
                pos.direction = this.lastDataArray[ StatusOrder.COMPASS ];
                pos.observerPosition = new ObserverPosition();
                pos.observerPosition.position = new AVector3D( this.lastDataArray[ StatusOrder.CAMPOS_X ], this.lastDataArray[ StatusOrder.CAMPOS_Y ], this.lastDataArray[ StatusOrder.CAMPOS_Z ] );
                pos.observerPosition.rotation = new AVector3D( this.lastDataArray[ StatusOrder.CAMDIR_X ], this.lastDataArray[ StatusOrder.CAMDIR_Y ], this.lastDataArray[ StatusOrder.ROTATION ] );
                pos.followingTarget = this.lastDataArray[ StatusOrder.FOLLOW ] == 1.0;
                pos.fixedDirectionMode = isFixedDirection;
                pos.autozoomMode = this.lastDataArray[ StatusOrder.AUTOZOOM ] == 1.0;
                pos.distanceLevel = (int) this.lastDataArray[ StatusOrder.ZOOMLEVEL ];
                
                // The cached fields follow native state only on ticks that fire at least one of
                // these listeners. A change in only the camera or compass entries leaves them as
                // they were.
                this.coordinate = (GeoCoord) pos.mapCoordinate.clone();
                this.distance = pos.distance;
                this.direction = pos.direction;
                
                if ( callPosition )
                {
                    for ( OnMapPositionChangedListener listener : onPositionChangedListeners )
                    {
                        // These listeners receive this as the view object, while the raise*
                        // callbacks pass getView().
                        listener.onPositionChange( this, pos );
                    }
                }
                
                if ( callDistance )
                {
                    for ( OnMapDistanceChangedListener listener : onMapDistanceChangedListeners )
                    {
                        listener.onMapDistanceChange( this, pos );
                    }
                }
                
                if ( callDistanceLevelChange )
                {
                    for ( OnMapDistanceLevelChangedListener listener : onMapDistanceLevelChangedListeners )
                    {
                        listener.onMapDistanceLevelChange( this, pos );
                    }
                }
                
                if ( callRotation )
                {
                    // A rotation during a pinch goes only to the manual rotation listeners.
                    // Otherwise it goes only to the compass mode rotation listeners.
                    if ( isPinching == true )
                    {
                        for ( OnMapRotationManualChangedListener listener : onMapRotationManualChangedListeners )
                        {
                            listener.onMapRotationManualChange( this, pos );
                        }
                    }
                    else
                    {
                        for ( OnMapRotationChangedListener listener : onMapRotationChangedListeners )
                        {
                            listener.onMapRotationChange( this, pos );
                        }
                    }
                }
                
                // At most one of start and end fires per tick, since PINCH has a single new value.
                if ( callManualRotateStart )
                {
                    for ( OnMapRotationManualStartedListener listener : onMapRotationManualStartedListeners )
                    {
                        listener.onMapRotationManualStarted( this );
                    }
                }
                else if ( callManualRotateEnd )
                {
                    for ( OnMapRotationManualEndedListener listener : onMapRotationManualEndedListeners )
                    {
                        listener.onMapRotationManualEnded( this );
                    }
                }
                    
                if ( callFixedRotationChange )
                {
                    for ( OnMapFixedRotationChangedListener listener : onMapFixedRotationChangedListeners )
                    {
                        listener.onMapFixedRotationChange( this, pos );
                    }
                }

                if ( callFollowModeChange )
                {
                    for ( OnMapFollowingModeChangedListener listener : onMapFollowingModeChangedListeners )
                    {
                        listener.onMapFollowingModeChange( this, pos.followingTarget );
                    }
                }
                
                if ( callNightModeChange )
                {
                    for ( OnMapNightModeChangedListener listener : onMapNightModeChangedListeners )
                    {
                        listener.onMapNightModeChange( this, nightMode );
                    }
                }
                
                if ( callMode3dChange )
                {
                    boolean nMode3d = dataArray[StatusOrder.MODE_3D] == 1.0;
                    
                    for ( OnMapMode3dChangedListener listener : onMapMode3dChangedListeners )
                    {
                        listener.onMapMode3dChanged( this, nMode3d );
                    }
                }
                
                if ( callTransitionEnded )
                {
                    // A change to 1.0 means a transition has started; in that case nothing is
                    // called.
                    boolean transitionEnded = dataArray[StatusOrder.TRANSITION_RUNNING] != 1.0;
                    
                    if ( transitionEnded )
                    {
                        for ( OnMapTransitionModeEndedListener listener : onMapTransitionModeEndedListeners )
                        {
                            listener.onMapTransitionModeEnded( this );
                        }
                    }
                }
            }
            
            
            // This runs outside the change block, so it also fires on ticks where nothing else
            // changed.
            if ( callCompassClick )
            {
                for ( OnMapCompassClickListener listener : onMapCompassClickListeners )
                {
                    listener.onMapCompassClick( this );
                }                
            }
        }
    }

    
    
    
    
    //----------------------------------------------------------------------------------------
    //
    // special private methods
    //
    //----------------------------------------------------------------------------------------
    
    private void postDebugMessage( String message )
    {
        // Writes to System.err on every call.
        System.err.println( "MapView " + idCounter + " - Controller: " + message );
    }    
    
    
    
    //----------------------------------------------------------------------------------------
    //
    // native methods
    //
    //----------------------------------------------------------------------------------------
    private native long createNativeView( Object viewObject, float fDensityFactor, double locX, double locY, double uWidth, double uHeight );
    /**
     * Apart from createNativeView, these natives are static and identify the view only by the
     * handle passed in. That handle is 0 before init and after invalidate.
     */
    private static native void destroyNativeView( long ptr );
	
    private static native void cleanUpNativeView( long ptr );
    
    private static native long nativeGetViewId( long ptr );
    private static native double nativeGetViewDpi( long ptr );
    private static native int nativeGetViewWidth( long ptr );
    private static native int nativeGetViewHeight( long ptr );
    private static native void nativeSetActiveArea( long ptr, int x, int y, int width, int height );
    
    private static native void paintNativeView( long ptr, long uFlags, long uFrameTime );
    private static native void nativeRepaintMap( long ptr );
    private static native void nativeSetMode3d( long ptr, boolean modeOn );
    private static native boolean nativeGetMode3d( long ptr );
    private static native void nativeSetObjectFollowingNickRotation3d( long ptr, double uRadiant );
    private static native double nativeGetObjectFollowingNickRotation3d( long ptr );
    private static native void nativeSetObjectFollowingGierRotation3d( long ptr, double uRadiant );
    private static native double nativeGetObjectFollowingGierRotation3d( long ptr );
    private static native void nativeSetZoomLevelConversionFactor2d3d( long ptr, double uFactor );
    private static native double nativeGetZoomLevelConversionFactor2d3d( long ptr );
    private static native void nativeSetAdvanced3dModeFlags( long uMapViewId, double xShiftInPixelFor360Deg, double yShiftInPixelFor360Deg, boolean correctMapNickRotation );  
    
    private static native void nativeSetRouteUpdateTime( long ptr, double uNormalUpdate, double uWorkStarted );
    
    private static native void nativeHideAllMapLayers( long ptr, int lMapLayerFlagSet );
    private static native void nativeShowAllMapLayers( long ptr );
    
    private static native long nativeCreateTileProvider( long ptr, long lAqLScriptID, String strIdentifier );
    private static native long nativeCreateTileProviderFromUrl( long ptr, String url, String strIdentifier );
    private static native void nativeAddCustomLayer( long ptr, long lTileProviderID, boolean bAddOnTop );
    private static native void nativeRemoveCustomLayer( long ptr, long lTileProviderID );
    
    private static native double setNativeMapDistanceLevel( long ptr, long distanceLevel, double uCurrentDirection );
    private static native void setNativeMapLocation( long ptr, double latitude, double longitude, double uSeeByDistance, double direction, double tilt, boolean bInstant, boolean bCri, boolean bUpdateTarget, int nFlag1, int nFlag2 );
    
    private static native double nativeMapMetersToInternalDistance( long ptr, double latitude, double longitude, double uInMeters );
    private static native void nativeMoveMap( long ptr, int dx, int dy, double uStretchFactor );
    private static native void nativeScrollZoom( long ptr, float fScrollDelta );
    private static native double nativeGetCompassDirection( long ptr, double lon1, double lat1, double lon2, double lat2 );
    private static native long nativeGetTileUpdateIndex( long ptr );
    private static native int[] nativeGetVisibleTilePositions( long ptr );
    private static native double[] nativeGetVisibleTilesArea( long uMapViewId );
    private static native boolean nativeShowBounding( long uMapViewId, double[] aCoordinates, int mapWidth, int mapHeight, int bottomRowHeight, int rightColumnWidth, double timeInSeconds );
    
    private static native void nativeSetQuality( long ptr, int level );
    
    private static native boolean nativeGetFlag( long ptr, String name );
    private static native void nativeSetFlag( long ptr, String name, boolean value );
    private static native void nativeSetupScaleView( long uNativeViewHandle, boolean showLabels, boolean showBar, boolean showBorder, float uX, float uY );
    private static native void nativeSetupCompassView( long ptr, boolean showCompass, boolean showRing, boolean showNorthMark, float uX, float uY, float uRotationRPM, float uRingAlpha, boolean hideTwoDayButton );

    private static native void nativeSetMapFocalPoint( long ptr, double uLong, double uLat );
    private static native void nativeSetMapCenterForPoiFollowing( long ptr, double xShift, double yShift, double focalPointFactorX, double focalPointFactorY );
    private static native void nativeSetRoadBlockEdgesVisibility( long ptr, boolean edgeDisplay, boolean blockDisplay, float uEdgeRed, float uEdgeGreen, float uEdgeBlue, float uEdgeAlpha );
    private static native void nativeSetRoadBlocksPolygonVisibility( long ptr, boolean bVisible, float uFillRed, float uFillGreen, float uFillBlue, float uFillAlpha, float uBorderSize, float uBorderRed, float uBorderGreen, float uBorderBlue, float uBorderAlpha, int nMinZoom, int nMaxZoom );
    
    private static native double nativeSetMapPerceptibility( long ptr, double fPerceptibility );
    private static native double nativeSetStandardPoiPerceptibility( long uNativeViewHandle, double fPerceptibility );
    private static native double nativeSetUserPoiPerceptibility( long uNativeViewHandle, double fPerceptibility );
    private static native double nativeGetMapPerceptibility( long ptr );
    private static native double nativeGetStandardPoiPerceptibility( long ptr );
    private static native double nativeGetUserPoiPerceptibility( long ptr );
    private static native int[] nativeGetMapProgress( long ptr );
    private static native void nativeSetFpsLimit( long ptr, float fMaxFps );
    private static native float nativeGetFpsLimit( long ptr );
    private static native double[] nativeGetStatus( long uNativeViewHandle );
    
    private static native void nativeSetTrafficMessagesVisibility( long uNativeViewHandle, boolean bVisible, boolean bAllRecords );
    private static native void nativeSetTrafficMessagesVisibilityForRouterOnly( long uNativeViewHandle, int nRouterID );
    private static native void nativeSetTrafficMessagesClustering( long uNativeViewHandle, boolean bClustering );
    private static native void nativeSetTrafficMessagesClusteringOverlap( long uNativeViewHandle, double uOverlapping );
    private static native void nativeSetTrafficMessagesClusteringMaxZoom( long uNativeViewHandle, int uMaxZoom );
    private static native void nativeSetMapRouteVisibility( long uNativeViewHandle, int nRouterID, boolean bVisible, int nFocusRouterID, int nZIndex );
    private static native void nativeSetMapRouteOverviewMode( long uNativeViewHandle, int nRouterID, boolean bOverview, int nLeft, int nTop, int nRight, int nBottom, double uMaxViewRange, int nMaxZoom );
    
    private static native boolean nativeSetSelectedPoi( long ptr, int nType, int nGroup, int nPoi );
    private static native boolean nativeUnsetSelectedPoi( long ptr );
    
    private static native void nativeSetLongPressTime( long ptr, int nMs );
    private static native int nativeGetLongPressTime( long ptr );
    
    private static native void nativeSetUserPoiNotOverlap( long ptr, boolean on );
    private static native boolean nativeGetUserPoiNotOverlap( long ptr );
    
    private static native void nativeSetMapObjectUnSelected( long ptr, String szType, long lHoldFrames );
    private static native void nativeSetEdgeUnSelected( long ptr, long lHoldFrames );
    private static native long nativeSetMapObjectSelected( long ptr, String szType, long value0, long value1, long value2, long value3, long value4, float uRed, float uGreen, float uBlue, float uAlpha );
    private static native long nativeSetNearestEdgeSelected( long ptr, double dLon, double dLat, double uRadius, boolean bDirected, float uRed, float uGreen, float uBlue, float uAlpha );
    private static native void nativeSetFixedDirection( long ptr, double uDirection );

    private static native void nativeSetFollowPoi( long uMapViewId, long uGroupId, long uPoiId );
    private static native void nativeSetFollowPoiEx( long uMapViewId, long uGroupId, long uPoiId,
                                                     double uLongitude, double uLatitude,
                                                     double xShift, double yShift, boolean bAutoTurn, boolean bAutoZoom,
                                                     double uMaxViewRange );
    private static native long nativeGetFollowPoi( long uMapViewId );
    
    private static native void nativeSetNativeUnitTestHandle( long ptr );
    private static native String nativeEnqueueNativeMapTestUsingManager( long nMapViewHandle, String strUnitTest );
    
    
}
