/*
 * Shows traffic reports in a sortable list with pull-to-refresh, a download progress bar, failure
 * texts and a markdown notice shown when traffic is disabled. TrafficDelegate drives the screen.
 * On resume the fragment registers the delegate as a network observer and asks it, 250 ms later,
 * to load the list. The delegate then calls the show and update methods, most of which post their
 * view changes through runOnOSThread. On pause the observer is removed, and on stop the progress
 * bar is hidden. The toolbar menu holds refresh, an inner-city toggle and a last-refresh label
 * backed by lastRefreshDate.
 */
package de.talvivio.navigator.screens;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.TrafficAdapter;
import de.talvivio.navigator.base.LBAnimatedProgressBar;
import de.talvivio.navigator.constants.SignInAction;
import de.talvivio.navigator.delegates.TrafficDelegate;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.NetworkReceiver;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.utils.DeviceUtils;
import de.talvivio.navigator.utils.ViewUtils;

import io.noties.markwon.Markwon;
import io.noties.markwon.html.HtmlPlugin;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TrafficFragment extends SortableListFragment<TrafficInfo, TrafficDelegate> implements TrafficScreen {

    private TextView disabledText;
    private TrafficAdapter trafficAdapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView processingData;
    private LinearLayout downloadLayout;
    private LBAnimatedProgressBar progressBar;
    private TextView requestFailedText;
    private TextView connectionFailedText;
    /**
     * Shown in the last-refresh menu label until the delegate reports a date. It is kept so a
     * rebuilt toolbar shows the latest value.
     */
    private String lastRefreshDate = "-";


    @Inject
    public TrafficFragment(TrafficDelegate delegate) {
        super(delegate);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        trafficAdapter = new TrafficAdapter(this, new ArrayList<>());
        View mainView = createView(inflater, container, R.layout.fragment_list_traffic, R.menu.menu_traffic_information, -1, true, false, false);
        refreshLayout = mainView.findViewById(R.id.traffic_swipe_refresh);
        processingData = mainView.findViewById(R.id.traffic_processing_data);
        disabledText = mainView.findViewById(R.id.list_traffic_disabled);

        // Keeps the layout's raw markdown before the view's text is replaced by the rendered,
        // coloured version further down.
        String markdown = disabledText.getText().toString();
        View loadingLayout = inflater.inflate(R.layout.layout_traffic_progress, null, false);
        downloadLayout = loadingLayout.findViewById(R.id.layout_traffic_progress);
        progressBar = loadingLayout.findViewById(R.id.download_refresh_progress);
        // Connects the bar's animation to the shared manager: the runnable is scheduled with a 0
        // ms delay and a 300 ms interval until the terminator stops it.
        progressBar.setHandler(new LBAnimatedProgressBar.Handler() {
            @Override
            public void executeInInterval(Runnable runnable, RunnableTerminator terminator) {
                getSharedManager().runOnOSThread(runnable, 0L, 300L, terminator);
            }

            @Override
            public Drawable getAnimatedProgressBackground(int color, int alpha) {
                return getDesignManager().getAnimatedProgressBackground(color, alpha);
            }
        });
        // The bar starts hidden and determinate. showLoadingProgress reveals it once real counts
        // arrive.
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
        progressBar.setProgressDrawable(getDesignManager().getProgressDrawable());
        requestFailedText = loadingLayout.findViewById(R.id.request_failure_text);
        requestFailedText.setVisibility(View.GONE);
        connectionFailedText = loadingLayout.findViewById(R.id.download_failure_text);
        connectionFailedText.setVisibility(View.GONE);
        // A tap shows the no-connection dialog only when the device really has no network. With a
        // network available the tap does nothing.
        connectionFailedText.setOnClickListener((v) -> {
            if (getActivity() != null && !DeviceUtils.isNetworkAvailable(getActivity())) {
                getNotificationManager().showDialog(NotificationManager.DialogType.NO_CONNECTION);
            }
        });
        getListLayout().addView(loadingLayout, 1);

        getDelegate().setScrollTriggerKeyboard(false);
        refreshLayout.setColorSchemeResources(R.color.secondaryColor);
        refreshLayout.setProgressBackgroundColorSchemeColor(getDesignManager().getListSeparatorColor());
        updateDistanceToTriggerSync();
        // The swipe spinner is turned off right away because loading is shown by the separate
        // progress bar. The delegate performs the actual reload.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
            getDelegate().onListRefresh();
        });
        disabledText.setOnClickListener((listener) -> {
            getDelegate().onDisabledTrafficTextClicked();
        });

        // The rendered notice must contain at least one underline span. Colouring starts at the
        // first one's start and runs to the end of the text. For example, with an underline
        // starting at character 40 of 60, characters 40 to 59 get the highlight colour.
        int foregroundColor = getDesignManager().getHighlightOnBackgroundColor();
        ForegroundColorSpan scheme = new ForegroundColorSpan(foregroundColor);

        Markwon markwon = Markwon.builder(inflater.getContext())
                .usePlugin(HtmlPlugin.create())
                .build();
        Spanned spanned = markwon.toMarkdown(markdown);
        SpannableStringBuilder coloredMessage = new SpannableStringBuilder(spanned);
        UnderlineSpan[] underlineSpans = spanned.getSpans(0, markdown.length(), UnderlineSpan.class);
        coloredMessage.setSpan(scheme, coloredMessage.getSpanStart(underlineSpans[0]), coloredMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        disabledText.setText(coloredMessage);

        return mainView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDistanceToTriggerSync();
    }

    /**
     * Sets 60% of the screen height as a first guess, then 70% of the list's measured height once
     * it is known. For a 2000 px screen the first value is 1200 px; a list measured at 1500 px
     * then gives 1050 px. A pull must therefore cover most of the list to refresh.
     */
    private void updateDistanceToTriggerSync(){
        if(refreshLayout != null) {
            refreshLayout.setDistanceToTriggerSync((int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.6));
            ViewUtils.determineViewHeight(refreshLayout, (viewHeight) -> {
                refreshLayout.setDistanceToTriggerSync((int)(viewHeight*0.7));
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progressBar != null) {
            // Steps the progress one down and one back up so the bar re-applies its current value
            // when the fragment returns.
            progressBar.setProgress(progressBar.getProgress() - 1);
            progressBar.setProgress(progressBar.getProgress() + 1);
        }
        updateNetworkObserver(true);
        // The load is delayed 250 ms and started through the shared manager rather than run inside
        // onResume.
        getSharedManager().runOnOSThread(() -> getDelegate().loadListFromSource(), 250L);
    }

    @Override
    public void onStop() {
        super.onStop();
        // With 0 processed and 0 maximum, the "processed < maximum" test fails, so this hides the
        // bar and stops its animation.
        showLoadingProgress(0, 0);
    }

    @Override
    protected void initializeToolbar(Toolbar toolbar, int id) {
        super.initializeToolbar(toolbar, id);

        MenuItem showInnerCityItem = getToolbarMenuItemById(R.id.action_show_inner_city);
        if (showInnerCityItem != null) {
           showInnerCityItem.setChecked(getSettings().isShowInnerCity());
        }

        MenuItem lastRefreshedItem = getToolbarMenuItemById(R.id.action_last_refresh);
        if (lastRefreshedItem != null) {
            lastRefreshedItem.setTitle(themeLastRefreshedText(getString(R.string.lb_string_date_of_refresh, lastRefreshDate)));
        }
    }

    /**
     * Applies opposite-side alignment and the small menu text style to the whole string.
     */
    private SpannableString themeLastRefreshedText(String text) {
        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanString.setSpan(new TextAppearanceSpan(getContext(), R.style.SmallMenuTextStyle), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }

    @Override
    public void updateReportsDate(String reportsDateTime) {
        getSharedManager().runOnOSThread(() -> {
            lastRefreshDate = reportsDateTime;
            MenuItem lastRefreshedItem = getToolbarMenuItemById(R.id.action_last_refresh);
            if (lastRefreshedItem != null) {
                lastRefreshedItem.setTitle(themeLastRefreshedText(getString(R.string.lb_string_date_of_refresh, reportsDateTime)));
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        updateNetworkObserver(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_refresh) {
            getDelegate().onListRefresh();
        } else if (itemId == R.id.action_show_inner_city) {
            // The checked state is flipped here by hand, and the delegate receives the new value,
            // not the old one.
            item.setChecked(!item.isChecked());
            getDelegate().onShowInnerCityChanged(item.isChecked());
        }
        return false;
    }

    @Override
    public void initializeClientSpecifications() {
        Context context = getContext();
        if (context != null) {
            setClientTitle(context.getString(R.string.lb_string_title_traffic_events));
            setClientInstruction(context.getString(R.string.lb_string_list_traffic));
        }
    }

    @Override
    TrafficAdapter getPrimaryListAdapter() {
        return trafficAdapter;
    }

    @Override
    public void showPrimaryList(boolean visible) {
        if (getValidActivity() == null || getPrimaryList() == null) {
            return;
        }
        getValidActivity().runOnUiThread(() -> {
            if (visible) {
                getPrimaryList().setVisibility(View.VISIBLE);
                disabledText.setVisibility(View.GONE);
            } else {
                getPrimaryList().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void updatePrimaryList(List<TrafficInfo> newTrafficInfos) {
        // Without a map centre, (0.0, 0.0) is passed to the adapter in its place.
        updatePrimaryList(newTrafficInfos, new GeoCoord(0.0, 0.0));
    }

    @Override
    public void updatePrimaryList(List<TrafficInfo> newTrafficInfos, GeoCoord mapCenter) {
        getSharedManager().runOnOSThread(() -> {
            if (trafficAdapter != null) {
                trafficAdapter.setItemList(newTrafficInfos, mapCenter);
            }
        });
    }

    @Override
    public void showTrafficDisabledMessage(boolean visible) {
        if (disabledText == null) {
            return;
        }
        getSharedManager().runOnOSThread(() -> {
            if (visible) {
                disabledText.setVisibility(View.VISIBLE);
            } else {
                disabledText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showLoadingProgress(int processed, int maximum) {
        if (progressBar == null) {
            return;
        }

        getSharedManager().runOnOSThread(()->{
            if (processed < maximum) {
                progressBar.setMax(maximum);
                progressBar.setProgress(processed);
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.startLoadingAnimation();
                }
            } else {
                if (progressBar.getVisibility() != View.GONE) {
                    progressBar.setVisibility(View.GONE);
                    progressBar.stopLoadingAnimation();
                }
            }
        });
    }

    @Override
    public boolean isNetworkAvailable() {
        return DeviceUtils.isNetworkAvailable(getValidActivity());
    }

    @Override
    public void showRequestFailedMessage(boolean visible) {
        if (requestFailedText != null && progressBar != null) {
            if (visible) {
                requestFailedText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                requestFailedText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showNoConnectionMessage(boolean visible) {
        if (connectionFailedText == null || progressBar == null) {
            return;
        }

        getSharedManager().runOnOSThread(() -> {
            if (visible) {
                connectionFailedText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                connectionFailedText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showNoNetworkDialog() {
        getNotificationManager().showDialog(NotificationManager.DialogType.NO_NETWORK_NOT_AWS);
    }

    @Override
    public void showLoginDialog() {
        NotificationManager.NotificationDecisionRetriever decisionRetriever = (bool) -> {
            if (bool) {
                showNoConnectionMessage(false);
                getInternalCommunicationManager().SignIn_setSignInAction(SignInAction.PREVIOUS_SCREEN);
                getScreenManager().showSignInScreen();
            } else {
                showLoadingProgress(0, 0);
                showPrimaryList(true);
            }
        };
        getNotificationManager().showAwsDialog("", AwsError.NOT_SIGNED_IN, decisionRetriever);
    }

    @Override
    public void showProcessingData(boolean visible) {
        if (processingData == null) {
            return;
        }

        getSharedManager().runOnOSThread(() -> {
            if (visible) {
                processingData.setVisibility(View.VISIBLE);
            } else {
                processingData.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean isReturnToFromMap() {
        return true;
    }

    public boolean isShowMessagesOffRoute() {
        return getDelegate().getDataProvider().isShowMessagesNotOnRoute();
    }

    @Override
    public void showOffRouteEntriesUpdated() {
        // refresh adapter to fill in new list view items
        trafficAdapter.showOffRouteUpdated();
        if (isShowMessagesOffRoute()) {

            // scroll to entry
            int listSize = getDelegate().getEffectiveListSize();
            int indexOfTitle =  getDelegate().getPositionOfAfterOnRouteTitle();
            int offset = listSize > indexOfTitle && indexOfTitle != 0 ? 1 : 0;
            scrollToEntry(indexOfTitle + offset);
        }
    }

    public boolean isNavigatingOrRouteCalculated() {
        return getDelegate().isNavigatingOrRouteCalculated();
    }

    @Override
    public String getScreenTag() {
        return "TRAFFIC_SCREEN";
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        super.updateTheme(designManager);
        designManager.getSmallSpace();
        if (downloadLayout != null) {
            downloadLayout.setBackgroundColor(designManager.getHeaderColor());
        }
        if (connectionFailedText != null) {
            connectionFailedText.setTextColor(designManager.getOnBackgroundColor());
            connectionFailedText.setTextSize(designManager.getTextSizeMedium());
        }
        if (progressBar != null && designManager instanceof AndroidDesignManager) {
            progressBar.setProgressDrawable(((AndroidDesignManager) designManager).getProgressDrawable());
        }
        if (processingData != null) {
            processingData.setTextColor(designManager.getOnBackgroundColor());
            processingData.setTextSize(designManager.getTextSizeMedium());
            int largeSpace = getDesignManager().getLargeSpace();
            processingData.setPadding(largeSpace, largeSpace, largeSpace, largeSpace);
        }
        if (disabledText != null) {
            disabledText.setTextColor(designManager.getOnBackgroundColor());
            disabledText.setTextSize(designManager.getTextSizeLarge());
        }
    }

    /**
     * The delegate itself is the observer, registered in onResume and removed in onPause. Without
     * a valid activity or network receiver, neither call happens.
     */
    private void updateNetworkObserver(boolean add) {
        NetworkReceiver networkReceiver = null;
        if (getValidActivity() != null) {
            networkReceiver = getValidActivity().getNetworkReceiver();
        }

        if (networkReceiver != null) {
            if (add) {
                networkReceiver.registerNetworkObserver(getDelegate());
            } else {
                networkReceiver.removeNetworkObserver(getDelegate());
            }
        }
    }
}
