/*
 * Support screen panel. init inflates the layout and binds its views. updateSupportInformation
 * fills in the device ids, the user name, an error text chosen from the license state, and the
 * support phone and mail from an AndroidManager. updateTheme styles the same views with colors,
 * text sizes and spacing from a DesignManager. init must run first, since every view field stays
 * null until bindMembers and strings are read through the context init stores.
 * updateErrorDescription can replace the error text afterwards.
 */
package de.talvivio.navigator.panels;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBLinearLayout;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.SimpleTextUtils;

public class SupportPanel extends LBLinearLayout {

    /**
     * Context saved by init. updateSupportInformation uses it for every string lookup, so that
     * method needs init to have run.
     */
    private Context context;
    private TextView deviceIdValue;
    private TextView errorDescription;
    private TextView errorTitle;
    private TextView contactTitle;
    private TextView contactTel;
    private TextView contactMail;
    private LinearLayout contactLayout;
    private LinearLayout errorLayout;
    private LinearLayout deviceIdLayout;
    private LinearLayout userNameLayout;
    private View supportView;
    private TextView deviceIdTitle;
    private TextView userNameTitle;
    private TextView userNameValue;

    public SupportPanel(Context context) {
        super(context);
    }

    public SupportPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, TypedArray attributeValues) {
        this.context = context;
        // Inflating with attachToRoot true adds the layout under this panel. bindMembers then
        // looks up each view, leaving a field null when its id is absent.
        supportView = LayoutInflater.from(context).inflate(R.layout.panel_support, this, true);
        bindMembers();
    }

    private void bindMembers() {
        if (supportView != null) {
            contactLayout = supportView.findViewById(R.id.support_contact_layout);
            contactTitle = supportView.findViewById(R.id.support_contact_title);
            contactTel = supportView.findViewById(R.id.support_tel);
            contactMail = supportView.findViewById(R.id.support_mail);
            errorLayout = supportView.findViewById(R.id.support_error_layout);
            errorTitle = supportView.findViewById(R.id.support_error_title);
            errorDescription = supportView.findViewById(R.id.support_error_description);
            deviceIdLayout = supportView.findViewById(R.id.support_layout_device_id);
            deviceIdTitle = supportView.findViewById(R.id.support_title_device_id);
            deviceIdValue = supportView.findViewById(R.id.support_value_device_id);
            userNameLayout = supportView.findViewById(R.id.support_layout_user_name);
            userNameTitle = supportView.findViewById(R.id.support_title_user_name);
            userNameValue = supportView.findViewById(R.id.support_value_user_name);
        }
    }

    /**
     * Each section checks only its own views for null before showing or hiding its row. The values
     * are still read from androidManager when those views are missing.
     */
    public void updateSupportInformation(AndroidManager androidManager) {
        // Set device ids
        StringBuilder talvivioDeviceIdListBuilder = new StringBuilder();
        // Joins the formatted ids with a comma and a space: two ids give first, second in their
        // formatted forms, and an empty list gives an empty string.
        for (String deviceId : androidManager.getSdkManager().getTalvivioDeviceIds()) {
            if (talvivioDeviceIdListBuilder.length() > 0) {
                talvivioDeviceIdListBuilder.append(", ");
            }
            talvivioDeviceIdListBuilder.append(SimpleTextUtils.getFormattedDeviceId(deviceId));
        }
        String talvivioDeviceIds = talvivioDeviceIdListBuilder.toString();
        if ((deviceIdValue != null) && (deviceIdLayout != null)) {
            // Hides the row when the joined text is exactly unknown, which only a single id
            // formatted to that word can produce, or when configuration disables it. An empty id
            // list still shows the row, with empty text.
            if (!talvivioDeviceIds.equals("unknown") && androidManager.getConfigurationRepository().isShowDeviceIdEnabled()) {
                deviceIdLayout.setVisibility(VISIBLE);
                deviceIdValue.setText(talvivioDeviceIds);
            } else {
                deviceIdLayout.setVisibility(GONE);
            }
        }
        // Set user name
        String userName = androidManager.getBackendManager().getUserName();
        if ((userNameValue != null) && (userNameLayout != null)) {
            // userName must be non-null; the literal unknown hides the row.
            if (!userName.equals("unknown")) {
                userNameLayout.setVisibility(VISIBLE);
                userNameValue.setText(userName);
            } else {
                userNameLayout.setVisibility(GONE);
            }
        }
        // Set error description depending on the license state
        if (errorDescription != null) {
            // A valid license shows the text about missing location sources. An invalid license
            // with an empty valid-till value shows the no-license text. Any other invalid license
            // shows the outdated-license text.
            if (androidManager.getLicenseManager().isLicenseValid()) {
                errorDescription.setText(context.getString(R.string.lb_string_support_contact_description_localion_sources_missing));
            } else if (androidManager.getSdkManager().createNewLicenseInfos().getValidTill().isEmpty()) {
                errorDescription.setText(context.getString(R.string.lb_string_support_contact_description_no_license));
            } else {
                errorDescription.setText(context.getString(R.string.lb_string_support_contact_description_outdated_license));
            }
        }
        // Set support phone number
        String supportPhoneNumber = androidManager.getConfigurationRepository().getSupportPhoneNumber(context);
        if (contactTel != null) {
            // Visibility follows whether the number is empty, but the formatted text is set in
            // both cases. An empty number therefore leaves the template with an empty argument on
            // a hidden view.
            if (supportPhoneNumber.isEmpty()) {
                contactTel.setVisibility(GONE);
            } else {
                contactTel.setVisibility(VISIBLE);
            }
            contactTel.setText(context.getString(R.string.lb_string_support_info_tel, supportPhoneNumber));
        }
        // Set support mail address
        String supportEmailAddress = androidManager.getConfigurationRepository().getSupportEmailAddress(context);
        if (contactMail != null) {
            // Same rule as the phone row: hidden when the address is empty, text set either way.
            if (supportEmailAddress.isEmpty()) {
                contactMail.setVisibility(GONE);
            } else {
                contactMail.setVisibility(VISIBLE);
            }
            contactMail.setText(context.getString(R.string.lb_string_support_info_mail, supportEmailAddress));
        }
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void updateDimensions(boolean persist) {
        // Nothing to do here
    }

    @Override
    public void updateLanguage(String languageKey) {
        // Nothing to do here
    }

    /**
     * The contact and error blocks get the background color and large padding on all sides. The
     * device-id and user-name rows get large side padding, none at the top and medium space at the
     * bottom. All texts take the on-background color and the medium size, and the contact and
     * error texts also get small bottom padding. A null designManager leaves everything unchanged.
     */
    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (designManager != null) {
            int smallSpace = designManager.getSmallSpace();
            int largeSpace = designManager.getLargeSpace();
            int mediumTextSize = designManager.getTextSizeMedium();
            if (contactLayout != null) {
                contactLayout.setBackgroundColor(designManager.getBackgroundColor());
                contactLayout.setPadding(largeSpace, largeSpace, largeSpace, largeSpace);
            }
            if (contactTitle != null) {
                contactTitle.setTextColor(designManager.getOnBackgroundColor());
                contactTitle.setTextSize(mediumTextSize);
                contactTitle.setPadding(0, 0, 0, smallSpace);
            }
            if (contactTel != null) {
                contactTel.setTextColor(designManager.getOnBackgroundColor());
                contactTel.setTextSize(mediumTextSize);
                contactTel.setPadding(0, 0, 0, smallSpace);
            }
            if (contactMail != null) {
                contactMail.setTextColor(designManager.getOnBackgroundColor());
                contactMail.setTextSize(mediumTextSize);
                contactMail.setPadding(0, 0, 0, smallSpace);
            }
            if (errorLayout != null) {
                errorLayout.setBackgroundColor(designManager.getBackgroundColor());
                errorLayout.setPadding(largeSpace, largeSpace, largeSpace, largeSpace);
            }
            if (errorTitle != null) {
                errorTitle.setTextColor(designManager.getOnBackgroundColor());
                errorTitle.setTextSize(mediumTextSize);
                errorTitle.setPadding(0, 0, 0, smallSpace);
            }
            if (errorDescription != null) {
                errorDescription.setTextColor(designManager.getOnBackgroundColor());
                errorDescription.setTextSize(mediumTextSize);
                errorDescription.setPadding(0, 0, 0, smallSpace);
            }
            if (deviceIdLayout != null) {
                deviceIdLayout.setBackgroundColor(designManager.getBackgroundColor());
                deviceIdLayout.setPadding(largeSpace, 0, largeSpace, designManager.getMediumSpace());
            }
            if (deviceIdTitle != null) {
                deviceIdTitle.setTextColor(designManager.getOnBackgroundColor());
                deviceIdTitle.setTextSize(mediumTextSize);
            }
            if (deviceIdValue != null) {
                deviceIdValue.setTextColor(designManager.getOnBackgroundColor());
                deviceIdValue.setTextSize(mediumTextSize);
            }
            if (userNameLayout != null) {
                userNameLayout.setBackgroundColor(designManager.getBackgroundColor());
                userNameLayout.setPadding(largeSpace, 0, largeSpace, designManager.getMediumSpace());
            }
            if (userNameTitle != null) {
                userNameTitle.setTextColor(designManager.getOnBackgroundColor());
                userNameTitle.setTextSize(mediumTextSize);
            }
            if (userNameValue != null) {
                userNameValue.setTextColor(designManager.getOnBackgroundColor());
                userNameValue.setTextSize(mediumTextSize);
            }
        }
    }

    /**
     * Overwrites the license-based text set by updateSupportInformation, until the next call to
     * that method replaces it again.
     */
    public void updateErrorDescription(String text) {
        if (errorDescription != null) {
            errorDescription.setText(text);
        }
    }
}
