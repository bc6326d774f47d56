package de.talvivio.lnintents.poi;

import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

/**
 * Intents with mimetype "pois/delete" are used to remove pois
 * Use it to delete one or all POIs. If you want to define a set of deleting POIs,
 * you should use the POI ids.
 * Keys:
 * pois/delete/all -> Boolean value, set true to delete all POIs
 * pois/delete/ids -> LongArrayExtra with ids of POIs
 * general/hide_navigator -> Boolean to reset LNNavigator visibility
 */
public class DeletePoisIntentBuilder extends IntentBuilder {

    public DeletePoisIntentBuilder(Intent intent) {
        super(intent);
    }

    /**
     * Defines which pois shall be deleted
     * @return DeletePoisIntentBuilder
     */
    public DeletePoisIntentBuilder setPoisToDelete(long[] ids){
        this.intent.putExtra("pois/delete/ids", ids);
        return this;
    }

    /**
     * Delete all POIs
     * @return DeletePoisIntentBuilder
     */
    public DeletePoisIntentBuilder deleteAll(){
        // Written under its own key, independent of the id list. Both can be present in one
        // intent.
        this.intent.putExtra("pois/delete/all", true);
        return this;
    }

    /**
     * lnNavigator visibility resetting.
     * If you want reset the visibility of lnNavigator set it to true.
     */
    public DeletePoisIntentBuilder resetNavigatorVisibility(boolean value) {
        this.intent.putExtra("general/hide_navigator", value);
        return this;
    }

    @Override
    public Intent build() {
        // Action and type are set after super.build() on this.intent, the object returned. Values
        // set earlier on the intent are overridden.
        super.build();
        this.intent.setAction(Intent.ACTION_SEND);
        this.intent.setType("pois/delete");
        return this.intent;
    }
}
