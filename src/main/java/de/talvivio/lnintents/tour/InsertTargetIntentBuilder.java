package de.talvivio.lnintents.tour;

import android.app.PendingIntent;
import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

/**
 * Intent builder to trigger inserting a new target (intermediate point) in to the current tour.
 */
public class InsertTargetIntentBuilder extends IntentBuilder {
    /**
     * Constructor.
     *
     * @param intent the intent to build upon.
     */
    public InsertTargetIntentBuilder(Intent intent) {
        super(intent);
        // Action and type are fixed here, so the setters and build() only add extras and flags.
        intent.setAction(Intent.ACTION_SEND)
                .setType("tour/intermediate");
    }

    /**
     * Set the new target of the route.
     *
     * @param latlon the value of the target. Must always be set.
     * @return self, this intent builder.
     */
    public InsertTargetIntentBuilder setTarget(String latlon) {
        // All setTarget overloads end here, and each call overwrites the previous target. The
        // combined form is latitude, then "&&&", then longitude.
        this.intent.putExtra("NEW_TARGET", latlon);
        return this;
    }

    /**
     * Set the new target of the route.
     *
     * @param lat the latitude dimension of the coordinate.
     * @param lon the longitude dimension of the coordinate.
     * @return self, this intent builder.
     */
    public InsertTargetIntentBuilder setTarget(double lat, double lon) {
        // Each part goes through Double.toString, e.g. 52.5 and 13.4 give "52.5&&&13.4", while
        // 0.0001 is rendered as "1.0E-4".
        this.setTarget("" + lat + "&&&" + lon);
        return this;
    }

    /**
     * Set the new target of the route.
     *
     * @param lat the latitude dimension of the coordinate.
     * @param lon the longitude dimension of the coordinate.
     * @return self, this intent builder.
     */
    public InsertTargetIntentBuilder setTarget(String lat, String lon) {
        // The strings are joined as given, without parsing. A null part becomes the text "null",
        // e.g. "null&&&13.4".
        this.setTarget("" + lat + "&&&" + lon);
        return this;
    }

    /**
     * Set the name of the target.
     *
     * @param name a non-null name.
     * @return self, this intent builder.
     */
    public InsertTargetIntentBuilder setName(String name) {
        this.intent.putExtra("NAME", name);
        return this;
    }

    /**
     * Set whether the target should be inserted as the next target.
     *
     * @param add a value.
     * @return self, this intent builder.
     */
    public InsertTargetIntentBuilder setAddAsNextTarget(boolean add) {
        this.intent.putExtra("ADD_AS_NEXT", add);
        return this;
    }

    /**
     * Set whether the target is only applied with user's acceptance.
     *
     * @param required a value.
     * @return self, this intent builder.
     */
    public InsertTargetIntentBuilder setRequiresUsersAcceptance(boolean required) {
        this.intent.putExtra("REQUIRES_USER_ACCEPTANCE", required);
        return this;
    }

    /**
     * Set intent that triggers when user answers question in dialog within navigator.
     *
     * @param answerIntent the intent to send with the answer.
     * @return self, this intent builder.
     */
    public InsertTargetIntentBuilder setAnswerIntent(PendingIntent answerIntent) {
        this.intent.putExtra("ANSWER_INTENT", answerIntent);
        return this;
    }

    @Override
    public Intent build() {
        super.build();
        // The flag is added after the base build, so every built intent carries it. Repeated
        // build() calls set the same bit again with no further effect.
        this.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return this.intent;
    }
}
