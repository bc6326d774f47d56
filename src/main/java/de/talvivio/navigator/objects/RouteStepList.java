/*
 * A list view that shows one row per route step, each row with an image and an instruction text.
 */
package de.talvivio.navigator.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import de.talvivio.localion.routing.RouteStep;
import de.talvivio.localion.routing.Router;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.TranslationManager;

import java.util.List;

public class RouteStepList extends ImageTextListView {
    public RouteStepList(Context context) {
        super(context);
    }

    public RouteStepList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteStepList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing, not even clearing the rows, when router is null. Otherwise it clears all rows
     * and adds one per non-null step, passing the loop index, so a skipped null step leaves a gap
     * in the indexes given to add. Each row gets a new 128 by 128 ARGB bitmap, which is handed
     * with its size to the router along with the active route and the step's via and step numbers.
     * The image the router returns and the translated instruction go into the row.
     */
    public void updateRouteSteps(ImageTextListView.OnItemClickListener listener, Router router, int activeRoute, List<RouteStep> routeSteps,
                                 AndroidDesignManager designManager, TranslationManager<?> translationManager) {
        if (router == null)
            return;

        removeAllRows();
        for (int index = 0; index < routeSteps.size(); index++) {
            RouteStep routeStep = routeSteps.get(index);
            if (routeStep == null) continue;

            Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
            add(designManager, listener, index, router.getRouteStepImage(activeRoute, routeStep.currentVia, routeStep.currentStep,
                            bitmap.getWidth(), bitmap.getHeight(), bitmap),
                    translationManager.getInstructionText(routeStep));
        }
    }
}
