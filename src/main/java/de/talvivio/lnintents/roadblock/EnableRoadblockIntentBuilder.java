package de.talvivio.lnintents.roadblock;

import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that offers methods to build a {@link Intent} according to the roadblock enable specification.
 * <p>
 * The methods can be concatenated:
 *
 * <pre>
 * <code>
 * new EnableRoadblockIntentBuilder(intent)
 *      .addRoadblock(new RoadblockDescription(...))
 *      .build();
 * </code>
 * </pre>
 */
public class EnableRoadblockIntentBuilder extends IntentBuilder {

    /**
     * Ids are kept in insertion order, and duplicates are kept too.
     */
    private final List<Long> roadblockIds;
    /**
     * When this is set, build ignores the id list.
     */
    private boolean enableAllRoadblocks = false;
    private boolean confirmationRequired = false;

    /**
     * Constructor that takes the {@link Intent} of the caller.
     *
     * @param intent the {@link Intent} that will be modified
     */
    public EnableRoadblockIntentBuilder(Intent intent) {
        super(intent);
        this.intent.setAction(Intent.ACTION_SEND);
        // This replaces the caller's action and type. The type selects the enable operation.
        this.intent.setType("roadblock/enable");
        roadblockIds = new ArrayList<>();
    }

    /**
     * Marks all roadblocks for enabling.
     *
     * @return this
     */
    public EnableRoadblockIntentBuilder enableAllRoadblocks() {
        this.enableAllRoadblocks = true;
        return this;
    }

    /**
     * Add a requirement to confirm an operation.
     *
     * @return this
     */
    public EnableRoadblockIntentBuilder requireConfirmation() {
        this.confirmationRequired = true;
        return this;
    }

    /**
     * Adds a {@link RoadblockDescription} to the current set.
     *
     * @param description the RoadblockDescription that will be added
     * @return this
     */
    public EnableRoadblockIntentBuilder addRoadblock(RoadblockDescription description) {
        // A null description is ignored rather than added.
        if (description != null) {
            roadblockIds.add(description.getId());
        }
        return this;
    }

    /**
     * Adds a roadblock id to the current set.
     *
     * @param roadblockId the id
     * @return this
     */
    public EnableRoadblockIntentBuilder addRoadblockId(long roadblockId) {
        roadblockIds.add(roadblockId);
        return this;
    }

    /**
     * Sets a flag that makes the LN bring its {@link Activity} to front.
     *
     * @return this
     */
    public EnableRoadblockIntentBuilder setBringToFront() {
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
    public EnableRoadblockIntentBuilder resetNavigatorVisibility(final boolean hideNav) {
        this.intent.putExtra("general/hide_navigator", hideNav);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Intent build() {
        super.build();

        // Only one of the two keys is written: the "all" flag or the id array. With no ids and no
        // "all" flag, an empty array is sent.
        if (enableAllRoadblocks) {
            this.intent.putExtra("roadblock/all", enableAllRoadblocks);
        } else {
            this.intent.putExtra("roadblock/enable/blocks", currentRoadblocksIdsToArray());
        }

        // Written only when true, so a receiver sees the key as absent rather than false.
        if (confirmationRequired) {
            this.intent.putExtra("roadblock/confirm", confirmationRequired);
        }

        return intent;
    }

    /**
     * Transforms all roadblock ids into an array.
     *
     * @return Array containing all roadblock ids.
     */
    public long[] currentRoadblocksIdsToArray() {
        // Unboxes into a primitive array for the long[] extra. An empty list gives a zero-length
        // array.
        final long[] roadblockIdArray = new long[roadblockIds.size()];
        int i = 0;

        for (long roadblockId : roadblockIds) {
            roadblockIdArray[i++] = roadblockId;
        }

        return roadblockIdArray;
    }
}
