/*
 * Stand-in for the native map view of the engine LocalionMobile
 * (de.talvivio.localion.map.MapViewController). Nothing is rendered; the view state (centre,
 * distance, direction, tilt, 3D mode, flags, perceptibility, selections, followed POI, layers) is
 * kept so that reads give back what was set, and the status and progress the controller polls
 * are computed from it.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.map.MapViewController;

@Implements(value = MapViewController.class, isInAndroidSdk = false)
public class ShadowMapViewController
{
    static EngineModel.MapViewState view(long ptr)
    {
        return EngineMap.view(ptr);
    }

    @Implementation
    protected long createNativeView(Object viewObject, float fDensityFactor, double locX, double locY, double uWidth, double uHeight)
    {
        EngineModel.MapViewState v = new EngineModel.MapViewState();
        v.handle = EngineModel.get().newHandle();
        v.viewId = v.handle;
        v.viewObject = viewObject;
        v.density = fDensityFactor;
        // The controller hands the latitude first.
        v.lat = locX;
        v.lon = locY;
        v.width = uWidth;
        v.height = uHeight;
        EngineModel.get().mapViews.put(v.handle, v);
        return v.handle;
    }

    @Implementation
    protected static void destroyNativeView(long ptr)
    {
        EngineModel.get().mapViews.remove(ptr);
        EngineModel.get().overlayGroups.values().removeIf(g -> g.viewHandle == ptr);
        EngineModel.get().dynamicPoiGroups.values().removeIf(g -> g.viewHandle == ptr);
    }

    @Implementation
    protected static void cleanUpNativeView(long ptr)
    {
    }

    @Implementation
    protected static long nativeGetViewId(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v == null ? 0 : v.viewId;
    }

    @Implementation
    protected static double nativeGetViewDpi(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v == null)
        {
            return 0;
        }
        if (v.viewObject instanceof android.view.View)
        {
            return ((android.view.View) v.viewObject).getResources().getDisplayMetrics().densityDpi;
        }
        return v.density * 160.0;
    }

    @Implementation
    protected static int nativeGetViewWidth(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v == null ? 0 : EngineMap.width(v);
    }

    @Implementation
    protected static int nativeGetViewHeight(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v == null ? 0 : EngineMap.height(v);
    }

    @Implementation
    protected static void nativeSetActiveArea(long ptr, int x, int y, int width, int height)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.activeArea = new int[] { x, y, width, height };
        }
    }

    @Implementation
    protected static void nativeRepaintMap(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.tileUpdateIndex++;
        }
    }

    @Implementation
    protected static void nativeSetMode3d(long ptr, boolean modeOn)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.mode3d = modeOn;
        }
    }

    @Implementation
    protected static boolean nativeGetMode3d(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v != null && v.mode3d;
    }

    @Implementation
    protected static void nativeSetObjectFollowingNickRotation3d(long ptr, double uRadiant)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.nickRotation = uRadiant;
        }
    }

    @Implementation
    protected static double nativeGetObjectFollowingNickRotation3d(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v == null ? 0 : v.nickRotation;
    }

    @Implementation
    protected static void nativeSetObjectFollowingGierRotation3d(long ptr, double uRadiant)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.gierRotation = uRadiant;
        }
    }

    @Implementation
    protected static double nativeGetObjectFollowingGierRotation3d(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v == null ? 0 : v.gierRotation;
    }

    @Implementation
    protected static void nativeSetZoomLevelConversionFactor2d3d(long ptr, double uFactor)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.zoomConversion2d3d = uFactor;
        }
    }

    @Implementation
    protected static double nativeGetZoomLevelConversionFactor2d3d(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v == null ? 0 : v.zoomConversion2d3d;
    }

    @Implementation
    protected static void nativeSetAdvanced3dModeFlags(long uMapViewId, double xShiftInPixelFor360Deg, double yShiftInPixelFor360Deg, boolean correctMapNickRotation)
    {
        store(uMapViewId, "advanced3d", new Object[] { xShiftInPixelFor360Deg, yShiftInPixelFor360Deg, correctMapNickRotation });
    }

    @Implementation
    protected static void nativeSetRouteUpdateTime(long ptr, double uNormalUpdate, double uWorkStarted)
    {
        store(ptr, "routeUpdateTime", new double[] { uNormalUpdate, uWorkStarted });
    }

    @Implementation
    protected static void nativeHideAllMapLayers(long ptr, int lMapLayerFlagSet)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.hiddenLayers = lMapLayerFlagSet;
        }
    }

    @Implementation
    protected static void nativeShowAllMapLayers(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.hiddenLayers = 0;
        }
    }

    @Implementation
    protected static long nativeCreateTileProvider(long ptr, long lAqLScriptID, String strIdentifier)
    {
        long id = EngineModel.get().newHandle();
        EngineModel.get().tileProviders.put(id, "script:" + lAqLScriptID + ":" + strIdentifier);
        return id;
    }

    /** The provider is only registered; the stand-in fetches no tiles (no network). */
    @Implementation
    protected static long nativeCreateTileProviderFromUrl(long ptr, String url, String strIdentifier)
    {
        long id = EngineModel.get().newHandle();
        EngineModel.get().tileProviders.put(id, url + " " + strIdentifier);
        return id;
    }

    @Implementation
    protected static void nativeAddCustomLayer(long ptr, long lTileProviderID, boolean bAddOnTop)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null && EngineModel.get().tileProviders.containsKey(lTileProviderID))
        {
            v.customLayers.put(lTileProviderID, bAddOnTop ? 1L : 0L);
        }
    }

    @Implementation
    protected static void nativeRemoveCustomLayer(long ptr, long lTileProviderID)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.customLayers.remove(lTileProviderID);
        }
    }

    @Implementation
    protected static double setNativeMapDistanceLevel(long ptr, long distanceLevel, double uCurrentDirection)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v == null || distanceLevel < 0)
        {
            return 0;
        }
        v.distance = EngineMap.distanceOfLevel(distanceLevel);
        return v.distance;
    }

    @Implementation
    protected static void setNativeMapLocation(long ptr, double latitude, double longitude, double uSeeByDistance, double direction, double tilt, boolean bInstant, boolean bCri, boolean bUpdateTarget, int nFlag1, int nFlag2)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v == null)
        {
            return;
        }
        v.lat = latitude;
        v.lon = longitude;
        if (uSeeByDistance > 0)
        {
            v.distance = uSeeByDistance;
        }
        if (direction != -1.0)
        {
            v.direction = direction;
        }
        v.tilt = tilt;
        v.tileUpdateIndex++;
    }

    @Implementation
    protected static double nativeMapMetersToInternalDistance(long ptr, double latitude, double longitude, double uInMeters)
    {
        return uInMeters / 111320.0;
    }

    @Implementation
    protected static void nativeMoveMap(long ptr, int dx, int dy, double uStretchFactor)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v == null)
        {
            return;
        }
        double[] target = EngineMap.toGeo(v, (float) (EngineMap.width(v) / 2.0 + dx), (float) (EngineMap.height(v) / 2.0 + dy));
        v.lat = target[0];
        v.lon = target[1];
        v.direction = ((v.direction + uStretchFactor) % 360 + 360) % 360;
        v.tileUpdateIndex++;
    }

    /** A positive delta zooms in: each unit halves the distance. */
    @Implementation
    protected static void nativeScrollZoom(long ptr, float fScrollDelta)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.distance = Math.max(1e-6, Math.min(180, v.distance * Math.pow(2, -fScrollDelta)));
            v.tileUpdateIndex++;
        }
    }

    @Implementation
    protected static double nativeGetCompassDirection(long ptr, double lon1, double lat1, double lon2, double lat2)
    {
        return EngineGeo.bearing(lat1, lon1, lat2, lon2);
    }

    @Implementation
    protected static long nativeGetTileUpdateIndex(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v == null ? 0 : v.tileUpdateIndex;
    }

    @Implementation
    protected static int[] nativeGetVisibleTilePositions(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v == null ? new int[0] : EngineMap.visibleTiles(v);
    }

    @Implementation
    protected static double[] nativeGetVisibleTilesArea(long uMapViewId)
    {
        EngineModel.MapViewState v = view(uMapViewId);
        if (v == null)
        {
            return null;
        }
        double[] a = EngineMap.visibleArea(v);
        boolean crossed = a[1] < -180 || a[3] > 180;
        double west = ((a[1] + 540) % 360) - 180;
        double east = ((a[3] + 540) % 360) - 180;
        return new double[] { a[0], west, a[2], east, crossed ? 1.0 : 0.0 };
    }

    /** Centres the box of the coordinates ({lon, lat, ...}) and zooms so that it fits. */
    @Implementation
    protected static boolean nativeShowBounding(long uMapViewId, double[] aCoordinates, int mapWidth, int mapHeight, int bottomRowHeight, int rightColumnWidth, double timeInSeconds)
    {
        EngineModel.MapViewState v = view(uMapViewId);
        if (v == null || aCoordinates == null || aCoordinates.length < 4)
        {
            return false;
        }
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (int i = 0; i + 1 < aCoordinates.length; i += 2)
        {
            minLon = Math.min(minLon, aCoordinates[i]);
            maxLon = Math.max(maxLon, aCoordinates[i]);
            minLat = Math.min(minLat, aCoordinates[i + 1]);
            maxLat = Math.max(maxLat, aCoordinates[i + 1]);
        }
        v.lat = (minLat + maxLat) / 2;
        v.lon = (minLon + maxLon) / 2;
        int w = mapWidth > 0 ? mapWidth : EngineMap.width(v);
        int h = mapHeight > 0 ? mapHeight : EngineMap.height(v);
        double aspect = w > 0 && h > 0 ? h / (double) w : 1.0;
        double span = Math.max(maxLat - minLat, (maxLon - minLon) * EngineMap.lonScale(v.lat) * aspect);
        v.distance = Math.max(span * 1.1, 0.0005);
        v.tileUpdateIndex++;
        return true;
    }

    @Implementation
    protected static void nativeSetQuality(long ptr, int level)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.quality = level;
        }
    }

    @Implementation
    protected static boolean nativeGetFlag(long ptr, String name)
    {
        EngineModel.MapViewState v = view(ptr);
        return v != null && name != null && EngineMap.flag(v, name);
    }

    @Implementation
    protected static void nativeSetFlag(long ptr, String name, boolean value)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null && name != null)
        {
            v.flags.put(name, value);
        }
    }

    @Implementation
    protected static void nativeSetupScaleView(long uNativeViewHandle, boolean showLabels, boolean showBar, boolean showBorder, float uX, float uY)
    {
        store(uNativeViewHandle, "scaleView", new Object[] { showLabels, showBar, showBorder, uX, uY });
    }

    @Implementation
    protected static void nativeSetupCompassView(long ptr, boolean showCompass, boolean showRing, boolean showNorthMark, float uX, float uY, float uRotationRPM, float uRingAlpha, boolean hideTwoDayButton)
    {
        store(ptr, "compassView", new Object[] { showCompass, showRing, showNorthMark, uX, uY, uRotationRPM, uRingAlpha, hideTwoDayButton });
    }

    @Implementation
    protected static void nativeSetMapFocalPoint(long ptr, double uLong, double uLat)
    {
        store(ptr, "focalPoint", new double[] { uLong, uLat });
    }

    @Implementation
    protected static void nativeSetMapCenterForPoiFollowing(long ptr, double xShift, double yShift, double focalPointFactorX, double focalPointFactorY)
    {
        store(ptr, "centerForPoiFollowing", new double[] { xShift, yShift, focalPointFactorX, focalPointFactorY });
    }

    @Implementation
    protected static void nativeSetRoadBlockEdgesVisibility(long ptr, boolean edgeDisplay, boolean blockDisplay, float uEdgeRed, float uEdgeGreen, float uEdgeBlue, float uEdgeAlpha)
    {
        store(ptr, "roadBlockEdges", new Object[] { edgeDisplay, blockDisplay, uEdgeRed, uEdgeGreen, uEdgeBlue, uEdgeAlpha });
    }

    @Implementation
    protected static void nativeSetRoadBlocksPolygonVisibility(long ptr, boolean bVisible, float uFillRed, float uFillGreen, float uFillBlue, float uFillAlpha, float uBorderSize, float uBorderRed, float uBorderGreen, float uBorderBlue, float uBorderAlpha, int nMinZoom, int nMaxZoom)
    {
        store(ptr, "roadBlockPolygons", new Object[] { bVisible, uFillRed, uFillGreen, uFillBlue, uFillAlpha, uBorderSize, uBorderRed, uBorderGreen, uBorderBlue, uBorderAlpha, nMinZoom, nMaxZoom });
    }

    @Implementation
    protected static double nativeSetMapPerceptibility(long ptr, double fPerceptibility)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v == null)
        {
            return 0;
        }
        v.mapPerceptibility = fPerceptibility;
        return v.mapPerceptibility;
    }

    @Implementation
    protected static double nativeSetStandardPoiPerceptibility(long uNativeViewHandle, double fPerceptibility)
    {
        EngineModel.MapViewState v = view(uNativeViewHandle);
        if (v == null)
        {
            return 0;
        }
        v.standardPoiPerceptibility = fPerceptibility;
        return v.standardPoiPerceptibility;
    }

    @Implementation
    protected static double nativeSetUserPoiPerceptibility(long uNativeViewHandle, double fPerceptibility)
    {
        EngineModel.MapViewState v = view(uNativeViewHandle);
        if (v == null)
        {
            return 0;
        }
        v.userPoiPerceptibility = fPerceptibility;
        return v.userPoiPerceptibility;
    }

    @Implementation
    protected static double nativeGetMapPerceptibility(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v == null ? 0 : v.mapPerceptibility;
    }

    @Implementation
    protected static double nativeGetStandardPoiPerceptibility(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v == null ? 0 : v.standardPoiPerceptibility;
    }

    @Implementation
    protected static double nativeGetUserPoiPerceptibility(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v == null ? 0 : v.userPoiPerceptibility;
    }

    /** Nothing is drawn: a view's first request finds its visible tiles loading, later ones find them done: {done, total}. */
    @Implementation
    protected static int[] nativeGetMapProgress(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v == null)
        {
            return new int[] { 0, 0 };
        }
        int tiles = Math.max(1, EngineMap.visibleTiles(v).length / 3);
        boolean loaded = v.tilesLoaded;
        v.tilesLoaded = true;
        return new int[] { loaded ? tiles : 0, tiles };
    }

    @Implementation
    protected static void nativeSetFpsLimit(long ptr, float fMaxFps)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.fpsLimit = fMaxFps;
        }
    }

    @Implementation
    protected static float nativeGetFpsLimit(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v == null ? 0 : v.fpsLimit;
    }

    @Implementation
    protected static double[] nativeGetStatus(long uNativeViewHandle)
    {
        EngineModel.MapViewState v = view(uNativeViewHandle);
        return v == null ? null : EngineMap.status(v);
    }

    @Implementation
    protected static void nativeSetTrafficMessagesVisibility(long uNativeViewHandle, boolean bVisible, boolean bAllRecords)
    {
        store(uNativeViewHandle, "trafficVisibility", new boolean[] { bVisible, bAllRecords });
    }

    @Implementation
    protected static void nativeSetTrafficMessagesVisibilityForRouterOnly(long uNativeViewHandle, int nRouterID)
    {
        store(uNativeViewHandle, "trafficRouter", nRouterID);
    }

    @Implementation
    protected static void nativeSetTrafficMessagesClustering(long uNativeViewHandle, boolean bClustering)
    {
        store(uNativeViewHandle, "trafficClustering", bClustering);
    }

    @Implementation
    protected static void nativeSetTrafficMessagesClusteringOverlap(long uNativeViewHandle, double uOverlapping)
    {
        store(uNativeViewHandle, "trafficClusteringOverlap", uOverlapping);
    }

    @Implementation
    protected static void nativeSetTrafficMessagesClusteringMaxZoom(long uNativeViewHandle, int uMaxZoom)
    {
        store(uNativeViewHandle, "trafficClusteringMaxZoom", uMaxZoom);
    }

    @Implementation
    protected static void nativeSetMapRouteVisibility(long uNativeViewHandle, int nRouterID, boolean bVisible, int nFocusRouterID, int nZIndex)
    {
        EngineModel.MapViewState v = view(uNativeViewHandle);
        if (v != null)
        {
            v.routeVisibility.put((long) nRouterID, new Object[] { bVisible, nFocusRouterID, nZIndex });
        }
    }

    /** Overview mode shows the whole route: the view is fitted to the route's stations. */
    @Implementation
    protected static void nativeSetMapRouteOverviewMode(long uNativeViewHandle, int nRouterID, boolean bOverview, int nLeft, int nTop, int nRight, int nBottom, double uMaxViewRange, int nMaxZoom)
    {
        store(uNativeViewHandle, "routeOverview", new Object[] { nRouterID, bOverview, nLeft, nTop, nRight, nBottom, uMaxViewRange, nMaxZoom });
        EngineModel.Route route = EngineModel.get().routes.get(nRouterID);
        if (bOverview && route != null && route.stations.size() > 1)
        {
            double[] coords = new double[route.stations.size() * 2];
            for (int i = 0; i < route.stations.size(); i++)
            {
                coords[2 * i] = route.stations.get(i)[1];
                coords[2 * i + 1] = route.stations.get(i)[0];
            }
            nativeShowBounding(uNativeViewHandle, coords, 0, 0, nBottom, nRight, 0);
        }
    }

    @Implementation
    protected static boolean nativeSetSelectedPoi(long ptr, int nType, int nGroup, int nPoi)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v == null)
        {
            return false;
        }
        v.selectedPoi = new int[] { nType, nGroup, nPoi };
        return true;
    }

    @Implementation
    protected static boolean nativeUnsetSelectedPoi(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v == null || v.selectedPoi == null)
        {
            return false;
        }
        v.selectedPoi = null;
        return true;
    }

    @Implementation
    protected static void nativeSetLongPressTime(long ptr, int nMs)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.longPressTime = nMs;
        }
    }

    @Implementation
    protected static int nativeGetLongPressTime(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v == null ? 0 : v.longPressTime;
    }

    @Implementation
    protected static void nativeSetUserPoiNotOverlap(long ptr, boolean on)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.userPoiNotOverlap = on;
        }
    }

    @Implementation
    protected static boolean nativeGetUserPoiNotOverlap(long ptr)
    {
        EngineModel.MapViewState v = view(ptr);
        return v != null && v.userPoiNotOverlap;
    }

    @Implementation
    protected static void nativeSetMapObjectUnSelected(long ptr, String szType, long lHoldFrames)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null && szType != null)
        {
            v.selectedObjects.remove(szType);
        }
    }

    @Implementation
    protected static void nativeSetEdgeUnSelected(long ptr, long lHoldFrames)
    {
        nativeSetMapObjectUnSelected(ptr, "EDGE", lHoldFrames);
    }

    /** Keeps one selection per object type; returns the selection's id. */
    @Implementation
    protected static long nativeSetMapObjectSelected(long ptr, String szType, long value0, long value1, long value2, long value3, long value4, float uRed, float uGreen, float uBlue, float uAlpha)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v == null || szType == null)
        {
            return 0;
        }
        if (szType.equals("EDGE") && EngineGeocoder.edge(value3) == null)
        {
            return 0;
        }
        long id = EngineModel.get().newHandle();
        v.selectedObjects.put(szType, id);
        v.settings.put("selected " + szType, new long[] { value0, value1, value2, value3, value4 });
        return id;
    }

    /** Selects the street nearest to the point; returns the selection's id, 0 when none is near. */
    @Implementation
    protected static long nativeSetNearestEdgeSelected(long ptr, double dLon, double dLat, double uRadius, boolean bDirected, float uRed, float uGreen, float uBlue, float uAlpha)
    {
        EngineModel.MapViewState v = view(ptr);
        EngineGeocoder.Hit h = v != null && EngineModel.get().dataLoaded ? EngineGeocoder.nearest(dLat, dLon) : null;
        if (h == null)
        {
            return 0;
        }
        return nativeSetMapObjectSelected(ptr, "EDGE", h.countryId, 1, 0, h.street.index + 1, -1, uRed, uGreen, uBlue, uAlpha);
    }

    @Implementation
    protected static void nativeSetFixedDirection(long ptr, double uDirection)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.fixedDirection = uDirection;
            if (EngineMap.flag(v, "FIXED_DIRECTION"))
            {
                v.direction = uDirection;
            }
        }
    }

    @Implementation
    protected static void nativeSetFollowPoi(long uMapViewId, long uGroupId, long uPoiId)
    {
        EngineModel.MapViewState v = view(uMapViewId);
        if (v != null)
        {
            v.followGroup = uGroupId;
            v.followPoi = uPoiId;
        }
    }

    @Implementation
    protected static void nativeSetFollowPoiEx(long uMapViewId, long uGroupId, long uPoiId, double uLongitude, double uLatitude, double xShift, double yShift, boolean bAutoTurn, boolean bAutoZoom, double maxViewRange)
    {
        nativeSetFollowPoi(uMapViewId, uGroupId, uPoiId);
        store(uMapViewId, "followPoiEx", new Object[] { uLongitude, uLatitude, xShift, yShift, bAutoTurn, bAutoZoom, maxViewRange });
    }

    @Implementation
    protected static long nativeGetFollowPoi(long uMapViewId)
    {
        EngineModel.MapViewState v = view(uMapViewId);
        return v == null ? 0 : v.followPoi;
    }

    @Implementation
    protected static void nativeSetNativeUnitTestHandle(long ptr)
    {
        EngineModel.get().mapUnitTestHandle = ptr;
    }

    @Implementation
    protected static String nativeEnqueueNativeMapTestUsingManager(long nMapViewHandle, String strUnitTest)
    {
        return EngineUnitTests.enqueueMapTest(nMapViewHandle, strUnitTest);
    }

    private static void store(long ptr, String key, Object value)
    {
        EngineModel.MapViewState v = view(ptr);
        if (v != null)
        {
            v.settings.put(key, value);
        }
    }
}
