/*
 * A multi-choice settings row showing a title and a comma-separated summary of the checked
 * entries; a tap opens a dialog with a checkable list. entries and selections are parallel arrays
 * read from styled attributes at construction, and every selection starts as false. Each tap
 * rebuilds the dialog from the current selections. Each toggle flips one slot, refreshes the
 * summary and passes the whole selection array to the listener.
 */
package de.talvivio.navigator.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.CheckTextAdapter;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;

import java.util.ArrayList;
import java.util.Arrays;

public class LBListMultiPreference extends LBLinearLayout implements View.OnClickListener, LBRecyclerAdapter.OnItemClickListener {

    private LinearLayout listPreferenceLayout;
    private TextView prefTitle, prefSummary;
    private RecyclerView recyclerView;
    private CheckTextAdapter listAdapter;

    private Context context;
    private LBDialog dialog;

    private String title;
    /**
     * Holds one flag per entry at the same index. This array itself is what getSelections returns
     * and what the listener receives, so a caller that changes it changes this view's state.
     */
    private Boolean[] selections;
    private CharSequence[] entries;
    private OnEntriesSelectedListener listener;

    public interface OnEntriesSelectedListener {
        void onEntriesSelected(int id, String title, Boolean[] selections);
    }

    public LBListMultiPreference(Context context) {
        super(context);
    }

    public LBListMultiPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LBListMultiPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected TypedArray extractTypeArray(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, R.styleable.LBListMultiPreference, 0, 0);
    }

    @Override
    public void init(Context context, @Nullable TypedArray a) {
        this.context = context;
        // When no inflater is returned, nothing is inflated and all view fields stay null;
        // updateTheme's null checks then skip them.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            inflater.inflate(R.layout.item_list_multi_preference, this, true);

            prefTitle = findViewById(R.id.preference_list_multi_title);
            prefSummary = findViewById(R.id.preference_list_multi_summary);
            listPreferenceLayout = findViewById(R.id.preference_list_multi_item);

            if (a != null) {
                // styleable indices of the title and the entries
                title = a.getString(4);
                entries = a.getTextArray(0);

                prefTitle.setText(title);

                // Sized to the entry count so both arrays index the same entries; for example,
                // three entries give {false, false, false}.
                selections = new Boolean[entries.length];

                for (int i = 0; i < entries.length; i++) {
                    selections[i] = false;
                }
            } else {
                // Without styled attributes both arrays are empty, so the summary shows the
                // nothing-selected text and every item click falls outside the accepted range.
                entries = new CharSequence[0];
                selections = new Boolean[0];
            }

            refreshSummary();

            listPreferenceLayout.setOnClickListener(this);
        }
    }

    /**
     * Builds a fresh dialog and adapter on every call. The adapter gets list copies of entries and
     * selections, so it tracks its own check states, and onItemClick updates it alongside the
     * array.
     */
    public void loadDialog(AndroidManager manager) {
        dialog = new LBDialog(context, manager);

        dialog.setTitle(title);

        if (recyclerView == null) {
            recyclerView = new RecyclerView(context);
        }

        listAdapter = new CheckTextAdapter(manager, new ArrayList<>(Arrays.asList(entries)), new ArrayList<>(Arrays.asList(selections)), this);

        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        DividerItemDecoration separator = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        separator.getDrawable().setColorFilter(manager.getDesignManager().getListSeparatorColor(), PorterDuff.Mode.SRC_IN);
        recyclerView.addItemDecoration(separator);

        // The reused RecyclerView may still be attached to the previous dialog. It is detached
        // first because a view can have only one parent.
        ViewGroup parent = (ViewGroup) recyclerView.getParent();

        if (parent != null) {
            parent.removeView(recyclerView);
        }

        dialog.setCustomView(recyclerView);
        // The OK button only hides the dialog; each toggle was already applied when the item was
        // clicked.
        dialog.addButton(context.getString(R.string.lb_string_button_ok), (b, d) -> d.hide());
    }

    @Override
    public void onItemClick(int position, Object item) {
        // Positions outside the entry range are ignored. The adapter receives the new value before
        // the array is flipped, so both end in the same state; for example, a slot that was false
        // becomes true in both.
        if (position >= 0 && position < entries.length) {
            listAdapter.updateItem(position, !this.selections[position]);
            this.selections[position] = !this.selections[position];

            refreshSummary();

            if (listener != null) {
                listener.onEntriesSelected(getId(), title, selections);
            }
        }
    }

    /**
     * Joins checked entries with ", " and drops the trailing separator. Entries {A, B, C} with
     * selections {true, false, true} build "A, C, " and show "A, C".
     */
    public void refreshSummary() {
        StringBuilder selectedOptions = new StringBuilder();
        String summary;

        try {
            for (int i = 0; i < entries.length; i++) {
                if (i < entries.length && i > -1 && selections[i]) {
                    selectedOptions.append(entries[i]).append(", ");
                }
            }

            summary = selectedOptions.toString();

            if (summary.length() > 2) {
                summary = summary.substring(0, summary.length() - 2);
            }

            if (summary.equals("")) {
                summary = context.getString(R.string.lb_string_settings_nothingSelected);
            }
        } catch (NullPointerException e) {
            // A null entries array, or a null slot in selections that fails on unboxing, ends here
            // and also shows the nothing-selected text.
            summary = context.getString(R.string.lb_string_settings_nothingSelected);

            System.err.println("Can not parse a null object to int!");
        }

        prefSummary.setText(summary);
    }

    public Boolean[] getSelections() {
        return selections;
    }

    public void setSelections(Boolean[] selections) {
        // The new array keeps the current length, so the input must not be longer than the entry
        // count; slots past a shorter input stay null.
        this.selections = new Boolean[this.selections.length];

        if (selections.length > 0) {
            System.arraycopy(selections, 0, this.selections, 0, selections.length);
        }

        refreshSummary();
    }

    public void setOnItemClickListener(OnEntriesSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();

        // The dialog is built and shown only when this view sits in an LBActivity, whose shared
        // manager feeds the dialog, the adapter and the separator colour.
        if (context instanceof LBActivity) {
            loadDialog(((LBActivity)context).getSharedManager());

            dialog.show();
        }
    }

    @Override
    public void updateDimensions(boolean orientationChanged) {
    }

    @Override
    public void updateLanguage(String languageTag) {
    }

    /**
     * Reports whether the dialog is showing, not the row's own visibility.
     */
    @Override
    public boolean isVisible() {
        return dialog != null && dialog.isVisible();
    }

    @Override
    public void updateTheme(DesignManager<?> manager) {
        if (listPreferenceLayout != null) {
            listPreferenceLayout.setBackgroundColor(manager.getBackgroundColor());
            listPreferenceLayout.setPadding(manager.getLargeSpace(), manager.getVerySmallSpace(), manager.getLargeSpace(), manager.getVerySmallSpace());
        }

        if (prefTitle != null) {
            prefTitle.setTextColor(manager.getOnBackgroundColor());
            prefTitle.setTextSize(manager.getTextSizeMedium());
        }

        if (prefSummary != null) {
            prefSummary.setTextColor(manager.getOnBackgroundAlternateColor());
            prefSummary.setTextSize(manager.getTextSizeSmall());
        }

        // An open dialog is re-themed immediately; a closed one is rebuilt on the next tap anyway.
        if (dialog != null && dialog.isVisible()) {
            dialog.updateTheme();
        }
    }
}
