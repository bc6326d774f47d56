/*
 * Holds the objects that make up one address preview: the address, its coordinate, and a position
 * marker with the marker's category and group. Each value is a plain field with a getter and a
 * setter. Nothing is checked, copied or derived, so the calls can come in any order.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.poi.DynamicPoiCategory;
import de.talvivio.localion.poi.DynamicPoiGroup;
import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.Address;

import javax.inject.Inject;

/**
 * This DataProvider preserves all the objects shown in the 'AddressPreview' screen,
 * including the position marker.
 */
@ActivityScope
public class AddressPreviewDataProvider extends LBDataProvider {

    /**
     * Read and written through getAddress and setAddress despite the field name, and null until
     * setAddress is called.
     */
    private Address location;

    private GeoCoord position;

    /**
     * The marker, its category and its group are stored independently, so setting one never
     * updates or clears the other two.
     */
    private DynamicPoi positionMarker;

    private DynamicPoiCategory positionMarkerCategory;

    private DynamicPoiGroup positionMarkerGroup;

    @Inject
    public AddressPreviewDataProvider() {

    }

    public Address getAddress() {
        return location;
    }

    public void setAddress(Address location) {
        this.location = location;
    }

    public GeoCoord getPosition() {
        return position;
    }

    public void setPosition(GeoCoord position) {
        this.position = position;
    }

    public DynamicPoi getPositionMarker() {
        return positionMarker;
    }

    public void setPositionMarker(DynamicPoi positionMarker) {
        this.positionMarker = positionMarker;
    }

    public DynamicPoiCategory getPositionMarkerCategory() {
        return positionMarkerCategory;
    }

    public void setPositionMarkerCategory(DynamicPoiCategory positionMarkerCategory) {
        this.positionMarkerCategory = positionMarkerCategory;
    }

    public DynamicPoiGroup getPositionMarkerGroup() {
        return positionMarkerGroup;
    }

    public void setPositionMarkerGroup(DynamicPoiGroup positionMarkerGroup) {
        this.positionMarkerGroup = positionMarkerGroup;
    }
}
