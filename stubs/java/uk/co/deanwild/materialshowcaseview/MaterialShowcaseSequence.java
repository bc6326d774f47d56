/*
 * Stand-in for MaterialShowcaseSequence of MaterialShowcaseView (uk.co.deanwild, not served here): shows its
 * showcases one after another and remembers (by its id, in SharedPreferences) that it ran to the end, so it
 * shows once.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }

    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private OnSequenceItemShownListener shownListener;
    private OnSequenceItemDismissedListener dismissedListener;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public MaterialShowcaseSequence setOnItemShownListener(OnSequenceItemShownListener listener) {
        this.shownListener = listener;
        return this;
    }

    public MaterialShowcaseSequence setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        this.dismissedListener = listener;
        return this;
    }

    /**
     * True once the last item of a sequence with this id was dismissed (until MaterialShowcaseView.resetAll).
     */
    public boolean hasFired() {
        return preferences().getBoolean(sequenceId, false);
    }

    /**
     * Shows the first item; each dismissal shows the next. A sequence that has fired shows nothing.
     */
    public void start() {
        // This always begins at the first item; the library's sequence saves the position after
        // each dismissal and resumes from there when it is started again.
        if (!hasFired() && !items.isEmpty()) {
            showItem(0);
        }
    }

    private void showItem(int position) {
        MaterialShowcaseView item = items.get(position);
        item.show(() -> {
            boolean last = position == items.size() - 1;
            if (last) {
                preferences().edit().putBoolean(sequenceId, true).apply();
            }
            if (dismissedListener != null) {
                dismissedListener.onDismiss(item, position);
            }
            if (!last) {
                showItem(position + 1);
            }
        });
        if (shownListener != null) {
            shownListener.onShow(item, position);
        }
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences(MaterialShowcaseView.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
