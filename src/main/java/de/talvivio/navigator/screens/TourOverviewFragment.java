/*
 * List screen of tours built on the swipeable list base, with swipe buttons for duplicate, delete,
 * edit and share and toolbar actions for delete-all, import, QR scanning and app-link activation.
 * Taps and swipes are forwarded to the delegate, which answers through the show-dialog methods and
 * updatePrimaryList; the delete and import dialogs and all menu updates are posted with
 * runOnUiThread. Imports go through a system file picker whose picks are copied into a temporary
 * folder before reaching the delegate, and scan results are handed over through the shared
 * manager's runOnNonOSThread. While a loading message is shown, the add button is hidden and the
 * toolbar disabled, and buttonsEnabled carries that state into a toolbar built meanwhile.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.TourAdapter;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBScaledVectorButton;
import de.talvivio.navigator.constants.ErrorCode;
import de.talvivio.navigator.delegates.TourOverviewDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NavigatorApiManager;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.utils.DeviceUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import io.github.g00fy2.quickie.QRResult;
import io.github.g00fy2.quickie.ScanCustomCode;
import io.github.g00fy2.quickie.config.BarcodeFormat;
import io.github.g00fy2.quickie.config.ScannerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class TourOverviewFragment extends SwipeableListFragment<Tour, TourOverviewDelegate, TourAdapter.Button> implements TourOverviewScreen {

    /**
     * Kept in a field so updateTheme can restyle a delete dialog that is still open.
     */
    private LBDialog deleteDialog;

    private TourAdapter tourAdapter;

    private LBScaledVectorButton newTourButton;

    /**
     * Stays null until onCreate registers it; openLocalTourImport checks for null so an import
     * request before that does nothing.
     */
    private ActivityResultLauncher<Intent> filePicker = null;

    /**
     * Mirrors the loading state so initializeToolbar can disable items of a toolbar that is built
     * while loading is still in progress.
     */
    private boolean buttonsEnabled = true;

    @Inject
    public TourOverviewFragment(TourOverviewDelegate delegate) {
        super(delegate);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity result launchers must be registered before the fragment is started, which is
        // why this happens in onCreate rather than when the import is requested.
        filePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    // With several files chosen the picker returns ClipData; each URI is copied
                    // into the TmpTours folder under the public data path and the copies are
                    // passed together.
                    if (data.getClipData() != null) {
                        // Multi select (or similar)
                        List<File> selections = new ArrayList<>();
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            Uri fileUri = data.getClipData().getItemAt(i).getUri();
                            selections.add(DeviceUtils.copyUriToFile(fileUri, getPublicDataPath()+"User/TmpTours/", getContext()));
                        }
                        getDelegate().onImportTours(selections, false);
                    } else {
                        // Single select
                        Uri fileUri = data.getData();
                        // A single pick arrives in getData instead of ClipData and is wrapped in a
                        // one-element list so the delegate gets the same shape.
                        List<File> selections = Collections.singletonList(DeviceUtils.copyUriToFile(fileUri, getPublicDataPath()+"User/TmpTours/", getContext()));
                        getDelegate().onImportTours(selections, false);
                    }
                }
            }
        });
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // The adapter starts empty and is filled by updatePrimaryList; the share-function
        // availability is read once here and later changed through
        // onSharingFunctionAvailabilityUpdated.
        tourAdapter = new TourAdapter(this, new ArrayList<>(), getDelegate().determineShareFunctionAvailability(), this);
        getDelegate().setScrollTriggerKeyboard(false); // Scrolling does not trigger the keyboard in this fragment
        View clientView = createView(inflater, container, R.layout.fragment_tour_overview, R.menu.menu_tour_overview, -1, false, false);

        newTourButton = clientView.findViewById(R.id.tour_overview_floating_image_button);
        newTourButton.setOnClickListener(view -> getDelegate().onCreateTour());
        // These styling calls match the ones in updateTheme, so a theme change restyles the button
        // the same way.
        newTourButton.setSize(getDesignManager().getScaledButtonSize());
        newTourButton.setImageResourceId(R.drawable.lb_vector_plus);
        newTourButton.setBackgroundTint(getDesignManager().getSecondaryMaterialColor());
        newTourButton.setImageTint(getDesignManager().getOnSecondaryMaterialColor());
        newTourButton.setElevation(getDesignManager().getVerySmallSpace());
        newTourButton.setPadding(0);

        return clientView;
    }

    @Override
    protected void initPrimaryList(View clientView, boolean scrollToEnd) {
        super.initPrimaryList(clientView, scrollToEnd);
        // Disables the change animations of the list items
        RecyclerView.ItemAnimator itemAnimator = getPrimaryList().getRecyclerView().getItemAnimator();
        // Only SimpleItemAnimator has this setter, so a null or different animator is left as it
        // is; with change animations off, rows updated in place are redrawn without a cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void updatePrimaryList(List<Tour> list, boolean scrollToEnd) {
        super.updatePrimaryList(list, scrollToEnd);

        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Reads the adapter count when the posted task runs, after the base update; an
                // empty list hides delete-all and one or more tours show it.
                MenuItem item = getToolbarMenuItemById(R.id.action_delete_all);
                if (item != null) {
                    item.setVisible(tourAdapter.getItemCount() > 0);
                }
            });
        }
    }

    @Override
    protected void initializeToolbar(Toolbar toolbar, int menuId) {
        super.initializeToolbar(toolbar, menuId);

        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                MenuItem item = getToolbarMenuItemById(R.id.action_delete_all);
                if (item != null) {
                    item.setVisible(tourAdapter.getItemCount() > 0);
                }

                MenuItem scanCodeMenuItem = getToolbarMenuItemById(R.id.action_scan_qr_code);
                if (scanCodeMenuItem != null){
                    // The scan action shares its visibility with the share function, since scanned
                    // codes are part of tour sharing.
                    scanCodeMenuItem.setVisible(getDelegate().determineShareFunctionAvailability());
                }

                MenuItem appLinkMenuItem = getToolbarMenuItemById(R.id.action_activate_app_links);
                if (appLinkMenuItem != null){
                    // The activate item is shown only while app links are not yet available.
                    appLinkMenuItem.setVisible(!getDelegate().determineAppLinkAvailability());
                    Drawable icon = appLinkMenuItem.getIcon();
                    if (icon != null) {
                        // mutate gives this item its own drawable state, so the warning tint does
                        // not spread to other users of the same icon resource.
                        icon = icon.mutate();
                        icon.setColorFilter(getDesignManager().getDarkWarningMaterialColor(), PorterDuff.Mode.SRC_ATOP);
                    }
                }

                Menu menu = getToolbarMenu();
                // A toolbar rebuilt during loading starts enabled, so its items are disabled again
                // here according to buttonsEnabled.
                if (!buttonsEnabled && menu != null) {
                    int size = menu.size();
                    for (int i = 0; i < size; i++) {
                        menu.getItem(i).setEnabled(false);
                    }
                }
            });
        }
    }

    @Override
    public void showLoadingDataMessage(boolean showMessage) {
        super.showLoadingDataMessage(showMessage);

        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Stored for initializeToolbar, which may run later with a freshly built menu.
                buttonsEnabled = !showMessage;

                if (newTourButton != null) {
                    newTourButton.setEnabled(!showMessage);
                    if (!showMessage) {
                        newTourButton.setVisibility(View.VISIBLE);
                    } else {
                        newTourButton.setVisibility(View.GONE);
                    }
                }

                Menu menu = getToolbarMenu();
                if (menu != null) {
                    int size = menu.size();
                    for (int i = 0; i < size; i++) {
                        menu.getItem(i).setEnabled(!showMessage);
                    }
                }
            });
        }
    }

    @Override
    public void initializeClientSpecifications() {
        Context context = getContext();
        if (context != null) {
            setClientTitle(context.getString(R.string.lb_string_nav_tours));
            setClientInstruction(context.getString(R.string.lb_string_list_tours));
        }
    }

    @Override
    public TourAdapter getPrimaryListAdapter() {
        return tourAdapter;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_delete_all:
                // Position -1 stands for all tours, matching the -1 branch in showDeleteDialog.
                getDelegate().onDeleteTour(-1, false);
                return true;
            case R.id.action_activate_app_links:
                getDelegate().onActivateAppLinks();
                return true;
            case R.id.action_import:
                showTourImporterDialog();
                return true;
            case R.id.action_scan_qr_code:
                scanCode();
                return true;
        }
        return false;
    }

    /**
     * Registered in a field initializer, which runs at construction and so before the fragment
     * starts; success with a raw value yields a parsed URI, while a missing raw value or any
     * non-success result such as cancelling yields null.
     */
    final ActivityResultLauncher<ScannerConfig> barcodeLauncher = registerForActivityResult(new ScanCustomCode(), result -> getSharedManager().runOnNonOSThread(() -> {
        if (result instanceof QRResult.QRSuccess) {
            QRResult.QRSuccess success = (QRResult.QRSuccess) result;
            String barcodeValue = success.getContent().getRawValue();
            if (barcodeValue != null) {
                getDelegate().onCodeScanned(Uri.parse(barcodeValue));
            } else {
                getDelegate().onCodeScanned(null);
            }

        } else {
            getDelegate().onCodeScanned(null);
        }
    }));

    @Override
    public void scanCode(){
        if (getActivity() != null) {
            // Restricts scanning to QR codes, shows a close button and uses the back camera.
            ScannerConfig.Builder customConfigBuilder = new ScannerConfig.Builder()
                    .setBarcodeFormats(Collections.singletonList(BarcodeFormat.FORMAT_QR_CODE))
                    .setShowCloseButton(true).setUseFrontCamera(false);
            barcodeLauncher.launch(customConfigBuilder.build());
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            view.getId();
        }
    }

    @Override
    public boolean showDeleteDialog(int position, boolean onlyDelete) {

        // Returns true as soon as the dialog is posted, before it is shown, and false when no
        // valid activity is available.
        LBActivity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                deleteDialog = new LBDialog(activity, getSharedManager());
                // -1 selects the all-tours wording; onlyDelete switches to the shared-tour
                // wording, and single-tour messages include the tour's name from the delegate.
                if (position == -1) {
                    deleteDialog.setTitle(activity.getString(R.string.lb_string_tours_delete_tours));
                    if (onlyDelete) {
                        deleteDialog.setMessage(activity.getString(R.string.lb_string_clear_shared_tour_description));
                    } else {
                        deleteDialog.setMessage(activity.getString(R.string.lb_string_tours_confirm_tours_deletion));
                    }
                } else {
                    deleteDialog.setTitle(activity.getString(R.string.lb_string_tours_delete_tour));
                    if (onlyDelete) {
                        deleteDialog.setMessage(activity.getString(R.string.lb_string_remove_shared_tour_description, getDelegate().getNameOf(position)));
                    } else {
                        deleteDialog.setMessage(activity.getString(R.string.lb_string_tours_confirm_tour_deletion, getDelegate().getNameOf(position)));
                    }
                }
                deleteDialog.addButton(activity.getString(R.string.lb_string_buttonCancel), (view, dialog) -> dialog.hide());
                deleteDialog.addButton(activity.getString(R.string.lb_string_button_delete), (view, dialog) -> {
                    // Menu and swipe requests call onDeleteTour with false; this confirmation
                    // repeats the call with true for the same position.
                    getDelegate().onDeleteTour(position, true);
                    dialog.hide();
                });
                deleteDialog.show();
            });
            return true;
        }
        return false;
    }

    @Override
    public void showRenameDialog(int position, String previousName) {
        if (getScreenManager() != null) {
            // Opens the tour dialog for the tour the delegate maps this list position to.
            getScreenManager().showTourDialogScreen(getDelegate().getTourAtEffectivePosition(position));
        }
    }

    @Override
    public boolean showImportsFailedDialog(List<File> tours) {
        LBActivity activity = getValidActivity();
        // An empty list or no valid activity shows nothing and returns false.
        if (activity != null && !tours.isEmpty()) {
            activity.runOnUiThread(() -> {
                LBDialog dialog = new LBDialog(activity, getSharedManager());

                dialog.setTitle(activity.getString(R.string.lb_string_notify_tour_import_failed_title));

                SpannableStringBuilder message = new SpannableStringBuilder();
                int start;
                // Several files give a plural heading, then the names joined by ", "; the loop
                // leaves a trailing ", ", which the delete of the last two characters removes. If
                // removeFileEnding yields North and South, the text after the heading becomes
                // "North, South".
                if (tours.size() > 1) {
                    message.append(activity.getString(R.string.lb_string_notify_tour_import_failed_plural));
                    message.append(" \n");
                    start = message.length();
                    for (File file : tours){
                        message.append(SimpleTextUtils.removeFileEnding(file.getName())).append(", ");
                    }
                    message.delete(message.length() - 2, message.length());
                } else {
                    message.append(activity.getString(R.string.lb_string_notify_tour_import_failed));
                    message.append(" \n");
                    start = message.length();
                    message.append(SimpleTextUtils.removeFileEnding(tours.get(0).getName()));
                }
                // start was taken after the heading and line break, so only the file names are
                // bold.
                message.setSpan(new StyleSpan(Typeface.BOLD), start, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.setMessage(message);

                dialog.addButton(activity.getString(R.string.lb_string_button_ok), (view, dialog1) -> {
                    dialog.hide();
                });

                // Tags the dialog with its error code.
                dialog.setErrorCode(ErrorCode.TOURS_IMPORT_FAILED);
                dialog.show();
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean showImportsExceedingDialog(List<File> tours) {
        LBActivity activity = getValidActivity();
        if (activity != null && !tours.isEmpty()) {
            activity.runOnUiThread(() -> {
                LBDialog dialog = new LBDialog(activity, getSharedManager());

                // This dialog has no title; the heading is carried by the message instead.
                dialog.setTitle("");

                SpannableStringBuilder message = new SpannableStringBuilder();
                int start;
                // Same layout as the import-failed dialog, with the ignored wording and error
                // code.
                if (tours.size() > 1) {
                    message.append(activity.getString(R.string.lb_string_notify_tour_import_ignored_plural));
                    message.append(" \n");
                    start = message.length();
                    for (File file : tours){
                        message.append(SimpleTextUtils.removeFileEnding(file.getName())).append(", ");
                    }
                    message.delete(message.length() - 2, message.length());
                } else {
                    message.append(activity.getString(R.string.lb_string_notify_tour_import_ignored));
                    message.append(" \n");
                    start = message.length();
                    message.append(SimpleTextUtils.removeFileEnding(tours.get(0).getName()));
                }
                message.setSpan(new StyleSpan(Typeface.BOLD), start, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.setMessage(message);

                dialog.addButton(activity.getString(R.string.lb_string_button_ok), (view, dialog1) -> {
                    dialog.hide();
                });

                dialog.setErrorCode(ErrorCode.TOURS_IMPORT_IGNORED);
                dialog.show();
            });
            return true;
        }
        return false;
    }

    @Override
    public void onSharingFunctionAvailabilityUpdated(boolean isAvailable) {
        Activity activity = getValidActivity();
        if (activity != null){
            activity.runOnUiThread(() -> {
                if (tourAdapter != null){
                    // Keeps the rows' share buttons and the toolbar scan action in step with the
                    // new availability.
                    tourAdapter.updateSharingBUttonVisibility(isAvailable);
                }
                MenuItem scanCodeMenuItem = getToolbarMenuItemById(R.id.action_scan_qr_code);
                if (scanCodeMenuItem != null){
                    scanCodeMenuItem.setVisible(isAvailable);
                }

            });
        }
    }

    public void showTourImporterDialog() {
        // Both the license answer and a failure lead to the same local file picker.
        getNavigatorApiManager().isTourSyncLicensed(new NavigatorApiManager.ValidityHandler() {
            @Override
            public void onValidityReceived(boolean isValid) {
                openLocalTourImport();
            }

            @Override
            public void onFailure(String failure) {
                openLocalTourImport();
            }
        });
    }

    private void openLocalTourImport(){
        if (filePicker != null) {
            // Any file type is accepted and several may be chosen, which is what produces the
            // ClipData branch in the result handler.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            filePicker.launch(intent);
        }
    }

    @Override
    public void updateTheme(@Nullable DesignManager<?> designManager) {
        super.updateTheme(designManager);
        if (deleteDialog != null) {
            deleteDialog.updateTheme();
        }

        if (newTourButton != null && getDesignManager() != null) {
            this.newTourButton.setBackgroundTint(getDesignManager().getSecondaryMaterialColor());
            this.newTourButton.setImageTint(getDesignManager().getOnSecondaryMaterialColor());
            this.newTourButton.setSize(getDesignManager().getScaledButtonSize());
            this.newTourButton.setPadding(0);
            this.newTourButton.setElevation(getDesignManager().getVerySmallSpace());
        }
    }

    @Override
    public void onSwipeButtonClicked(int entryPos, TourAdapter.Button buttonAction) {
        // Maps each swipe button to its delegate action; DELETE goes through the same unconfirmed
        // delete request as the menu.
        switch (buttonAction){
            case DUPLICATE:
                getDelegate().onDuplicateTour(entryPos);
                break;
            case DELETE:
                getDelegate().onDeleteTour(entryPos, false);
                break;
            case EDIT:
                getDelegate().onRenameEntry(entryPos);
                break;
            case SHARE:
                getDelegate().onShareTour(entryPos);
                break;
        }
        // Runs after every button, so swiped rows close again after any action.
        this.resetAllSwipedViews();
    }

    @Override
    public String getScreenTag() {
        return "TOUR_OVERVIEW_SCREEN";
    }
}
