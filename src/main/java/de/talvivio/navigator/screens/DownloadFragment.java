/*
 * Runs the map download list screen as a swipeable list fragment that passes user actions to a
 * DownloadDelegate and shows the list, indicators and dialogs that delegate asks for.
 * internalOnCreateView builds the adapter and adds an extra layout with a progress bar and a
 * no-connection text below the list. onResume and onPause start and stop the delegate and register
 * or remove it as a network observer in matching pairs. Most view updates are posted with
 * runOnUiThread, so these screen methods can be called from any thread.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.woxthebox.draglistview.swipe.ListSwipeItem;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.DownloadAdapter;
import de.talvivio.navigator.constants.SignInAction;
import de.talvivio.navigator.delegates.DownloadDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidNotificationManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.DownloadListItem;
import de.talvivio.navigator.objects.NetworkReceiver;
import de.talvivio.navigator.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class DownloadFragment extends SwipeableListFragment<DownloadListItem, DownloadDelegate, Object> implements DownloadScreen, DownloadAdapter.TitleActionTextClickListener {

    private LinearLayout downloadLayout;
    private ProgressBar progressBar;
    private TextView connectionFailedText;

    private DownloadAdapter downloadAdapter;

    /**
     * Minimum gap between two full list refreshes in triggerListUpdate.
     */
    private static final long UPDATE_INTERVAL = TimeUnit.MILLISECONDS.toMillis(100);
    /**
     * Starts far in the past, so the first triggerListUpdate always passes the interval check. For
     * example, elapsedRealtime 5000 gives a difference of about 2.1 billion ms.
     */
    private long lastListUpdate = Integer.MIN_VALUE;

    @Inject
    public DownloadFragment(DownloadDelegate delegateToInject) {
        super(delegateToInject);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // The adapter is built before createView because getPrimaryListAdapter returns this field.
        downloadAdapter = new DownloadAdapter(this, new ArrayList<>(), this);

        View downloadLayoutView = createView(inflater, container, R.menu.menu_search_maps,
                -1, true, false, false);

        // inflate and add new view to list_layout that only continues the recycler view
        View additionalView = inflater.inflate(R.layout.layout_download, null, false);

        downloadLayout = additionalView.findViewById(R.id.download_layout);
        connectionFailedText = additionalView.findViewById(R.id.download_failure_text);
        progressBar = additionalView.findViewById(R.id.download_refresh_progress);
        // The bar runs in indeterminate mode, so the progress value has no visible effect while
        // that mode is on.
        progressBar.setProgress(1);
        progressBar.setIndeterminate(true);
        connectionFailedText.setVisibility(View.GONE);
        // The failure text only opens the no-connection dialog when the device really has no
        // network. Tapping it while online does nothing.
        connectionFailedText.setOnClickListener(v -> {
            if (getNotificationManager() != null &&
                    !DeviceUtils.isNetworkAvailable(getActivity())) {
                getNotificationManager().showDialog(NotificationManager.DialogType.NO_CONNECTION);
            }
        });

        // Index 1 puts the extra layout right after the list layout's first child instead of at
        // the end.
        getListLayout().addView(additionalView, 1);
        // The list starts empty until the delegate delivers data. loadList in onResume fills it.
        getDelegate().resetListData();
        updatePrimaryList(new ArrayList<>());
        showNoConnectionMessage(!getDeviceManager().isNetworkAvailable());
        getDelegate().setScrollTriggerKeyboard(false);
        return downloadLayoutView;
    }


    @Override
    protected void initPrimaryList(View view, boolean enablePullToRefresh) {
        super.initPrimaryList(view, enablePullToRefresh);

        getPrimaryList().setSwipeListener(this);
        // Change animations are turned off so the repeated notifyItemRangeChanged calls from
        // triggerListUpdate rebind rows in place without the default cross-fade.
        RecyclerView.ItemAnimator animator = getPrimaryList().getRecyclerView().getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        getPrimaryListAdapter().setBindDataListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        getDelegate().onResume();
        // The list is reloaded on every resume, not only on first creation.
        getDelegate().loadList();

        // Registration here and removal in onPause keep the delegate observing the network only
        // while the screen is in the foreground.
        updateNetworkObserver(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        getDelegate().onPause();

        updateNetworkObserver(false);
    }

    @Override
    public void onActionTextClicked(boolean install) {
        getDelegate().onActionTextClicked(install);
    }

    @Override
    public void onSwipeButtonClicked(int buttonId, Object itemTag) {
    }

    @Override
    public void onItemSwipeEnded(ListSwipeItem item, ListSwipeItem.SwipeDirection swipeDirection) {
        // Only a left swipe leads to deletion. Other directions leave the row as it is.
        if (swipeDirection == ListSwipeItem.SwipeDirection.LEFT) {
            // The swiped item's tag holds the adapter item id as a Long, and the adapter turns it
            // back into a list position.
            int position = downloadAdapter.getPositionForItemId((Long) item.getTag());
            if(getDelegate().isDeletionAllowed()) {
                showDeletionDialog(position);
            } else {
                // DELETION not allowed dialog
                if (getNotificationManager() != null) {
                    getNotificationManager().showDialog(NotificationManager.DialogType.DELETION_NOT_ALLOWED_CONFIG);
                    // The swiped row is only reset when a notification manager exists to show the
                    // dialog.
                    resetAllSwipedViews();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_default_list_left_icon:
                // The icon sits directly inside the row view, so its parent is used to look up the
                // row position.
                int position = getPositionForItemView((View) view.getParent());
                getDelegate().onItemButtonClicked(position);
                break;
            case R.id.home:
                getDelegate().onBackPressed();
                break;
        }
    }

    @Override
    protected void initializeClientSpecifications() {
        Context context = getContext();
        if (context != null) {
            setClientTitle(context.getString(R.string.lb_string_title_map));
            setClientInstruction(context.getString(R.string.lb_string_list_maps));
        }
    }

    @Override
    DownloadAdapter getPrimaryListAdapter() {
        return downloadAdapter;
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        super.updateTheme(designManager);
        Activity activity = getActivity();
        if (activity != null && designManager != null) {
            activity.runOnUiThread(() -> {
                        if (downloadLayout != null) {
                            downloadLayout.setBackgroundColor(designManager.getBackgroundColor());
                        }

                        if (connectionFailedText != null) {
                            connectionFailedText.setTextColor(designManager.getOnBackgroundColor());
                            connectionFailedText.setTextSize(designManager.getTextSizeMedium());
                        }

                        // The tint is only applied when the bar is visible. showLoadingProgress
                        // applies the current tint itself each time it shows the bar.
                        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                            ColorStateList progressTint = ColorStateList.valueOf(designManager.getSecondaryMaterialColor());
                            progressBar.setIndeterminateTintList(progressTint);
                            progressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_IN);
                        }
                    }
            );
        }
    }

    @Override
    public void updateLanguage(String languageCode) {
        // Nothing to translate
    }

    @Override
    public void showLoadingProgress(boolean showLoadingProgress) {
        Activity activity = getValidActivity();
        if (activity != null && progressBar != null) {
            activity.runOnUiThread(() -> {
                if (showLoadingProgress) {
                    AndroidDesignManager designManager = getDesignManager();
                    if (designManager != null) {
                        ColorStateList progressTint = ColorStateList.valueOf(designManager.getSecondaryMaterialColor());
                        progressBar.setIndeterminateTintList(progressTint);
                        progressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_IN);
                    }

                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void showNoConnectionMessage(boolean showNoConnectionMessage) {
        Activity activity = getValidActivity();
        if (activity != null && connectionFailedText != null) {
            activity.runOnUiThread(() -> {
                if (showNoConnectionMessage) {
                    connectionFailedText.setVisibility(View.VISIBLE);
                } else {
                    connectionFailedText.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void showConnectionFailedDialog() {
        Context context = getContext();
        if (context != null) {
            String message = context.getString(R.string.lb_string_download_maps_connection_failed_message);
            if (getNotificationManager() != null) {
                getNotificationManager().showDialog(NotificationManager.DialogType.DOWNLOAD_HARD_FAILURE,
                        requestSupport -> {
                            // A true decision from the hard-failure dialog opens the
                            // contact-support dialog. False just closes it.
                            if (requestSupport) {
                                getNotificationManager().showContactSupportDialog();
                            }
                        },
                        message);
            }
        }

    }

    @Override
    public void showNoNetworkDialog() {
        AndroidNotificationManager notificationManager = getNotificationManager();
        if (notificationManager != null) {
            notificationManager.showDialog(NotificationManager.DialogType.NO_NETWORK_NOT_AWS);
        }
        // The keyboard is hidden whether or not a dialog could be shown.
        showKeyboard(false);
    }

    @Override
    public void showNoMapsDialog() {
        AndroidNotificationManager notificationManager = getNotificationManager();
        if (notificationManager != null) {
            notificationManager.showDialog(NotificationManager.DialogType.NO_MAP_INSTALLED);
        }
        showKeyboard(false);
    }

    @Override
    public void showNoExtrasDialog() {
        AndroidNotificationManager notificationManager = getNotificationManager();
        if (notificationManager != null) {
            notificationManager.showDialog(NotificationManager.DialogType.NO_MAP_INSTALLED);
        }
        showKeyboard(false);
    }

    @Override
    public void triggerListUpdate() {
        Activity activity = getValidActivity();
        long currentTime = SystemClock.elapsedRealtime();
        long timeDifference = currentTime - lastListUpdate;
        if (activity != null &&
            UPDATE_INTERVAL < timeDifference) {
            activity.runOnUiThread(() -> {
                // The timestamp is written on the UI thread when the refresh actually runs, not
                // when it is requested.
                lastListUpdate = SystemClock.elapsedRealtime();
                // Every row is rebound without replacing the list, so progress values in the
                // existing items show up.
                downloadAdapter.notifyItemRangeChanged(0, downloadAdapter.getItemCount());
            });
        }
    }

    @Override
    public void updatePrimaryList(List<DownloadListItem> itemList) {
        // With no delegate, deletion counts as not allowed.
        DownloadDelegate delegate = getDelegate();
        // check if deletion is currently allowed
        updatePrimaryList(itemList, delegate != null && delegate.isDeletionAllowed());
    }

    @Override
    public void updatePrimaryList(List<DownloadListItem> itemList, boolean deletionAllowed) {
        Activity activity = getValidActivity();
        if (activity != null && downloadAdapter != null) {
            activity.runOnUiThread(() -> {
                        // The adapter is checked again here because the runnable runs later on the
                        // UI thread.
                        if (downloadAdapter == null) {
                            return;
                        }
                        // The deletion flag is set before the items so the rows bound by
                        // setItemList already use it.
                        downloadAdapter.setAllowDeletion(deletionAllowed);
                        downloadAdapter.setItemList(itemList);
                    }
            );
        }
    }

    /**
     * Adds or removes the delegate as a network observer on the current activity's receiver. If
     * there is no valid activity or receiver, it does nothing.
     */
    private void updateNetworkObserver(boolean register) {
        NetworkReceiver networkReceiver = null;
        if (getValidActivity() != null) {
            networkReceiver = getValidActivity().getNetworkReceiver();
        }
        if (networkReceiver != null) {
            if (register) {
                networkReceiver.registerNetworkObserver(getDelegate());
            } else {
                networkReceiver.removeNetworkObserver(getDelegate());
            }
        }
    }

    @Override
    public void showDeletionDialog(int position) {
        Context context = getContext();
        if (context != null) {
            // The dialog is only built when the delegate has an item with an add-on at this
            // position, because the message needs the add-on title.
            DownloadListItem item = getDelegate().getMapItemOn(position);
            if (item != null && item.getAddOn() != null) {
                String message = context.getString(R.string.lb_string_aws_confirm_deletion_message_part_1, item.getAddOn().getTitle());
                LBDialog mapDeletionDialog = new LBDialog(context, getSharedManager());
                mapDeletionDialog.setMessage(message);
                mapDeletionDialog.addButton(context.getString(R.string.lb_string_buttonCancel), (button, dialog) -> mapDeletionDialog.hide());
                mapDeletionDialog.addButton(context.getString(R.string.lb_string_button_delete), (okButton, dialog) -> {
                    // The dialog is hidden before the delegate starts the deletion.
                    dialog.hide();
                    getDelegate().onDeleteButtonClicked(item);
                });
                mapDeletionDialog.show();
                showKeyboard(false);
            }
            // Swiped rows are reset whenever a context exists, even if no dialog was shown.
            resetAllSwipedViews();
        }
    }

    @Override
    public void showNoWifiDialog(int position, String message) {
        // This overload always passes false for the third flag.
        showNoWifiDialog(position, message, false);
    }

    @Override
    public void showNoWifiDialog(int position, String message, boolean downloadAllRequested) {
        if (getNotificationManager() != null) {
            getNotificationManager().showAwsDialog(message, AwsError.NO_WLAN_CONNECTION, execute -> {
                if (execute) {
                    // A position of -1 means the request came from download-all and not from a
                    // single row.
                    if (position != -1) {
                        DownloadListItem item = getDelegate().getMapItemOn(position);
                        if (item != null && item.getAddOn() != null) {
                            // A row with an available update goes to the update path and any other
                            // row to the download path. The delegate gets true as its second
                            // argument on both paths.
                            if (item.getAddOn().doesUpdateExist()) {
                                getDelegate().onUpdateButtonClicked(position, true);
                            } else {
                                getDelegate().onDownloadButtonClicked(position, true);
                            }
                        }
                    } else {
                        getDelegate().onDownloadAllClicked(true, downloadAllRequested);
                    }
                }
            });
        }
    }

    @Override
    public void showLoginDialog() {
        NotificationManager.NotificationDecisionRetriever decisionRetriever = execute -> {
            if (execute) {
                // The sign-in action is set before the sign-in screen opens, so that screen knows
                // the request came from downloads.
                getInternalCommunicationManager().SignIn_setSignInAction(SignInAction.DOWNLOAD);
                getScreenManager().showSignInScreen();
            } else {
                // Declining sign-in puts the delegate into offline mode instead of leaving the
                // screen.
                getDelegate().setupOfflineMode();
            }
        };

        if (getNotificationManager() != null) {
            // An empty message is passed, so the dialog text comes from the NOT_SIGNED_IN error
            // type.
            getNotificationManager().showAwsDialog("", AwsError.NOT_SIGNED_IN, decisionRetriever);
        }
    }

    @Override
    public String getScreenTag() {
        return "DOWNLOAD_SCREEN";
    }
}
