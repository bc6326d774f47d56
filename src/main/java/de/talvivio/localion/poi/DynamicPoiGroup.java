/*
 * Wraps one native POI group in a map view, identified by a group id that is 0 when none was
 * created. Every native call first takes the view handle from the controller and is skipped when
 * it is 0. Most of them are also skipped when the group id is 0. The group can be emptied or
 * destroyed, locked and unlocked, and asked for ids. POIs are read back by decoding a byte
 * response from DynamicPoi.nativeGetFeatures into a DynamicPoiResponse. Cluster, zoom and label
 * settings report false when nothing was sent. An in-memory file handed over through
 * assignVolatileMemoryFile becomes owned by the group and is deleted on replacement or invalidate.
 */
package de.talvivio.localion.poi;

import pelnotia.base.AColor;
import pelnotia.base.services.ACSPackage;
import pelnotia.base.streams.AMemStream;
import pelnotia.base.streams.AMemoryFileManager;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.serviceInterface.responseTypes.DynamicPoiResponse;

public class DynamicPoiGroup {
    /**
     * Bit values meant to be combined with OR for the flags of setupPoiClusterLettering; for
     * example BOLD_FONT_FLAG | ITALIC_FONT_FLAG is 3.
     */
    public static final int NORMAL_FONT_FLAG = 0;
    public static final int BOLD_FONT_FLAG = 1;
    public static final int ITALIC_FONT_FLAG = 2;
    public static final int UNDERLINED_FONT_FLAG = 4;
    public static final int STRIKE_FONT_FLAG = 8;
    MapViewController controller;
    /**
     * Left at the default 0 when the constructor had no view.
     */
    long groupId;
	/**
	 * Handle of an in-memory file owned by this group, or null.
	 */
	String virtualFile = null;

    public DynamicPoiGroup(MapViewController controller) {
        super();
        this.controller = controller;
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            groupId = nativeCreate(viewHandle);
        }
    }
    /**
     * Removes one element from the group and leaves the group itself and its other elements in
     * place.
     */
    public void invalidateElement(long elementId) {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0 && groupId != 0) {
            nativeDestroyElement(viewHandle, groupId, elementId);
        }
    }

    /**
     * Clears every element but keeps the group and its id, unlike invalidate.
     */
    public void invalidateElements() {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0 && groupId != 0) {
            nativeDestroyElements(viewHandle, groupId);
        }
    }

    /**
     * The id is zeroed even when no native destroy happened, so all later group calls become
     * no-ops or return false.
     */
    public void invalidate() {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0 && groupId != 0) {
            nativeDestroy(viewHandle, groupId);
        }
        groupId = 0;
        if (virtualFile != null) {
			invalidateVirtualFile();
        }
    }

    /**
     * Adopts an existing native group id; nothing is created here.
     */
    public DynamicPoiGroup(MapViewController controller, long groupId) {
        super();
        this.controller = controller;
        this.groupId = groupId;
    }

    public long getId() {
        return groupId;
    }

    private static native long nativeCreate(long controller);
    /**
     * These two destroy calls are public, so callers can reach them without going through this
     * wrapper's id bookkeeping.
     */
    public static native boolean nativeDestroy(long viewHandle, long groupId);
    public static native boolean nativeDestroyElements(long viewHandle, long groupId);
    private static native boolean nativeDestroyElement(long viewHandle, long groupId, long elementId);
    private static native boolean nativeLock(long viewHandle, long groupId);
    private static native boolean nativeUnlock(long viewHandle, long groupId);
    private static native long nativeCreateGenericId(long viewHandle, long groupId);

    /**
     * The native result is discarded, so a failed lock is not reported here.
     */
    public void lock() {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0 && groupId != 0) {
            nativeLock(viewHandle, groupId);
        }
    }

    /**
     * Only a false native result with a live view and group throws NOT_LOCKED; with no view or a
     * zero id the call returns quietly.
     */
    public void unlock() throws DynamicPoi.DynamicPoiUpdateException {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0 && groupId != 0) {
            if (!nativeUnlock(viewHandle, groupId)) {
                throw new DynamicPoi.DynamicPoiUpdateException(DynamicPoi.DynamicPoiUpdateExceptionCause.NOT_LOCKED);
            }
        }
    }

    /**
     * Builds the POI with this group as its owner; any DynamicPoiUpdateException from the
     * DynamicPoi constructor propagates to the caller.
     */
    public DynamicPoi addPoi(long poiId, DynamicPoiCategory category, GeoCoord coord) throws DynamicPoi.DynamicPoiUpdateException {
            return new DynamicPoi(controller, poiId, category, this, coord);
    }

    /**
     * Returns 0 both when there is no view and when the group id is 0.
     */
    public long createGenericId() {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        return (viewHandle != 0 && groupId != 0) ? nativeCreateGenericId(viewHandle, groupId) : 0;
    }

    public DynamicPoi getObjectById(long poiId) { //liefert den POI mit der angegebenen ID samt Rotation, oder null
        if (controller == null) { //kein Controller
            return null;
        }

        // Unlike the other methods, a handle of 0 is not checked here and goes to the native query
        // as it is.
        long handle = controller.getViewHandle();
        DynamicPoi poi = null;

        byte[] response;
		
        try
            {
            response = DynamicPoi.nativeGetFeatures(handle, getId(), poiId);

            if (response != null) {
                AMemStream responseStream = new AMemStream(response);
                // The package is parsed by the response type below; a parse error is swallowed and
                // leaves the result null.
                ACSPackage responsePackage = new ACSPackage(responseStream, false, false);
                DynamicPoiResponse dynamicPoiResponse = new DynamicPoiResponse();
                try
                    {
                    responsePackage.beginParsing("", 0, 0);
                    dynamicPoiResponse.loadFrom(responsePackage);
                    // Only when the ids match is a POI built; a mismatching answer also yields
                    // null.
                    if (poiId == dynamicPoiResponse.poiId) { // die Antwort stammt von dem gesuchten DPoi
                        int responseGroupId = dynamicPoiResponse.groupId;
                        // Y is passed before X, the same order in which LBMapPoi passes latitude
                        // before longitude to GeoCoord.
                        GeoCoord coord = new GeoCoord(dynamicPoiResponse.Y, dynamicPoiResponse.X);
                        long id = dynamicPoiResponse.poiId;
                        float rotation = (float) dynamicPoiResponse.rotation;
                        long categoryId = dynamicPoiResponse.categoryId;
                        // Wraps the returned category id without creating a native category;
                        // invalidating this wrapper would destroy the shared category.
                        DynamicPoiCategory category = new DynamicPoiCategory(controller, categoryId);
                        poi = new DynamicPoi(controller, id, category, this,coord);
                        // Rotation is set after construction, narrowed from the response value to
                        // float.
                        poi.direction = rotation;
                    }
                }
                catch(ACSPackage.PackageException pe)
                    {
                }

            }
        }
        catch(Exception ex)
            {
        }
        // Null on a missing controller, an empty response, an id mismatch, a parse failure or any
        // other exception.
        return poi;
    }

    public int[] getObjectsIdList() { //liefert ein Array mit den POI-IDs dieser Gruppe
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        // Without a view an empty array is returned; the group id itself is not checked here.
        return (viewHandle != 0) ? nativeGetPoiIdList(viewHandle, groupId) : new int[0];
    }

    private static native int[] nativeGetPoiIdList(long viewHandle, long groupId);


    public DynamicPoi[] getObjectsList() { //liefert ein Array aller POIs der Gruppe
        int[] idList = getObjectsIdList();
        // Also guards against the native call returning null, giving an empty array.
        DynamicPoi[] result = new DynamicPoi[idList == null ? 0 : idList.length];
		for (int i = 0; i < result.length; i++) {
            // Each id costs one native query, and entries may be null where getObjectById could
            // not decode a POI.
            result[i]=getObjectById(idList[i]);
        }
        
        return result;
    }

    private static native boolean nativeSetOrderIndex(long viewHandle, long groupId, long i32Offset);
    /**
     * Returns the native result when a call is made, and false when there is no group or no view.
     */
    public boolean setOrderIndex(long i32Offset) {
        if (groupId != 0){
            long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
            if (viewHandle != 0) {
                return nativeSetOrderIndex(viewHandle, groupId, i32Offset);
            }
        }
        return false;
    }

    private static native boolean nativeSetGroupZoomThresholds(long viewHandle, long groupId, long i32ZoomMin, long i32ZoomMax);


    /// Setzt die Werte, zwischen denen die Poi-Images angezeigt werden sollen.
    ///
    ///@param  MinZoomLevel     MinZoomLevel
    ///@param  MaxZoomLevel     MaxZoomLevel
    ///
    ///@return true bei Erfolg, false bei Misserfolg
    ///
    public boolean setMapDistanceLevels(long MinZoomLevel, long MaxZoomLevel) {
        // Same guards as setOrderIndex; false means either no call was possible or the native side
        // refused.
        if (groupId != 0){
            long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
            if (viewHandle != 0){
                return nativeSetGroupZoomThresholds(viewHandle, groupId, MinZoomLevel, MaxZoomLevel);
            }
        }
        return false;
    }

    private static native boolean nativeSetLabelZoomThresholds(long viewHandle, long groupId, long i32ZoomMin, long i32ZoomMax);

    /// Setzt die Werte, zwischen denen die Beschriftung der Pois angezeigt werden soll.
    ///
    ///@param  MinZoomLevel     MinZoomLevel
    ///@param  MaxZoomLevel     MaxZoomLevel
    ///
    ///@return true bei Erfolg, false bei Misserfolg
    ///
    public boolean setLabelZoomLevel(long MinZoomLevel, long MaxZoomLevel) {
        // Label thresholds are set apart from the image thresholds of setMapDistanceLevels, so
        // labels and icons can appear over different zoom ranges.
        if (groupId != 0){
            long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
            if (viewHandle != 0){
                return nativeSetLabelZoomThresholds(viewHandle, groupId, MinZoomLevel, MaxZoomLevel);
            }
        }
        return false;
    }

    private static native void nativeSetImageByPercent(long viewHandle, long groupId, String imageFile, float offsetX,
                                                          float offsetY, float relativeX, float relativeY, float size, float alpha, int alignment);
	
    /**
     * Returns true as soon as the call is made, because the native setter returns nothing, so true
     * does not confirm that it took effect.
     */
    public boolean setupPoiClusterAlignment(String imageFile, float offsetX, float offsetY, float relativeX, float relativeY, float size, float alpha, int alignment) {
        if (groupId != 0){
            long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
            if (viewHandle != 0) {
				nativeSetImageByPercent(viewHandle, groupId, imageFile, offsetX, offsetY, relativeX, relativeY, size, alpha, alignment);
				return true;
            }
        }
        return false;
    } 


    /**
     * Takes ownership of the given file: a different previous file is deleted first, re-assigning
     * the same handle keeps it, and a null handle deletes the old one and leaves none.
     */
    public void assignVolatileMemoryFile(String handle){
		if ((virtualFile != null) && (virtualFile.equals(handle) == false) ){
			invalidateVirtualFile();
		}
					
		virtualFile = handle;
    }

    /**
     * Repeated calls are harmless; after the first the field is null.
     */
    public void invalidateVirtualFile() {
        if (virtualFile != null) {
			AMemoryFileManager.deleteFile(virtualFile);
            virtualFile = null;
        }
    }

    private static native void nativeSetIconColor(long viewHandle, long groupId, float red, float green, float blue, float alpha);

    /**
     * True only means the call was sent; iconColor must be non-null whenever a view and a group
     * exist.
     */
    public boolean setPoiClusterIconColor(AColor iconColor){
		if (groupId != 0){
			long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
            if (viewHandle != 0) {
				nativeSetIconColor(viewHandle, groupId, iconColor.red, iconColor.green, iconColor.blue, iconColor.alpha);
				return true;
            }
        }
        return false;
     }

	private static native void nativeSetLettering(long viewHandle, long groupId, String text, int fontSize, int flag, float fontLineColorR, float fontLineColorG, float fontLineColorB,
												float fontLineAlpha, int lineWidth, float fillColorR, float fillColorG,float fillColorB, float fillColorAlpha);
    /**
     * Both colors are unpacked into four floats each, with lineWidth passed between the line color
     * and the fill color to match the native order.
     */
    public boolean setupPoiClusterLettering(String title, int fontSize, int flags, AColor fontLineColor, AColor fillColor, int lineWidth){
		if (groupId != 0){
			long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
            if (viewHandle != 0) {
				nativeSetLettering(viewHandle, groupId, title, fontSize, flags, fontLineColor.red, fontLineColor.green, fontLineColor.blue, 
									fontLineColor.alpha, lineWidth, fillColor.red, fillColor.green, fillColor.blue, fillColor.alpha);
				return true;
            }
        }
        return false;
     }

    private static native void nativeSetClustering(long viewHandle, long groupId, boolean enable);
    /**
     * As with the other void native setters, true only reports that a group and a view were
     * present.
     */
    public boolean setClusterFlag(boolean enable){
        if (groupId != 0){
            long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
            if (viewHandle != 0){
				nativeSetClustering(viewHandle, groupId, enable);
				return true;
            }
        }
        return false;
     }
}
