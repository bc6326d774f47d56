/*
 * Turns the data provider's coordinate, search radius and result limit into a list of addresses by
 * asking the SDK's address manager for a JSON feature list. The parsed addresses go to the list
 * base class, and the matching coordinates go back into the data provider. Selection and naming
 * look entries up by position, so the address and coordinate lists must stay index-aligned. A back
 * press after an intent launch clears the caller's request result.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.ReverseGeoCodingDataProvider;
import de.talvivio.navigator.objects.Address;
import de.talvivio.navigator.screens.ReverseGeoCodingScreen;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ActivityScope
public class ReverseGeoCodingDelegate extends ListDelegate<Address, ReverseGeoCodingScreen, ReverseGeoCodingDataProvider> {

	@Inject
	public ReverseGeoCodingDelegate(ReverseGeoCodingDataProvider dataProvider) {
		super(dataProvider);
	}

	@Override
	public void loadListFromSource() {
		log(LogTag.REVERSE_GEOCODING, "Start reverse geocoding for " + SimpleTextUtils.getFormattedCoordinate(getDataProvider().getCoordinate())
				+ ", radius " + getDataProvider().getSearchRadius() + ", max results " + getDataProvider().getMaxResults());
		// The reply is parsed as a JSON object whose "features" array holds entries with an
		// "address" object and a "geometry.coordinates" array.
		String jsonAddressList = getSdkManager().getAddressManager().getAddressListFromPoint(getDataProvider().getCoordinate(), getDataProvider().getMaxResults(), getDataProvider().getSearchRadius());
		List<Address> addresses = new ArrayList<>();
		List<GeoCoord> coords = new ArrayList<>();
		try {
			JSONObject jsonObjectData = new JSONObject(jsonAddressList);
			JSONArray features = jsonObjectData.getJSONArray("features");
			for(int i=0; i<features.length(); i++) {
				JSONObject jsonObject = features.getJSONObject(i).getJSONObject("address");
				JSONArray coordinates = features.getJSONObject(i).getJSONObject("geometry").getJSONArray("coordinates");
				// Coordinates are read longitude first, so index 1 is latitude and index 0 is
				// longitude; for example [13.4, 52.5] gives latitude 52.5 and longitude 13.4.
				GeoCoord coord = new GeoCoord(coordinates.getDouble(1), coordinates.getDouble(0));
				addresses.add(new Address(coord.latitude, coord.longitude, jsonObject, getTranslationManager()));
				coords.add(coord);
			}
		} catch(JSONException e) {
			// A malformed feature ends the loop, but features parsed before it are kept, and the
			// two lists still have equal length because each pair is added together.
			log(LogTag.REVERSE_GEOCODING, "JSONException " + e.getMessage());
		}
		// The coordinates are stored before onListLoaded, so onEntrySelected can fetch the
		// coordinate at the same position as the address.
		getDataProvider().setCoordinates(coords);
		log(LogTag.REVERSE_GEOCODING, "Loaded " + addresses.size() + " addresses");
		onListLoaded(addresses);
	}

	/**
	 * The user tapped an entry. Show a preview of its address.
	 */
	@Override
	public void onEntrySelected(int position) {
		// The position indexes both the original entries and the stored coordinates, which holds
		// only while the two lists stay aligned.
		getScreenManager().showAddressPreview(getOriginalEntry(position), getDataProvider().getCoordinates().get(position));
	}

	@Override
	public String getNameOf(int position) {
		return getOriginalEntry(position).toString();
	}

	@Override
	public ReverseGeoCodingScreen getScreen() {
		return getScreenManager().getReverseGeoCodingScreen();
	}

	@Override
	public boolean onBackPressed() {
		if(getDataProvider().isOpenedThroughIntent()) {
			// Set result to null, so calling application knows that the call was canceled by the user.
			getSharedManager().getLivingInstance().setAddressRequestResult(null);
			// True is returned only in the intent case, after the result has been set to null;
			// every other back press returns false.
			return true;
		}
		return false;
	}
}
