/*
 * A single-choice settings row showing a title, with the title of the selected entry as its
 * summary. A tap, when enabled and inside an LBActivity, does one of two things. It either opens a
 * dialog with a radio list or, when expandSelection is set or an image generator is given, asks
 * the screen manager for a full list preference screen. That screen receives this object as its
 * ListPreference and reports back through onEntrySelected. selection is an index into entries, and
 * every change to it goes through setSelection, which also moves the adapter's mark and refreshes
 * the summary. Disabling blocks taps and greys the texts.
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
import de.talvivio.navigator.adapters.RadioTextAdapter;
import de.talvivio.navigator.delegates.ListPreferenceDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.interfaces.ImageGenerator;
import de.talvivio.navigator.interfaces.OnEntrySelectedListener;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.SimpleListEntry;
import de.talvivio.navigator.utils.ConvertUtils;

import java.util.List;

public class LBListPreference extends LBLinearLayout implements ListPreferenceDelegate.ListPreference, View.OnClickListener, LBRecyclerAdapter.OnItemClickListener {

    private LinearLayout listPreferenceLayout;
    private TextView prefTitle, prefSummary;
    private RecyclerView recyclerView;
    private RadioTextAdapter listAdapter;

    private Context context;
    private LBDialog dialog;

    private String title, message, settingTag;
    /**
     * An out-of-range value is kept, but it shows an empty summary and makes onItemClick ignore
     * taps.
     */
    private int selection = 0;
    private List<SimpleListEntry> entries;
    private OnEntrySelectedListener listener;
    private ImageGenerator imageGenerator;

    /**
     * enabled, like selection, gets its initial value only after the superclass constructor has
     * already called init; init sets neither.
     */
    private boolean enabled = true, expandSelection;

    public LBListPreference(Context context) {
        super(context);
    }

    public LBListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LBListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected TypedArray extractTypeArray(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, R.styleable.LBListPreference, 0, 0);
    }

    @Override
    public void onEntrySelected(int id, String entryTitle, int selection) {
        setSelection(selection);

        if (listener != null) {
            listener.onEntrySelected(getId(), title, selection);
        }

        refreshSummary();
    }

    @Override
    public void init(Context context, @Nullable TypedArray a) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_list_preference, this, true);

        listPreferenceLayout = findViewById(R.id.preference_list_item);
        prefTitle = findViewById(R.id.preference_list_title);
        prefSummary = findViewById(R.id.preference_list_summary);

        // The RecyclerView is created only when attributes are present, and loadDialog reuses this
        // instance.
        if (a != null) {
            // styleable indices of title, message, entry names, entry values and expand flag
            title = a.getString(6);
            message = a.getString(4);
            entries = ConvertUtils.createSimpleListEntries(a.getTextArray(0), a.getTextArray(2));
            expandSelection = a.getBoolean(3, false);

            prefTitle.setText(title);

            recyclerView = new RecyclerView(this.context);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false));
        }

        refreshSummary();

        listPreferenceLayout.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position, Object item) {
        // Accepts a tap only while enabled and when both the tapped position and the current
        // selection lie inside entries. With three entries and selection 5, every tap is ignored.
        if (enabled && entries != null && position >= 0 && position < entries.size() && selection >= 0 && selection < entries.size()) {
            if (listAdapter != null) {
                listAdapter.updateSelection(position);
            }

            // setSelection marks the adapter again and refreshes the summary, so the row text
            // follows the tap at once.
            setSelection(position);

            if (listener != null) {
                listener.onEntrySelected(getId(), title, position);
            }
        }
    }

    /**
     * Called only while dialog is null, so the dialog, adapter and separator are built once and
     * reused on later taps.
     */
    private void loadDialog(AndroidManager manager) {
        dialog = new LBDialog(context, manager);
        dialog.setTitle(title);

        // The message is added only when non-empty, and is shown centred.
        if (message != null && !message.isEmpty()) {
            dialog.setMessage(message);
            dialog.centerMessage(true);
        }

        if (entries != null) {
            // The adapter gets the current entries list and selection. Later setEntries and
            // setSelection calls push changes into this same adapter.
            listAdapter = new RadioTextAdapter(manager, entries, selection, this);

            recyclerView.setAdapter(listAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

            DividerItemDecoration separator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            separator.getDrawable().setColorFilter(manager.getDesignManager().getListSeparatorColor(), PorterDuff.Mode.SRC_IN);
            recyclerView.addItemDecoration(separator);
        }

        // Detaches the RecyclerView if it already has a parent, because a view can have only one
        // parent before setCustomView.
        ViewGroup parent = (ViewGroup) recyclerView.getParent();

        if (parent != null) {
            parent.removeView(recyclerView);
        }

        dialog.setCustomView(recyclerView);
        dialog.addButton(context.getString(R.string.lb_string_button_ok), (b, d) -> d.hide());
    }

    private void showDialog(AndroidManager manager) {
        if (dialog == null) {
            loadDialog(manager);
        }

        if (dialog != null) {
            dialog.show();
        }
    }

    private void showScreen(AndroidManager manager) {
        // The screen's back action returns to the previous screen. imageGenerator may be null when
        // only expandSelection chose this path.
        manager.getScreenManager().showListPreferenceScreen(getId(), settingTag, title, message, this, () -> manager.getScreenManager().showPreviousScreen(), imageGenerator);
    }

    /**
     * Shows an empty string when entries is null, selection is out of range or the chosen entry is
     * null; otherwise it shows the entry's title. For example, selection 1 of {Fast, Short} shows
     * "Short".
     */
    public void refreshSummary() {
        String summary = "";

        if (entries != null && selection >= 0 && selection < entries.size() && entries.get(selection) != null) {
            summary = entries.get(selection).getTitle();
        }

        prefSummary.setText(summary);
    }

    @Override
    public int getSelection() {
        return selection;
    }

    /**
     * Stores the index without a range check, then updates the adapter, if already built, and the
     * summary to match.
     */
    public void setSelection(int selection) {
        this.selection = selection;

        if (listAdapter != null) {
            listAdapter.updateSelection(selection);
        }

        refreshSummary();
    }

    public void setOnItemClickListener(OnEntrySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public List<SimpleListEntry> getEntries() {
        return entries;
    }

    /**
     * A null list is ignored. selection is not reset, so an index past the new size shows an empty
     * summary until it is changed.
     */
    public void setEntries(List<SimpleListEntry> entries) {
        if (entries != null) {
            this.entries = entries;

            if (listAdapter != null) {
                listAdapter.updateList(entries);
            }

            refreshSummary();
        }
    }

    /**
     * Builds entries from the names alone, passing no value array.
     */
    public void setNames(CharSequence[] entries) {
        if (entries != null) {
            this.entries =  ConvertUtils.createSimpleListEntries(entries, null);

            if (listAdapter != null) {
                listAdapter.updateList(this.entries);
            }

            refreshSummary();
        }
    }

    /**
     * Rethemes right away; disabling also hides an open dialog through updateTheme.
     */
    public void enable(boolean enable, AndroidDesignManager manager) {
        enabled = enable;
        updateTheme(manager);
    }

    public void setSettingTag(String settingTag) {
        this.settingTag = settingTag;
    }

    public void setImageGenerator(ImageGenerator imageGenerator) {
        this.imageGenerator = imageGenerator;
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();

        if (context instanceof LBActivity) {
            AndroidManager manager = ((LBActivity) context).getSharedManager();

            if (enabled) {
                // Either flag picks the full screen over the dialog.
                if (expandSelection || imageGenerator != null) {
                    showScreen(manager);
                } else {
                    showDialog(manager);
                }
            }
        }
    }

    @Override
    public void updateDimensions(boolean orientationChanged) {}

    @Override
    public void updateLanguage(String languageTag) {}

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

        // Enabled rows use the main text colour for title and summary; disabled rows use the
        // alternate colour.
        if (prefTitle != null) {
            if (enabled) {
                prefTitle.setTextColor(manager.getOnBackgroundColor());
            } else {
                prefTitle.setTextColor(manager.getOnBackgroundAlternateColor());
            }

            prefTitle.setTextSize(manager.getTextSizeMedium());
        }

        if (prefSummary != null) {
            if (enabled) {
                prefSummary.setTextColor(manager.getOnBackgroundColor());
            } else {
                prefSummary.setTextColor(manager.getOnBackgroundAlternateColor());
            }

            prefSummary.setTextSize(manager.getTextSizeSmall());
        }

        // A showing dialog is re-themed while enabled and hidden once disabled.
        if (dialog != null && dialog.isVisible()) {
            if (enabled) {
                dialog.updateTheme();
            } else {
                dialog.hide();
            }
        }

        // Only an AndroidDesignManager themes the RecyclerView; any other DesignManager type
        // leaves it unchanged.
        if (recyclerView != null && manager instanceof AndroidDesignManager) {
            ((AndroidDesignManager)manager).themeRecyclerView(recyclerView);
        }
    }
}
