/*
 * Runs the app information screen. It inflates the layout, wires the buttons to the license dialog
 * and the changelog screen, turns parts of the third-party and privacy texts into tap targets, and
 * builds a services sentence with links to the Play Store and the location settings. The view
 * fields are filled once in internalOnCreateView, and nearly every later method null-checks them.
 * The delegate supplies the data: onResume asks it to refresh, and the InfoScreen update methods
 * write the values into views. updateTheme recolors every view and then rebuilds the span-based
 * texts, and the span builders are written so they can run again on the same text.
 */
package de.talvivio.navigator.screens;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.button.MaterialButton;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.delegates.InfoDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.panels.LicensePanel;
import de.talvivio.navigator.utils.SimpleTextUtils;

import javax.inject.Inject;

/**
 * Fragment displaying general information about the app.
 */
public class InfoFragment extends LBFragment<InfoDelegate> implements InfoScreen {

    /**
     * View references are filled in internalOnCreateView and stay null until then; a view missing
     * from the layout also leaves its field null, which is why most uses are guarded.
     */
    private LinearLayout rootLayout;

    private RelativeLayout textContainerLayout;

    private TextView appDescription;

    private TextView licenseInfo;

    private TextView copyrightInformation;

    private TextView impressumInformation;

    private TextView thirdPartyComponents;

    private TextView privacyPolicy;

    private TextView infoServices;

    private TextView deviceIdInfo;

    private TextView deviceIdValue;

    private TextView usernameTitle;

    private TextView usernameValue;

    private TextView infoWarning;

    private TextView appVersionInfo;

    private TextView appVersionValue;

    private TextView licenseValue;

    private MaterialButton licenceInfoButton;

    private MaterialButton changelogButton;

    /**
     * Created together with the views; the license button opens it as a dialog, and updateTheme
     * only restyles it while it is visible.
     */
    private LicensePanel licensePanel;

    @Inject
    public InfoFragment(InfoDelegate delegate) {
        super(delegate);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to the container; the base class decides where the returned
        // view goes.
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);

        licensePanel = new LicensePanel(rootView.getContext());
        rootLayout = rootView.findViewById(R.id.info_root_layout);
        textContainerLayout = rootView.findViewById(R.id.info_text_container);
        appDescription = rootView.findViewById(R.id.info_app_description);
        licenseInfo = rootView.findViewById(R.id.info_license);
        copyrightInformation = rootView.findViewById(R.id.info_copyright);
        impressumInformation = rootView.findViewById(R.id.info_impressum);
        thirdPartyComponents = rootView.findViewById(R.id.info_third_party);
        privacyPolicy = rootView.findViewById(R.id.info_privacy_policy);
        infoServices = rootView.findViewById(R.id.info_services);
        infoWarning = rootView.findViewById(R.id.info_warning);
        ImageView infoIcon = rootView.findViewById(R.id.info_icon);
        licenceInfoButton = rootView.findViewById(R.id.info_licence_details_button);
        changelogButton = rootView.findViewById(R.id.info_changelog_button);
        deviceIdInfo = rootView.findViewById(R.id.info_device_id);
        appVersionInfo = rootView.findViewById(R.id.info_app_version);
        licenseValue = rootView.findViewById(R.id.info_license_value);
        appVersionValue = rootView.findViewById(R.id.info_app_version_value);
        deviceIdValue = rootView.findViewById(R.id.info_device_id_value);
        usernameTitle = rootView.findViewById(R.id.info_username_title);
        usernameValue = rootView.findViewById(R.id.info_username_value);

        // The null check keeps a click from failing if the panel was never created.
        licenceInfoButton.setOnClickListener(view -> {
            if (licensePanel != null) {
                licensePanel.showDialog(true, getSharedManager());
            }
        });

        changelogButton.setOnClickListener(view -> getScreenManager().showChangelogScreen(null));

        // The icon is only a local; its click is handed straight to the delegate.
        if (infoIcon != null) {
            infoIcon.setOnClickListener(view -> getDelegate().onInfoIconClicked());
        }

        // Both device ID views are hidden together, and only when both exist; if the configuration
        // allows the device ID, they keep their layout visibility.
        if (!getConfigurationRepository().isShowDeviceIdEnabled() && deviceIdInfo != null && deviceIdValue != null) {
            deviceIdInfo.setVisibility(View.GONE);
            deviceIdValue.setVisibility(View.GONE);
        }

        // Must run after the text views are found, because both builders read the text the layout
        // put into those views.
        createThirdPartyLinks();
        createPrivacyPolicyLinks();

        return rootView;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        // The title is set on every toolbar configuration, after the base class has applied its
        // own setup.
        toolbar.setTitle(getString(R.string.lb_string_title_information));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the delegate to refresh the shown data; the values come back through the InfoScreen
        // update methods.
        getDelegate().updateInfo();

        // Rebuilt on every resume, so whether the settings link appears follows the configuration
        // at that moment.
        updateServices();
    }

    /**
     * Splits the third-party text into two tap targets. The first span runs from just after the
     * first line break to the first comma, and the second from two characters after that comma to
     * the end of the text. The text is expected to contain a comma after its first line break.
     */
    private void createThirdPartyLinks() {
        if (thirdPartyComponents != null && getDesignManager() != null) {
            ClickableSpan googleServicesClickable = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View arg0) {
                    // The two spans open the same credentials screen, and the boolean tells that
                    // screen which entry was tapped.
                    getScreenManager().showCredentialsScreen(false);
                }
            };

            ClickableSpan gruzinCreationsClickable = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View arg0) {
                    getScreenManager().showCredentialsScreen(true);
                }
            };

            String inputText = thirdPartyComponents.getText().toString();
            // Example: for "Uses:\nA, B" the line break is at index 5, so the first span covers
            // 6..7 ("A"); the comma is at 7, so the second span starts at 9 (after the comma and
            // one space) and ends at the length, 10 ("B").
            int googleServicesStart = inputText.indexOf('\n') + 1;
            int googleServicesEnd = inputText.indexOf(',');
            int gruzinCreationsStart = googleServicesEnd + 2;

            // Copying the current text keeps any spans set by an earlier run, so this method can
            // run again from updateTheme.
            SpannableString spannableString = new SpannableString(thirdPartyComponents.getText());
            // Old color spans are removed so that a rerun does not stack color spans; the new
            // theme color is added again below.
            ForegroundColorSpan[] spans = spannableString.getSpans(0, inputText.length(), ForegroundColorSpan.class);
            if (spans != null && spans.length > 0) {
                for (ForegroundColorSpan span : spans) {
                    spannableString.removeSpan(span);
                }
            }

            // Click spans are only added when none exist yet, so rerunning keeps the first pair
            // and does not duplicate the tap targets.
            if (spannableString.getSpans(0, inputText.length(), ClickableSpan.class).length == 0) {
                spannableString.setSpan(googleServicesClickable, googleServicesStart, googleServicesEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(gruzinCreationsClickable, gruzinCreationsStart, inputText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // A single color span covers the whole text in the current background-contrast color,
            // replacing the one removed above.
            spannableString.setSpan(new ForegroundColorSpan(getDesignManager().getOnBackgroundColor()), 0, inputText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            thirdPartyComponents.setText(spannableString);
            thirdPartyComponents.setTextColor(getDesignManager().getOnPrimaryMaterialColor());
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            thirdPartyComponents.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Same rerun-safe pattern as the third-party links, but the whole privacy text becomes one tap
     * target that the delegate handles.
     */
    private void createPrivacyPolicyLinks() {
        if (privacyPolicy != null) {
            ClickableSpan privacyPolicyClickable = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View arg0) {
                    getDelegate().openPrivacyPolicy();
                }
            };

            String inputText = privacyPolicy.getText().toString();

            SpannableString spannableString = new SpannableString(privacyPolicy.getText());
            ForegroundColorSpan[] spans = spannableString.getSpans(0, inputText.length(), ForegroundColorSpan.class);
            if (spans != null && spans.length > 0) {
                for (ForegroundColorSpan span : spans) {
                    spannableString.removeSpan(span);
                }
            }

            // Only the first run adds the click span; later runs keep the existing one.
            if (spannableString.getSpans(0, inputText.length(), ClickableSpan.class).length == 0) {
                spannableString.setSpan(privacyPolicyClickable, 0, inputText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            spannableString.setSpan(new ForegroundColorSpan(getDesignManager().getOnBackgroundColor()), 0, inputText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            privacyPolicy.setText(spannableString);
            privacyPolicy.setTextColor(getDesignManager().getOnPrimaryMaterialColor());
            privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void updateAppVersion() {
        if (appVersionValue != null) {
            // Inserts a line break before ".develop" when that marker is present; the literal
            // shown contains no such marker, so it is displayed as is.
            String shortenedVersion = "2.6.5-2503121057".replace(".develop", "\n.develop");

            SimpleTextUtils.shortenVersion("2.6.5-2503121057");

            appVersionValue.setText(shortenedVersion);
        }
    }

    @Override
    public void updateDeviceId(String deviceId) {
        if (deviceIdValue != null) {
            deviceIdValue.setText(deviceId);
        }
    }

    /**
     * Builds the sentence "part1 part2 part3 part4." from string resources. When the configuration
     * says the settings can be reached, part 2 becomes a link to install Play services and part 4
     * a link to the location settings, each in the background-contrast color; otherwise the
     * sentence stays plain text. A fresh SpannableString is built on each call, so repeated calls
     * do not pile up spans.
     */
    public void updateServices() {
        String messagePart1 = getString(R.string.lb_string_info_services_message_part_1);
        String messagePart2 = getString(R.string.lb_string_info_services_message_part_2);
        String messagePart3 = getString(R.string.lb_string_info_services_message_part_3);
        String messagePart4 = getString(R.string.lb_string_info_services_message_part_4);

        SpannableString completeMessage = new SpannableString(messagePart1 + " " + messagePart2 + " " + messagePart3 + " " + messagePart4 + ".");

        ClickableSpan servicesClickable = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View arg0) {
                openServicesInstallation();
            }
        };

        if (getConfigurationRepository().areSettingsReachable()) {
            ClickableSpan settingsClickable = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View arg0) {
                    openLocationSettings();
                }
            };

            // Offsets count the single spaces between parts. Example with part lengths 4, 5, 3 and
            // 6: part 2 covers 5..10 and part 4 covers 4+5+3+3 = 15 up to 21, which leaves out the
            // final period at index 21.
            int messagePart2Start = messagePart1.length() + 1;
            int messagePart2End = messagePart1.length() + messagePart2.length() + 1;

            // The "+ 3" is the three separating spaces before part 4; changing the separators or
            // the join order means changing these sums.
            int messagePart4Start = messagePart1.length() + messagePart2.length() + messagePart3.length() + 3;
            int messagePart4End = messagePart1.length() + messagePart2.length() + messagePart3.length() + messagePart4.length() + 3;

            completeMessage.setSpan(servicesClickable, messagePart2Start, messagePart2End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeMessage.setSpan(settingsClickable, messagePart4Start, messagePart4End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            completeMessage.setSpan(new ForegroundColorSpan(getDesignManager().getOnBackgroundColor()), messagePart2Start, messagePart2End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeMessage.setSpan(new ForegroundColorSpan(getDesignManager().getOnBackgroundColor()), messagePart4Start, messagePart4End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        infoServices.setText(completeMessage);
        infoServices.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void updateLicenseInformation(String licenseInfo) {
        if (licenseValue != null) {
            licenseValue.setText(licenseInfo);
        }
    }

    @Override
    public void updateWarningVisibility(boolean isPlayServicesActive) {
        // The warning is shown only when Play services report SUCCESS on this device and the
        // caller passes true. In both cases the services text is placed directly below whichever
        // view stays in view.
        if (infoWarning != null && infoServices != null && thirdPartyComponents != null) {
            int state = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(infoWarning.getContext());

            // The existing layout params are edited in place; the BELOW rule is cleared first, so
            // only the newly chosen anchor applies.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoServices.getLayoutParams();
            params.removeRule(RelativeLayout.BELOW);

            if (state == ConnectionResult.SUCCESS && isPlayServicesActive) {
                infoWarning.setVisibility(View.VISIBLE);
                params.addRule(RelativeLayout.BELOW, infoWarning.getId());
            } else {
                infoWarning.setVisibility(View.GONE);
                params.addRule(RelativeLayout.BELOW, thirdPartyComponents.getId());
            }

            // Setting the params again makes the view request a new layout with the changed rule.
            infoServices.setLayoutParams(params);
        }
    }

    @Override
    public void updateUsername(String username) {
        if (usernameValue != null) {
            usernameValue.setText(username);
        }
    }

    /**
     * Opens the Play services store page through the market: scheme and falls back to the web page
     * of the store when no app handles that scheme. Nothing happens when no valid activity is
     * available.
     */
    public void openServicesInstallation() {
        LBActivity activity = getValidActivity();
        if (activity != null) {
            try {
                ActivityCompat.startActivity(activity, activity.createNewIntent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")), null);
            } catch (ActivityNotFoundException errorMessage) {
                ActivityCompat.startActivity(activity, activity.createNewIntent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")), null);
            }
        }
    }

    /**
     * Opens the system location source settings; it does nothing without a valid activity.
     */
    public void openLocationSettings() {
        LBActivity activity = getValidActivity();
        if (activity != null) {
            ActivityCompat.startActivity(activity, activity.createNewIntent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), null);
        }
    }

    /**
     * Applies the theme's background, text color and small text size to each view that exists.
     * Both outlined buttons also get their stroke in the same contrast color, via a ColorStateList
     * built once.
     */
    @Override
    public void updateTheme(DesignManager<?> manager) {
        ColorStateList colorStateList = ColorStateList.valueOf(manager.getOnBackgroundColor());

        if (rootLayout != null) {
            rootLayout.setBackgroundColor(manager.getBackgroundColor());
        }

        // The panel is only restyled while it is showing.
        if (licensePanel != null && licensePanel.isVisible()) {
            licensePanel.updateTheme(manager);
        }

        if (textContainerLayout != null) {
            textContainerLayout.setBackgroundColor(manager.getBackgroundColor());
        }

        if (appDescription != null) {
            appDescription.setTextColor(manager.getOnBackgroundColor());
            appDescription.setTextSize(manager.getTextSizeSmall());
        }

        if (licenseInfo != null) {
            licenseInfo.setTextColor(manager.getOnBackgroundColor());
            licenseInfo.setTextSize(manager.getTextSizeSmall());
        }

        if (copyrightInformation != null) {
            copyrightInformation.setTextColor(manager.getOnBackgroundColor());
            copyrightInformation.setTextSize(manager.getTextSizeSmall());
        }

        if (impressumInformation != null) {
            impressumInformation.setTextColor(manager.getOnBackgroundColor());
            impressumInformation.setTextSize(manager.getTextSizeSmall());
        }

        if (thirdPartyComponents != null) {
            thirdPartyComponents.setTextSize(manager.getTextSizeSmall());
            thirdPartyComponents.setTextColor(manager.getOnBackgroundColor());
        }

        if (privacyPolicy != null) {
            privacyPolicy.setTextSize(manager.getTextSizeSmall());
            privacyPolicy.setTextColor(manager.getOnBackgroundColor());
        }

        if (infoServices != null) {
            infoServices.setTextColor(manager.getOnBackgroundColor());
            infoServices.setTextSize(manager.getTextSizeSmall());
        }

        if (infoWarning != null) {
            infoWarning.setTextColor(manager.getOnBackgroundColor());
            infoWarning.setTextSize(manager.getTextSizeSmall());
        }

        if (appVersionInfo != null) {
            appVersionInfo.setTextColor(manager.getOnBackgroundColor());
            appVersionInfo.setTextSize(manager.getTextSizeSmall());
            // Only the version label is bold; the value next to it keeps its own typeface.
            appVersionInfo.setTypeface(Typeface.DEFAULT_BOLD);
        }

        if (appVersionValue != null) {
            appVersionValue.setTextColor(manager.getOnBackgroundColor());
            appVersionValue.setTextSize(manager.getTextSizeSmall());
        }

        if (licenseInfo != null) {
            licenseInfo.setTextColor(manager.getOnBackgroundColor());
            licenseInfo.setTextSize(manager.getTextSizeSmall());
        }

        if (licenseValue != null) {
            licenseValue.setTextColor(manager.getOnBackgroundColor());
            licenseValue.setTextSize(manager.getTextSizeSmall());
        }

        if (deviceIdInfo != null) {
            deviceIdInfo.setTextColor(manager.getOnBackgroundColor());
            deviceIdInfo.setTextSize(manager.getTextSizeSmall());
        }

        if (deviceIdValue != null) {
            deviceIdValue.setTextColor(manager.getOnBackgroundColor());
            deviceIdValue.setTextSize(manager.getTextSizeSmall());
        }

        if (usernameTitle != null) {
            usernameTitle.setTextColor(manager.getOnBackgroundColor());
            usernameTitle.setTextSize(manager.getTextSizeSmall());
        }

        if (usernameValue != null) {
            usernameValue.setTextColor(manager.getOnBackgroundColor());
            usernameValue.setTextSize(manager.getTextSizeSmall());
        }

        if (licenceInfoButton != null) {
            licenceInfoButton.setTextColor(manager.getOnBackgroundColor());
            licenceInfoButton.setStrokeColor(colorStateList);
            licenceInfoButton.setTextSize(manager.getTextSizeSmall());
        }

        if (changelogButton != null) {
            changelogButton.setTextColor(manager.getOnBackgroundColor());
            changelogButton.setStrokeColor(colorStateList);
            changelogButton.setTextSize(manager.getTextSizeSmall());
        }

        // These run last so their color spans take the new theme colors. The two link builders
        // also set the base text color of their views to the primary-contrast color, replacing the
        // color set above for those views.
        updateServices();

        createThirdPartyLinks();
        createPrivacyPolicyLinks();
    }

    @Override
    public String getScreenTag() {
        // Constant tag the screen is identified by.
        return "INFO_SCREEN";
    }

    @Override
    public void updateLanguage(String language) {
        //do nothing
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }
}
