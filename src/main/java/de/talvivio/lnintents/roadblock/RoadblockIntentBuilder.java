package de.talvivio.lnintents.roadblock;

import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class that offers methods to build a {@link Intent} according to the roadblock add specification.
 * <p>
 * The methods can be concatenated:
 *
 * <pre>
 * <code>
 * new RoadblockIntentBuilder(intent)
 *      .addRoadblock(new RoadblockDescription(...))
 *      .build();
 * </code>
 * </pre>
 */
public class RoadblockIntentBuilder extends IntentBuilder {

    /**
     * Whole descriptions are kept here, and each one is sent as one text line.
     */
    private final List<RoadblockDescription> descriptions;

    /**
     * Constructor that takes the {@link Intent} of the caller.
     *
     * @param intent the {@link Intent} that will be modified
     */
    public RoadblockIntentBuilder(Intent intent) {
        super(intent);
        this.intent.setAction(Intent.ACTION_SEND);
        // This replaces the caller's action and type. The type selects the add operation.
        this.intent.setType("roadblock/add");
        descriptions = new ArrayList<>();
    }

    /**
     * Adds a {@link RoadblockDescription} to the current set.
     *
     * @param description the RoadblockDescription that will be added
     * @return this
     */
    public RoadblockIntentBuilder addRoadblock(RoadblockDescription description) {
        descriptions.add(description);
        return this;
    }

    /**
     * Adds a roadblock to the current set.
     *
     * @param id             id of the roadblock
     * @param latitude       coordinates
     * @param longitude      coordinates
     * @param azimuth        of the roadblock in degree
     * @param emergencyClass the emergency class of the roadblock
     * @param startDate      the time at which the blockage begins or null if unknown
     * @param endDate        the time at which the blockage ends or null if unknown
     * @return this
     */
    public RoadblockIntentBuilder addRoadblock(final long id, final double latitude, final double longitude, final double azimuth,
                                               final int emergencyClass, final Date startDate, final Date endDate) {
        descriptions.add(new RoadblockDescription(id, latitude, longitude, azimuth, emergencyClass, startDate, endDate));
        return this;
    }

    /**
     * Sets a flag that makes the LN bring its {@link Activity} to front.
     *
     * @return this
     */
    public RoadblockIntentBuilder setBringToFront() {
        // Adds to any existing flags. This builder never clears it.
        this.intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return this;
    }

    /**
     * If true, the NaviView will not be shown.
     * It is kept visible, if set to false.
     *
     * @param hideNav also hide Navigator
     * @return this
     */
    public RoadblockIntentBuilder resetNavigatorVisibility(final boolean hideNav) {
        this.intent.putExtra("general/hide_navigator", hideNav);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Intent build() {
        // The base build runs first. Each call rewrites the key from the current list.
        super.build();
        intent.putExtra("roadblock/add/blocks", currentRoadblocksToString());
        return intent;
    }

    /**
     * Converts all {@link RoadblockDescription}s to a String.
     * Each roadblock is written into its own line inside the string.
     *
     * @return String containing all roadblocks.
     */
    public String currentRoadblocksToString() {
        // Writes one line per roadblock, and every line ends in "\n", including the last. Two
        // roadblocks give "a\nb\n", and an empty set gives "". parseStringList skips the trailing
        // blank line, so the text can be read back.
        final StringBuilder roadblockListBuilder = new StringBuilder();

        for (RoadblockDescription description : descriptions) {
            roadblockListBuilder.append(description.toString());
            roadblockListBuilder.append("\n");
        }

        return roadblockListBuilder.toString();
    }
}
