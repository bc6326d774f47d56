package de.talvivio.lnintents.roadblock;

import android.content.Intent;

import de.talvivio.lnintents.Coordinate;
import de.talvivio.lnintents.IntentBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Intent builder to forward roadblock polygons to the Navigator.
 */
public class RoadblockPolygonIntentBuilder extends IntentBuilder {
    /**
     * Polygons collected by the add methods. They are only written into the intent when build()
     * runs, so polygons added after build() reach the intent only through another build() call.
     */
    private final List<RoadblockPolygonDescription> descriptions;

    /**
     * Create the intent.
     *
     * @param intent the intent to build upon.
     */
    public RoadblockPolygonIntentBuilder(Intent intent) {
        super(intent);

        // Action and type are fixed here, before any polygon is added. build() does not set them
        // again.
        intent.setAction(Intent.ACTION_SEND)
                .setType("roadblock/polygon/add");

        this.descriptions = new ArrayList<>();
    }

    /**
     * Add one roadblock polygon to the intent.
     *
     * @param description the description of a polygon, see {@link RoadblockPolygonDescription}
     *
     * @return self, this intent builder
     */
    public RoadblockPolygonIntentBuilder addRoadblockPolygon(RoadblockPolygonDescription description) {
        descriptions.add(description);

        return this;
    }

    /**
     * Add one roadblock polygon from composite data to the intent. The values are passed on to a new
     * {@link RoadblockPolygonDescription}.
     *
     * @param id the id of the polygon
     * @param edges a {@link List} of {@link Coordinate}s describing the polygon
     * @param enabled whether the roadblock is enabled
     * @param visible whether the roadblock is visible
     * @param level the level of the roadblock
     * @param start the start date
     * @param end the end date
     * @return self, this intent builder
     */
    public RoadblockPolygonIntentBuilder addRoadblockPolygon(long id, List<Coordinate> edges, boolean enabled, boolean visible, int level, Date start, Date end) {
        descriptions.add(new RoadblockPolygonDescription( id,  edges,  enabled,  visible,  level,  start,  end));

        return this;
    }

    /**
     * Add the roadblock polygons parsed from a GeoJSON string to the intent.
     *
     * @param geoJson the description of the polygons in GeoJSON format.
     *
     * @return self, this intent builder
     *
     * @throws IllegalArgumentException if the string could not be parsed or contained no polygon
     */
    public RoadblockPolygonIntentBuilder addPolygonJson(String geoJson) throws IllegalArgumentException {
        List<RoadblockPolygonDescription> parsedBlocks = RoadblockPolygonDescription.parseGeoJson(geoJson);
        // A null result and an empty list are both rejected. The exception is thrown before
        // anything is added, so polygons added earlier stay as they were.
        if(parsedBlocks == null || parsedBlocks.isEmpty()) {
            throw new IllegalArgumentException("The given geo json could not be parsed. Please ensure that only " +
                    "valid geo json with at least one polygon coordinate array are passed. For further information " +
                    "please check the intent guide.");
        }
        descriptions.addAll(parsedBlocks);

        return this;
    }

    /**
     * Adds {@link Intent#FLAG_ACTIVITY_REORDER_TO_FRONT} to the intent, so the app is brought to the front.
     *
     * @return self, this intent builder.
     */
    public RoadblockPolygonIntentBuilder setBringToFront() {
        this.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return this;
    }

    /**
     * Sets whether the navigator visibility should be reset after this intent. This will set/overwrite the intent
     * value.
     *
     * @param hidden true to reset the navigator visibility.
     *
     * @return self, this intent builder.
     */
    public RoadblockPolygonIntentBuilder resetNavigatorVisibility(boolean hidden) {
        this.intent.putExtra("general/hide_navigator", hidden);

        return this;
    }

    @Override
    public Intent build() {
        // The base class builds first and the block list is put afterwards. The returned object is
        // the same intent that was passed to the constructor.
        super.build();

        // Each build() replaces this extra with every polygon added so far, in insertion order.
        // With none added it holds an empty array.
        this.intent.putExtra("roadblock/add/blocks", currentRoadblocksToStringArray());
        return this.intent;
    }

    /**
     * Returns one string per polygon, in the order they were added, taken from each description's
     * toString(). A null description added through addRoadblockPolygon throws a
     * NullPointerException here.
     */
    public String[] currentRoadblocksToStringArray() {
        String[] result = new String[this.descriptions.size()];
        for(int i = 0; i < this.descriptions.size(); i++) {
            result[i] = this.descriptions.get(i).toString();
        }
        return result;
    }
}
