/*
 * Keeps dynamic map markers in line with incoming POI definitions. Each definition is wrapped with
 * a final id, resolved to an icon category, and added as a POI to a map-side group created through
 * the MapViewController. Three maps hold the shared state: groups by group id, categories by icon
 * key, and stored wrappers by (group id, POI id). Groups are created on first use, and the -1
 * standard group id is replaced by the real id the first time it is used. Work inside a group is
 * bracketed by that group's lock and unlock calls, and the public create and update methods are
 * synchronized on the controller.
 */
package de.talvivio.navigator.controllers;

import android.util.Base64;

import pelnotia.base.AColor;

import de.talvivio.lnintents.poi.DynamicPoiDefinition;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.poi.DynamicPoiCategory;
import de.talvivio.localion.poi.DynamicPoiGroup;
import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.AppManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.tuple.Pair;

@ActivityScope
public class DynamicPoiController extends LBController<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> {

    /**
     * Relative to getPrivateDataPath(); used only when a definition has neither icon data nor an
     * icon path.
     */
    private static final String STANDARD_ICON_PATH = "Navigator/Icons/DynamicPoiIcons/ic_marker.png";
    public static final String CATEGORY_GPS_SOURCE = "GpsSource";

    /**
     * -1 until the first create call for the standard group makes a group; from then on it holds
     * that group's real id, so later calls through the two-argument overload reuse it.
     */
    private long standardGroupId = -1;

    @Inject
    public DynamicPoiController() {
        super();
    }

    /**
     * Keyed by the icon path, by the Base64 text of inline icon data, or by a caller-given icon
     * id. One category is made per distinct key and shared by every POI using that key.
     */
    private Map<String, DynamicPoiCategory> iconToCategory = new HashMap<>();

    private Map<Long, DynamicPoiGroup> poiGroupMap = new HashMap<>();

    /**
     * Key is (group id, final POI id), so the same POI id can exist in several groups. The value
     * is the wrapper last drawn for that key and is what later calls look up.
     */
    private Map<Pair<Long, Long>, DynamicPoiDefinitionWithFinalIdWrapper> dynamicPoiDefinitions = new HashMap<>();

    public void createDynamicPois(List<DynamicPoiDefinition> dynamicPoiDefinitions, MapViewController mapViewController) throws DynamicPoi.DynamicPoiUpdateException {
        // Passes the current standard id; before any standard group exists this is -1, and the
        // overload then creates the group and adopts its id.
        createDynamicPois(standardGroupId, dynamicPoiDefinitions, mapViewController);
    }

    /**
     * Adds every non-null definition to the given group while holding the group's lock once for
     * the whole list; a null list creates the group but adds nothing.
     */
    public synchronized void createDynamicPois(long definitionGroupId, List<DynamicPoiDefinition> dynamicPoiDefinitions, MapViewController mapViewController) throws DynamicPoi.DynamicPoiUpdateException {
        // Test if group exists already
        if (!poiGroupMap.containsKey(definitionGroupId)) {
            // A new group is created for any unknown id, but only the standard id is rewritten to
            // it; for another unknown id the lookup below finds no group under that id and the
            // list is not processed.
            long newGroupId = createPoiGroup(mapViewController);
            if (standardGroupId == definitionGroupId) {
                standardGroupId = newGroupId;
                definitionGroupId = newGroupId;
            }
        }
        // Definition object and group must exist
        if (dynamicPoiDefinitions != null && poiGroupMap.get(definitionGroupId) != null) {
            // The lock is held across the whole loop, which is why the create step below is called
            // with lockGroup false.
            poiGroupMap.get(definitionGroupId).lock();

            try {
            for (DynamicPoiDefinition dynamicPoiDefinition : dynamicPoiDefinitions) {
                if (dynamicPoiDefinition != null) {
                    DynamicPoiDefinitionWithFinalIdWrapper dynamicPoiDefinitionWithFinalIdWrapper;
                    // If id equals -1, then we have to create a new id or check for equality with other pois
                    if (dynamicPoiDefinition.getId() == -1) {
                        // A -1 definition equal to one already stored in this group is skipped, so
                        // sending the same list of id-less definitions twice adds nothing the
                        // second time. Each check scans every stored definition.
                        boolean exists = false;

                        for (DynamicPoiDefinition existingDynamicPoiDefinition : getDynamicPoiDefinitionsInGroup(definitionGroupId)) {
                            if (existingDynamicPoiDefinition.equals(dynamicPoiDefinition)) {
                                exists = true;
                                break;
                            }
                        }

                        if (exists) {
                            continue;
                        }

                        // Id-less definitions get a random id not yet used in this group.
                        dynamicPoiDefinitionWithFinalIdWrapper = new DynamicPoiDefinitionWithFinalIdWrapper(dynamicPoiDefinition, generateFreeIdInGroup(definitionGroupId));
                    } else {
                        // Explicit ids are used as given; if one is already stored for this group,
                        // the create step invalidates the old element before adding the new POI.
                        dynamicPoiDefinitionWithFinalIdWrapper = new DynamicPoiDefinitionWithFinalIdWrapper(dynamicPoiDefinition, dynamicPoiDefinition.getId());
                    }

                    // Create category if necessary
                    createDynamicPoiWithIconCategory(false, dynamicPoiDefinitionWithFinalIdWrapper, definitionGroupId, mapViewController);
                }
            }
            } finally {
                // In finally so the group is unlocked even when creating a POI throws.
                poiGroupMap.get(definitionGroupId).unlock();
            }
        }
    }

    /**
     * Adds a single POI under a caller-chosen category key. The wrapper's icon fields are not
     * filled here, so if no category exists yet under iconId, one is created from a null icon path
     * with 0/0 centering.
     */
    public synchronized void createDynamicPoi(long definitionGroupId, String iconId, DynamicPoiDefinition dynamicPoiDefinition, MapViewController mapViewController) throws DynamicPoi.DynamicPoiUpdateException {
        // Test if group exists already
        if (!poiGroupMap.containsKey(definitionGroupId)) {
            // Same lazy group creation and standard-id adoption as in the list overload.
            long newGroupId = createPoiGroup(mapViewController);
            if (standardGroupId == definitionGroupId) {
                standardGroupId = newGroupId;
                definitionGroupId = newGroupId;
            }
        }

        // Generate id if necessary
        DynamicPoiDefinitionWithFinalIdWrapper dynamicPoiDefinitionWithFinalIdWrapper = dynamicPoiDefinition.getId() == -1 ?
                new DynamicPoiDefinitionWithFinalIdWrapper(dynamicPoiDefinition, generateFreeIdInGroup(definitionGroupId)) :
                new DynamicPoiDefinitionWithFinalIdWrapper(dynamicPoiDefinition, dynamicPoiDefinition.getId());

        // Create ad-hoc poi and lock
        internalCreateDynamicPoi(true, dynamicPoiDefinitionWithFinalIdWrapper, definitionGroupId, iconId, mapViewController);
    }

    /**
     * Moves an existing POI on the map. Returns true only when both the group and a POI with that
     * id exist. The stored definition keeps its old latitude and longitude, so
     * getDynamicPoiDefinitionById still reports the original position.
     */
    public synchronized boolean updatePoiPosition(long definitionGroupId, long definitionId, GeoCoord newPosition) throws DynamicPoi.DynamicPoiUpdateException {
        boolean result = false;
        DynamicPoiGroup dynamicPoiGroup = getGroupForId(definitionGroupId);

        if (dynamicPoiGroup != null) {
            dynamicPoiGroup.lock();

            DynamicPoi dynamicPoi = dynamicPoiGroup.getObjectById(definitionId);
            if(dynamicPoi != null) {
                dynamicPoi.setCoordinate(newPosition);
                result = true;
            }

            dynamicPoiGroup.unlock();
        }

        return result;
    }

    /**
     * Picks the icon in this order: inline data, then icon path, then the standard marker. It
     * records the choice and centering on the wrapper and derives the category key from it. Two
     * definitions with identical icon bytes get the same Base64 key and so share one category.
     */
    private void createDynamicPoiWithIconCategory(boolean lockGroup, DynamicPoiDefinitionWithFinalIdWrapper dynamicPoiDefinitionWithFinalIdWrapper, long definitionGroupId, MapViewController mapViewController) throws DynamicPoi.DynamicPoiUpdateException {
        // Choose icon key depending on definition
        byte[] iconData = dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition.getIconData();
        String iconId = dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition.getIconPath();
        if (iconData != null) {
            dynamicPoiDefinitionWithFinalIdWrapper.finalIconData = iconData;
            dynamicPoiDefinitionWithFinalIdWrapper.finalHorizontalCenterPercentage = dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition.getHorizontalCenterPercent();
            dynamicPoiDefinitionWithFinalIdWrapper.finalVerticalCenterPercentage = dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition.getVerticalCenterPercent();
            // The Base64 text of the bytes serves only as a map key for the category; the image
            // itself is passed on as bytes through finalIconData.
            iconId = Base64.encodeToString(iconData, Base64.DEFAULT);
        } else if (iconId != null) {
            dynamicPoiDefinitionWithFinalIdWrapper.finalIconPath = iconId;
            dynamicPoiDefinitionWithFinalIdWrapper.finalHorizontalCenterPercentage = dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition.getHorizontalCenterPercent();
            dynamicPoiDefinitionWithFinalIdWrapper.finalVerticalCenterPercentage = dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition.getVerticalCenterPercent();
        } else {
            // The standard marker ignores the definition's centering and uses 0.5 horizontally and
            // 1 vertically.
            iconId = getPrivateDataPath() + STANDARD_ICON_PATH;
            dynamicPoiDefinitionWithFinalIdWrapper.finalIconPath = iconId;
            dynamicPoiDefinitionWithFinalIdWrapper.finalHorizontalCenterPercentage = 0.5f;
            dynamicPoiDefinitionWithFinalIdWrapper.finalVerticalCenterPercentage = 1f;
        }

        internalCreateDynamicPoi(lockGroup, dynamicPoiDefinitionWithFinalIdWrapper, definitionGroupId, iconId, mapViewController);
    }

    /**
     * Ensures a category exists for iconId, takes the group lock if asked to, and replaces any POI
     * already stored under the same key. It then adds the POI, applies color and label, and stores
     * the wrapper.
     */
    private void internalCreateDynamicPoi(boolean lockGroup, DynamicPoiDefinitionWithFinalIdWrapper dynamicPoiDefinitionWithFinalIdWrapper, long definitionGroupId, String iconId, MapViewController mapViewController) throws DynamicPoi.DynamicPoiUpdateException {
        // Create pair to store definition
        Pair<Long, Long> definitionGroupPair = Pair.of(definitionGroupId, dynamicPoiDefinitionWithFinalIdWrapper.finalId);

        byte[] iconData = dynamicPoiDefinitionWithFinalIdWrapper.finalIconData;
        String iconPath = dynamicPoiDefinitionWithFinalIdWrapper.finalIconPath;
        float horizontalCenterPercentage = dynamicPoiDefinitionWithFinalIdWrapper.finalHorizontalCenterPercentage;
        float verticalCenterPercentage = dynamicPoiDefinitionWithFinalIdWrapper.finalVerticalCenterPercentage;

        // Create icon if it isn't already existing
        if (!iconToCategory.containsKey(iconId)) {
            // An empty byte array is treated like no data and goes to the path overload.
            if (iconData != null && iconData.length > 0) {
                createPoiCategory(mapViewController, iconId, iconData, horizontalCenterPercentage, verticalCenterPercentage);
            } else {
                createPoiCategory(mapViewController, iconId, iconPath, horizontalCenterPercentage, verticalCenterPercentage);
            }
        }

        // False when the caller already holds this group's lock, as createDynamicPois does.
        if (lockGroup)
            poiGroupMap.get(definitionGroupId).lock();

        try {
        if (dynamicPoiDefinitions.containsKey(definitionGroupPair)) {
            // If the definition already exists on the map and it hasn't been changed, don't continue
            if (dynamicPoiDefinitionWithFinalIdWrapper.equals(dynamicPoiDefinitions.get(definitionGroupPair))) {
                return;
            }

            // If definition already exists but has changed, replace it
            poiGroupMap.get(definitionGroupId).invalidateElement(dynamicPoiDefinitionWithFinalIdWrapper.finalId);
        }

        // Create POI
        DynamicPoiCategory dynamicPoiCategory = iconToCategory.get(iconId);
        GeoCoord coord = new GeoCoord(dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition.getLatitude(), dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition.getLongitude());
        // addPoi returns the new POI, which the color and label steps below then configure.
        DynamicPoi dynamicPoi = poiGroupMap.get(definitionGroupId).addPoi(dynamicPoiDefinitionWithFinalIdWrapper.finalId, dynamicPoiCategory, coord);

        // Set color if desired
        float[] colorData = dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition.getColor();
        if (colorData != null) {
            // The color array is read as four floats at indexes 0 to 3; an array shorter than four
            // throws ArrayIndexOutOfBoundsException before the POI is stored.
            AColor color = new AColor(colorData[0], colorData[1], colorData[2], colorData[3]);
            dynamicPoi.setColor(color);
        }

        // Show labels if desired
        if (dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition.isShowNameOnMap() && dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition.getName() != null && !dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition.getName().isEmpty()) {
            // Labels are shown only when the flag is set and the name is non-null and non-empty;
            // the size arguments are fixed for every labeled POI.
            dynamicPoi.setAppearance(DynamicPoi.DynamicPoiAppearance.IconWithFirstLabel, 30, 30, 500);
            dynamicPoi.setLabel(dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition.getName());
        }

        // Save in map
        dynamicPoiDefinitions.put(definitionGroupPair, dynamicPoiDefinitionWithFinalIdWrapper);
        } finally {
        // Runs on the early return above as well, so a skipped definition still releases the lock.
        if (lockGroup)
            poiGroupMap.get(definitionGroupId).unlock();
        }
    }

    /**
     * Path-based category with a fixed 48x48 icon and the standard lettering style; differs from
     * the byte-array overload only in the image source.
     */
    private void createPoiCategory(MapViewController mapViewController, String iconId, String iconPath, float horizontalCenterPercentage, float verticalCenterPercentage) {
        // Set icon parameters with a fixed icon size
        DynamicPoiCategory dynamicPoiCategory = mapViewController.createPoiCategory(iconId);
        dynamicPoiCategory.setImageAlignment(iconPath, 48, 48, horizontalCenterPercentage, verticalCenterPercentage);
        dynamicPoiCategory.setPoiLetteringInPercent("Arial", 18, 0.5f, 1f, 3f, 3f);
        dynamicPoiCategory.setPoiLetteringDefaults(0, AColor.aclBlack, 0, AColor.aclBlack);
        dynamicPoiCategory.setPoiLetteringFrame(2, 6, AColor.aclWhite, AColor.aclBlack);
        dynamicPoiCategory.setPoiLetteringAlignment(3, 2);
        // Replaces any category previously stored under the same key.
        iconToCategory.put(iconId, dynamicPoiCategory);
    }

    /**
     * Same setup as the path overload, but the image comes from raw bytes.
     */
    private void createPoiCategory(MapViewController mapViewController, String iconId, byte[] iconData, float horizontalCenterPercentage, float verticalCenterPercentage) {
        // Set icon parameters with a fixed icon size
        DynamicPoiCategory dynamicPoiCategory = mapViewController.createPoiCategory(iconId);
        dynamicPoiCategory.setImageAlignment(iconData, 48, 48, horizontalCenterPercentage, verticalCenterPercentage);
        dynamicPoiCategory.setPoiLetteringInPercent("Arial", 18, 0.5f, 1f, 3f, 3f);
        dynamicPoiCategory.setPoiLetteringDefaults(0, AColor.aclBlack, 0, AColor.aclBlack);
        dynamicPoiCategory.setPoiLetteringFrame(2, 6, AColor.aclWhite, AColor.aclBlack);
        dynamicPoiCategory.setPoiLetteringAlignment(3, 2);
        iconToCategory.put(iconId, dynamicPoiCategory);
    }

    /**
     * Lets callers set the icon size, offsets and lettering values themselves. Unlike the private
     * overloads, it sets no lettering frame or lettering alignment.
     */
    public void createPoiCategory(MapViewController mapViewController, String iconId, String iconName, float width, float height, float xOffset, float yOffset, int fontSize, float lateralPosition, float verticalPosition, float lateralOffset, float radius, int alignment, AColor borderColor, AColor letteringColor) {
        DynamicPoiCategory dynamicPoiCategory = mapViewController.createPoiCategory(iconId);
        dynamicPoiCategory.setImageAlignment(iconName, width, height, xOffset, yOffset);
        dynamicPoiCategory.setPoiLetteringInPercent("Arial", fontSize, lateralPosition, verticalPosition, lateralOffset, radius);
        dynamicPoiCategory.setPoiLetteringDefaults(0, borderColor, alignment, letteringColor);
        iconToCategory.put(iconId, dynamicPoiCategory);
    }

    /**
     * The returned id is what callers pass as definitionGroupId to the create and update methods.
     */
    public long createPoiGroup(MapViewController mapViewController) {
        DynamicPoiGroup dynamicPoiGroup = mapViewController.createPoiGroup();
        poiGroupMap.put(dynamicPoiGroup.getId(), dynamicPoiGroup);
        return dynamicPoiGroup.getId();
    }

    /**
     * Empties the group and removes it from the controller; returns false if the id is unknown.
     * The definitions stored for the group stay in dynamicPoiDefinitions.
     */
    public boolean invalidateGroup(long groupId) {
        DynamicPoiGroup dynamicPoiGroup = getGroupForId(groupId);
        if (dynamicPoiGroup != null) {
            dynamicPoiGroup.invalidateElements();
            poiGroupMap.remove(groupId);
            return true;
        } else {
            return false;
        }
    }

    public DynamicPoiGroup getGroupForId(long id) {
        return poiGroupMap.containsKey(id) ? poiGroupMap.get(id) : null;
    }

    public DynamicPoiCategory getCategoryForId(String id) {
        return iconToCategory.containsKey(id) ? iconToCategory.get(id) : null;
    }

    public DynamicPoiDefinition getDynamicPoiDefinitionById(long dynamicPoiGroup, long id) {
        // Returns the caller's original definition; for a definition sent with -1, its getId() is
        // still -1 and the real id exists only in the map key.
        return dynamicPoiDefinitions.get(Pair.of(dynamicPoiGroup, id)) != null ? dynamicPoiDefinitions.get(Pair.of(dynamicPoiGroup, id)).dynamicPoiDefinition : null;
    }

    /**
     * Scans every stored key and keeps those whose left half matches; order follows HashMap
     * iteration.
     */
    private List<DynamicPoiDefinition> getDynamicPoiDefinitionsInGroup(long groupId) {
        List<DynamicPoiDefinition> dynamicPoiDefinitionsInGroup = new ArrayList<>();

        for (Pair<Long, Long> key : dynamicPoiDefinitions.keySet()) {
            if (key.getLeft() == groupId) {
                dynamicPoiDefinitionsInGroup.add(dynamicPoiDefinitions.get(key).dynamicPoiDefinition);
            }
        }

        return dynamicPoiDefinitionsInGroup;
    }

    /**
     * Removes the group's POIs from the map and its stored definitions, but keeps the group
     * registered so it can be refilled.
     */
    public void clearDynamicPoiGroup(long groupId) {
        if (poiGroupMap.containsKey(groupId)) {
            try {
                poiGroupMap.get(groupId).lock();
                poiGroupMap.get(groupId).invalidateElements();
                poiGroupMap.get(groupId).unlock();

                // Keys are collected first and removed afterwards, because removing while
                // iterating keySet() would throw ConcurrentModificationException.
                List<Pair<Long, Long>> mapKeysToRemove = new ArrayList<>();
                for (Pair<Long, Long> currentDynamicPoiDefinitionIdentifier : dynamicPoiDefinitions.keySet()) {
                    if (currentDynamicPoiDefinitionIdentifier.getLeft().equals(groupId)) {
                        mapKeysToRemove.add(currentDynamicPoiDefinitionIdentifier);
                    }
                }

                for (Pair<Long, Long> mapKeyToRemove : mapKeysToRemove) {
                    dynamicPoiDefinitions.remove(mapKeyToRemove);
                }
            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches by POI id across all groups. If several groups hold the same id, the last key seen
     * in HashMap order is the one removed.
     */
    public void deleteDynamicPoiWithId(long id) throws DynamicPoi.DynamicPoiUpdateException {
        Pair<Long, Long> dynamicPoiDefinitionKeyToRemove = null;
        for (Pair<Long, Long> currentDynamicPoiDefinitionIdentifier : dynamicPoiDefinitions.keySet()) {
            if (currentDynamicPoiDefinitionIdentifier.getRight() == id) {
                dynamicPoiDefinitionKeyToRemove = currentDynamicPoiDefinitionIdentifier;
            }
        }

        if (dynamicPoiDefinitionKeyToRemove != null) {
            long definitionGroupId = dynamicPoiDefinitionKeyToRemove.getLeft();
            DynamicPoiGroup group = poiGroupMap.get(definitionGroupId);
            if (group != null) {
                group.lock();
                group.invalidateElement(id);
                group.unlock();
                // The stored definition is removed only when its group still exists; otherwise the
                // entry stays.
                dynamicPoiDefinitions.remove(dynamicPoiDefinitionKeyToRemove);
            }
        }
    }

    public void deleteAllDynamicPois() throws DynamicPoi.DynamicPoiUpdateException {
        // Ids are copied into a list first because each delete removes an entry from the map being
        // read. An id shared by two groups appears twice, and each call removes one matching
        // entry.
        List<Long> allIds = dynamicPoiDefinitions.keySet().stream().map(x -> x.getRight()).collect(Collectors.toList());
        for (Long id : allIds) {
            deleteDynamicPoiWithId(id);
        }
    }

    public boolean doDynamicPoisExist() {
        return !dynamicPoiDefinitions.isEmpty();
    }

    /**
     * Counts stored definitions across all groups, not POIs in a single group.
     */
    public int getDynamicPoiCount() {
        return dynamicPoiDefinitions.size();
    }

    public Collection<DynamicPoiDefinition> getDynamicPoiDefinitions() {
        List<DynamicPoiDefinition> definitions = new ArrayList<>();

        for (DynamicPoiDefinitionWithFinalIdWrapper dynamicPoiDefinitionWithFinalIdWrapper : dynamicPoiDefinitions.values()) {
            definitions.add(dynamicPoiDefinitionWithFinalIdWrapper.dynamicPoiDefinition);
        }

        return definitions;
    }

    /**
     * Draws random ids in [0, Long.MAX_VALUE) until one is unused in this group. It never returns
     * -1, so a generated id cannot be taken for the "needs an id" marker.
     */
    private long generateFreeIdInGroup(long groupId) {
        boolean done = false;
        long result = -1;

        while (!done) {
            result = RandomUtils.nextLong(0, Long.MAX_VALUE);

            if (dynamicPoiDefinitions.containsKey(Pair.of(groupId, result))) {
                continue;
            } else {
                done = true;
            }
        }

        return result;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Replaces the group map with the given instance, which the controller then reads and writes
     * directly.
     */
    void setPoiGroupMap(Map<Long, DynamicPoiGroup> poiGroupMap) {
        this.poiGroupMap = poiGroupMap;
    }

    /**
     * Replaces the stored-definition map with the given instance, which the controller then reads
     * and writes directly.
     */
    void setDynamicPoiDefinitions(Map<Pair<Long, Long>, DynamicPoiDefinitionWithFinalIdWrapper> dynamicPoiDefinitions) {
        this.dynamicPoiDefinitions = dynamicPoiDefinitions;
    }

    /**
     * Pairs the caller's definition with the id actually used on the map and with the resolved
     * icon source and centering. The icon fields stay null or zero unless
     * createDynamicPoiWithIconCategory fills them.
     */
    static class DynamicPoiDefinitionWithFinalIdWrapper {
        private DynamicPoiDefinition dynamicPoiDefinition;
        private long finalId;
        private byte[] finalIconData;
        private float finalHorizontalCenterPercentage;
        private float finalVerticalCenterPercentage;
        private String finalIconPath;

        public DynamicPoiDefinitionWithFinalIdWrapper(DynamicPoiDefinition dynamicPoiDefinition, long finalId) {
            this.dynamicPoiDefinition = dynamicPoiDefinition;
            this.finalId = finalId;
        }
    }
}
