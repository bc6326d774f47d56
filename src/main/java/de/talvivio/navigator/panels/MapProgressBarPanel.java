/*
 * Map panel showing a progress bar over a themed background. init inflates the layout and caches
 * both views. updateTheme and updateProgress null-check them, so calls made before init have no
 * effect. isVisible always reports false.
 */
package de.talvivio.navigator.panels;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRelativeLayout;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;

import javax.inject.Inject;

public class MapProgressBarPanel extends LBRelativeLayout {
    private ProgressBar progressBar;
    private RelativeLayout panelBackground;

    @Inject
    public MapProgressBarPanel(@NonNull Context context) {
        super(context);
    }

    /**
     * Attribute constructors, used when the panel is inflated from XML.
     */
    public MapProgressBarPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapProgressBarPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void updateLanguage(String language) {
        // nothing to translate
    }

    @Override
    public void updateDimensions(boolean fullScreen) {
        // nothing to do
    }

    /**
     * The progress drawable is replaced only for an AndroidDesignManager. The background colour is
     * set for any design manager.
     */
    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (progressBar != null) {
            if (designManager instanceof AndroidDesignManager) {
                progressBar.setProgressDrawable(((AndroidDesignManager) designManager).getProgressDrawable());
            }
        }
        if (panelBackground != null) {
            panelBackground.setBackgroundColor(designManager.getBackgroundColor());
        }
    }

    /**
     * Both views come from one layout inflated into this view. They must be found here before
     * theme or progress updates can reach them.
     */
    @Override
    public void init(Context context, TypedArray typedArray) {
        LayoutInflater inflater =  LayoutInflater.from(context);
        View layoutView = inflater.inflate(R.layout.panel_map_progress, this,true);
        progressBar = layoutView.findViewById(R.id.map_progressbar);
        panelBackground = layoutView.findViewById(R.id.map_progress_background);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    /**
     * Passes the value straight to ProgressBar.setProgress, which clamps it to the bar's
     * configured minimum and maximum. Before init the call is ignored.
     */
    public void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
