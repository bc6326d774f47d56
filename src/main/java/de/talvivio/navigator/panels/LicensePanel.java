/*
 * Shows license details inside a dialog. init inflates the layout into the panel, and start then
 * looks up each row and text view. findViewById yields null for ids the layout lacks, which is why
 * every later access is null-guarded. showDialog calls updateLicenseInformation, which picks
 * file-based or token-based fields by the license manager's mode and then fills backend version
 * and device ids, before it builds a fresh dialog, themes it and shows it. The same inflated view
 * is reused across dialogs, so each loader sets row visibility explicitly and a cancel listener
 * detaches the view from its parent.
 */
package de.talvivio.navigator.panels;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talvivio.localion.LicenseInfos;
import de.talvivio.localion.SdkErrorReport;
import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRelativeLayout;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.models.LicenseToken;
import de.talvivio.navigator.utils.DateUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Layout fields are whole rows that the loaders hide or show and that updateTheme pads and
 * colors; the Value and Title fields are the text views the loaders and updateTheme write to.
 */
public class LicensePanel extends LBRelativeLayout {
    /**
     * Stays null until init runs; showDialog uses it to build the dialog and read the title
     * string.
     */
    protected Context context;
    /**
     * Holds what inflate returns. With attachToRoot true, Android returns the root, so this refers
     * to the panel itself, which is handed to each dialog as its content.
     */
    private View licenceView;
    /**
     * The most recent dialog; each showDialog(true) replaces it, and hide, updateTheme and
     * isVisible read it.
     */
    private LBDialog licenseInfoDialog;
    private LinearLayout licenseRootLayout;
    private LinearLayout scrollLayout;
    private LinearLayout creationLayout;
    private LinearLayout deviceIdLayout;
    private LinearLayout ownerLayout;
    private LinearLayout featureLayout;
    private LinearLayout typeLayout;
    private LinearLayout tokenValidityLayout;
    private LinearLayout endDateLayout;
    private LinearLayout versionLayout;
    /**
     * Public text views set by start; any of them may be null when the inflated layout lacks its
     * id.
     */
    public TextView deviceIdValue;
    public TextView creationValue;
    public TextView ownerValue;
    public TextView tokenValidityValue;
    public TextView featureValue;
    public TextView typeValue;
    public TextView endDateValue;
    public TextView versionValue;
    public TextView deviceIdTitle;
    public TextView creationTitle;
    public TextView ownerTitle;
    public TextView featureTitle;
    public TextView typeTitle;
    public TextView endDateTitle;
    public TextView versionTitle;
    public TextView tokenValidityTitle;
    public TextView backendTitle;
    public TextView backendValue;

    public LicensePanel(Context context) {
        super(context);
    }

    public LicensePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LicensePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, TypedArray styleAttrs) {
        this.context = context;

        // Inflates into this panel with attachToRoot true, so the rows become children of the
        // panel; start must follow because it searches those children.
        licenceView = LayoutInflater.from(context)
                .inflate(R.layout.fragment_license, this, true);
        start();
    }

    /**
     * Caches each row and text view by id. A missing id leaves its field null rather than failing,
     * and every other method checks for that.
     */
    public void start() {
        licenseRootLayout = (LinearLayout) findViewById(R.id.license_root_layout);
        scrollLayout = (LinearLayout) findViewById(R.id.license_text_scroll_layout);
        creationLayout = (LinearLayout) findViewById(R.id.license_creation_layout);
        ownerLayout = (LinearLayout) findViewById(R.id.license_owner_layout);
        featureLayout = (LinearLayout) findViewById(R.id.license_feature_layout);
        typeLayout = (LinearLayout) findViewById(R.id.license_type_layout);
        deviceIdLayout = (LinearLayout) findViewById(R.id.device_id_layout);
        endDateLayout = (LinearLayout) findViewById(R.id.license_endDate_layout);
        versionLayout = (LinearLayout) findViewById(R.id.license_version_layout);
        tokenValidityLayout = (LinearLayout) findViewById(R.id.license_token_expiration_layout);

        deviceIdValue = (TextView) findViewById(R.id.license_text_device_id);
        creationValue = (TextView) findViewById(R.id.license_text_startdate);
        ownerValue = (TextView) findViewById(R.id.license_text_owner);
        featureValue = (TextView) findViewById(R.id.license_text_feature);
        typeValue = (TextView) findViewById(R.id.license_text_type);
        endDateValue = (TextView) findViewById(R.id.license_text_endDate);
        versionValue = (TextView) findViewById(R.id.license_text_version);

        deviceIdTitle = (TextView) findViewById(R.id.license_title_device_id);
        creationTitle = (TextView) findViewById(R.id.license_title_startdate);
        ownerTitle = (TextView) findViewById(R.id.license_title_owner);
        featureTitle = (TextView) findViewById(R.id.license_title_feature);
        typeTitle = (TextView) findViewById(R.id.license_title_type);
        endDateTitle = (TextView) findViewById(R.id.license_title_endDate);
        versionTitle = (TextView) findViewById(R.id.license_title_version);
        tokenValidityTitle = (TextView) findViewById(R.id.license_token_expiration_title);
        tokenValidityValue = (TextView) findViewById(R.id.license_token_expiration_value);
        backendTitle = (TextView) findViewById(R.id.license_title_backend);
        backendValue = (TextView) findViewById(R.id.license_text_backend);
    }

    /**
     * Fills the text views from the managers; it runs on each showDialog(true), so the dialog
     * shows current values. Only the two listed modes load the license rows; for any other mode
     * those rows keep their previous text, while the backend and device id rows are still
     * refreshed.
     */
    public void updateLicenseInformation(AndroidManager manager) {
        //Load version number and other license information

        switch (manager.getLicenseManager().getLicenseMode()) {

            case LICENSE_FILE:
                loadLicenseFileInformation(manager);
                break;
            case LICENSE_TOKEN:
                loadLicenseTokenInformation(manager);
                break;
        }

        //backend
        loadBackendVersion(manager);

        //DeviceId
        loadDeviceId(manager);
    }

    /**
     * Shows the unknown string when no backend configuration exists. Otherwise it shows the
     * configuration version, turned into text by concatenating an empty string, so any numeric or
     * object value renders through its string form.
     */
    private void loadBackendVersion(AndroidManager manager) {
        if (backendValue != null) {
            if (manager.getBackendManager().getAwsConfiguration() == null) {
                backendValue.setText(getContext().getString(R.string.lb_string_unknown));

            } else {
                backendValue.setText(manager.getBackendManager().getAwsConfiguration().getConfigurationVersion()+"");
            }
        }

    }

    /**
     * Writes the SDK's device ids as one comma-separated line only when the configuration
     * repository allows showing them; otherwise the whole row is set to GONE, so it takes no
     * space.
     */
    private void loadDeviceId(AndroidManager manager) {
        //DeviceId

        if (manager.getConfigurationRepository().isShowDeviceIdEnabled()) {
            if (deviceIdValue != null) {
                StringBuilder deviceIds = new StringBuilder();
                for (String currentDeviceId : manager.getSdkManager().getTalvivioDeviceIds()) {
                    // Adds the separator before every id except the first, so ids A and B become
                    // formatted A, then ", ", then formatted B; an empty id list leaves the text
                    // empty.
                    if (deviceIds.length() > 0) {
                        deviceIds.append(", ");
                    }
                    deviceIds.append(SimpleTextUtils.getFormattedDeviceId(currentDeviceId));
                }
                deviceIdValue.setText(deviceIds.toString());
            }

        } else {
            if (deviceIdLayout != null) {
                deviceIdLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Fills the rows for file-based licensing from the SDK's license infos, treating a null infos
     * object or an empty field as unknown. It makes the creation and version rows visible and
     * hides the token expiry row.
     */
    private void loadLicenseFileInformation(AndroidManager manager) {

        List<SdkErrorReport> sdkErrorReport = manager.getSdkManager().getErrorReport();
        LicenseInfos licenseInfos = manager.getSdkManager().getLicenseInfos();

        if (endDateValue != null) {
            // Each entry overwrites the previous text, so only the last report entry decides what
            // is shown; with an empty report the text is left as it was.
            for (int i = 0; i < sdkErrorReport.size(); i++) {

                // error types: 2 = missing, 3 = invalid, 13 = expired, 4 = outdated
                if (sdkErrorReport.get(i).type == 2) {
                    endDateValue.setText(getContext().getString(R.string.lb_string_license_missing));

                } else if (sdkErrorReport.get(i).type == 3) {
                    endDateValue.setText(getContext().getString(R.string.lb_string_license_invalid));

                } else if (sdkErrorReport.get(i).type == 13) {
                    endDateValue.setText(getContext().getString(R.string.lb_string_license_expire));

                } else if (sdkErrorReport.get(i).type == 4) {
                    endDateValue.setText(getContext().getString(R.string.lb_string_license_outdated));

                } else {
                    // Any type code other than the four checked above is shown as valid.
                    endDateValue.setText(getContext().getString(R.string.lb_string_license_valid));
                }
            }
        }

        //Version number and other license information
        if (creationValue != null) {
            // A null infos object or an empty creation date both fall back to the unknown string;
            // the same rule repeats for each field below.
            if (licenseInfos == null || licenseInfos.getCreationDate().equals("")) {
                creationValue.setText(getContext().getString(R.string.lb_string_unknown));
            } else {
                creationValue.setText(licenseInfos.getCreationDate());
            }
        }

        // The panel is reused, and token mode may have hidden this row, so it must be made visible
        // again here.
        if (creationLayout != null) {
            creationLayout.setVisibility(VISIBLE);
        }

        if (ownerValue != null) {
            if (licenseInfos == null || licenseInfos.getLicensedFor().equals("")) {
                ownerValue.setText(getContext().getString(R.string.lb_string_unknown));
            } else {
                ownerValue.setText(licenseInfos.getLicensedFor());
            }
        }

        if (featureValue != null) {
            if (licenseInfos == null || licenseInfos.getLicenseFeatures().equals("")) {
                featureValue.setText(getContext().getString(R.string.lb_string_unknown));
            } else {
                featureValue.setText(licenseInfos.getLicenseFeatures());
            }
        }

        if (typeValue != null) {
            if (licenseInfos == null || licenseInfos.getLicenseType().equals("")) {
                typeValue.setText(getContext().getString(R.string.lb_string_unknown));
            } else {
                typeValue.setText(licenseInfos.getLicenseType());
            }
        }

        if (endDateValue != null) {
            if (licenseInfos == null || licenseInfos.getValidTill().equals("")) {
                endDateValue.setText(getContext().getString(R.string.lb_string_unknown));
            } else {
                endDateValue.setText(licenseInfos.getValidTill());
            }
        }

        if (versionValue != null) {
            if (licenseInfos == null || licenseInfos.getVersion().equals("")) {
                versionValue.setText(getContext().getString(R.string.lb_string_unknown));
            } else {
                versionValue.setText(licenseInfos.getVersion());
            }
        }

        if (versionLayout != null) {
            versionLayout.setVisibility(VISIBLE);
        }
        // Token expiry applies only to token licensing, so file mode hides that row.
        if (tokenValidityLayout != null) {
            tokenValidityLayout.setVisibility(GONE);
        }

    }

	/**
	 * Fills the rows for token licensing. Owner, feature and dates come from the license manager's
	 * token, while the license type still comes from the SDK's infos. A null token shows unknown
	 * for owner, end date and token validity, and row visibility is set opposite to file mode.
	 */
	private void loadLicenseTokenInformation(AndroidManager manager) {
        LicenseToken licenseToken = manager.getLicenseManager().getLicenseToken();



        // No creation date is read from the token, so the row is hidden.
        if (creationLayout != null) {
            creationLayout.setVisibility(GONE);
        }

        if (ownerValue != null) {
            if ((licenseToken == null) || (licenseToken.getLicensedFor().equals(""))) {
                ownerValue.setText(getContext().getString(R.string.lb_string_unknown));
            } else {
                ownerValue.setText(licenseToken.getLicensedFor());
            }
        }

        if (featureValue != null) {

            // At most one entry, the traffic feature string, can be added, so the join yields
            // either that single string or nothing.
            List<String> feature = new ArrayList<>();

            // Traffic counts as licensed when no token exists or when its traffic end lies after
            // the current moment. A traffic end already in the past leaves the list empty, and the
            // row then reads unknown.
            if ((licenseToken == null) || (licenseToken.getTrafficUntil().after(new Date()))) {
                feature.add(manager.getContext().getString(R.string.lb_string_nav_traffic));
            }

            if (feature.isEmpty()) {
                featureValue.setText(getContext().getString(R.string.lb_string_unknown));
            } else {
                featureValue.setText(String.join(",", feature));
            }
        }

        // The license type comes from the SDK even in token mode, under the same null-or-empty
        // rule as in file mode.
        LicenseInfos licenseInfos = manager.getSdkManager().getLicenseInfos();

        if (typeValue != null) {
            if (licenseInfos == null || licenseInfos.getLicenseType().equals("")) {
                typeValue.setText(getContext().getString(R.string.lb_string_unknown));
            } else {
                typeValue.setText(licenseInfos.getLicenseType());
            }
        }

        if (endDateValue != null) {
            if (licenseToken == null) {
                endDateValue.setText(getContext().getString(R.string.lb_string_unknown));
            } else {
                // Formatted as a two-digit day, a two-digit month and a four-digit year, joined by
                // dots.
                endDateValue.setText(DateUtils.getDate("dd.MM.yyyy", licenseToken.getValidTillDate()));
            }
        }

        // The version row is filled only in file mode, so token mode hides it and shows the token
        // expiry row instead.
        if (versionLayout != null) {
            versionLayout.setVisibility(GONE);
        }
        if (tokenValidityLayout != null) {
            tokenValidityLayout.setVisibility(VISIBLE);
        }
        if (tokenValidityValue != null) {
            if (licenseToken == null) {
                tokenValidityValue.setText(getContext().getString(R.string.lb_string_unknown));
            } else {
                tokenValidityValue.setText(DateUtils.getDate("dd.MM.yyyy", licenseToken.getExpirationDate()));
            }
        }

    }

    /**
     * Shows the dialog as cancelable by default.
     */
    public void showDialog(boolean showDialog, AndroidManager manager) {
        showDialog(showDialog, true, manager);
    }

    /**
     * With showDialog true, this refreshes all values, builds a new dialog around the shared view
     * and shows it. With false, it only hides the last dialog if one exists, so a false call
     * before any true call does nothing.
     */
    public void showDialog(boolean showDialog, boolean cancelable, AndroidManager manager) {
        if (showDialog) {
            updateLicenseInformation(manager);

            // A new dialog is created each time; the previous reference is replaced without being
            // dismissed here.
            licenseInfoDialog = new LBDialog(context, manager);

            licenseInfoDialog.setCancelable(cancelable);
            licenseInfoDialog.setCustomView(licenceView);
            licenseInfoDialog.setTitle(context.getString(R.string.lb_string_info_license));
            licenseInfoDialog.setTag(NotificationManager.DialogType.LICENSE_INFORMATION.toString());
            // An Android view can have only one parent, so on cancel the shared view is detached
            // from whatever holds it, which lets the next dialog take it as content again.
            licenseInfoDialog.addOnCancelListener(dialogInterface -> {
                if (licenceView != null) {
                    if (licenceView.getParent() != null) {
                        ((ViewGroup) licenceView.getParent())
                                .removeView(licenceView);
                    }
                }
            });
            // Runs after the dialog exists, so updateTheme restyles the dialog as well as the
            // panel's rows.
            updateTheme(manager.getDesignManager());
            licenseInfoDialog.show();
        } else {
            // hide keeps the reference, so isVisible still asks this dialog afterwards.
            if (licenseInfoDialog != null) {
                licenseInfoDialog.hide();
            }
        }
    }

    /**
     * Gives each existing row the design manager's background color and small padding on all four
     * sides. It then gives every title and value text view the on-background color and the small
     * text size; the single-argument setTextSize reads the size in scaled pixels.
     */
    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (licenseInfoDialog != null) {
            licenseInfoDialog.updateTheme();
        }

        if (licenseRootLayout != null) {
            licenseRootLayout.setBackgroundColor(designManager.getBackgroundColor());
        }

        if (scrollLayout != null) {
            creationLayout.setPadding(designManager.getVeryLargeSpace(), 0, 0, 0);

            scrollLayout.setBackgroundColor(designManager.getBackgroundColor());
        }

        if (creationLayout != null) {
            creationLayout.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());

            creationLayout.setBackgroundColor(designManager.getBackgroundColor());
        }

        if (ownerLayout != null) {
            ownerLayout.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());

            ownerLayout.setBackgroundColor(designManager.getBackgroundColor());
        }

        if (featureLayout != null) {
            featureLayout.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());

            featureLayout.setBackgroundColor(designManager.getBackgroundColor());
        }

        if (deviceIdLayout != null) {
            deviceIdLayout.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());

            deviceIdLayout.setBackgroundColor(designManager.getBackgroundColor());
        }

        if (typeLayout != null) {
            typeLayout.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());

            typeLayout.setBackgroundColor(designManager.getBackgroundColor());
        }

        if (endDateLayout != null) {
            endDateLayout.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());

            endDateLayout.setBackgroundColor(designManager.getBackgroundColor());
        }

		if (tokenValidityLayout != null) {
            tokenValidityLayout.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());

            tokenValidityLayout.setBackgroundColor(designManager.getBackgroundColor());
        }

        if (versionLayout != null) {
            versionLayout.setPadding(designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace(), designManager.getSmallSpace());

            versionLayout.setBackgroundColor(designManager.getBackgroundColor());
        }

        if (deviceIdValue != null) {
            deviceIdValue.setTextColor(designManager.getOnBackgroundColor());
            deviceIdValue.setTextSize(designManager.getTextSizeSmall());
        }
        if (creationValue != null) {
            creationValue.setTextColor(designManager.getOnBackgroundColor());
            creationValue.setTextSize(designManager.getTextSizeSmall());
        }
        if (ownerValue != null) {
            ownerValue.setTextColor(designManager.getOnBackgroundColor());
            ownerValue.setTextSize(designManager.getTextSizeSmall());
        }
        if (typeValue != null) {
            typeValue.setTextColor(designManager.getOnBackgroundColor());
            typeValue.setTextSize(designManager.getTextSizeSmall());
        }
        if (featureValue != null) {
            featureValue.setTextColor(designManager.getOnBackgroundColor());
            featureValue.setTextSize(designManager.getTextSizeSmall());
        }
        if (endDateValue != null) {
            endDateValue.setTextColor(designManager.getOnBackgroundColor());
            endDateValue.setTextSize(designManager.getTextSizeSmall());
        }
		if (tokenValidityValue != null) {
            tokenValidityValue.setTextColor(designManager.getOnBackgroundColor());
            tokenValidityValue.setTextSize(designManager.getTextSizeSmall());
        }
        if (versionValue != null) {
            versionValue.setTextColor(designManager.getOnBackgroundColor());
            versionValue.setTextSize(designManager.getTextSizeSmall());
        }
        if (deviceIdTitle != null) {
            deviceIdTitle.setTextColor(designManager.getOnBackgroundColor());
            deviceIdTitle.setTextSize(designManager.getTextSizeSmall());
        }
        if (creationTitle != null) {
            creationTitle.setTextColor(designManager.getOnBackgroundColor());
            creationTitle.setTextSize(designManager.getTextSizeSmall());
        }
        if (ownerTitle != null) {
            ownerTitle.setTextColor(designManager.getOnBackgroundColor());
            ownerTitle.setTextSize(designManager.getTextSizeSmall());
        }

        if (typeTitle != null) {
            typeTitle.setTextColor(designManager.getOnBackgroundColor());
            typeTitle.setTextSize(designManager.getTextSizeSmall());
        }
        if (featureTitle != null) {
            featureTitle.setTextColor(designManager.getOnBackgroundColor());
            featureTitle.setTextSize(designManager.getTextSizeSmall());
        }
        if (endDateTitle != null) {
            endDateTitle.setTextColor(designManager.getOnBackgroundColor());
            endDateTitle.setTextSize(designManager.getTextSizeSmall());
        }
		if (tokenValidityTitle != null) {
            tokenValidityTitle.setTextColor(designManager.getOnBackgroundColor());
            tokenValidityTitle.setTextSize(designManager.getTextSizeSmall());
        }

        if (versionTitle != null) {
            versionTitle.setTextColor(designManager.getOnBackgroundColor());
            versionTitle.setTextSize(designManager.getTextSizeSmall());
        }

        if (backendValue != null) {
            backendValue.setTextColor(designManager.getOnBackgroundColor());
            backendValue.setTextSize(designManager.getTextSizeSmall());
        }

        if (backendTitle != null) {
            backendTitle.setTextColor(designManager.getOnBackgroundColor());
            backendTitle.setTextSize(designManager.getTextSizeSmall());
        }
    }

    /**
     * False until a dialog has been built; after that it follows the dialog's own visibility.
     */
    @Override
    public boolean isVisible() {
        return licenseInfoDialog != null && licenseInfoDialog.isVisible();
    }

    @Override
    public void updateDimensions(boolean isLandscape) {
        // nothing
    }

    /**
     * Text is read from resources each time the dialog is shown, so there is nothing to refresh
     * here.
     */
    @Override
    public void updateLanguage(String languageCode) {
        // nothing

    }
}
