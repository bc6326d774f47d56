/*
 * Stand-in for the in-memory state of the native engine LocalionMobile (SDK, licence, settings,
 * objects handed out to Java, map views, overlays, dynamic POIs, routes, traffic messages, road blocks, GPS and the
 * in-app unit test manager). The shadows and the service handler keep all their state here, so an
 * id handed out once is the id later calls find, and a value set is the value read back.
 */
package de.talvivio.engine;

import de.talvivio.serviceInterface.responseTypes.TrafficInfoResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class EngineModel
{
    public static final String VERSION = "LocalionMobile stand-in 1.0";

    private static EngineModel instance = new EngineModel();

    public static EngineModel get()
    {
        return instance;
    }

    /**
     * Drops all state (Robolectric reuses a sandbox for several tests).
     */
    public static void reset()
    {
        EngineGps.stopReplay();
        EngineUnitTests.stop();
        instance = new EngineModel();
    }

    /** The engine's log: kept here and handed to the SDK logger, as AOSApplication.Log does. */
    public static void log(String message)
    {
        get().log.add(message);
        EngineUnitTests.logRunning(message);
        de.talvivio.localion.SdkManager.log("LocalionMobile stand-in: " + message);
    }

    private final AtomicLong handles = new AtomicLong(1000);

    /** A fresh, never repeated handle for any object handed out. */
    public long newHandle()
    {
        return handles.incrementAndGet();
    }

    // ---------------------------------------------------------------- SDK life cycle and licence

    /**
     * True only after a test called passLicenceCheckForTest: the engine then behaves as after a
     * successful licence check. Nothing the program can reach sets it.
     */
    boolean licenceCheckPassed = false;
    String licensedFor = "";
    String licenceValidTill = "";

    public boolean nativeSideInitialized = false;
    public boolean initialized = false;
    public boolean licenceLoaded = false;
    public boolean dataLoaded = false;
    /** The countries of the data loaded last (EngineData.installedCountries). */
    public List<EngineData.Country> countries = new ArrayList<>();
    public boolean paused = false;
    public boolean unitTesting = false;
    public int mapSessionCount = 1;
    public String basePath = "";
    public String bigDataPath = "";
    public String tempPath = "";
    public String assetsPath = "";
    public String developerId = "";
    public String licencePath = "";
    public double[] coordFallback = new double[] { 0, 0 };
    public String logPath = "";
    public final List<String> resourcePaths = new ArrayList<>();
    public final List<String> log = new ArrayList<>();
    public String dataFilesErrorText = "";
    public String dataFilesSuccessText = "";
    public String mapEditings = "";

    /** Load errors and warnings in one sequence, as the native report lists them. */
    public static final class Report
    {
        public final int type;
        public final String text;

        Report(int type, String text)
        {
            this.type = type;
            this.text = text;
        }

        public boolean isWarning()
        {
            return type >= 11 && type <= 13;
        }
    }

    public final List<Report> reports = new ArrayList<>();

    public void addReport(int type, String text)
    {
        reports.add(new Report(type, text));
    }

    /**
     * Puts the engine into the state it has after a successful licence check. For tests only: the
     * program never calls it. The licence holder and the validity text are the test's.
     */
    public void passLicenceCheckForTest(String licensedFor, String validTill)
    {
        this.licenceCheckPassed = true;
        this.licensedFor = licensedFor == null ? "" : licensedFor;
        this.licenceValidTill = validTill == null ? "" : validTill;
    }

    public boolean isLicenceCheckPassed()
    {
        return licenceCheckPassed;
    }

    // ---------------------------------------------------------------- objects handed to Java

    /** AObject.retain: handle -> Java object. */
    public final Map<Long, Object> retained = new ConcurrentHashMap<>();

    /** Service-bus controllers registered through objectCreated. */
    public static final class Controller
    {
        public final int id;
        public final String type;
        public final String param;
        public final Map<String, Object> values = new HashMap<>();

        Controller(int id, String type, String param)
        {
            this.id = id;
            this.type = type;
            this.param = param;
        }
    }

    public final Map<Integer, Controller> controllers = new ConcurrentHashMap<>();
    private int nextControllerId = 0;

    public Controller createController(String type, String param)
    {
        Controller c = new Controller(++nextControllerId, type, param);
        controllers.put(c.id, c);
        return c;
    }

    // ---------------------------------------------------------------- settings and design

    public final Map<Long, String> settings = new ConcurrentHashMap<>();
    public final Map<String, String> design = new ConcurrentHashMap<>();
    /** Vehicles set through settingsService setVehicle, by class name ("Truck"). */
    public final Map<String, byte[]> vehicles = new ConcurrentHashMap<>();
    public final Map<String, long[]> specialMapLayers = new ConcurrentHashMap<>();

    // ---------------------------------------------------------------- position

    /**
     * The engine's current position: {lat, lon, altitude, speed m/s, bearing, accuracy, time ms,
     * provider}; null until a first position arrives.
     */
    public double[] position = null;
    /** Where the position came from: "gps", "coarse", "gpx" or "emulation". */
    public String positionSource = "";
    public boolean networkPositionMode = false;
    public boolean nmeaMode = false;
    public double accuracyTolerance = 0;
    public long gpsReceiverHandle = 0;
    public boolean gpsConnectError = false;
    /** Loaded GPX track: {lat, lon, elevation, time ms} per point. */
    public List<double[]> gpxTrack = null;
    public String gpxFile = null;
    public int gpxIndex = 0;
    public double[] emulatedPosition = null;
    public boolean tracking = false;
    public int trackingMinSeconds = 1;
    public int trackingMinMeters = 0;
    public int trackingFormat = 0;
    public final List<double[]> track = new ArrayList<>();

    // ---------------------------------------------------------------- navigation events

    public final Deque<Integer> navigationEvents = new ArrayDeque<>();
    public final Set<Long> enabledNavigationEvents = new HashSet<>();

    // ---------------------------------------------------------------- routes

    public static final class Route
    {
        public int status = 0;
        public int progress = 0;
        public int error = 0;
        public int warnings = 0;
        /** Stations {lat, lon} in tour order. */
        public final List<double[]> stations = new ArrayList<>();
        public final List<String> stationNames = new ArrayList<>();
        public double[] legLengths = new double[0];
        public double[] legDurations = new double[0];
        public double length;
        public double duration;
        public double speedKmh;
        public long departure;
        public int tourId;
        public int selectedAlternative = 0;
        public boolean navigating = false;
        public boolean simulated = false;
        public boolean navigationPaused = false;
        public int currentVia = 0;
        /** The tour's station indexes in the order of the stations above (a tour optimisation reorders them). */
        public int[] viaOrder;
        /** Per leg: the point {lat, lon} of a detour around a traffic message, taken as alternative; or null. */
        public double[][] detours = new double[0][];
        /** The loaded traffic messages along the route, when it considers traffic messages. */
        public final List<TrafficHit> traffic = new ArrayList<>();
        /** Ids of the messages whose alternative was offered and answered, and the one offered now. */
        public final Set<Integer> answeredAlternatives = new HashSet<>();
        public TrafficHit alternative;
        public int alternativeStamp;
    }

    /** A traffic message along a route: on leg `leg`, its start `offset` metres after the leg's start. */
    public static final class TrafficHit
    {
        public TrafficInfoResponse message;
        public int leg;
        public double offset;
    }

    /** Routes by the id of the RouteController that asked for them. */
    public final Map<Integer, Route> routes = new ConcurrentHashMap<>();

    // ---------------------------------------------------------------- traffic

    /** The messages of the traffic file loaded last (TrafficController load), in file order. */
    public final List<TrafficInfoResponse> traffic = new ArrayList<>();
    /** Changes whenever the loaded messages change. */
    public int trafficStamp = 0;
    /** The time the loaded file was published, in seconds since 1970. */
    public long trafficPublished = 0;
    /** Counts the traffic alternatives offered, each one's time stamp. */
    public int trafficAlternatives = 0;

    // ---------------------------------------------------------------- road blocks

    public static final class RoadBlock
    {
        public long id;
        public String shape;
        public double lon;
        public double lat;
        public double angle;
        public double length;
        public long width;
        public long height;
        /** Polygon {lon, lat, ...}; null for the other shapes. */
        public double[] polygon;
        public final Map<String, String> attributes = new LinkedHashMap<>();
        /** Blocked edges as street indexes of the data file. */
        public final List<Integer> edges = new ArrayList<>();
    }

    public final Map<Long, RoadBlock> roadBlocks = new LinkedHashMap<>();

    // ---------------------------------------------------------------- map views

    public static final class MapViewState
    {
        public long handle;
        public long viewId;
        public Object viewObject;
        public float density;
        public double lat;
        public double lon;
        public double width;
        public double height;
        public double distance = 0.5;
        public double direction;
        public double tilt;
        public boolean mode3d;
        public double nickRotation;
        public double gierRotation;
        public double zoomConversion2d3d = 1.0;
        public double mapPerceptibility = 1.0;
        public double standardPoiPerceptibility = 1.0;
        public double userPoiPerceptibility = 1.0;
        public float fpsLimit = 60;
        // microseconds, as the app's only caller (SettingsController.setMapLongPressDelay) passes it
        public int longPressTime = 500000;
        public boolean userPoiNotOverlap;
        public int quality;
        public double fixedDirection;
        public long followGroup;
        public long followPoi;
        public int[] activeArea = new int[0];
        public int[] selectedPoi = null;
        public long tileUpdateIndex = 0;
        public boolean tilesLoaded;
        public int hiddenLayers = 0;
        public long unitTestHandle = 0;
        public final Map<String, Boolean> flags = new ConcurrentHashMap<>();
        public final Map<String, Object> settings = new ConcurrentHashMap<>();
        public final Map<Long, Object[]> routeVisibility = new ConcurrentHashMap<>();
        public final Map<Long, Long> customLayers = new ConcurrentHashMap<>();
        public final Map<String, Long> selectedObjects = new ConcurrentHashMap<>();
    }

    public final Map<Long, MapViewState> mapViews = new ConcurrentHashMap<>();
    public long mapUnitTestHandle = 0;
    public final Map<Long, String> tileProviders = new ConcurrentHashMap<>();

    // ---------------------------------------------------------------- overlays

    public static final class OverlayObject
    {
        public long id;
        public String kind;
        public int orderIndex;
        public int qualityLevel;
        public float[] appearance = new float[0];
        /** {lon, lat, ...} per ring; one ring for lines. */
        public final List<double[]> coordinates = new ArrayList<>();
        public final List<Boolean> innerRings = new ArrayList<>();
    }

    public static final class OverlayGroup
    {
        public long id;
        public long viewHandle;
        public boolean locked;
        public long orderIndex;
        public long[] distanceLevels = new long[0];
        public final Map<Long, OverlayObject> objects = new LinkedHashMap<>();
    }

    /** Overlay groups by "view handle/group id". */
    public final Map<String, OverlayGroup> overlayGroups = new ConcurrentHashMap<>();

    // ---------------------------------------------------------------- dynamic POIs

    public static final class DynamicPoiCategoryState
    {
        public long id;
        public String name;
        public final Map<String, Object> appearance = new HashMap<>();
    }

    public static final class DynamicPoiGroupState
    {
        public long id;
        public long viewHandle;
        public boolean locked;
        public long orderIndex;
        public boolean clustering;
        public long[] groupZoomThresholds = new long[0];
        public long[] labelZoomThresholds = new long[0];
        public final Map<String, Object> appearance = new HashMap<>();
        public final Map<Long, DynamicPoiState> pois = new LinkedHashMap<>();
    }

    public static final class DynamicPoiState
    {
        public long id;
        public long categoryId;
        public double lat;
        public double lon;
        public double velocityX;
        public double velocityY;
        public double direction;
        public int state;
        public int appearance;
        public boolean usedForGpsPosition;
        public String label = "";
        public String secondLabel = "";
        public float[] color = new float[0];
        public float[] secondColor = new float[0];
        public final Map<String, Object> design = new HashMap<>();
    }

    public final Map<Long, DynamicPoiCategoryState> dynamicPoiCategories = new ConcurrentHashMap<>();
    public final Map<Long, DynamicPoiGroupState> dynamicPoiGroups = new ConcurrentHashMap<>();

    // ---------------------------------------------------------------- variants, files, tours

    /** AVariantList nodes by handle: a node is a Map (list), or a plain value. */
    public final Map<Long, Object> variants = new ConcurrentHashMap<>();
    /** Parent list handle of each sub list handle, so closing a root frees its children. */
    public final Map<Long, Long> variantParents = new ConcurrentHashMap<>();
    /** Virtual files made by AMemoryFileManager.addFile. */
    public final Map<String, byte[]> memoryFiles = new ConcurrentHashMap<>();

    // ---------------------------------------------------------------- translations

    /** Loaded translation tables: language -> (symbol -> text). */
    public final Map<String, Map<String, String>> translations = new ConcurrentHashMap<>();
    /** Empty until a language is selected; then translations use it. */
    public String selectedLanguage = "";
    public long translationLocks = 0;

    // ---------------------------------------------------------------- in-app unit tests

    public static final class TestService
    {
        public long handle;
        public String name;
        public Object service;
        public final List<Long> tests = new ArrayList<>();
    }

    public static final class TestState
    {
        public long handle;
        public long serviceHandle;
        public Object test;
        public String identifier;
        public String description;
        /** The number of steps: the test ends when its step reaches it (or at SetDone). */
        public int repetitionCount;
        public int repetitionTurn;
        public String[] tags;
        public int level;
        public int step = 0;
        public int startStep = 0;
        public int lastStep = 0;
        public long turn = 0;
        public boolean keepStep;
        public boolean done;
        public boolean failed;
        public boolean started;
        public long sleepUntil;
        public long sleepTicks;
        public String visualInfo = "";
        public boolean waitingForConfirmation;
        public String currentClass = "";
        public long currentMajor = 0;
        public String request;
        public String response;
        public final List<String> dependencies = new ArrayList<>();
        public final Set<String> solvedDependencies = new HashSet<>();
        public final List<String> log = new ArrayList<>();
    }

    public final Map<Long, TestService> testServices = new LinkedHashMap<>();
    public final Map<Long, TestState> tests = new LinkedHashMap<>();
    public boolean testManagerAllocated = false;
    public boolean testsInProgress = false;
    public boolean testsFailed = false;
    public final List<String> testLog = new ArrayList<>();
}
