/*
 * A ConstraintLayout Group that hides its member views together without losing their own
 * visibility. When the group stops being visible, it records each member's current visibility and
 * then lets the base Group push its own visibility onto them. When the group becomes visible
 * again, it puts back each member's recorded value instead of forcing all members visible.
 * savedVisibility is non-null exactly while a hidden state is being tracked.
 */
package de.talvivio.navigator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import java.util.HashMap;
import java.util.Map;

public class HidingGroup extends Group {

    private Map<Integer, Integer> savedVisibility;

    public HidingGroup(Context context) {
        super(context);
    }

    public HidingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HidingGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
    }

    @Override
    protected void applyLayoutFeatures(ConstraintLayout container) {
        int visibility = getVisibility();
        // Visibility is recorded only on the first non-visible pass. Later passes while still
        // hidden neither overwrite the record nor call the base Group again. Ids whose view cannot
        // be found are left out.
        if (visibility != VISIBLE && savedVisibility == null) {
            savedVisibility = new HashMap<>();
            for (int id : mIds) {
                View view  = container.getViewById(id);
                if (view != null) {
                    savedVisibility.put(id, view.getVisibility());
                }
            }
            super.applyLayoutFeatures(container);
        } else if (visibility == VISIBLE && savedVisibility != null) {
            for (Map.Entry<Integer, Integer> entry : savedVisibility.entrySet()) {
                View view = container.getViewById(entry.getKey());
                if (view != null) {
                    view.setVisibility(entry.getValue());
                }
            }
            savedVisibility = null;
        }
    }
}
