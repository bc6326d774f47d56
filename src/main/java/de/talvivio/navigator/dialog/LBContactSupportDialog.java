/*
 * Builds a support-contact dialog and fills it with the connected device ids, the phone's
 * manufacturer and model, a license type, an optional description and the support phone and mail
 * lines. The constructor inflates and installs the custom view first, then binds the text views
 * from it, then fills them, so each lookup and fill finds a view to work on. Theming is posted to
 * the UI thread of the current living activity and sets the same color, size and padding on all
 * nine text views. The OK button hides the dialog and then runs an optional callback.
 */
package de.talvivio.navigator.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.repositories.ConfigurationRepository;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.serviceInterface.responseTypes.LicenseInfo;

public class LBContactSupportDialog extends LBDialog {
    /**
     * All nine views are looked up once in bindViewComponentsLater and stay null if the inflated
     * layout lacks the id, which is why every later use checks for null.
     */
    private TextView deviceTypeTitle, deviceIdTitle, licenseInfoTitle, deviceId, deviceType, licenseInfo, supportDescription,
                     supportMail, supportPhone;

    /**
     * Without extra text the description keeps the layout's own text, and without a callback OK
     * only hides the dialog.
     */
    public LBContactSupportDialog(Context context, AndroidManager sharedManager) {
        this(context, null, null, sharedManager);
    }

    public LBContactSupportDialog(Context context, String additionalText, Runnable onOKClicked, AndroidManager sharedManager) {
        super(context, sharedManager);
        Context ctx = context;
        // This has to come before bindViewComponentsLater, because every lookup there goes through
        // getDialogView and finds nothing until the custom view is set.
        setCustomView(LayoutInflater.from(ctx).inflate(R.layout.fragment_send_help, null, false));
        bindViewComponentsLater();
        updateInfo(additionalText);
        updateTheme();

        setCancelable(true);
        setTitle(ctx.getString(R.string.lb_string_support_contact_support));
        // The dialog is hidden before the callback runs, so the callback already sees it closed.
        addButton(ctx.getString(R.string.lb_string_button_ok), (v, d) -> {
            d.hide();

            if (onOKClicked != null)
                onOKClicked.run();
        });
    }

    /**
     * Must run after setCustomView. It only fills fields and does no null checks, so a missing id
     * just leaves that field null.
     */
    private void bindViewComponentsLater() {
        deviceId = getDialogView().findViewById(R.id.support_text_device_id);
        deviceType = getDialogView().findViewById(R.id.support_text_device_type);
        licenseInfo = getDialogView().findViewById(R.id.support_text_files_value);
        deviceTypeTitle = getDialogView().findViewById(R.id.license_title_device_type);
        deviceIdTitle = getDialogView().findViewById(R.id.license_title_device_id);
        licenseInfoTitle = getDialogView().findViewById(R.id.support_text_license);

        supportDescription = getDialogView().findViewById(R.id.support_description_title);
        supportMail = getDialogView().findViewById(R.id.support_description_mail);
        supportPhone = getDialogView().findViewById(R.id.support_description_phone);
    }

    private void updateInfo(String additionalText) {
        // Device ids are only written once the SDK reports ready; before that the view keeps the
        // text from the layout.
        if(deviceId != null && sharedManager.getSdkManager().isSdkReady()){
            StringBuilder builder = new StringBuilder();

            for (String serial : sharedManager.getSdkManager().getTalvivioDeviceIds()) {
                // The separator goes only in front of the second and later ids, so ids A and B
                // give "A', B'" with each id formatted, one id gives no comma, and an empty list
                // gives an empty text.
                if(builder.length() > 0)
                    builder.append(", ");

                builder.append(SimpleTextUtils.getFormattedDeviceId(serial));
            }

            deviceId.setText(builder.toString());
        }

        if(deviceType != null) {
            // Joins the system manufacturer and model with one space between them.
            deviceType.setText(Build.MANUFACTURER + " " + Build.MODEL);
        }
        if(licenseInfo != null) {
            LicenseInfo info = new LicenseInfo();
            this.licenseInfo.setText(info.LicenseType);
        }
        // A null text leaves the layout's default description in place.
        if(supportDescription != null && additionalText != null)
            supportDescription.setText(additionalText);


        ConfigurationRepository supportAdressRepo = sharedManager.getConfigurationRepository();
        Context context = getContext();
        // Without a context neither contact line is touched, and both keep their layout state.
        if(context != null) {
            if (supportPhone != null) {
                String supportPhoneNumber = supportAdressRepo.getSupportPhoneNumber(context);

                // An empty number hides the phone line. The repository must not return null, since
                // isEmpty would throw on it.
                if (supportPhoneNumber.isEmpty())
                    supportPhone.setVisibility(View.GONE);
                else
                    supportPhone.setVisibility(View.VISIBLE);

                // The text is formatted even when the line is hidden, so it is already correct if
                // the line is shown later.
                supportPhone.setText(context.getString(R.string.lb_string_help_phone, supportPhoneNumber));
            }

            if (supportMail != null) {
                String supportMailAddress = supportAdressRepo.getSupportEmailAddress(context);

                // An empty address hides the mail line in the same way as the phone line.
                if (supportMailAddress.isEmpty())
                    supportMail.setVisibility(View.GONE);
                else
                    supportMail.setVisibility(View.VISIBLE);

                supportMail.setText(context.getString(R.string.lb_string_help_mail, supportMailAddress));
            }
        }
    }

    @Override
    public void updateTheme(DesignManager<?> manager) {
        super.updateTheme(manager);

        Activity current = sharedManager.getLivingInstance();
        if(current != null)
            current.runOnUiThread(() -> {
                if (deviceId != null) {
                    deviceId.setTextColor(manager.getOnBackgroundColor());
                    deviceId.setTextSize(manager.getTextSizeMedium());
                    deviceId.setPadding(manager.getLargeSpace(), manager.getLargeSpace(), 0, 0);
                }
                if (deviceType != null) {
                    deviceType.setTextColor(manager.getOnBackgroundColor());
                    deviceType.setTextSize(manager.getTextSizeMedium());
                    deviceType.setPadding(manager.getLargeSpace(), manager.getLargeSpace(), 0, 0);
                }
                if(licenseInfo != null){
                    licenseInfo.setTextColor(manager.getOnBackgroundColor());
                    licenseInfo.setTextSize(manager.getTextSizeMedium());
                    licenseInfo.setPadding(manager.getLargeSpace(), manager.getLargeSpace(), 0, 0);
                }

                if(deviceTypeTitle != null){
                    deviceTypeTitle.setTextColor(manager.getOnBackgroundColor());
                    deviceTypeTitle.setTextSize(manager.getTextSizeMedium());
                    deviceTypeTitle.setPadding(manager.getLargeSpace(), manager.getLargeSpace(), 0, 0);
                }
                if(deviceIdTitle != null){
                    deviceIdTitle.setTextColor(manager.getOnBackgroundColor());
                    deviceIdTitle.setTextSize(manager.getTextSizeMedium());
                    deviceIdTitle.setPadding(manager.getLargeSpace(), manager.getLargeSpace(), 0, 0);
                }
                if(licenseInfoTitle != null){
                    licenseInfoTitle.setTextColor(manager.getOnBackgroundColor());
                    licenseInfoTitle.setTextSize(manager.getTextSizeMedium());
                    licenseInfoTitle.setPadding(manager.getLargeSpace(), manager.getLargeSpace(), 0, 0);
                }

                if(supportDescription != null){
                    supportDescription.setTextColor(manager.getOnBackgroundColor());
                    supportDescription.setTextSize(manager.getTextSizeMedium());
                    supportDescription.setPadding(manager.getLargeSpace(), manager.getLargeSpace(), 0, 0);
                }
                if(supportMail != null){
                    supportMail.setTextColor(manager.getOnBackgroundColor());
                    supportMail.setTextSize(manager.getTextSizeMedium());
                    supportMail.setPadding(manager.getLargeSpace(), manager.getLargeSpace(), 0, 0);
                }
                if(supportPhone != null){
                    supportPhone.setTextColor(manager.getOnBackgroundColor());
                    supportPhone.setTextSize(manager.getTextSizeMedium());
                    supportPhone.setPadding(manager.getLargeSpace(), manager.getLargeSpace(), 0, 0);
                }
            });
    }
}
