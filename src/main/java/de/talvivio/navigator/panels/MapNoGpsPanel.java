/*
 * Plain panel inflated from a no-GPS layout. Its only state is the background view, whose colour
 * follows the theme. The lifecycle, language and size hooks do nothing, and isVisible always
 * reports false.
 */
package de.talvivio.navigator.panels;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRelativeLayout;
import de.talvivio.navigator.managers.DesignManager;

import javax.inject.Inject;

public class MapNoGpsPanel extends LBRelativeLayout {
    /**
     * Found by init under the map_progress_background id. Until init runs it is null, and
     * updateTheme skips it.
     */
    private RelativeLayout panelBackground;

    @Inject
    public MapNoGpsPanel(@NonNull Context context) {
        super(context);
    }

    @Override
    public void updateLanguage(String language) {
        // nothing to translate
    }

    @Override
    public void updateDimensions(boolean fullScreen) {
        // nothing to do
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (panelBackground != null) {
            panelBackground.setBackgroundColor(designManager.getBackgroundColor());
        }
    }

    /**
     * Inflates the layout into this view with attachToRoot true and keeps only the background
     * reference.
     */
    @Override
    public void init(Context context, TypedArray typedArray) {
        LayoutInflater inflater =  LayoutInflater.from(context);
        View layoutView = inflater.inflate(R.layout.panel_map_no_gps, this,true);
        panelBackground = layoutView.findViewById(R.id.map_progress_background);
    }

    /**
     * Returns false whatever the view's actual visibility is.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void onResume() {
        // nothing do to
    }

    @Override
    public void onPause() {
        // nothing do to
    }

    @Override
    public void onStop() {
        // nothing do to
    }
}
