/*
 * Shows the screen for a failed license check and the ways out of it. internalOnCreateView
 * inflates the layout and binds each view to a field. It fills the device ids, the support email
 * and phone, and the app version and device. It then wires the buttons and turns the email and
 * phone texts into colored links. onResume has the delegate refresh the message, which arrives
 * through updateLicenseMessage, and redraws the sign-in and send-data parts. updateTheme
 * null-checks each view field, and isDialogAllowed lets through only the dialog type names in a
 * fixed set.
 */
package de.talvivio.navigator.screens;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.text.util.LinkifyCompat;

import com.google.android.material.button.MaterialButton;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.delegates.InvalidLicenseDelegate;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.panels.LicensePanel;
import de.talvivio.navigator.utils.DeviceUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class InvalidLicenseFragment extends LBFragment<InvalidLicenseDelegate> implements InvalidLicenseScreen {

    /**
     * Dialog types that are allowed on this screen. All other Dialogs should be ignored.
     */
    private static final Set<String> allowedDialogTypes = Stream.of(
            NotificationManager.DialogType.LICENSE_INFORMATION.name(),
            NotificationManager.DialogType.LICENSE_PROGRESS.name(),
            NotificationManager.DialogType.CREATE_DUMP.name(),
            NotificationManager.DialogType.FACTORY_RESET.name(),
            NotificationManager.DialogType.FACTORY_RESET_CONFIRMATION.name(),
            AwsError.NOT_SIGNED_IN.name()
    ).collect(Collectors.toSet());

    /**
     * Constructor used by the Dagger injection framework
     */
    @Inject
    public InvalidLicenseFragment(final InvalidLicenseDelegate delegate) {
        // The base class receives the delegate; onResume later calls updateLicenseMessage on
        // getDelegate().
        super(delegate);
    }

    /**
     * Created anew with each inflated view, so it is null until internalOnCreateView runs; the
     * license details click and updateTheme check for that.
     */
    private LicensePanel licensePanel;

    /**
     * Each view field is filled from the layout in internalOnCreateView; findViewById returns null
     * for an id the layout lacks, which is why most uses check first.
     */
    private LinearLayout rootLayout;
    private TextView errorMessage;
    private TextView deviceIdTitle;
    private TextView deviceIdValue;
    private TextView appVersionTitle;
    private TextView appVersionValue;
    private LinearLayout userNameLayout;
    private TextView userNameTitle;
    private TextView userNameValue;
    private TextView deviceTitle;
    private TextView deviceValue;
    private MaterialButton signInAgainButton;
    private TextView signInAgainText;
    private MaterialButton checkAgainButton;
    private TextView checkAgainText;
    private MaterialButton sendDataButton;
    private TextView sendDataText;
    private TextView contactSupportText;
    private TextView emailText;
    private TextView telephoneText;
    private TextView supportInformationText;
    private View highlightedArea;
    private MaterialButton licenseDetailsButton;
    private MaterialButton factoryResetButton;


    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_license_support, container, false);

        // Built from the view's context before the click listeners are set, so the license details
        // button finds it ready.
        licensePanel = new LicensePanel(view.getContext());

        this.rootLayout = view.findViewById(R.id.invalid_license_root_layout);
        this.errorMessage = view.findViewById(R.id.invalid_license_message_title);

        // Kept local because it is only needed here, to show or hide the whole device id row.
        LinearLayout deviceIdLayout = view.findViewById(R.id.invalid_license_device_id_layout);
        this.deviceIdTitle = view.findViewById(R.id.invalid_license_device_id_title);
        this.deviceIdValue = view.findViewById(R.id.invalid_license_device_id_value);
        this.appVersionTitle = view.findViewById(R.id.invalid_license_app_version_title);
        this.appVersionValue = view.findViewById(R.id.invalid_license_app_version_value);

        this.userNameLayout = view.findViewById(R.id.invalid_license_user_name_layout);
        this.userNameTitle = view.findViewById(R.id.invalid_license_user_name_title);
        this.userNameValue = view.findViewById(R.id.invalid_license_user_name_value);

        this.deviceTitle = view.findViewById(R.id.invalid_license_device_title);
        this.deviceValue = view.findViewById(R.id.invalid_license_device_value);

        this.signInAgainButton = view.findViewById(R.id.invalid_licence_sign_in_again_button);
        this.signInAgainText = view.findViewById(R.id.invalid_licence_sign_in_again_text);
        this.checkAgainButton = view.findViewById(R.id.invalid_licence_check_again_button);
        this.checkAgainText = view.findViewById(R.id.invalid_licence_check_again_text);
        this.sendDataButton = view.findViewById(R.id.invalid_licence_send_data_button);
        this.sendDataText = view.findViewById(R.id.invalid_licence_send_data_text);
        this.contactSupportText = view.findViewById(R.id.invalid_licence_contact_support_text);
        this.emailText = view.findViewById(R.id.invalid_licence_contact_support_mail);
        this.telephoneText = view.findViewById(R.id.invalid_licence_contact_support_telephone);
        this.supportInformationText = view.findViewById(R.id.invalid_licence_contact_support_useful_info_text);
        this.highlightedArea = view.findViewById(R.id.invalid_licence_highlightedArea);
        this.licenseDetailsButton = view.findViewById(R.id.invalid_license_license_details_button);
        this.factoryResetButton = view.findViewById(R.id.invalid_license_factory_reset_button);

        //setup device id - if its allowed to show up
        if (deviceIdLayout != null && deviceIdValue != null) {
            // With the option off, the whole row is hidden and the value text stays untouched.
            if (getConfigurationRepository().isShowDeviceIdEnabled()) {
                deviceIdLayout.setVisibility(View.VISIBLE);

                // A separator goes before every id except the first: ids A and B give "A, B" after
                // each is formatted. With no ids, the value is empty text but the row still shows.
                StringBuilder deviceIds = new StringBuilder();
                for (String deviceId : getSharedManager().getSdkManager().getTalvivioDeviceIds()) {
                    if (deviceIds.length() > 0) {
                        deviceIds.append(", ");
                    }

                    deviceIds.append(SimpleTextUtils.getFormattedDeviceId(deviceId));
                }
                deviceIdValue.setText(deviceIds.toString());
            } else {
                deviceIdLayout.setVisibility(View.GONE);
            }
        }

        //Telephone support info
        final Context context = inflater.getContext();
        // An empty number hides the line, but the formatted text is written anyway, because
        // styleElements later reads the current text of this view.
        final String phoneAddress = getConfigurationRepository().getSupportPhoneNumber(context);
        if (this.telephoneText != null) {
            if (phoneAddress.isEmpty()) {
                telephoneText.setVisibility(View.GONE);
            } else {
                telephoneText.setVisibility(View.VISIBLE);
            }
            telephoneText.setText(context.getString(R.string.lb_string_support_info_tel, phoneAddress));
        }

        //Email support info
        final String emailAddress = getConfigurationRepository().getSupportEmailAddress(context);
        // Same rule as the phone line: hidden when empty, yet text is always set for styleElements
        // to read.
        if (this.emailText != null) {
            if (emailAddress.isEmpty()) {
                emailText.setVisibility(View.GONE);
            } else {
                emailText.setVisibility(View.VISIBLE);
            }
            emailText.setText(context.getString(R.string.lb_string_support_info_mail, emailAddress));
        }

        // Order matters: styleElements copies the email and telephone texts set above, so it must
        // run after them.
        setupClickBehavior();
        setupSupportInformation();

        styleElements();

        return view;
    }

    @Override
    public void updateLicenseMessage(final String message) {
        // The message may arrive while no view exists; the null check then drops it without error.
        if (this.errorMessage != null) {
            errorMessage.setText(message);
        }
    }


    /**
     * Colors the email and phone links in place. Linkify first wraps each match in a clickable
     * span. getSpans then collects every span over the whole text, and the highlight color is laid
     * over each of those ranges.
     */
    private void styleElements() {
        //make TalviVio colored links that can be used by the user
        ForegroundColorSpan span = new ForegroundColorSpan(getDesignManager().getHighlightOnBackgroundColor());

        //email
        CharSequence currentText = emailText.getText();
        Spannable spannableText = new SpannableString(currentText);
        // Finds email addresses in the text and wraps each in a clickable link span.
        LinkifyCompat.addLinks(spannableText, Linkify.EMAIL_ADDRESSES);


        Object[] spans = spannableText.getSpans(0, currentText.toString().length(), Object.class);
        if (spans != null) {
            for (Object span2 : spans) {
                spannableText.setSpan(span, spannableText.getSpanStart(span2), spannableText.getSpanEnd(span2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        emailText.setText(spannableText);
        // Without LinkMovementMethod, taps never reach the link spans, so the links would be
        // colored but not clickable.
        emailText.setMovementMethod(LinkMovementMethod.getInstance());

        //telephone
        currentText = telephoneText.getText();
        spannableText = new SpannableString(currentText);
        // Same steps as for email, but matching phone numbers, so a tap can start a call.
        LinkifyCompat.addLinks(spannableText, Linkify.PHONE_NUMBERS);


        spans = spannableText.getSpans(0, currentText.toString().length(), Object.class);
        if (spans != null) {
            for (Object span2 : spans) {
                spannableText.setSpan(span, spannableText.getSpanStart(span2), spannableText.getSpanEnd(span2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        telephoneText.setText(spannableText);
        telephoneText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void configureToolbar(final Toolbar toolbar) {
        // Clears menu items left from another screen, sets the title and applies the warning
        // colors. This works with isToolbarAutoThemingAllowed returning false.
        super.configureToolbar(toolbar);

        //remove invalid menu from toolbar
        if (toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
        }

        toolbar.setTitle(this.getString(R.string.lb_string_info_license_title));
        getDesignManager().themeToolbar(toolbar, getDesignManager().getDarkWarningMaterialColor(), getDesignManager().getOnDarkWarningMaterialColor());
    }


    @Override
    public boolean isToolbarVisible() {
        // The toolbar carries the warning colors and the title, so it stays shown on this screen.
        return true;
    }

    @Override
    public void onStart() {
        // Adds nothing beyond the base class.
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the message on every return, so a license change made elsewhere shows up when
        // the user comes back.
        getDelegate().updateLicenseMessage();
        // Runs on resume rather than only on create, because sign-in state can change while the
        // screen is away.
        setupUserInformation();
    }

    /**
     * Show the signed in user and offer sending data only to a signed in user. Runs on every
     * return to the screen, as the user may have signed in or out meanwhile.
     */
    private void setupUserInformation() {
        //Sign in button view setup - also for showing the user name of the signed in user
        if (getConfigurationRepository().isLoginEnabled()) {
            // With login enabled, the sign-in text and button and the user name row are shown.
            signInAgainText.setVisibility(View.VISIBLE);
            signInAgainButton.setVisibility(View.VISIBLE);

            userNameLayout.setVisibility(View.VISIBLE);
            // Fetched once and used both for the name row and for the bold suffix of the sign-in
            // text.
            final String userName = getBackendManager().getUserName();
            this.userNameValue.setText(userName);
            // Builds "<info text> user1" with only "user1" in bold. SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // the bold from spreading to text inserted at its edges.
            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.lb_string_invalid_licence_sign_in_again_info));
            ssb.append(" ").append(userName, new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            signInAgainText.setText(ssb);
        } else {
            //sign in part if not required
            signInAgainButton.setVisibility(View.GONE);
            // With login disabled, the sign-in text, the button and the user name row are all
            // hidden.
            signInAgainText.setVisibility(View.GONE);
            userNameLayout.setVisibility(View.GONE);
        }

        //offer send data only if the user is logged in
        final int sendDataVisibility = getBackendManager().isLoggedIn() ? View.VISIBLE : View.GONE;
        // The button and its explanation share one visibility, so they always appear together.
        // This follows isLoggedIn alone, not the login setting.
        sendDataButton.setVisibility(sendDataVisibility);
        sendDataText.setVisibility(sendDataVisibility);
    }

    @Override
    public boolean isToolbarAutoThemingAllowed() {
        // Returns false, so the warning colors set in configureToolbar and updateTheme are the
        // intended look.
        return false;
    }


    /**
     * Sets listeners only on buttons the layout has. Every destructive or remote action waits for
     * a dialog answer of true.
     */
    private void setupClickBehavior() {
        if (this.checkAgainButton != null) {
            // There are three outcomes. Login enabled and signed in runs the license check. Login
            // enabled and not signed in asks the user to sign in. Login disabled restarts the app.
            checkAgainButton.setOnClickListener(v -> {
                if (getConfigurationRepository().isLoginEnabled()) {
                    //check the license if the user is logged in, otherwise ask the user to sign in
                    if (getBackendManager().isLoggedIn()) {
                        this.checkLicenseVersion();
                    } else {
                        // NOT_SIGNED_IN is the AwsError name placed in allowedDialogTypes. The
                        // sign-in screen opens only when the dialog answer is true.
                        getNotificationManager().showAwsDialog("", AwsError.NOT_SIGNED_IN, ok -> {
                            if (ok) {
                                getScreenManager().showSignInScreen();
                            }
                        });
                    }
                } else {
                    log(LogTag.GENERAL_TAG, "License is invalid - Restart application for user");
                    // With no login to retry, a restart is the only way offered to check the
                    // license again.
                    getSharedManager().restartApplication(false);
                }
            });
        }

        if (signInAgainButton != null) {
            // Calls changeAccount; the user name shown is refreshed by setupUserInformation on the
            // next resume.
            signInAgainButton.setOnClickListener(v -> getBackendManager().changeAccount());
        }

        if (sendDataButton != null) {
            // Asks with the CREATE_DUMP dialog first and calls dumpConfigs, with a null argument,
            // only on a true answer.
            sendDataButton.setOnClickListener(view -> getNotificationManager()
                    .showDialog(NotificationManager.DialogType.CREATE_DUMP, ok -> {
                        if (ok) {
                            getBackendManager().dumpConfigs(null);
                        }
                    }));
        }

        if (this.licenseDetailsButton != null) {
            // Opens the panel built in internalOnCreateView, passing true and the shared manager.
            licenseDetailsButton.setOnClickListener(view -> {
                        if (this.licensePanel != null) {
                            licensePanel.showDialog(true, getSharedManager());
                        }
                    }
            );
        }

        if (this.factoryResetButton != null) {
            // Factory reset needs two confirmations in a row, FACTORY_RESET and then
            // FACTORY_RESET_CONFIRMATION. Declining either one stops the chain before factoryReset
            // is called.
            this.factoryResetButton.setOnClickListener(view -> getNotificationManager()
                    .showDialog(NotificationManager.DialogType.FACTORY_RESET, value -> {
                        if (value) {
                            getNotificationManager()
                                    .showDialog(NotificationManager.DialogType.FACTORY_RESET_CONFIRMATION, second -> {
                                        if (second) {
                                            getSharedManager().getLivingInstance().factoryReset();
                                        }
                                    });
                        }
                    }));
        }
    }

    /**
     * Fill the support information fields
     */
    public void setupSupportInformation() {
        // The device line joins manufacturer and device type with one space, giving
        // "<manufacturer> <type>".
        if (appVersionValue != null) {
            appVersionValue.setText(DeviceUtils.getAppVersion());
        }

        if (deviceValue != null) {
            deviceValue.setText(DeviceUtils.getDeviceManufacturer() + " " + DeviceUtils.getDeviceType());
        }
    }

    /**
     * Check the license version
     */
    public void checkLicenseVersion() {
        // Called from the check-again button only when login is enabled and the user is signed in.
        getLicenseManager().checkLicenseVersion(true);
    }

    @Override
    public void updateTheme(final DesignManager<?> manager) {
        // Shared by the sign-in and check-again buttons; send data and license details build their
        // own stroke colors below.
        final ColorStateList borderColor = ColorStateList.valueOf(manager.getOnHighlightedBlockColor());

        if (rootLayout != null) {
            // Action texts and the message use the on-highlighted-block color, and info rows use
            // the on-background color. Each view is skipped if its field is null.
            this.rootLayout.setBackgroundColor(manager.getBackgroundColor());
        }

        if (errorMessage != null) {
            this.errorMessage.setTextColor(manager.getOnHighlightedBlockColor());
            this.errorMessage.setTextSize(manager.getTextSizeMedium());
        }

        if (deviceIdTitle != null) {
            this.deviceIdTitle.setTextColor(manager.getOnBackgroundColor());
            this.deviceIdTitle.setTextSize(manager.getTextSizeSmall());
        }

        if (deviceIdValue != null) {
            this.deviceIdValue.setTextColor(manager.getOnBackgroundColor());
            this.deviceIdValue.setTextSize(manager.getTextSizeSmall());
        }

        if (appVersionTitle != null) {
            this.appVersionTitle.setTextColor(manager.getOnBackgroundColor());
            this.appVersionTitle.setTextSize(manager.getTextSizeSmall());
        }

        if (appVersionValue != null) {
            this.appVersionValue.setTextColor(manager.getOnBackgroundColor());
            this.appVersionValue.setTextSize(manager.getTextSizeSmall());
        }

        if (userNameTitle != null) {
            this.userNameTitle.setTextColor(manager.getOnBackgroundColor());
            this.userNameTitle.setTextSize(manager.getTextSizeSmall());
        }

        if (userNameValue != null) {
            this.userNameValue.setTextColor(manager.getOnBackgroundColor());
            this.userNameValue.setTextSize(manager.getTextSizeSmall());
        }

        if (deviceTitle != null) {
            this.deviceTitle.setTextColor(manager.getOnBackgroundColor());
            this.deviceTitle.setTextSize(manager.getTextSizeSmall());
        }

        if (deviceValue != null) {
            this.deviceValue.setTextColor(manager.getOnBackgroundColor());
            this.deviceValue.setTextSize(manager.getTextSizeSmall());
        }

        if (signInAgainButton != null) {
            this.signInAgainButton.setTextColor(manager.getOnHighlightedBlockColor());
            this.signInAgainButton.setStrokeColor(borderColor);
            this.signInAgainButton.setTextSize(manager.getTextSizeSmall());
        }

        if (checkAgainButton != null) {
            this.checkAgainButton.setTextColor(manager.getOnHighlightedBlockColor());
            this.checkAgainButton.setStrokeColor(borderColor);
            this.checkAgainButton.setTextSize(manager.getTextSizeSmall());
        }

        // License details is styled like an info row, not like an action, with both text and
        // border in the on-background color.
        if (licenseDetailsButton != null) {
            licenseDetailsButton.setTextColor(manager.getOnBackgroundColor());
            licenseDetailsButton.setStrokeColor(ColorStateList.valueOf(manager.getOnBackgroundColor()));
            licenseDetailsButton.setTextSize(manager.getTextSizeSmall());
        }

        if (sendDataButton != null) {
            this.sendDataButton.setTextColor(manager.getOnHighlightedBlockColor());
            this.sendDataButton.setStrokeColor(ColorStateList.valueOf(manager.getOnHighlightedBlockColor()));
            this.sendDataButton.setTextSize(manager.getTextSizeSmall());
        }

        if (signInAgainText != null) {
            this.signInAgainText.setTextColor(manager.getOnHighlightedBlockColor());
            this.signInAgainText.setTextSize(manager.getTextSizeMedium());
        }

        if (checkAgainText != null) {
            this.checkAgainText.setTextColor(manager.getOnHighlightedBlockColor());
            this.checkAgainText.setTextSize(manager.getTextSizeMedium());
        }

        if (sendDataText != null) {
            this.sendDataText.setTextColor(manager.getOnHighlightedBlockColor());
            this.sendDataText.setTextSize(manager.getTextSizeMedium());
        }

        if (contactSupportText != null) {
            this.contactSupportText.setTextColor(manager.getOnBackgroundColor());
            this.contactSupportText.setTextSize(manager.getTextSizeMedium());
        }

        if (emailText != null) {
            this.emailText.setTextColor(manager.getOnBackgroundColor());
            this.emailText.setTextSize(manager.getTextSizeMedium());
        }

        if (telephoneText != null) {
            this.telephoneText.setTextColor(manager.getOnBackgroundColor());
            this.telephoneText.setTextSize(manager.getTextSizeMedium());
        }

        if (supportInformationText != null) {
            this.supportInformationText.setTextColor(manager.getOnBackgroundColor());
            this.supportInformationText.setTextSize(manager.getTextSizeMedium());
        }

        if (highlightedArea != null) {
            // Uses the header color, so this block stands apart from the plain background set on
            // the root layout.
            highlightedArea.setBackgroundColor(manager.getHeaderColor());
        }

        if (licensePanel != null) {
            // Rethemes the panel too, so the details dialog matches the screen after a theme
            // change.
            licensePanel.updateTheme(manager);
        }

        if (factoryResetButton != null) {
            // Uses the same warning colors as the toolbar, which marks the reset as destructive.
            factoryResetButton.setBackgroundTintList(ColorStateList.valueOf(manager.getDarkWarningMaterialColor()));
            factoryResetButton.setTextColor(manager.getOnDarkWarningMaterialColor());
            factoryResetButton.setTextSize(manager.getTextSizeSmall());
        }
        
        // themeToolbar is reached only through AndroidDesignManager. It reapplies the warning
        // colors from configureToolbar, so a theme change keeps the toolbar consistent.
        if (manager instanceof AndroidDesignManager) {
            ((AndroidDesignManager) manager).themeToolbar(getToolbar(), manager.getDarkWarningMaterialColor(), manager.getOnDarkWarningMaterialColor());
        }
    }


    @Override
    public boolean isDialogAllowed(final String dialogType) {
        // This is an exact, case-sensitive name match. "FACTORY_RESET" passes, and any other
        // dialog name, such as one not in the set, is refused.
        return allowedDialogTypes.contains(dialogType);
    }

    @Override
    public void updateLanguage(final String language) {
        //Nothing to do
    }

    @Override
    public String getScreenTag() {
        // Fixed tag that names this screen to other code.
        return "INVALID_LICENSE_SCREEN";
    }
}
