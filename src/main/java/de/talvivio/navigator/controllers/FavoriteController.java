/*
 * Keeps the user's saved favorite locations. They are loaded lazily from the FAVORITES JSON
 * setting into an in-memory map keyed by identifier, and the whole list is written back after each
 * change. Identifiers come from a persisted counter that is incremented before use, and any
 * favorite read or added with id -1 receives the next value. Titles are the lookup key for rename,
 * update and remove, and adds and removals are reported to the internal communications manager
 * when one is present. resetFavorites drops the cache so the next access reloads from storage.
 */
package de.talvivio.navigator.controllers;

import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections4.map.HashedMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ActivityScope
public class FavoriteController extends LBController<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> {

    /**
     * Null means not yet loaded; every read goes through getFavoritesInternal, which loads on
     * demand.
     */
    private Map<Long, DrawableLocation> favorites = null;

    @Inject
    public FavoriteController() {
        super();
    }

    private void loadFavorites() {
        // A null result means nothing is stored, which leads to an empty map.
        JSONArray favoritesArray = SettingsUtils.getJsonArray("FAVORITES", "FAVORITES", null);

        if (favoritesArray != null) {
            Map<Long, DrawableLocation> favoriteHashMap = new HashedMap<>();
            boolean somethingChanged = false;
            for (int i = 0; i < favoritesArray.length(); i++) {
                try {
                    JSONObject serializedFavorite = favoritesArray.getJSONObject(i);
                    DrawableLocation deserializedFavorite = new DrawableLocation(serializedFavorite, getSdkManager());
                    // Stored favorites without an id get one here, and the list is rewritten after
                    // the loop so that the new ids persist.
                    if (setIdentifierForFavoriteIfNecessary(deserializedFavorite)) {
                        somethingChanged = true;
                    }
                    // origin is same as favorite for this case
                    deserializedFavorite.setLinkedFavoriteId(deserializedFavorite.getIdentifier());

                    // Entries with the same identifier overwrite each other; the later one in the
                    // array wins.
                    favoriteHashMap.put(deserializedFavorite.getIdentifier(), deserializedFavorite);
                } catch (JSONException e) {
                    // A malformed entry is skipped and the rest still load.
                    e.printStackTrace();
                }
            }
            favorites = favoriteHashMap;
            // favorites is already assigned at this point, so the write below reads the loaded map
            // instead of triggering another load.
            if(somethingChanged) {
                writeFavoritesToStorage();
            }
        } else {
            favorites = new HashedMap<>();
        }
    }

    public DrawableLocation getFavoriteById(long identifier) {
        return getFavoritesInternal().get(identifier);
    }

    public List<DrawableLocation> getFavorites() {
        // Returns a new list, so changes to the list do not affect the map; the DrawableLocation
        // objects themselves are shared.
        return new ArrayList<>(getFavoritesInternal().values());
    }

    private Map<Long, DrawableLocation> getFavoritesInternal() {
        if (favorites == null) {
            loadFavorites();
        }
        return favorites;
    }

    /**
     * Serializes the full set every time; there is no per-entry update.
     */
    public void writeFavoritesToStorage() {
        JSONArray array = new JSONArray();

        Collection<DrawableLocation> favorites = getFavoritesInternal().values();
        for (DrawableLocation drawableLocation : favorites) {
            array.put(drawableLocation.toJson());
        }

        SettingsUtils.put("FAVORITES", "FAVORITES", array);
    }

    /**
     * Returns 0 when nothing is stored, so the first id handed out is 1 (0 means no POI to the map).
     */
    public long getNextId() {
        return SettingsUtils.getLong("FAVORITES", "FAVORITES_NEXT_ID", 0);
    }

    public void writeNextId(long id) {
        SettingsUtils.put("FAVORITES", "FAVORITES_NEXT_ID", id);
    }

    public void changeFavoriteName(String oldTitle, String newTitle) {
        Collection<DrawableLocation> favorites = getFavoritesInternal().values();
        for (DrawableLocation drawableLocation : favorites) {
            // Renames every favorite with the old title, not only the first; a favorite with a
            // null title throws here.
            if (drawableLocation.getTitle().equals(oldTitle)) {
                drawableLocation.setTitle(newTitle);
            }
        }
        writeFavoritesToStorage();
    }

    public void updateFavorite(String oldTitle, DrawableLocation favoriteDrawableLocation) {
        long favoriteId = -1;
        Collection<DrawableLocation> favorites = getFavoritesInternal().values();
        for (DrawableLocation drawableLocation : favorites) {
            if (drawableLocation.getTitle().equals(oldTitle)) {
                // If several titles match, the last one seen keeps its id; if none match, -1
                // remains and addFavorite assigns a fresh id.
                favoriteId = drawableLocation.getIdentifier();
            }
        }

        favoriteDrawableLocation.setIdentifier(favoriteId);

        // First remove, then add
        removeFavorite(oldTitle);
        // Removal must come first. When the id and title are unchanged, adding first would replace
        // the old map entry, and the title-based removal would then delete the new one.
        addFavorite(favoriteDrawableLocation);
    }

    public void removeFavorite(String title) {
        Collection<DrawableLocation> favorites = getFavoritesInternal().values();

        Iterator<DrawableLocation> iterator = favorites.iterator();
        while (iterator.hasNext()) {
            DrawableLocation drawableLocation = iterator.next();

            // Only the first favorite with this title is removed because of the break below; the
            // listener receives its id.
            if (drawableLocation.getTitle().equals(title)) {
                iterator.remove();

                if(getInternalCommunicationsManager() != null) {
                    getInternalCommunicationsManager().MapScreen_favoriteWasRemoved(drawableLocation.getIdentifier());
                }

                break;
            }
        }

        writeFavoritesToStorage();
    }

    public void removeAllFavorites() {
        Collection<DrawableLocation> favorites = getFavoritesInternal().values();

        Iterator<DrawableLocation> iterator = favorites.iterator();
        while (iterator.hasNext()) {
            DrawableLocation drawableLocation = iterator.next();

            // Removing through the values iterator also removes the entry from the backing map.
            iterator.remove();

            if(getInternalCommunicationsManager() != null) {
                getInternalCommunicationsManager().MapScreen_favoriteWasRemoved(drawableLocation.getIdentifier());
            }
        }

        writeFavoritesToStorage();
        // Resets the counter so ids start again at 1.
        writeNextId(0);
    }

    private boolean setIdentifierForFavoriteIfNecessary(DrawableLocation deserializedFavorite) {
        // If the favorite has no identifier yet, assign the next free one
        if (deserializedFavorite.getIdentifier() == -1) {
            // Example: a stored counter of 4 yields id 5, and 5 is written back as the new
            // counter. After removeAllFavorites the counter is 0, so the next id is 1.
            long newIdentifier = getNextId() + 1;
            deserializedFavorite.setIdentifier(newIdentifier);
            writeNextId(newIdentifier);
            return true;
        }
        return false;
    }

    public long addFavorite(DrawableLocation favoriteDrawableLocation) {
        setIdentifierForFavoriteIfNecessary(favoriteDrawableLocation);
        // A favorite already stored with the same identifier is replaced.
        getFavoritesInternal().put(favoriteDrawableLocation.getIdentifier(), favoriteDrawableLocation);

        if(getInternalCommunicationsManager() != null) {
            // The listener is notified before the list is written to storage.
            getInternalCommunicationsManager().MapDelegate_newFavoriteAdded(favoriteDrawableLocation);
        }

        writeFavoritesToStorage();

        return favoriteDrawableLocation.getIdentifier();
    }

    public boolean favoriteWithNameExists(String favoriteName) {
        Collection<DrawableLocation> favorites = getFavoritesInternal().values();
        for (DrawableLocation drawableLocation : favorites) {
            if (drawableLocation.getTitle().equals(favoriteName)) {
                return true;
            }
        }
        return false;
    }

    public int getNumberOfFavorites() {
        return getFavoritesInternal().size();
    }

    public void resetFavorites() {
        // The next access reloads from storage and assigns ids to any stored entries that lack
        // one.
        favorites = null;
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
}
