package de.talvivio.lnintents.poi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import de.talvivio.lnintents.IntentBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that offers methods to fill a {@link Intent} according to the  multiple POI specification.
 * The methods can be concatenated:
 * <pre>
 * <code>
 * new PoiIntentBuilder(intent)
 *                 .addPoi(0, "MyPoi0", true, "MyCustomText0", 10, 13, 48.1, 8.1)
 *                 .addPoi(1, "MyPoi1", false, "MyCustomText1", 11, 14, 49.1, 8.0).build();
 * </code>
 * </pre>
 */
public class PoiIntentBuilder extends IntentBuilder {

    /**
     * POIs are kept in insertion order and only written to the intent by build, so addPoi calls
     * made before build all take effect.
     */
    private final List<DynamicPoiDefinition> definitions;
    private boolean showPoisOnMap;
    /**
     * -1 and the empty rotation are the values sent when the setters are never called, because
     * build always writes both keys.
     */
    private int zoomLevel = -1;
    private String rotation = "";

    /**
     * Constructor that takes the {@link Intent} of the caller.
     *
     * @param intent the {@link Intent} that will be modified
     */
    public PoiIntentBuilder(Intent intent) {
        super(intent);
        // This replaces any action and type the caller's intent already had. The type
        // "pois/multiple" selects this payload.
        this.intent.setAction(Intent.ACTION_SEND);
        this.intent.setType("pois/multiple");
        definitions = new ArrayList<>();
    }

    public PoiIntentBuilder setButtonText(final String buttonText) {
        // Written to the intent at once, unlike the POI list, which only build writes.
        this.intent.putExtra("pois/multiple/buttonName", buttonText);
        return this;
    }

    public PoiIntentBuilder setAppUrl(final String appUrl) {
        this.intent.putExtra("pois/multiple/applicationUrl", appUrl);
        return this;
    }

    /**
     * Defines a new POI without an onClickActivity.
     *
     * @param poiNumber         index No
     * @param poiName           name of the POI
     * @param visible           visibility
     * @param poiCustomText     custom text
     * @param minVisibility     minimal zoom level
     * @param maxVisibility     maximal zoom level
     * @param latitude          latitude coordinate of the POI
     * @param longitude         longitude coordinate of the POI
     * @return this
     */
    @Deprecated
    public PoiIntentBuilder addPoi(long poiNumber, String poiName, boolean visible, String poiCustomText,
                                   float minVisibility, float maxVisibility, double latitude, double longitude) {
        // Delegates to the single-definition overload so every variant fills the same list.
        addPoi(new DynamicPoiDefinition(poiNumber, poiName, visible, poiCustomText, minVisibility, maxVisibility, latitude, longitude));
        return this;
    }

    /**
     * Defines a new POI with an onClick-Activity opening an Activity in the navigation-app.
     *
     * @param poiNumber         index No
     * @param poiName           name of the POI
     * @param visible           visibility
     * @param onClickActivity   intent-uri with the activity that will be opened via intent when the POI is clicked
     * @param originActivity    the activitiy that initiates the starting of the onClickActivity
     * @param minVisibility     minimal zoom level
     * @param maxVisibility     maximal zoom level
     * @param latitude          latitude coordinate of the POI
     * @param longitude         longitude coordinate of the POI
     * @return this
     */
    public PoiIntentBuilder addPoi(long poiNumber, String poiName, boolean visible, Uri onClickActivity,
                                   Activity originActivity, float minVisibility, float maxVisibility,
                                   double latitude, double longitude) {
        addPoi(new DynamicPoiDefinition(poiNumber, poiName, visible, onClickActivity, originActivity, minVisibility, maxVisibility, latitude, longitude));
        return this;
    }

    public PoiIntentBuilder addPoi(long poiNumber, String poiName, boolean visible, Uri onClickActivity,
                                   ContentResolver contentResolver, float minVisibility, float maxVisibility,
                                   double latitude, double longitude) {
        addPoi(new DynamicPoiDefinition(poiNumber, poiName, visible, onClickActivity, contentResolver, minVisibility, maxVisibility, latitude, longitude));
        return this;
    }

    /**
     * Adds a new {@link DynamicPoiDefinition} to the list of POIs.
     *
     * @param definition the DynamicPoiDefinition
     * @return this
     */
    public PoiIntentBuilder addPoi(DynamicPoiDefinition definition) {
        // There is no de-duplication: two definitions with the same poiNumber are both serialized.
        definitions.add(definition);
        return this;
    }

    public PoiIntentBuilder setShowPoisOnMap(boolean showPoisOnMap) {
        this.showPoisOnMap = showPoisOnMap;
        return this;
    }

    /**
     * Zoom level that should be used when all POIs are shown as a collection.
     *
     * @param zoomLevel the zoom level.
     * @return this
     */
    public PoiIntentBuilder setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    /**
     * Rotation that should be used when all POIs are shown as a collection.
     *
     * @param rotation the rotation
     * @return this
     */
    public PoiIntentBuilder setRotation(String rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * If true, the NaviView will not be shown.
     * It is kept visible, if set to false.
     *
     * @param hideNav also hide Navigator
     * @return this
     */
    public PoiIntentBuilder resetNavigatorVisibility(final boolean hideNav) {
        // This key is shared by every builder in this package. It stays absent unless this method
        // is called.
        this.intent.putExtra("general/hide_navigator", hideNav);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Intent build() {
        // The base build runs before the POI extras are added. Each call rewrites these four keys
        // from the current state, so build can be repeated after further changes.
        super.build();
        intent.putExtra("pois/multiple/showOnMap", showPoisOnMap);
        intent.putExtra("pois/multiple/zoomLevel", zoomLevel);
        intent.putExtra("pois/multiple/rotation", rotation);
        intent.putExtra("pois/multiple/json", toGeoJsonString(definitions));
        return intent;
    }

    /**
     * Transforms all POIs into a String representing a JSON object
     *
     * @return String representation of the current state of the {@link PoiIntentBuilder}
     */
    private static String toGeoJsonString(final List<DynamicPoiDefinition> definitions) {
        final StringBuilder geoJsonBuilder = new StringBuilder();
        // Example with two features A and B:
        // {"class":"LMPoi","type":"FeatureCollection","features":[A,B]}. With no POIs the array is
        // written as "features":[].
        geoJsonBuilder.append("{\"class\":\"LMPoi\",\"type\":\"FeatureCollection\",\"features\":[");
        for (int i = 0; i < definitions.size(); i++) {
            // A comma goes only between features, never before the first or after the last, so the
            // array stays valid JSON.
            if (i > 0) {
                geoJsonBuilder.append(",");
            }
            geoJsonBuilder.append(definitions.get(i).toLBGeoJSONFeature());
        }
        geoJsonBuilder.append("]}");
        return geoJsonBuilder.toString();
    }
}
