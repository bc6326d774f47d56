/*
 * Shows a tour's stations and lets the user share the tour through the system chooser, as a text
 * link or as a QR-code image, or remove an existing share. A delegate drives the screen via
 * updateLoading, updateTourToShow and updateOfferRemoveShare, which post their work to the UI
 * thread. The first two end in onMainUpdateTourToShow, which redraws the tabs, list, title,
 * description and button labels. The fields shownTour, loadExistingFailed, loading and
 * qrCodeGenerated are shared by these calls and the tab listener. While loading, a new tour is
 * only stored, and the QR image is built lazily on the QR tab.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.TourShareStationAdapter;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.delegates.ShareTourDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.TourStation;
import de.talvivio.navigator.utils.QRCodeGenerator;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class ShareTourFragment
        extends RecyclerViewFragment<TourStation, ShareTourDelegate>
        implements ShareTourScreen, TabLayout.OnTabSelectedListener
{

    private TourShareStationAdapter tourStationAdapter;
    private TextView description;
    private ImageView deleteButton;
    private ConstraintLayout layout;
    private TextView tourTitle;
    private TextView tourDescription;
    private TextView loadErrorText;
    private ProgressBar loadProgress;
    private Button shareButton;
    private Button shareQrButton;
    private View divider;
    private TabLayout tabLayout;
    private ImageView qrCodeView;
    /**
     * Last tour passed to updateTourToShow, or null before any. shareTour reads its title for the
     * chooser, and the QR tab reads its share link.
     */
    private Tour shownTour = null;
    /**
     * Starts true, so until the delegate reports a load result the content tab shows the error
     * text instead of the list.
     */
    private boolean loadExistingFailed = true;
    /**
     * Starts true, so updateTourToShow calls made before the first updateLoading(false) only store
     * the tour; the redraw happens when loading ends.
     */
    private boolean loading = true;
    /**
     * Cleared whenever a different tour is shown and set once its QR image has been applied, so
     * returning to the QR tab for the same tour reuses the image already in the view.
     */
    private boolean qrCodeGenerated = false;

    @Inject
    public ShareTourFragment(ShareTourDelegate delegate)
    {
        super(delegate);
    }

    @Override
    LBRecyclerAdapter<TourStation, ?> getPrimaryListAdapter()
    {
        return this.tourStationAdapter;
    }

    @Override
    protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container)
    {
        // Starts empty; onMainUpdateTourToShow fills the rows through updatePrimaryList.
        this.tourStationAdapter = new TourShareStationAdapter(this, Collections.emptyList());
        this.layout = (ConstraintLayout) this.createView(inflater,
                container,
                R.layout.fragment_share_tour,
                R.menu.menu_tour_share,
                -1,
                false,
                false);
        this.description = this.layout.findViewById(R.id.share_tour_description);
        this.tourTitle = this.layout.findViewById(R.id.share_tour_tour_title);
        this.tourDescription = this.layout.findViewById(R.id.share_tour_tour_description);
        this.loadErrorText = this.layout.findViewById(R.id.share_tour_load_failure_text);
        this.loadProgress = this.layout.findViewById(R.id.share_tour_load_progress);
        this.shareButton = this.layout.findViewById(R.id.share_tour_share_button);
        this.shareQrButton = this.layout.findViewById(R.id.share_tour_share_qr_code);
        this.deleteButton = this.layout.findViewById(R.id.share_tour_delete_share);
        this.divider = this.layout.findViewById(R.id.share_tour_divider);
        this.tabLayout = this.layout.findViewById(R.id.share_tour_tab_layout);
        this.qrCodeView = this.layout.findViewById(R.id.share_tour_qr_code);

        this.tabLayout.addOnTabSelectedListener(this);
        // Tabs get their ids by position, content first and QR second, because onTabSelected
        // dispatches on these ids. The layout must therefore declare at least two tabs in that
        // order.
        this.tabLayout.getTabAt(0).setId(R.id.share_tour_tab_content);
        this.tabLayout.getTabAt(1).setId(R.id.share_tour_tab_qr);

        // Both buttons run the same share flow; the flag only chooses between sending the link
        // text and sending a QR image.
        this.shareButton.setOnClickListener((view) -> this.shareTour(false));
        this.shareQrButton.setOnClickListener((view) -> this.shareTour(true));
        this.deleteButton.setOnClickListener((view) -> this.deleteShare());

        return this.layout;
    }

    /**
     * Asks the delegate for a share link and continues in its callback. A null link or a detached
     * activity shows the backend failure dialog. For a QR share the delegate then supplies an
     * image URI, which is sent as image/png with read permission granted to the receiver; a null
     * URI shows the local QR failure dialog. Otherwise the link itself is sent as plain text.
     */
    private void shareTour(boolean createQRCode)
    {
        this.getDelegate().shareTour((link) -> {
            LBActivity activity = this.getValidActivity();
            if (link == null || activity == null) {
                this.getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_SHARE_FAILED_BACKEND);
            } else {
                Intent intent = activity.createNewIntent();
                intent.setAction(Intent.ACTION_SEND);
                if (createQRCode) {
                    this.getDelegate().generateQrCodeForSharing((uri) -> {
                        if (uri == null) {
                            this.getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_SHARE_FAILED_LOCAL_QR);
                        } else {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(uri, "image/png");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            if (Build.VERSION.SDK_INT <= 22) {
                                intent.setClipData(ClipData.newRawUri("", uri));
                            }
                            // The chooser title comes from whatever tour is in shownTour when this
                            // callback runs.
                            this.sendIntent(activity, intent, this.shownTour.title, true);
                        }
                    });
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, link);
                    intent.setType("text/plain");
                    this.sendIntent(activity, intent, this.shownTour.title, false);
                }
            }
        });
    }

    /**
     * Wraps the intent in a system chooser titled with the tour title, logs whether a link or a QR
     * code is being shared, and starts the chooser from the given activity.
     */
    private void sendIntent(Activity activity, Intent intent, String title, boolean qrCode) {
        Intent shareIntent = Intent.createChooser(intent, title);
        this.log(LogTag.SHARE, "Created intent for sharing tour " + title + " as " + (qrCode ? "QR-Code" : "link"));
        ContextCompat.startActivity(activity, shareIntent, null);
    }

    /**
     * Only a failed removal is handled here, with a dialog. On success this method changes nothing
     * on screen itself.
     */
    private void deleteShare()
    {
        this.getDelegate().removeTourShare((success) -> {
            if (!success) {
                this.getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_SHARE_DELETE_FAILED_BACKEND);
            }
        });
    }

    @Override
    protected void initializeClientSpecifications()
    {
        // getString needs an attached context, so the title and the emptied instruction are set
        // only when a context exists.
        if (this.getContext() != null) {
            this.setClientTitle(this.getString(R.string.lb_string_share_tour_title));
            this.setClientInstruction("");
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // The info item opens the sharing help page only if some app can resolve the intent. The
        // click counts as handled either way, so it never falls through to the base class.
        if (item.getItemId() == R.id.action_info) {
            LBActivity activity = this.getValidActivity();
            if (activity != null) {
                Intent explanation = activity.createNewIntent(Intent.ACTION_VIEW, Uri.parse("https://docs.app.example/user/jobs.html#teilen"));
                if (activity.isIntentResolvable(explanation)) {
                    ActivityCompat.startActivity(activity, explanation, null);
                }
            }
            return true;
        }
        return super.onMenuItemClick(item);
    }

    /**
     * Stores the tour and the failure flag on the calling thread, then redraws on the UI thread.
     * Objects.equals decides whether the tour changed, including a change from null to a tour. A
     * change clears qrCodeGenerated and the old QR image and makes the redraw rebuild the station
     * list; the same tour again is redrawn without rebuilding the list. Either way a shared tour's
     * first tab is selected, because mayChangeTab is passed as true.
     */
    @Override
    public void updateTourToShow(Tour tour, boolean loadFailed)
    {
        Activity activity = this.getValidActivity();
        if (activity != null) {
            boolean shouldSelectFirstTab = false;
            if (!Objects.equals(tour, this.shownTour)) {
                this.qrCodeGenerated = false;
                shouldSelectFirstTab = true;
            }
            this.shownTour = tour;
            this.loadExistingFailed = loadFailed;
            boolean finalShouldSelectFirstTab = shouldSelectFirstTab;
            activity.runOnUiThread(() -> {
                // The old QR image is dropped even while loading, so a new tour never shows the
                // previous tour's code.
                if (finalShouldSelectFirstTab && this.qrCodeView != null) {
                    this.qrCodeView.setImageDrawable(null);
                }
                // While loading, only the stored fields matter; updateLoading(false) redraws from
                // them.
                if (this.loading) {
                    return;
                }
                this.onMainUpdateTourToShow(tour, loadFailed, finalShouldSelectFirstTab, true);
            });
        }
    }

    /**
     * While loading, shows the progress bar and hides the error text, list and QR view. When
     * loading ends, it hides the progress bar and redraws shownTour with the list rebuilt but the
     * selected tab left as it is. The QR view is not shown again here, which is why the QR
     * generation path makes it visible itself.
     */
    @Override
    public void updateLoading(boolean loading)
    {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Written on the UI thread, the same thread on which the loading check in
                // updateTourToShow runs.
                this.loading = loading;
                if (loading) {
                    if (this.loadProgress != null) {
                        this.loadProgress.setVisibility(View.VISIBLE);
                    }
                    if (this.loadErrorText != null) {
                        this.loadErrorText.setVisibility(View.GONE);
                    }
                    if (this.getPrimaryList() != null) {
                        this.getPrimaryList().setVisibility(View.GONE);
                    }
                    if (this.qrCodeView != null) {
                        this.qrCodeView.setVisibility(View.GONE);
                    }
                } else {
                    if (this.loadProgress != null) {
                        this.loadProgress.setVisibility(View.GONE);
                    }
                    this.onMainUpdateTourToShow(this.shownTour, this.loadExistingFailed, true, false);
                }
            });
        }
    }

    /**
     * Redraws the screen from a tour and must run on the UI thread. changeContentTheList decides
     * whether the station list is rebuilt and its visibility reset, and mayChangeTab decides
     * whether a shared tour's first tab is selected. Returns early without a context, since
     * getString is needed for the description.
     */
    private void onMainUpdateTourToShow(
            Tour tour,
            boolean loadFailed,
            boolean changeContentTheList,
            boolean mayChangeTab)
    {
        if (this.getContext() == null) {
            return;
        }
        if (this.loadErrorText != null) {
            this.loadErrorText.setVisibility(loadFailed ? View.VISIBLE : View.GONE);
        }
        if (this.tabLayout != null) {
            // Tabs are shown only for a currently shared tour. For any other tour, or none, they
            // are hidden and the first tab is forced, so a hidden QR tab never stays selected.
            if (tour != null && tour.isCurrentlyShared()) {
                this.tabLayout.setVisibility(View.VISIBLE);
                TabLayout.Tab tab = this.tabLayout.getTabAt(0);
                if (tab != null && mayChangeTab) {
                    tab.select();
                }
            } else {
                this.tabLayout.setVisibility(View.GONE);
                TabLayout.Tab tab = this.tabLayout.getTabAt(0);
                if (tab != null) {
                    tab.select();
                }
            }
        }
        if (this.getPrimaryList() != null && changeContentTheList) {
            if (tour != null) {
                List<TourStation> tourStations = new ArrayList<>();
                // Each station is wrapped with its position; for example, a tour with three
                // stations gives entries numbered 0, 1 and 2.
                for (int i = 0; i < tour.stations.size(); i++) {
                    tourStations.add(new TourStation(tour.stations.get(i), i));
                }
                this.updatePrimaryList(tourStations, true);
            } else {
                this.updatePrimaryList(Collections.emptyList());
            }
            if (this.tabLayout != null) {
                // The list is shown only for a loaded tour without a load failure while the
                // content tab is selected; on the QR tab it stays hidden.
                this.getPrimaryList().setVisibility(tour != null && !loadFailed
                        && this.tabLayout.getSelectedTabPosition() == 0 ? View.VISIBLE : View.GONE);
            }
        }
        if (this.tourTitle != null) {
            this.tourTitle.setText(tour != null ? tour.title : "");
        }
        if (this.tourDescription != null) {
            if (tour != null) {
                // Uses the share time if the tour is currently shared and has one, otherwise the
                // last change time. The time is converted to the device time zone and formatted as
                // day.month.year hours:minutes:seconds.
                String reshared = !tour.isCurrentlyShared() || tour.shareTime == null
                        ? tour.lastChange.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"))
                        : tour.shareTime.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"));
                if (!reshared.isEmpty()) {
                    reshared = this.getString(R.string.lb_string_date_of_refresh, reshared);
                }
                // Non-empty parts are joined with a bullet separator, so an empty tour description
                // leaves only the date text, without a leading bullet.
                String description = Stream.of(tour.description, reshared)
                        .filter((s) -> !s.isEmpty())
                        .collect(Collectors.joining(" \u2022 "));
                this.tourDescription.setText(description);
            } else {
                this.tourDescription.setText("");
            }
        }
        if (this.shareButton != null) {
            // Once the tour is shared, both buttons switch to their reshare labels; without a tour
            // the first-share labels are used.
            this.shareButton.setText(tour == null || !tour.isCurrentlyShared() ? R.string.lb_string_share_link : R.string.lb_string_share_tour_reshare_tour);
        }
        if (this.shareQrButton != null) {
            this.shareQrButton.setText(tour == null || !tour.isCurrentlyShared() ? R.string.lb_string_share_qr_code : R.string.lb_string_share_tour_reshare_tour_qr);
        }
    }

    /**
     * Switches the explanatory text between the already-shared and not-shared versions, and shows
     * the delete button only for an existing share. Like the other updates, this work is posted to
     * the UI thread.
     */
    @Override
    public void updateOfferRemoveShare(boolean alreadyShared)
    {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (this.description != null) {
                    this.description.setText(alreadyShared ? R.string.lb_string_share_tour_already_shared_description : R.string.lb_string_share_tour_not_shared_description);
                }
                if (this.deleteButton != null) {
                    this.deleteButton.setVisibility(alreadyShared ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * On the content tab, shows either the list or the error text depending on loadExistingFailed,
     * and hides the QR view. On the QR tab, hides both and shows the QR view, first generating the
     * image if this tour has a share link and no image was made for it yet.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        if (tab.getId() == R.id.share_tour_tab_content) {
            if (this.getPrimaryList() != null && this.loadErrorText != null) {
                this.getPrimaryList().setVisibility(!this.loadExistingFailed ? View.VISIBLE : View.GONE);
                this.loadErrorText.setVisibility(!this.loadExistingFailed ? View.GONE : View.VISIBLE);
            }
            if (this.qrCodeView != null) {
                this.qrCodeView.setVisibility(View.GONE);
            }
        } else if (tab.getId() == R.id.share_tour_tab_qr) {
            if (this.getPrimaryList() != null) {
                this.getPrimaryList().setVisibility(View.GONE);
            }
            if (this.loadErrorText != null) {
                this.loadErrorText.setVisibility(View.GONE);
            }
            if (this.qrCodeView != null) {
                this.qrCodeView.setVisibility(View.VISIBLE);
                // The tour is captured locally, so the code encodes the link of the tour selected
                // at this moment even if shownTour changes meanwhile.
                Tour tour = this.shownTour;
                if (!this.qrCodeGenerated && tour != null && tour.shareLink != null) {
                    // Marks loading, which shows the progress bar and hides the QR view until the
                    // image is set. Any updateTourToShow call in the meantime then only stores its
                    // tour.
                    this.updateLoading(true);
                    this.getSharedManager().runOnNonOSThread(() -> {
                        // The drawable is built inside runOnNonOSThread in the dark colour scheme
                        // and is set on the view inside runOnOSThread.
                        Drawable qrCode = QRCodeGenerator.drawableFromText(this.getContext(), tour.shareLink, QRCodeGenerator.ColorScheme.DARK);
                        this.getSharedManager().runOnOSThread(() -> {
                            this.qrCodeView.setImageDrawable(qrCode);
                            this.qrCodeGenerated = true;
                            // Ending the load redraws the screen and leaves the QR view hidden, so
                            // it is shown again on the next line.
                            this.updateLoading(false);
                            this.qrCodeView.setVisibility(View.VISIBLE);
                        });
                    });
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {
    }

    /**
     * Re-reads the constraints of fragment_share_tour under the new configuration and applies them
     * to the existing views. Configuration-specific layout resources thus take effect without
     * rebuilding the view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (this.layout != null) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this.getContext(), R.layout.fragment_share_tour);
            int[] ids = constraintSet.getKnownIds();
            // keep the visibilities set at runtime instead of the ones from the layout file
            for (int id : ids) {
                constraintSet.setVisibilityMode(id, ConstraintSet.VISIBILITY_MODE_IGNORE);
            }
            constraintSet.applyTo(this.layout);
        }
    }

    /**
     * Colours the texts, the progress bar and the unselected tab text with the theme's
     * on-background colour, the divider with its list separator colour, and the selected tab text
     * with its primary colour. Each view is null-checked, since theming may run before the view
     * exists.
     */
    @Override
    public void updateTheme(DesignManager<?> theme)
    {
        super.updateTheme(theme);

        if (this.loadProgress != null) {
            this.loadProgress.setProgressTintList(ColorStateList.valueOf(theme.getOnBackgroundColor()));
        }
        if (this.loadErrorText != null) {
            this.loadErrorText.setTextColor(theme.getOnBackgroundColor());
        }
        if (this.tourTitle != null) {
            this.tourTitle.setTextColor(theme.getOnBackgroundColor());
        }
        if (this.tourDescription != null) {
            this.tourDescription.setTextColor(theme.getOnBackgroundColor());
        }
        if (this.description != null) {
            this.description.setTextColor(theme.getOnBackgroundColor());
        }
        if (this.divider != null) {
            this.divider.setBackgroundColor(theme.getListSeparatorColor());
        }
        if (this.tabLayout != null) {
            this.tabLayout.setTabTextColors(theme.getOnBackgroundColor(), theme.getPrimaryMaterialColor());
        }
    }

    /**
     * Station rows have no click action on this screen.
     */
    @Override
    public void onItemClick(int adapterPosition, TourStation item)
    {
    }

    @Override
    public void resizeContent(int remainingHeight)
    {
    }

    @Override
    public String getScreenTag()
    {
        return "SHARE_TOUR_DIALOG";
    }

    @Override
    public boolean isAddToScreenHistory()
    {
        // This screen is not recorded in the screen history.
        return false;
    }

    @Override
    public boolean isToolbarVisible()
    {
        return true;
    }

}
