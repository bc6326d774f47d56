/*
 * Keeps the user's road blocks, both single blocked edges and blocked polygons, as one swipeable
 * list. It reads both kinds from two JSON settings entries, wraps each one in a RoadBlockWrapper
 * and passes the combined list to the inherited list machinery for sorting, searching and display.
 * Deletes, enables, disables and country-availability changes go through editRoadblocksById or
 * editAllRoadblocks. These change the inherited original list in place and register or remove each
 * block with the SDK road block manager. When anything changed, they write both JSON entries back,
 * replace the effective list, redraw the map and ask the map delegate to recalculate the route.
 */
package de.talvivio.navigator.delegates;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.roads.RoadBlockManager;
import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.RoadBlockDataProvider;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockPolygon;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.screens.RoadBlockScreen;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.SettingsUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import javax.inject.Inject;

@ActivityScope
public class RoadBlockDelegate extends SwipeableListDelegate<RoadBlockWrapper, RoadBlockScreen, RoadBlockDataProvider>
{
	/**
	 * Shared by every Gson instance that reads or writes road blocks, so stored dates parse back
	 * with the same pattern. Changing it would stop previously stored entries from parsing. The
	 * "kk" field is the 1–24 hour of day.
	 */
	private static final String DATE_FORMAT = "MMM dd, yyyy kk:mm:ss";

	@Inject
	public RoadBlockDelegate(final RoadBlockDataProvider _dataProvider)
	{
		super(_dataProvider);

		this.getDataProvider().setInputDelay(0);
	}

	@Override
	public RoadBlockScreen getScreen()
	{
		return this.getScreenManager().getRoadBlockScreen();
	}

	@Override
	public void loadList()
	{
		// The stored roadblock sorting mode is reapplied only when settings exist; otherwise the
		// current mode stays.
		if (this.getSettings() != null) {
			this.setSortingMode(this.getSettings().getRoadblocksSorting(), false);
		}

		final String filter = this.getDataProvider().getSearchFilter();

		// An active search filter survives a reload: instead of reading storage again, the filter
		// is pushed back to the screen and the search is rerun over the current original list.
		if (filter.isEmpty()) {
			this.loadListFromSource();
		}
		else {
			this.getScreen().setSearchFilter(filter, true);
			this.startSearch(filter);
		}
	}

	@Override
	public void loadListFromSource()
	{
		// Both entries default to the empty string, which means nothing is stored. Each entry is
		// parsed on its own, so a missing polygon entry still loads the edges. Edges are added
		// before polygons, so that is the order until a sort runs.
		final String jsonRoadBlocksString = SettingsUtils.getString("ROADBLOCKS", "ROADBLOCKS", "");
		final String jsonRoadBlockPolygonsString = SettingsUtils.getString("ROADBLOCK_POLYGONS", "ROADBLOCK_POLYGONS", "");

		final List<RoadBlockWrapper> list = new ArrayList<>();

		if (!jsonRoadBlocksString.isEmpty()) {
			final Gson gson_rd = new GsonBuilder()
					.setDateFormat(DATE_FORMAT)
					.create();

			final RoadBlockItem[] blockedEdges = gson_rd.fromJson(jsonRoadBlocksString, RoadBlockItem[].class);

			for (RoadBlockItem roadBlockItem : new ArrayList<>(Arrays.asList(blockedEdges))) {
				list.add(new RoadBlockWrapper(roadBlockItem));
			}
		}

		if (!jsonRoadBlockPolygonsString.isEmpty()) {
			final Gson gson_rdp = new GsonBuilder()
					.setDateFormat(DATE_FORMAT)
					.create();

			final RoadBlockPolygon[] roadBlockPolygons = gson_rdp.fromJson(jsonRoadBlockPolygonsString, RoadBlockPolygon[].class);

			for (RoadBlockPolygon roadBlockPolygon : new ArrayList<>(Arrays.asList(roadBlockPolygons))) {
				list.add(new RoadBlockWrapper(roadBlockPolygon));
			}
		}

		// The base class receives edges and polygons as one list.
		this.onListLoaded(list);
	}

	@Override
	public void writeListToStorage(final List<RoadBlockWrapper> _roadBlocks)
	{
		this.log(LogTag.GENERAL_TAG, "Write list to storage");

		final Gson gson_rd = new GsonBuilder()
				.setDateFormat(DATE_FORMAT)
				.create();

		final List<RoadBlockItem> blocks = new ArrayList<>();
		final List<RoadBlockPolygon> polygons = new ArrayList<>();

		// A wrapper holding an edge is stored only as an edge. It goes to the polygon list only
		// when it has no edge, and a wrapper with neither is left out of storage.
		for (RoadBlockWrapper wrapper : _roadBlocks) {
			if (wrapper.getBlockedEdge() != null) {
				blocks.add(wrapper.getBlockedEdge());
			}
			else if (wrapper.getBlockedPolygon() != null) {
				polygons.add(wrapper.getBlockedPolygon());
			}
		}

		// Gson writes an empty list as "[]", so removing every block overwrites the stored entry
		// instead of leaving old entries behind.
		final String jsonRoadBlocksString = gson_rd.toJson(blocks);
		if (!jsonRoadBlocksString.isEmpty()) {
			SettingsUtils.put("ROADBLOCKS", "ROADBLOCKS", jsonRoadBlocksString);
		}

		final String jsonRoadBlockPolygonsString = gson_rd.toJson(polygons);
		if (!jsonRoadBlockPolygonsString.isEmpty()) {
			SettingsUtils.put("ROADBLOCK_POLYGONS", "ROADBLOCK_POLYGONS", jsonRoadBlockPolygonsString);
		}
	}

	public void writeCurrentOriginalListToStorage()
	{
		this.writeListToStorage(this.getOriginalList());
	}

	/**
	 * The next id is one more than the largest id in the original list, not a value read from
	 * storage. Ids 3 and 7 give 8, and an empty list gives -1 + 1 = 0.
	 */
	@Override
	long loadNextIdFromStorage()
	{
		long maxid = -1;

		for (RoadBlockWrapper wrapper : this.getOriginalList()) {
			if (maxid < wrapper.getId()) {
				maxid = wrapper.getId();
			}
		}

		return maxid + 1;
	}

	@Override
	public void onEntrySelected(final int _index)
	{
		super.onEntrySelected(_index);

		// The index refers to the effective (filtered and sorted) list, not the original list.
		final RoadBlockWrapper entry = this.getDataProvider().getEffectiveEntry(_index);
		if (entry == null) {
			return;
		}

		// A block whose country is unavailable is not opened; a dialog is shown instead.
		if (!entry.isCountryAvailable()) {
			this.getNotificationManager().showDialog(NotificationManager.DialogType.ROADBLOCK_COUNTRY_UNAVAILABLE);
			return;
		}

		if (entry.isBlockedEdge()) {
			// An edge without a coordinate, or a polygon without coordinates further down, is
			// ignored without feedback, because the map screen has nothing to show.
			if (entry.getBlockedEdge().getCoordinate() == null) {
				return;
			}

			this.getScreen().showKeyboard(false);

			this.getDataProvider().setSelectedEntry(entry);
			this.getScreenManager().showSelectedRoadBlock(entry.getBlockedEdge());
		}
		else {
			if (entry.getBlockedPolygon().getCoordinates() == null) {
				return;
			}

			this.getScreen().showKeyboard(false);

			this.getDataProvider().setSelectedEntry(entry);
			this.getScreenManager().showSelectedRoadBlockPolygon(entry.getBlockedPolygon());
		}
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onRemoveEntry(final int _index)
	{
		final RoadBlockWrapper entry = this.getDataProvider().getEffectiveEntry(_index);
		if (entry == null) {
			return;
		}

		// Deleting by id also removes the block from the SDK manager and writes storage, instead
		// of only dropping the list entry.
		this.deleteRoadblocksById(new long[]{entry.getId()});
	}

	public void onEnableEntry(final int _index)
	{
		final RoadBlockWrapper entry = this.getDataProvider().getEffectiveEntry(_index);
		if (entry == null) {
			return;
		}

		// The by-id calls refresh the map themselves when something changed. The refresh, route
		// recalculation and list update below still run when nothing changed, for example when
		// enabling a block whose country is unavailable.
		if (entry.isEnabled()) {
			this.disableRoadBlockById(entry.getId());
		}
		else {
			this.enableRoadBlockById(entry.getId());
		}

		this.getRoadBlockManager().refreshMap();
		this.getInternalCommunicationsManager().MapDelegate_recalculateRoute();

		this.updateList();
	}

	@Override
	public void onRouteToEntry(final int _index)
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	protected LocationManager getLocationManager()
	{
		return super.getLocationManager();
	}

	@Override
	protected NotificationManager.DialogType getElementWithNameExistsDialogType()
	{
		return NotificationManager.DialogType.ROADBLOCK_EXISTS;
	}

	@Override
	public int removeDuplicate(int index, final String _name)
	{
		// A name taken case-insensitively first has its existing block removed from the SDK
		// manager and the map redrawn. After that, the base class removes the list entry and
		// adjusts the index. Without a match, the index comes back unchanged.
		if (this.originalListContains(_name)) {
			final RoadBlockWrapper roadBlock = this.getOriginalEntry(this.getOriginalIndexOf(_name));
			if (roadBlock != null) {
				this.destroyRoadBlock(roadBlock);
				this.getRoadBlockManager().refreshMap();
			}

			index = super.removeDuplicate(index, _name);
		}

		return index;
	}

	@Override
	public void startSearch(final String _filter)
	{
		// The filter is stored before the empty-list check, so loadList can restore it later even
		// when there is nothing to search yet.
		this.getDataProvider().setSearchFilter(_filter);

		if (this.getOriginalList().isEmpty()) {
			return;
		}

		if (_filter.equals("")) {
			this.reloadOriginalList();
		}
		else {
			final List<RoadBlockWrapper> result = new ArrayList<>();

			for (RoadBlockWrapper roadBlock : this.getOriginalList()) {
				// Case-insensitive substring match using the default locale's lowercasing; filter
				// "bau" matches "Baustelle Nord".
				if (roadBlock.getName().toLowerCase().contains(_filter.toLowerCase())) {
					result.add(roadBlock);
				}
			}

			this.onListUpdated(result);
		}
	}

	@Override
	public String getNameOf(final int _index)
	{
		final RoadBlockWrapper entry = this.getDataProvider().getEffectiveEntry(_index);
		if (entry != null) {
			return entry.getName();
		}

		return "";
	}

	@Override
	public void sort(final List<RoadBlockWrapper> _list, final ListSortingMode _mode)
	{
		// The chosen mode is saved to settings and to the data provider before the list is sorted
		// in place. A mode not handled below leaves the order as it is but is still saved and
		// shown.
		if (this.getSettings() != null) {
			this.getSettings().setRoadblocksSorting(_mode);
		}

		this.getDataProvider().setSortingMode(_mode);

		switch (_mode) {
			case ALPHANUMERICAL -> {
				Collections.sort(_list, new AlphabeticalComparator());
			}
			case DISTANCE_TO_CURRENT_POSITION -> {
				Collections.sort(_list, new DistanceComparator());
			}
			case CREATION_DATE -> {
				Collections.sort(_list, new DateComparator());
			}
		}

		this.getScreen().updatePrimaryList(_list);
	}

	@Override
	public int getOriginalIndexOf(final String _name)
	{
		// Matching ignores case. A null name, an empty name or no match gives -1.
		if (_name == null || _name.isEmpty()) {
			return -1;
		}

		int i = 0;
		for (RoadBlockWrapper wrapper : this.getOriginalList()) {
			if (wrapper.getName().equalsIgnoreCase(_name)) {
				return i;
			}

			i++;
		}

		return -1;
	}

	@Override
	public int getEffectiveIndexOf(final String _name)
	{
		// Same search as getOriginalIndexOf but over the effective list, so the two indexes differ
		// whenever a filter or sort is active.
		if (_name == null || _name.isEmpty()) {
			return -1;
		}

		int i = 0;
		for (RoadBlockWrapper wrapper : this.getDataProvider().getEffectiveList()) {
			if (wrapper.getName().equalsIgnoreCase(_name)) {
				return i;
			}

			i++;
		}

		return -1;
	}

	public boolean onDirectionChanged(final RoadBlockItem _item, final RoadBlockItem.RoadBlockDirection _direction)
	{
		final List<RoadBlockWrapper> originalList = this.getOriginalList();
		// The lookup wraps the item in a fresh RoadBlockWrapper, so it depends on how
		// RoadBlockWrapper defines equality.
		final int index = originalList.indexOf(new RoadBlockWrapper(_item));

		if (index > -1 && index < originalList.size()) {
			final RoadBlockWrapper entry = originalList.get(index);
			if (entry != null && entry.getBlockedEdge() != null) {
				entry.getBlockedEdge().setDirection(_direction);

				this.writeListToStorage(originalList);
				// The effective list is replaced by the whole original list, so any search result
				// shown before is replaced by the full list.
				this.getDataProvider().setEffectiveList(originalList);
				this.onListUpdated(this.getDataProvider().getEffectiveList());

				return true;
			}
		}

		return false;
	}

	@Override
	public void onRenameEntry(final int _index)
	{
		final RoadBlockWrapper entry = this.getDataProvider().getEffectiveEntry(_index);
		this.getScreenManager().showRoadBlockDialogScreen(entry);
	}

	public boolean renameEntry(final long _id, final String _name, final String _description)
	{
		// The lookup is by id in the original list. The new name and description are saved to
		// storage at once.
		final RoadBlockWrapper roadBlockWrapper = this.findRoadBlockById(_id);

		if (roadBlockWrapper != null) {
			roadBlockWrapper.setName(_name);
			roadBlockWrapper.setDescription(_description);

			this.writeListToStorage(this.getOriginalList());
			this.onListUpdated(this.getDataProvider().getEffectiveList());

			return true;
		}

		return false;
	}

	public boolean addRoadBlock(final RoadBlockWrapper _roadBlockWrapper)
	{
		return this.addRoadBlock(_roadBlockWrapper, false);
	}

	/**
	 * With renaming on, " (2)", " (3)" and so on are appended to the original name until it is
	 * free. If "Zone" and "Zone (2)" exist, the new block becomes "Zone (3)", never "Zone (2)
	 * (3)". With renaming off, a taken name returns false; a null wrapper also returns false.
	 */
	public boolean addRoadBlock(final RoadBlockWrapper _roadBlockWrapper, final boolean _renameIfAlreadyExists)
	{
		if (_roadBlockWrapper != null) {
			boolean exists = containsEntryWithName(_roadBlockWrapper.getName());

			if (_renameIfAlreadyExists) {
				final String searchPattern = _roadBlockWrapper.getName();
				int startVersion = 2;

				while (exists) {
					final String newName = searchPattern + " (" + startVersion + ")";
					_roadBlockWrapper.setName(newName);
					exists = this.containsEntryWithName(_roadBlockWrapper.getName());
					startVersion++;
				}
			}

			if (!containsEntryWithName(_roadBlockWrapper.getName())) {
				this.addEntry(_roadBlockWrapper);
				return true;
			}
		}

		return false;
	}

	public void removeEntry(final RoadBlockWrapper _roadBlockWrapper)
	{
		this.getDataProvider().removeEntry(_roadBlockWrapper);
	}

	public boolean containsEntryWithName(final String _routeName)
	{
		// Case-insensitive. Null or empty names never count as existing, and wrappers with null
		// names are skipped.
		if (_routeName == null || _routeName.isEmpty()) {
			return false;
		}

		for (RoadBlockWrapper wrapper : this.getDataProvider().getOriginalList()) {
			if (wrapper != null && wrapper.getName() != null && wrapper.getName().equalsIgnoreCase(_routeName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The bare name counts as version 1, and the result is the highest version found plus one.
	 * With "Zone" and "Zone (3)" stored it returns "4"; with only "Zone" it returns "2"; with no
	 * match it returns "". The pattern takes one digit only, so "Zone (12)" is not counted. The
	 * pattern is anchored, so find matches at most once per name, and Pattern.quote makes regex
	 * characters in the name literal.
	 */
	public String getNextVersionForName(final String _routeName)
	{
		int maxVersion = 0;

		if (_routeName == null || _routeName.isEmpty()) {
			return "";
		}

		// Matches "<name>" or "<name> (<digit>)"; group 3 holds the version digit
		final Pattern pattern = Pattern.compile("^(" + Pattern.quote(_routeName) + ")(\\s\\((\\d)\\))?$");

		String version;

		for (RoadBlockWrapper wrapper : this.getOriginalList()) {
			if (wrapper != null && wrapper.getName() != null) {
				final Matcher matcher = pattern.matcher(wrapper.getName());

				while (matcher.find()) {
					version = matcher.group(3);

					if (version == null || version.isEmpty()) {
						if (1 > maxVersion) {
							maxVersion = 1;
						}

						continue;
					}

					try {
						final int number = Integer.parseInt(version);

						if (number > maxVersion) {
							maxVersion = number;
						}
					}
					catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}
				}
			}
		}

		return (maxVersion == 0) ? "" : String.valueOf(maxVersion + 1);
	}

	private RoadBlockManager getRoadBlockManager()
	{
		return this.getSdkManager().getRoadBlockManager();
	}

	public RoadBlockWrapper findRoadBlockById(final long _roadBlockID)
	{
		// Linear scan; the first wrapper with the id wins, and null means no match.
		for (RoadBlockWrapper wrapper : this.getOriginalList()) {
			if (wrapper.getId() == _roadBlockID) {
				return wrapper;
			}
		}

		return null;
	}

	public RoadBlockItem findRoadBlockItemById(final long _roadBlockID)
	{
		for (RoadBlockWrapper wrapper : this.getOriginalList()) {
			// Matches only when the id belongs to an edge block; a polygon with the same id is
			// skipped. The polygon lookup below works the same way for polygons.
			if (wrapper.getId() == _roadBlockID && wrapper.isBlockedEdge()) {
				return wrapper.getBlockedEdge();
			}
		}

		return null;
	}

	public RoadBlockPolygon findRoadBlockPolygonById(final long _roadBlockID)
	{
		for (RoadBlockWrapper wrapper : this.getOriginalList()) {
			if (wrapper.getId() == _roadBlockID && wrapper.isBlockedPolygon()) {
				return wrapper.getBlockedPolygon();
			}
		}

		return null;
	}

	public RoadBlockItem findRoadBlockByCoord(final GeoCoord _coordinate)
	{
		// A null coordinate or exactly (0, 0) counts as no position.
		if (_coordinate == null || (_coordinate.latitude == 0 && _coordinate.longitude == 0)) {
			return null;
		}

		final Location location = new Location(_coordinate);

		for (RoadBlockWrapper wrapper : this.getOriginalList()) {
			if (wrapper.getBlockedEdge() != null) {
				final Location otherLocation = new Location(wrapper.getBlockedEdge().getCoordinate());

				// Blocks match when both coordinates resolve to the same tile, node and edge ids,
				// not when the coordinates are equal, so two points on one edge find the same
				// block. Only edge blocks are checked.
				if (otherLocation.getTileID() == location.getTileID() &&
						otherLocation.getNodeID() == location.getNodeID() &&
						otherLocation.getEdgeID() == location.getEdgeID()) {
					return wrapper.getBlockedEdge();
				}
			}
		}

		return null;
	}

	public List<RoadBlockWrapper> getRoadBlocks()
	{
		return this.getOriginalList();
	}

	public boolean editRoadblocksById(final long[] _ids, final RoadblockAction _action)
	{
		boolean needsStorageUpdate = false;

		// The ids go into a set for constant-time lookup, and repeated ids collapse. A null or
		// empty array changes nothing and returns false.
		if (_ids != null && _ids.length > 0) {
			final Set<Long> ids = LongStream.of(_ids)
					.boxed()
					.collect(Collectors.toCollection(HashSet::new));

			final List<RoadBlockWrapper> roadBlocks = this.getOriginalList();
			// The iterator's own remove lets DELETE drop entries while the loop is running without
			// a ConcurrentModificationException.
			final ListIterator<RoadBlockWrapper> iterator = roadBlocks.listIterator();

			while (iterator.hasNext()) {
				final RoadBlockWrapper roadBlock = iterator.next();
				if (roadBlock != null && ids.contains(roadBlock.getId())) {
					switch (_action) {
						case DELETE -> {
							iterator.remove();
							this.destroyRoadBlock(roadBlock);
							needsStorageUpdate = true;
						}
						case ENABLE -> {
							// Enabling requires an available country. Otherwise the dialog is
							// shown, once for each such block in the request.
							if (roadBlock.isCountryAvailable()) {
								if (!roadBlock.isEnabled()) {
									roadBlock.setEnabled(true);
									this.createRoadBlock(roadBlock);
									needsStorageUpdate = true;
								}
							} else {
								this.getNotificationManager().showDialog(NotificationManager.DialogType.ROADBLOCK_COUNTRY_UNAVAILABLE);
							}
						}
						case DISABLE -> {
							if (roadBlock.isEnabled()) {
								roadBlock.setEnabled(false);
								this.destroyRoadBlock(roadBlock);
								needsStorageUpdate = true;
							}
						}
						// Becoming available registers the block again only if it was enabled.
						// Becoming unavailable keeps the enabled flag, so the block comes back
						// later by itself.
						case COUNTRY_AVAILABLE -> {
							if (!roadBlock.isCountryAvailable()) {
								roadBlock.setCountryAvailable(true);
								if (roadBlock.isEnabled()) {
									this.createRoadBlock(roadBlock);
								}
								needsStorageUpdate = true;
							}
						}
						case COUNTRY_UNAVAILABLE -> {
							if (roadBlock.isCountryAvailable()) {
								roadBlock.setCountryAvailable(false);
								if (roadBlock.isEnabled()) {
									this.destroyRoadBlock(roadBlock);
								}
								needsStorageUpdate = true;
							}
						}
					}
				}
			}

			// Storage, the list, the map and the route are refreshed only when at least one block
			// actually changed. The return value reports whether that happened.
			if (needsStorageUpdate) {
				this.writeListToStorage(roadBlocks);
				this.getDataProvider().setEffectiveList(roadBlocks);
				this.updateList();

				this.getRoadBlockManager().refreshMap();
				this.getInternalCommunicationsManager().MapDelegate_recalculateRoute();
			}
		}

		return needsStorageUpdate;
	}

	public int createRoadBlock(final RoadBlockWrapper _roadBlock)
	{
		if (_roadBlock != null) {
			// Any wrapper that is not an edge is treated as a polygon. Longitude is passed before
			// latitude, and the azimuth is derived from the direction and angle. The result is
			// whatever the SDK manager returns, or 0 for a null wrapper.
			if (_roadBlock.isBlockedEdge()) {
				final RoadBlockItem roadBlock = _roadBlock.getBlockedEdge();

				return this.getRoadBlockManager().addRoadBlock(
						roadBlock.getId(),
						roadBlock.getCoordinate().longitude,
						roadBlock.getCoordinate().latitude,
						FormatUtils.getAzimuth(roadBlock.getDirection(), roadBlock.getAngle()),
						roadBlock.getRoadBlockPassageClass(),
						roadBlock.getStartCalendar(),
						roadBlock.getEndCalendar());
			}
			else {
				final RoadBlockPolygon roadBlockPolygon = _roadBlock.getBlockedPolygon();

				return this.getRoadBlockManager().addRoadBlockPolygon(
						roadBlockPolygon.getId(),
						roadBlockPolygon.getCoordinates(),
						roadBlockPolygon.isIngoing(),
						roadBlockPolygon.isOutgoing(),
						roadBlockPolygon.getRoadBlockPassageClass(),
						roadBlockPolygon.getStartCalendar(),
						true,
						roadBlockPolygon.getEndCalendar(),
						true
				);
			}
		}
		return 0;
	}

	public void destroyRoadBlock(final RoadBlockWrapper _roadBlock)
	{
		// Removal is by id only, so it works for edges and polygons alike. A null wrapper throws.
		this.getRoadBlockManager().removeRoadBlockID(_roadBlock.getId());
	}

	/**
	 * Works like editRoadblocksById but over every block. Only DELETE, ENABLE and DISABLE are
	 * handled; ENABLE skips blocks whose country is unavailable without showing a dialog.
	 */
	public boolean editAllRoadblocks(final RoadblockAction _action)
	{
		final List<RoadBlockWrapper> roadBlocks = this.getOriginalList();
		final Iterator<RoadBlockWrapper> iterator = roadBlocks.iterator();

		boolean needsStorageUpdate = false;

		while (iterator.hasNext()) {
			final RoadBlockWrapper roadBlock = iterator.next();

			switch (_action) {
				case DELETE -> {
					this.destroyRoadBlock(roadBlock);
					iterator.remove();
					needsStorageUpdate = true;
				}
				case ENABLE -> {
					if (!roadBlock.isEnabled() && roadBlock.isCountryAvailable()) {
						roadBlock.setEnabled(true);
						this.createRoadBlock(roadBlock);
						needsStorageUpdate = true;
					}
				}
				case DISABLE -> {
					if (roadBlock.isEnabled()) {
						roadBlock.setEnabled(false);
						this.destroyRoadBlock(roadBlock);
						needsStorageUpdate = true;
					}
				}
			}
		}

		if (needsStorageUpdate) {
			this.writeListToStorage(roadBlocks);
			this.getDataProvider().setEffectiveList(roadBlocks);
			this.updateList();

			this.getRoadBlockManager().refreshMap();
			this.getInternalCommunicationsManager().MapDelegate_recalculateRoute();
		}

		return needsStorageUpdate;
	}

	public boolean deleteRoadblocksById(final long[] _ids)
	{
		return this.editRoadblocksById(_ids, RoadblockAction.DELETE);
	}

	public boolean deleteAllRoadblocks()
	{
		return this.editAllRoadblocks(RoadblockAction.DELETE);
	}

	public boolean enableRoadBlockById(final long _id)
	{
		return this.editRoadblocksById(new long[]{_id}, RoadblockAction.ENABLE);
	}

	public boolean disableRoadBlockById(final long _id)
	{
		return this.editRoadblocksById(new long[]{_id}, RoadblockAction.DISABLE);
	}

	public boolean enableRoadBlocksById(final long[] _ids)
	{
		return this.editRoadblocksById(_ids, RoadblockAction.ENABLE);
	}

	public boolean disableRoadBlocksById(final long[] _ids)
	{
		return this.editRoadblocksById(_ids, RoadblockAction.DISABLE);
	}

	public boolean updateCountryFlagOfRoadBlocksByID(final long[] _ids, final boolean _available)
	{
		// true maps to COUNTRY_AVAILABLE and false to COUNTRY_UNAVAILABLE.
		return this.editRoadblocksById(_ids, (_available) ? RoadblockAction.COUNTRY_AVAILABLE : RoadblockAction.COUNTRY_UNAVAILABLE);
	}

	public boolean enableAllRoadBlocks()
	{
		return this.editAllRoadblocks(RoadblockAction.ENABLE);
	}

	public boolean disableAllRoadBlocks()
	{
		return this.editAllRoadblocks(RoadblockAction.DISABLE);
	}

	/**
	 * Uses German collation rules, so umlauts sort next to their base letters instead of after
	 * "z".
	 */
	public static class AlphabeticalComparator implements Comparator<RoadBlockWrapper>
	{
		final Collator collator = Collator.getInstance(Locale.GERMAN);

		@Override
		public int compare(final RoadBlockWrapper _obj1, final RoadBlockWrapper _obj2)
		{
			return collator.compare(_obj1.getName(), _obj2.getName());
		}
	}

	/**
	 * Not static because it needs the delegate's location manager. Each block is measured from the
	 * last known position to its edge coordinate or to the first polygon vertex. The position is
	 * fetched again on every compare.
	 */
	public class DistanceComparator implements Comparator<RoadBlockWrapper>
	{
		@Override
		public int compare(final RoadBlockWrapper _obj1, final RoadBlockWrapper _obj2)
		{
			final GeoCoord currentPosition = getLocationManager().getLastKnownCoordinates();

			// With no known position every pair compares as equal, so the sort keeps the existing
			// order.
			if (currentPosition != null) {
				final double distanceObj1 =
						(_obj1.isBlockedEdge()) ?
								currentPosition.distanceTo(_obj1.getBlockedEdge().getCoordinate()) :
								currentPosition.distanceTo(_obj1.getBlockedPolygon().getCoordinates().get(0));

				final double distanceObj2 =
						(_obj2.isBlockedEdge()) ?
								currentPosition.distanceTo(_obj2.getBlockedEdge().getCoordinate()) :
								currentPosition.distanceTo(_obj2.getBlockedPolygon().getCoordinates().get(0));

				final double distance = distanceObj1 - distanceObj2;

				if (distance < 0.0) {
					return -1;
				}

				if (distance > 0.0) {
					return 1;
				}
			}

			return 0;
		}
	}

	/**
	 * Sorts newest first. Null wrappers go last, and two nulls count as equal.
	 */
	public class DateComparator implements Comparator<RoadBlockWrapper>
	{
		@Override
		public int compare(final RoadBlockWrapper _obj1, final RoadBlockWrapper _obj2)
		{
			if (_obj1 == null) {
				if (_obj2 != null) {
					return 1;
				}
			}
			else if (_obj2 == null) {
				return -1;
			}
			else if (_obj1.getCreationDate().getTime() < _obj2.getCreationDate().getTime()) {
				return 1;
			}
			else if (_obj1.getCreationDate().getTime() > _obj2.getCreationDate().getTime()) {
				return -1;
			}

			return 0; //EQUAL
		}
	}

	/**
	 * The two country actions are handled only by editRoadblocksById.
	 */
	enum RoadblockAction
	{
		DELETE, ENABLE, DISABLE, COUNTRY_AVAILABLE, COUNTRY_UNAVAILABLE
	}
}
