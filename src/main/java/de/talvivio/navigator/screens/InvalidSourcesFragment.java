/*
 * Shows a screen saying the app's sources are invalid, with support details and two actions.
 * internalOnCreateView inflates the layout, binds the views to fields, fills the device id and
 * user name rows according to configuration, wires the clicks and then asks the delegate to set up
 * support information, while the InvalidSourcesScreen update methods write further text into the
 * bound views. "Check again" copies resources and restarts the app on success, otherwise it opens
 * the support dialog, which "contact support" opens directly. showDialog can also show the same
 * inflated view inside a dialog, and both dialog paths share the supportDialog field. updateTheme
 * styles every bound view from a DesignManager.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.delegates.InvalidSourcesDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.ResourceManager;
import de.talvivio.navigator.panels.SupportPanel;
import de.talvivio.navigator.utils.SimpleTextUtils;

import javax.inject.Inject;

/**
 * Each bound view field stays null until internalOnCreateView runs, and every method here checks
 * for null, so calls made earlier change nothing and keep no value.
 */
public class InvalidSourcesFragment extends LBFragment<InvalidSourcesDelegate> implements InvalidSourcesScreen {

    /**
     * Dagger builds the fragment through InvalidSourcesFragment_Factory, which supplies the
     * delegate from its provider.
     */
    @Inject
    public InvalidSourcesFragment(InvalidSourcesDelegate delegate) {
        super(delegate);
    }

    /**
     * Root of the inflated layout; showDialog also reuses it as dialog content, so it may at times
     * be attached to a dialog instead of the fragment.
     */
    private View invalidSourcesView;

    private LinearLayout rootLayout;

    public TextView errorMessage;
    private View messageSeparator;

    public TextView deviceIdTitle;
    public TextView deviceIdValue;

    private View supportInformationSeparator;

    public TextView appVersionTitle;
    public TextView appVersionValue;

    public TextView sdkVersionTitle;
    public TextView sdkVersionValue;

    public TextView userNameTitle;
    public TextView userNameValue;

    public TextView dateTitle;
    public TextView dateValue;

    public TextView deviceTitle;
    public TextView deviceValue;

    private LinearLayout checkAgainLayout;
    public TextView checkAgainTitle;
    public TextView checkAgainDescription;
    private View checkAgainSeparator;

    private LinearLayout contactSupportLayout;
    public TextView contactSupportTitle;
    public TextView contactSupportDescription;
    private View contactSupportSeparator;

    /**
     * Set only by showContactFormula; updateTheme re-themes it only while it reports itself
     * visible.
     */
    private SupportPanel supportPanel;
    /**
     * Holds whichever dialog was created last, by showContactFormula or by showDialog(true), and
     * showDialog(false) hides that one.
     */
    private LBDialog supportDialog;

    @Override
    public String getScreenTag() {
        return "INVALID_SOURCES_SCREEN";
    }

    @Override
    public boolean isToolbarVisible() {
        // The toolbar is shown and gets its title in configureToolbar.
        return true;
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // Passing false leaves attaching to the caller; the returned root is what the fragment
        // shows.
        invalidSourcesView = inflater.inflate(R.layout.fragment_invalid_sources, container, false);

        rootLayout = invalidSourcesView.findViewById(R.id.invalid_sources_root_layout);

        errorMessage = invalidSourcesView.findViewById(R.id.invalid_sources_message);
        messageSeparator = invalidSourcesView.findViewById(R.id.invalid_sources_message_separator);

        // The device id and user name layouts are kept only as locals because they are used just
        // once, to show or hide their rows below.
        LinearLayout deviceIdLayout = invalidSourcesView.findViewById(R.id.invalid_sources_device_id_layout);
        deviceIdTitle = invalidSourcesView.findViewById(R.id.invalid_sources_device_id_title);
        deviceIdValue = invalidSourcesView.findViewById(R.id.invalid_sources_device_id_value);

        supportInformationSeparator = invalidSourcesView.findViewById(R.id.invalid_sources_support_information_separator);

        appVersionTitle = invalidSourcesView.findViewById(R.id.invalid_sources_app_version_title);
        appVersionValue = invalidSourcesView.findViewById(R.id.invalid_sources_app_version_value);

        sdkVersionTitle = invalidSourcesView.findViewById(R.id.invalid_sources_sdk_version_title);
        sdkVersionValue = invalidSourcesView.findViewById(R.id.invalid_sources_sdk_version_value);

        LinearLayout userNameLayout = invalidSourcesView.findViewById(R.id.invalid_sources_user_name_layout);
        userNameTitle = invalidSourcesView.findViewById(R.id.invalid_sources_user_name_title);
        userNameValue = invalidSourcesView.findViewById(R.id.invalid_sources_user_name_value);

        dateTitle = invalidSourcesView.findViewById(R.id.invalid_sources_date_title);
        dateValue = invalidSourcesView.findViewById(R.id.invalid_sources_date_value);

        deviceTitle = invalidSourcesView.findViewById(R.id.invalid_sources_device_title);
        deviceValue = invalidSourcesView.findViewById(R.id.invalid_sources_device_value);

        checkAgainLayout = invalidSourcesView.findViewById(R.id.invalid_sources_check_again_layout);
        checkAgainTitle = invalidSourcesView.findViewById(R.id.invalid_sources_check_again_title);
        checkAgainDescription = invalidSourcesView.findViewById(R.id.invalid_sources_check_again_description);
        checkAgainSeparator = invalidSourcesView.findViewById(R.id.invalid_sources_check_again_separator);

        contactSupportLayout = invalidSourcesView.findViewById(R.id.invalid_sources_contact_support_layout);
        contactSupportTitle = invalidSourcesView.findViewById(R.id.invalid_sources_contact_support_title);
        contactSupportDescription = invalidSourcesView.findViewById(R.id.invalid_sources_contact_support_description);
        contactSupportSeparator = invalidSourcesView.findViewById(R.id.invalid_sources_contact_support_separator);

        // findViewById returns null when the layout has no view with that id, so each row is
        // filled only if both its layout and its value view exist.
        if ((deviceIdLayout != null) && (deviceIdValue != null)) {
            if (getConfigurationRepository().isShowDeviceIdEnabled()) {
                deviceIdLayout.setVisibility(View.VISIBLE);
                // Joins all device ids into one line: the separator is added only once the builder
                // is non-empty, so ids "a" and "b" give "fa, fb" (each formatted), with no leading
                // comma; with no ids the builder stays empty.
                StringBuilder talvivioDeviceIdsString = new StringBuilder();

                for (String talvivioDeviceId : getSharedManager().getSdkManager().getTalvivioDeviceIds()) {
                    if (talvivioDeviceIdsString.length() > 0) {
                        talvivioDeviceIdsString.append(", ");
                    }
                    talvivioDeviceIdsString.append(SimpleTextUtils.getFormattedDeviceId(talvivioDeviceId));
                }

                // The joined string is passed through getFormattedDeviceId once more before it is
                // displayed.
                deviceIdValue.setText(SimpleTextUtils.getFormattedDeviceId(talvivioDeviceIdsString.toString()));
            } else {
                deviceIdLayout.setVisibility(View.GONE);
            }
        }

        if ((userNameValue != null) && (userNameLayout != null)) {
            // The user name row only appears when login is enabled; otherwise the whole row is
            // removed from layout with GONE, not just hidden.
            if (getConfigurationRepository().isLoginEnabled()) {
                userNameLayout.setVisibility(View.VISIBLE);
                userNameValue.setText(getBackendManager().getUserName());
            } else {
                userNameLayout.setVisibility(View.GONE);
            }
        }

        // Both calls come after every field is bound, because the update methods drop any value
        // whose view is still null.
        setupClickBehavior();
        getDelegate().setupSupportInformation();

        return invalidSourcesView;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        toolbar.setTitle(getString(R.string.lb_string_invalid_sources_title));
    }

    // Lifecycle

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // InvalidSourcesScreen

    @Override
    public void updateErrorMessage(String errorMessage) {
        // The parameter shadows the field, so this. selects the TextView.
        if (this.errorMessage != null) {
            this.errorMessage.setText(errorMessage);
        }
    }

    @Override
    public void updateAppVersion(String appVersion) {
        if (appVersionValue != null) {
            appVersionValue.setText(appVersion);
        }
    }

    @Override
    public void updateSdkVersion(String sdkVersion) {
        if (sdkVersionValue != null) {
            sdkVersionValue.setText(sdkVersion);
        }
    }

    @Override
    public void updateDate(String date) {
        if (dateValue != null) {
            dateValue.setText(date);
        }
    }

    @Override
    public void updateDeviceInformation(String deviceInformation) {
        if (deviceValue != null) {
            deviceValue.setText(deviceInformation);
        }
    }

    // Behavior

    private void setupClickBehavior() {
        // Copy resources to check for valid sources again and restart the application
        if (checkAgainLayout != null) {
            // Copies resources and then decides between restarting the app and showing the support
            // dialog.
            checkAgainLayout.setOnClickListener(v -> {
                log(LogTag.GENERAL_TAG, "Sources are invalid - Restart application for user");

                // Show progress dialog
                getNotificationManager().showInitializingProgressDialogIndeterminate(true);

                getResourceManager().copyResources(new ResourceManager.ResourceUpdateHandlerNew() {
                    // Left empty: the progress dialog is indeterminate, so the percentage is not
                    // shown.
                    @Override
                    public void updateProgress(int progress) {
                    }

                    @Override
                    public void onFinished(boolean updateSuccessful) {
                        // Hide progress dialog
                        getNotificationManager().showInitializingProgressDialogIndeterminate(false);

                        if (updateSuccessful) {
                            getSharedManager().restartApplication();
                        } else {
                            // On a failed copy the user gets the support dialog instead of a
                            // restart.
                            showContactFormula();
                        }
                    }
                });
            });
        }

        // Open a contact formula with the support information
        if (contactSupportLayout != null) {
            contactSupportLayout.setOnClickListener(v -> showContactFormula());
        }
    }

    /**
     * Does nothing when getValidActivity returns null, so no dialog appears and nothing is queued.
     */
    private void showContactFormula() {
        Activity screenActivity = getValidActivity();
        if (screenActivity != null) {
            // Runs on the UI thread so it can be called from the copy callback as well as from a
            // click.
            screenActivity.runOnUiThread(() -> {
                supportDialog = new LBDialog(screenActivity, getSharedManager());
                supportDialog.setCancelable(true);

                supportPanel = new SupportPanel(screenActivity);
                supportPanel.updateSupportInformation(getSharedManager());
                // The detailed error text comes from the delegate, and the support information
                // from the shared manager.
                supportPanel.updateErrorDescription(getDelegate().constructDetailedErrorDescription());

                supportDialog.setCustomView(supportPanel);
                supportDialog.setTitle(screenActivity.getString(R.string.lb_string_support_contact_support));
                // OK only hides the dialog; the panel and dialog stay referenced in the fields.
                supportDialog.addButton(screenActivity.getString(R.string.lb_string_button_ok), (panel, dialog) -> dialog.hide());
                supportDialog.show();
            });
        }
    }

    /**
     * Same as showDialog(visible, true), so the dialog can be cancelled by the user.
     */
    public void showDialog(boolean visible) {
        showDialog(visible, true);
    }

    /**
     * With visible true a new dialog wraps invalidSourcesView, with visible false the last created
     * dialog is hidden; like showContactFormula it does nothing without a valid activity.
     */
    public void showDialog(boolean visible, boolean dismissable) {
        Activity screenActivity = getValidActivity();
        if (screenActivity != null) {
            screenActivity.runOnUiThread(() -> {
                if (visible) {
                    supportDialog = new LBDialog(screenActivity, getSharedManager());
                    supportDialog.setCancelable(dismissable);
                    // The fragment's own root view becomes the dialog content, so it must not
                    // already have a parent when this runs.
                    supportDialog.setCustomView(invalidSourcesView);
                    supportDialog.setTitle(screenActivity.getString(R.string.lb_string_info_license));
                    // An Android View can have only one parent, so on cancel the root is detached,
                    // letting a later showDialog(true) add it to a new dialog.
                    supportDialog.addOnCancelListener(lbDialog -> {
                        if ((invalidSourcesView != null) && (invalidSourcesView.getParent() != null)) {
                            ((ViewGroup) invalidSourcesView.getParent()).removeView(invalidSourcesView);
                        }
                    });
                    updateTheme();
                    supportDialog.show();
                } else {
                    if (supportDialog != null) {
                        supportDialog.hide();
                    }
                }
            });
        }
    }

    // Styling

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        // Spacing values are read once and reused for all paddings below.
        int smallSpace = designManager.getSmallSpace();
        int mediumSpace = designManager.getMediumSpace();
        int largeSpace = designManager.getLargeSpace();
        // sideSpace has the same value as largeSpace and is used as the horizontal padding of the
        // two action rows; with largeSpace 24 the check-again title gets padding 24, medium, 24,
        // 0.
        int sideSpace = designManager.getLargeSpace();

        if (supportDialog != null) {
            supportDialog.updateTheme();
        }

        if (rootLayout != null) {
            rootLayout.setBackgroundColor(designManager.getBackgroundColor());
        }

        if (errorMessage != null) {
            errorMessage.setTextColor(designManager.getOnBackgroundColor());
            errorMessage.setTextSize(designManager.getTextSizeMedium());
            errorMessage.setPadding(0, largeSpace, 0, largeSpace);
        }

        if (messageSeparator != null) {
            messageSeparator.setBackgroundColor(designManager.getOnBackgroundAlternateColor());
        }

        // Title and value views follow one pattern: a title is indented largeSpace on the left, a
        // value gets smallSpace on the left and largeSpace on the right, and both get smallSpace
        // on top.
        if (deviceIdTitle != null) {
            deviceIdTitle.setTextColor(designManager.getOnBackgroundColor());
            deviceIdTitle.setTextSize(designManager.getTextSizeSmall());
            deviceIdTitle.setPadding(largeSpace, smallSpace, 0, 0);
        }

        if (deviceIdValue != null) {
            deviceIdValue.setTextColor(designManager.getOnBackgroundColor());
            deviceIdValue.setTextSize(designManager.getTextSizeSmall());
            deviceIdValue.setPadding(smallSpace, smallSpace, largeSpace, 0);
        }

        if (appVersionTitle != null) {
            appVersionTitle.setTextColor(designManager.getOnBackgroundColor());
            appVersionTitle.setTextSize(designManager.getTextSizeSmall());
            appVersionTitle.setPadding(largeSpace, smallSpace, 0, 0);
        }

        if (appVersionValue != null) {
            appVersionValue.setTextColor(designManager.getOnBackgroundColor());
            appVersionValue.setTextSize(designManager.getTextSizeSmall());
            appVersionValue.setPadding(smallSpace, smallSpace, largeSpace, 0);
        }

        if (sdkVersionTitle != null) {
            sdkVersionTitle.setTextColor(designManager.getOnBackgroundColor());
            sdkVersionTitle.setTextSize(designManager.getTextSizeSmall());
            sdkVersionTitle.setPadding(largeSpace, smallSpace, 0, 0);
        }

        if (sdkVersionValue != null) {
            sdkVersionValue.setTextColor(designManager.getOnBackgroundColor());
            sdkVersionValue.setTextSize(designManager.getTextSizeSmall());
            sdkVersionValue.setPadding(smallSpace, smallSpace, largeSpace, 0);
        }

        if (userNameTitle != null) {
            userNameTitle.setTextColor(designManager.getOnBackgroundColor());
            userNameTitle.setTextSize(designManager.getTextSizeSmall());
            userNameTitle.setPadding(largeSpace, smallSpace, 0, 0);
        }

        if (userNameValue != null) {
            userNameValue.setTextColor(designManager.getOnBackgroundColor());
            userNameValue.setTextSize(designManager.getTextSizeSmall());
            userNameValue.setPadding(smallSpace, smallSpace, largeSpace, 0);
        }

        if (dateTitle != null) {
            dateTitle.setTextColor(designManager.getOnBackgroundColor());
            dateTitle.setTextSize(designManager.getTextSizeSmall());
            dateTitle.setPadding(largeSpace, smallSpace, 0, 0);
        }

        if (dateValue != null) {
            dateValue.setTextColor(designManager.getOnBackgroundColor());
            dateValue.setTextSize(designManager.getTextSizeSmall());
            dateValue.setPadding(smallSpace, smallSpace, largeSpace, 0);
        }

        if (deviceTitle != null) {
            deviceTitle.setTextColor(designManager.getOnBackgroundColor());
            deviceTitle.setTextSize(designManager.getTextSizeSmall());
            // The device row is the only one with bottom padding on both its views.
            deviceTitle.setPadding(largeSpace, smallSpace, 0, smallSpace);
        }

        if (deviceValue != null) {
            deviceValue.setTextColor(designManager.getOnBackgroundColor());
            deviceValue.setTextSize(designManager.getTextSizeSmall());
            deviceValue.setPadding(smallSpace, smallSpace, largeSpace, smallSpace);
        }

        if (supportInformationSeparator != null) {
            supportInformationSeparator.setBackgroundColor(designManager.getOnBackgroundAlternateColor());
        }

        if (checkAgainTitle != null) {
            checkAgainTitle.setTextColor(designManager.getOnBackgroundColor());
            checkAgainTitle.setTextSize(designManager.getTextSizeSmall());

            // The bold font is applied only for an AndroidDesignManager; with any other
            // DesignManager the title keeps the typeface from the layout.
            if (designManager instanceof AndroidDesignManager) {
                checkAgainTitle.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
            }

            checkAgainTitle.setPadding(sideSpace, mediumSpace, sideSpace, 0);
        }

        if (checkAgainDescription != null) {
            checkAgainDescription.setTextColor(designManager.getOnBackgroundColor());
            checkAgainDescription.setTextSize(designManager.getTextSizeSmall());
            checkAgainDescription.setPadding(sideSpace, 0, sideSpace, mediumSpace);
        }

        if (checkAgainSeparator != null) {
            checkAgainSeparator.setBackgroundColor(designManager.getOnBackgroundAlternateColor());
        }

        if (contactSupportTitle != null) {
            contactSupportTitle.setTextColor(designManager.getOnBackgroundColor());
            contactSupportTitle.setTextSize(designManager.getTextSizeSmall());

            if (designManager instanceof AndroidDesignManager) {
                contactSupportTitle.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
            }

            contactSupportTitle.setPadding(sideSpace, mediumSpace, sideSpace, 0);
        }

        if (contactSupportDescription != null) {
            contactSupportDescription.setTextColor(designManager.getOnBackgroundColor());
            contactSupportDescription.setTextSize(designManager.getTextSizeSmall());
            contactSupportDescription.setPadding(sideSpace, 0, sideSpace, mediumSpace);
        }

        if (contactSupportSeparator != null) {
            contactSupportSeparator.setBackgroundColor(designManager.getOnBackgroundAlternateColor());
        }

        // A panel that exists but is not visible keeps its previous theme.
        if ((supportPanel != null) && supportPanel.isVisible()) {
            supportPanel.updateTheme(designManager);
        }

        if (supportDialog != null) {
            supportDialog.updateTheme();
        }
    }

    /**
     * Texts come from string resources and the update methods, so a language change leaves this
     * screen unchanged.
     */
    @Override
    public void updateLanguage(String languageKey) {
        // Not needed
    }
}
