/*
 * Backs an address preview: it turns a map controller into a north-fixed preview without zoom
 * buttons or scale, centred on the address position, and places one marker there. The marker's
 * category, group and poi live in the data provider, so setupMapPreview, configureMapMarker and
 * destroyMapPreview share them across calls. While all three are stored, a later setup moves the
 * existing marker; destroyMapPreview invalidates and clears them, so the next setup creates new
 * ones. It also gives the screen the address, the position and a distance text, and hands the
 * address to the shared manager's living instance when the apply button is pressed.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.poi.DynamicPoiCategory;
import de.talvivio.localion.poi.DynamicPoiGroup;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.AddressPreviewDataProvider;
import de.talvivio.navigator.objects.Address;
import de.talvivio.navigator.screens.AddressPreviewScreen;
import de.talvivio.navigator.utils.SimpleTextUtils;

import javax.inject.Inject;

@ActivityScope
public class AddressPreviewDelegate extends LBDelegate<AddressPreviewScreen, AddressPreviewDataProvider> {

    //======================================================================================================================
    // constructor
    //======================================================================================================================

    @Inject
    public AddressPreviewDelegate(AddressPreviewDataProvider dataProvider) {
        super(dataProvider);
    }

    //======================================================================================================================
    // overridden lifecycle methods
    //======================================================================================================================

    @Override
    public void onPause() {
        // not needed
    }

    @Override
    public void onResume() {
        // not needed
    }

    @Override
    public void onStop() {
        // not needed
    }

    //======================================================================================================================
    // public methods
    //======================================================================================================================

    public void setupMapPreview(MapViewController controller, GeoCoord position) {
        // With a null controller nothing is set up, including the marker.
        if (controller != null) {
            controller.setFixedNorth(true);
            controller.setLocation(position, 0.01);
            controller.setShowZoomButtons(false);
            controller.setShowScale(false);
            controller.setShowCompass(true);

            // The marker is placed only after the view settings are applied, using the same
            // position the view was centred on.
            configureMapMarker(controller, position);
        }
    }

    /**
     * Call when the preview goes away, so the marker objects are not reused by a later setup.
     */
    public void destroyMapPreview() {
        DynamicPoiGroup group = getDataProvider().getPositionMarkerGroup();
        DynamicPoiCategory category = getDataProvider().getPositionMarkerCategory();

        if (group != null) {
            group.invalidateElements();
        }

        if (category != null) {
            category.invalidate();
        }

        // References are dropped only after invalidation, because the group and category have to
        // be read from the provider first; once cleared, configureMapMarker takes its create
        // branch.
        getDataProvider().setPositionMarkerCategory(null);
        getDataProvider().setPositionMarkerGroup(null);
        getDataProvider().setPositionMarker(null);
    }

    @SuppressWarnings("Duplicates")
    private void configureMapMarker(MapViewController controller, GeoCoord position) {
        // A null position, or one with latitude or longitude exactly 0.0, gets no marker; for
        // example (0.0, 13.4) is skipped even though the map was still centred on it.
        if (controller != null && position != null && (position.latitude != 0.0 && position.longitude != 0.0)) {
            DynamicPoiGroup group = getDataProvider().getPositionMarkerGroup();
            DynamicPoiCategory category = getDataProvider().getPositionMarkerCategory();
            DynamicPoi poi = getDataProvider().getPositionMarker();

            // Reuse needs all three objects; if any one of them is null, a new category, group and
            // poi replace all three.
            if (group != null && category != null && poi != null) {
                try {
                    // Moves the existing marker between lock and unlock instead of adding a second
                    // poi.
                    group.lock();

                    poi.setCoordinate(position);

                    group.unlock();
                } catch (DynamicPoi.DynamicPoiUpdateException e) {
                    e.printStackTrace();
                }
            } else {
                // create new category and group
                category = controller.createPoiCategory("positionPoi");
                // The marker icon is read from the Navigator icon folder under the app's private
                // data path.
                category.setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_marker.png", 48, 48, 0.5f, 1);

                group = controller.createPoiGroup();

                try {
                    group.lock();

                    // The poi gets an id generated by the group and is the only poi added to it.
                    poi = group.addPoi(group.createGenericId(), category, position);

                    group.unlock();
                } catch (DynamicPoi.DynamicPoiUpdateException e) {
                    e.printStackTrace();
                }

                // Stored so the next configureMapMarker call can move this marker and
                // destroyMapPreview can invalidate it.
                getDataProvider().setPositionMarkerCategory(category);
                getDataProvider().setPositionMarkerGroup(group);
                getDataProvider().setPositionMarker(poi);
            }
        }
    }

    public Address getAddress() {
        return getDataProvider().getAddress();
    }

    public String getDistance() {
        // Without a location manager the address position is used as the current position, so the
        // distance is measured from that position to itself.
        GeoCoord currentPos = getLocationManager() != null ? getLocationManager().getLastKnownCoordinates() : getDataProvider().getPosition();
        return SimpleTextUtils.getDistanceBetween(currentPos, getDataProvider().getPosition());
    }

    public GeoCoord getPosition() {
        return getDataProvider().getPosition();
    }

    //======================================================================================================================
    // action methods
    //======================================================================================================================

    public void onApplyButtonPressed() {
        // Both the shared manager and its living instance may be null; the address is only handed
        // over when both exist.
        if (getSharedManager() != null && getSharedManager().getLivingInstance() != null) {
            getSharedManager().getLivingInstance().setAddressRequestResult(getAddress());
        }
    }

    @Override
    public AddressPreviewScreen getScreen() {
        // Always returns null.
        return null;
    }
}
