/*
 * Shows the stored GPX track list and lets the user choose between the GPS and GPX sources, import
 * track files through the system picker and start or stop playback from the toolbar. Control runs
 * in a loop with GpxDelegate: the fragment forwards menu clicks, row clicks and picked files to
 * the delegate, and the delegate answers through the GpxScreen methods, which set list visibility,
 * dialogs, radio state and the selected-track text. View fields are filled in internalOnCreateView
 * and the toolbar in configureToolbar, so updateTheme null-checks each one. Two Handlers drive a
 * repeating text animation of the active track; onDestroyView cancels both.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.TrackListAdapter;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.delegates.GpxDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.TrackItem;
import de.talvivio.navigator.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GpxFragment extends LBFragment<GpxDelegate> implements GpxScreen, LBRecyclerAdapter.OnItemClickListener<TrackItem> {

    /**
     * Stays null until configureToolbar runs, so updateTheme only colours it once it is set.
     */
    private Toolbar toolbar;
    private View gpxView;
    private AppCompatRadioButton gpsRadioButton;
    private AppCompatRadioButton gpxRadioButton;
    private ImageView gpsIcon;
    private ImageView gpxIcon;
    private TextView gpsText;
    private TextView gpxText;
    private TextView selectedSourceTitle;
    private TextView selectedTrackTitle;
    private TextView selectedTrackValue;
    private TextView storedTracksTitle;
    /**
     * Both dialogs are built once in prepareDialogs and reused, so showNoTracksMessage and
     * showNoTrackSelectedMessage need internalOnCreateView to have run first.
     */
    private LBDialog noTracksDialog;
    private LBDialog noTrackSelectedDialog;
    private TextView noTracksText;
    private LinearLayout gpx_layout;
    private NestedScrollView gpx_scroll_layout;
    private LinearLayout innerLayout;
    private TrackListAdapter trackListAdapter;
    private RecyclerView recyclerView;
    private View gpxSeparator2;
    private View gpxSeparator3;
    private View gpxSeparator4;
    /**
     * Outer loop that restarts the character sweep, created lazily in startTrackActiveAnimation.
     */
    private Handler animationHandler;
    /**
     * Runs the per-character steps of one sweep, created lazily in animateEachTrackCharacter.
     */
    private Handler characterHandler;

    /**
     * Null until onCreate registers it, and showFilePicker does nothing while it is null.
     */
    private ActivityResultLauncher<Intent> filePicker = null;

    @Inject
    public GpxFragment(GpxDelegate delegate) {
        super(delegate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity result callbacks must be registered before the fragment is started, which is
        // why this happens in onCreate and not when the menu item is tapped.
        filePicker = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled picker or a result without data leads to no delegate call at
                    // all.
                    if(result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        if(intent != null) {
                            // With several files picked the URIs arrive as ClipData. Each one is
                            // copied into the tracks directory and reported separately, so picking
                            // three files gives three onFileSelected calls.
                            if(intent.getClipData() != null) {
                                for(int i = 0; i < intent.getClipData().getItemCount(); i++) {
                                    Uri tempFile = intent.getClipData().getItemAt(i).getUri();
                                    getDelegate().onFileSelected(DeviceUtils.copyUriToFile(tempFile, getDevicePathOfTracks(), getContext()));
                                }
                            } else {
                                // A single pick comes back through getData instead of ClipData.
                                Uri tempFile = intent.getData();
                                getDelegate().onFileSelected(DeviceUtils.copyUriToFile(tempFile, getDevicePathOfTracks(), getContext()));
                            }
                        }
                    }
                });
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        gpxView = inflater.inflate(R.layout.fragment_gpx, container, false);

        recyclerView = gpxView.findViewById(R.id.gpx_list);
        gpsRadioButton = gpxView.findViewById(R.id.gpx_selection_gps_radio);
        gpxRadioButton = gpxView.findViewById(R.id.gpx_selection_gpx_radio);
        gpsIcon = gpxView.findViewById(R.id.gpx_selection_gps_icon);
        gpxIcon = gpxView.findViewById(R.id.gpx_selection_gpx_icon);
        gpsText = gpxView.findViewById(R.id.gpx_selection_gps_text);
        gpxText = gpxView.findViewById(R.id.gpx_selection_gpx_text);
        selectedSourceTitle = gpxView.findViewById(R.id.gpx_selected_source);
        selectedTrackTitle = gpxView.findViewById(R.id.gpx_selected_track_title);
        selectedTrackValue = gpxView.findViewById(R.id.gpx_selected_track_value);
        storedTracksTitle = gpxView.findViewById(R.id.gpx_stored_track_title);
        noTracksText = gpxView.findViewById(R.id.gpx_no_tracks);
        gpx_layout = gpxView.findViewById(R.id.gpx_layout);
        gpx_scroll_layout = gpxView.findViewById(R.id.gpx_scroll_layout);

        gpxSeparator2 = gpxView.findViewById(R.id.gpx_separator_2);
        gpxSeparator3 = gpxView.findViewById(R.id.gpx_separator_3);
        gpxSeparator4 = gpxView.findViewById(R.id.gpx_separator_4);
        innerLayout = gpxView.findViewById(R.id.gpx_inner_layout);

        // The adapter starts empty and only gets rows when the delegate calls showTracks; this
        // fragment is also the row click listener.
        trackListAdapter = new TrackListAdapter(getSharedManager(), new ArrayList<>(), this);
        recyclerView.setAdapter(trackListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecorationVertical = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
        // SRC_IN recolours the default divider drawable to the design's separator colour while
        // keeping its shape.
        itemDecorationVertical.getDrawable().setColorFilter(getDesignManager().getListSeparatorColor(), PorterDuff.Mode.SRC_IN);
        recyclerView.addItemDecoration(itemDecorationVertical);

        // Dialogs are built before createTrackList, so that if the delegate calls
        // showNoTracksMessage from inside that call, noTracksDialog already exists.
        prepareDialogs();
        getDelegate().createTrackList();
        setListViewHeightBasedOnChildren();
        return gpxView;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;

        super.configureToolbar(toolbar);
        toolbar.inflateMenu(R.menu.menu_gpx);
        toolbar.setTitle(getString(R.string.lb_string_nav_gpx));
        // Runs after inflateMenu, so a togglePlay call coming from the delegate can find the
        // play/pause item at menu index 0.
        getDelegate().updateHighlightedElements();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Pending animation runnables are removed so that none of them writes to
        // selectedTrackValue after the view is gone.
        if(animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
        }
        if(characterHandler != null) {
            characterHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Returning true marks the click as handled; unknown items return false so other
            // handlers can take them.
            case R.id.action_gpx_add_file:
                showFilePicker();
                return true;
            case R.id.action_gpx_play_pause:
                getDelegate().startStopClicked();
                return true;
            default:
                return false;
        }
    }

    private void showFilePicker() {
        if(filePicker != null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            filePicker.launch(intent);
        }
    }

    /**
     * Both dialogs cannot be closed by tapping outside; their single OK button only hides them.
     */
    public void prepareDialogs() {
        // no tracks dialog
        noTracksDialog = new LBDialog(gpxView.getContext(), getSharedManager());
        noTracksDialog.setMessage(getResources().getString(R.string.lb_string_gpx_no_entries_instruction));
        noTracksDialog.setCancelableOnOutside(false);
        noTracksDialog.addButton(gpxView.getContext().getString(R.string.lb_string_button_ok), (button, dialog) -> {
            dialog.hide();
        });

        // no track selected dialog
        noTrackSelectedDialog = new LBDialog(gpxView.getContext(), getSharedManager());
        noTrackSelectedDialog.setMessage(getResources().getString(R.string.lb_string_gpx_no_track_selected_instruction));
        noTrackSelectedDialog.setCancelableOnOutside(false);
        noTrackSelectedDialog.addButton(gpxView.getContext().getString(R.string.lb_string_button_ok), (button, dialog) -> {
            dialog.hide();
        });
    }

    /**
     * The rows come from getDelegate().getTrackList(); after the empty-state text is hidden the
     * list height is recalculated to fit the new item count.
     */
    public void showTracks(List<TrackItem> trackList) {
        noTracksText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        trackListAdapter.updateList(getDelegate().getTrackList());
        setListViewHeightBasedOnChildren();
    }

    /**
     * Swaps the list for the empty-state text and also opens the instruction dialog.
     */
    public void showNoTracksMessage() {
        recyclerView.setVisibility(View.GONE);
        noTracksText.setVisibility(View.VISIBLE);
        noTracksDialog.show();
    }

    public void togglePlay(boolean isPlaying) {
        // Uses the first toolbar menu item as the play/pause button. If the menu or the design
        // manager is not there yet, the call does nothing.
        MenuItem menuItem = getToolbarMenuItemByIndex(0);
        if(menuItem != null && getDesignManager() != null) {
            if(isPlaying) {
                menuItem.setIcon(getDesignManager().getThemedDrawable(R.drawable.lb_icon_pause));
            } else {
                menuItem.setIcon(getDesignManager().getThemedDrawable(R.drawable.lb_icon_play));
            }
        }
    }

    /**
     * An empty name shows the placeholder string resource. track must not be null, because equals
     * is called on it.
     */
    public void updateSelectedTrack(String track) {
        if(track.equals("")) {
            selectedTrackValue.setText(gpxView.getContext().getString(R.string.lb_string_gpx_selected_track_value));
        } else {
            selectedTrackValue.setText(track);
        }
    }

    /**
     * Mirror of gpxSelected: the checked source gets the filled icon and the main text colour, and
     * the other gets the unchecked icon and the alternate colour.
     */
    public void gpsSelected() {
        gpsRadioButton.setChecked(true);
        gpsIcon.setImageResource(R.drawable.lb_icon_gps);
        gpsText.setTextColor(getDesignManager().getOnBackgroundColor());

        gpxRadioButton.setChecked(false);
        gpxIcon.setImageResource(R.drawable.lb_icon_save_unchecked);
        gpxText.setTextColor(getDesignManager().getOnBackgroundAlternateColor());
    }

    public void gpxSelected() {
        gpsRadioButton.setChecked(false);
        gpsIcon.setImageResource(R.drawable.lb_icon_gps_unchecked);
        gpsText.setTextColor(getDesignManager().getOnBackgroundAlternateColor());

        gpxRadioButton.setChecked(true);
        gpxIcon.setImageResource(R.drawable.lb_icon_save);
        gpxText.setTextColor(getDesignManager().getOnBackgroundColor());
    }

    public void showNoTrackSelectedMessage() {
        noTrackSelectedDialog.show();
    }

    public String getDevicePathOfTracks() {
        // Picked files are copied here, for example publicDataPath + "User/GpxTracks/".
        return getPublicDataPath() + "User/GpxTracks/";
    }

    /**
     * Each call clears any running loop first, so repeated calls never stack two loops on one
     * handler.
     */
    public void startTrackActiveAnimation() {
        if(animationHandler == null) {
            animationHandler = new Handler();
        } else {
            animationHandler.removeCallbacksAndMessages(null);
        }

        // Expects the delegate to have a selected track, because getName() is called on the result
        // right away.
        String selectedTrack = getDelegate().getSelectedTrack().getName();
        String gpxStatus = " " + gpxView.getContext().getString(R.string.lb_string_gpx_is_active);
        animationHandler.post(new Runnable() {
            public void run() {
                // The loop stops itself by clearing its handler once the delegate reports GPX mode
                // inactive.
                if (getDelegate().isGpXModeActive()) {
                    animateEachTrackCharacter(selectedTrack, gpxStatus);
                    // The period is 180 ms per status character while a sweep takes 150 ms per
                    // step. With a 3-letter name and a 10-character status, the sweep runs 11
                    // steps from t=0 to t=1500 ms, the next sweep starts at 1800 ms, and the full
                    // text stays visible for 300 ms.
                    animationHandler.postDelayed(this, gpxStatus.length() * 180);
                } else {
                    animationHandler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    /**
     * Types the status text after the track name one character at a time, starting from the bare
     * name and adding one character every 150 ms.
     */
    private void animateEachTrackCharacter(final String selectedTrack, final String gpxStatus) {
        if(characterHandler == null) {
            characterHandler = new Handler();
        } else {
            // Removes steps left over from the previous sweep so two sweeps never write to the
            // text view at once.
            characterHandler.removeCallbacksAndMessages(null);
        }

        final String selectedTrackActive = selectedTrack + gpxStatus;
        // A one-element array lets the anonymous Runnable change the counter, which plain local
        // variables captured by it cannot allow.
        final int[] length = {selectedTrack.length()};

        Runnable characterUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // When GPX mode is switched off the step neither updates nor reposts, so the last
                // shown prefix stays on screen.
                if (getDelegate().isGpXModeActive()) {
                    // The post-increment shows the prefix of the current length and then moves the
                    // counter on; once it passes the full length the sweep ends.
                    selectedTrackValue.setText(selectedTrackActive.substring(0, length[0]++));
                    if (length[0] <= selectedTrackActive.length()) {
                        characterHandler.postDelayed(this, 150);
                    } else {
                        characterHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        };
        characterHandler.post(characterUpdateRunnable);
    }

    void setListViewHeightBasedOnChildren() {
        // The height is computed by the design manager from the current items, so it has to be
        // called again whenever the list changes.
        getDesignManager().configureRecyclerViewHeight(recyclerView);
    }

    /**
     * Theme changes can arrive before the view or the toolbar exists, so each widget is styled
     * only if it is non-null.
     */
    public void updateTheme(DesignManager<?> designManager) {
        // A single-colour ColorStateList tints the radio buttons the same in checked and unchecked
        // states.
        ColorStateList colorStateList = ColorStateList.valueOf(designManager.getOnBackgroundColor());
        if(toolbar != null) {
            toolbar.setBackgroundColor(designManager.getBackgroundColor());
            toolbar.setTitleTextColor(designManager.getOnBackgroundColor());
        }
        if(gpx_layout != null) {
            gpx_layout.setBackgroundColor(designManager.getBackgroundColor());
        }
        if(gpx_scroll_layout != null) {
            gpx_scroll_layout.setBackgroundColor(designManager.getBackgroundColor());
        }
        if(gpsRadioButton != null) {
            gpsRadioButton.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());
            gpsRadioButton.setButtonTintList(colorStateList);
        }
        if(gpxRadioButton != null) {
            gpxRadioButton.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());
            gpxRadioButton.setButtonTintList(colorStateList);
        }
        // Themed drawables are only available from AndroidDesignManager, so other design managers
        // leave the icons as they are.
        if(gpsIcon != null && designManager instanceof AndroidDesignManager) {
            gpsIcon.setImageDrawable(((AndroidDesignManager) designManager).getThemedDrawable(R.drawable.lb_icon_gps));
        }
        if(gpxIcon != null && designManager instanceof AndroidDesignManager) {
            gpxIcon.setImageDrawable(((AndroidDesignManager) designManager).getThemedDrawable(R.drawable.lb_icon_save));
        }
        if(gpsText != null) {
            gpsText.setTextColor(designManager.getOnBackgroundColor());
            gpsText.setTextSize(designManager.getTextSizeLarge());
            gpsText.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());
        }
        if(gpxText != null) {
            gpxText.setTextColor(designManager.getOnBackgroundColor());
            gpxText.setTextSize(designManager.getTextSizeLarge());
            gpxText.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());
        }
        if(selectedSourceTitle != null) {
            selectedSourceTitle.setTextColor(designManager.getOnBackgroundColor());
            selectedSourceTitle.setTextSize(designManager.getTextSizeLarge());
            selectedSourceTitle.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());
        }
        if(selectedTrackTitle != null) {
            selectedTrackTitle.setTextColor(designManager.getOnBackgroundColor());
            selectedTrackTitle.setTextSize(designManager.getTextSizeLarge());
            selectedTrackTitle.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());
        }
        if(selectedTrackValue != null) {
            selectedTrackValue.setTextColor(designManager.getOnBackgroundColor());
            selectedTrackValue.setTextSize(designManager.getTextSizeLarge());
            selectedTrackValue.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());
        }
        if(storedTracksTitle != null) {
            storedTracksTitle.setTextColor(designManager.getOnBackgroundColor());
            storedTracksTitle.setTextSize(designManager.getTextSizeLarge());
            storedTracksTitle.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());
        }
        if(noTracksText != null) {
            noTracksText.setTextColor(designManager.getOnBackgroundColor());
            noTracksText.setTextSize(designManager.getTextSizeLarge());
            noTracksText.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());
        }
        if(trackListAdapter != null) {
            // Passes the delegate's current track list to the adapter again while restyling.
            trackListAdapter.updateList(getDelegate().getTrackList());
        }
        if(gpxSeparator2 != null) {
            gpxSeparator2.setBackgroundColor(designManager.getHighlightOnBackgroundColor());
        }
        if(gpxSeparator3 != null) {
            gpxSeparator3.setBackgroundColor(designManager.getHighlightOnBackgroundColor());
        }
        if(gpxSeparator4 != null) {
            gpxSeparator4.setBackgroundColor(designManager.getHighlightOnBackgroundColor());
        }
        // The recycler view is themed only once the adapter has been created and the design
        // manager is an AndroidDesignManager.
        if(trackListAdapter != null && recyclerView != null && designManager instanceof AndroidDesignManager) {
            ((AndroidDesignManager) designManager).themeRecyclerView(recyclerView);
        }
        if(innerLayout != null) {
            innerLayout.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());
        }
    }

    /**
     * All texts here come from string resources, so a language change needs no extra work in this
     * fragment.
     */
    public void updateLanguage(String language) {
        // nothing to do
    }

    @Override
    public void onItemClick(int position, TrackItem item) {
        // The delegate is told first, and the adapter then highlights the row at the same
        // position.
        getDelegate().onTrackSelected(position);
        if(trackListAdapter != null) {
            trackListAdapter.setSelection(position);
        }
    }

    @Override
    public String getScreenTag() {
        // A fixed tag that names this screen for the navigation code.
        return "GPX_TRACKS_SCREEN";
    }

    @Override
    public boolean isToolbarVisible() {
        // This screen always shows the toolbar, which holds the add-file and play/pause actions.
        return true;
    }
}
