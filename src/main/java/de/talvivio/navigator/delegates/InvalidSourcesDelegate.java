/*
 * Builds the support details on the invalid sources screen. These are an error message listing SDK
 * error types, the app and SDK versions, the current time, and the device maker and model, all set
 * in one pass by setupSupportInformation. constructDetailedErrorDescription builds a longer text
 * from translated per-type SDK messages. The back key asks for confirmation before terminating the
 * app.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.SdkErrorReport;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.InvalidSourcesDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.screens.InvalidSourcesScreen;
import de.talvivio.navigator.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class InvalidSourcesDelegate extends LBDelegate<InvalidSourcesScreen, InvalidSourcesDataProvider>
{
    /**
     * Type given to a synthetic report when the SDK call throws UnsatisfiedLinkError, so that
     * failure still shows up as an error code.
     */
    private static final int SDK_ERROR_TYPE_UNSATISFIED_LINK_ERROR = -100;


    @Inject
    public InvalidSourcesDelegate(InvalidSourcesDataProvider dataProvider)
    {
        super(dataProvider);
    }


    @Override
    public InvalidSourcesScreen getScreen()
    {
        return getScreenManager().getInvalidSourcesScreen();
    }


    @Override
    public void onResume()
    {
        // empty
    }


    @Override
    public void onPause()
    {
        // empty
    }


    @Override
    public void onStop()
    {
        // empty
    }


    public void setupSupportInformation()
    {
        updateErrorMessage();
        updateAppVersion();
        updateSdkVersion();
        updateDate();
        updateDeviceInformation();
    }


    private void updateErrorMessage()
    {
        String supportMessage = getTranslationManager().getString("lb_string_invalid_sources_message");

        StringBuilder errorDescription = new StringBuilder();
        List<SdkErrorReport> sdkErrorReport;

        // An UnsatisfiedLinkError, which Java throws when a native method cannot be linked,
        // becomes a one-entry report carrying type -100 and the error's message. The screen then
        // lists a code instead of the error propagating.
        try
        {
            sdkErrorReport = getSdkManager().getErrorReport();
        }
        catch(UnsatisfiedLinkError error)
        {
            sdkErrorReport = new ArrayList<>();

            SdkErrorReport unsatisfiedLinkError = new SdkErrorReport();
            unsatisfiedLinkError.message = error.getMessage();
            unsatisfiedLinkError.type = SDK_ERROR_TYPE_UNSATISFIED_LINK_ERROR;
            sdkErrorReport.add(unsatisfiedLinkError);
        }

        if(sdkErrorReport != null)
        {
            for(SdkErrorReport report : sdkErrorReport)
            {
                if(report == null)
                    continue;

                // The first non-null report adds a leading space, the translated error-code label
                // and its type; later reports add ", " and their type. Types 3 and 7 give "
                // <label> 3, 7". A null or empty list leaves this empty, so only the message and
                // recommendation remain.
                if(errorDescription.length() == 0)
                {
                    errorDescription.append(" ");
                    errorDescription.append(getTranslationManager().getString("lb_string_invalid_sources_error_code"));
                    errorDescription.append(" ").append(report.type);
                }
                else
                {
                    errorDescription.append(", ").append(report.type);
                }
            }
        }

        // The recommendation always starts on a new line after the message and codes.
        String recommendation = "\n" + getTranslationManager().getString("lb_string_invalid_sources_recommendation");

        getScreen().updateErrorMessage(supportMessage + errorDescription.toString() + recommendation);
    }


    private void updateAppVersion()
    {
        getScreen().updateAppVersion(getDeviceManager().getAppVersion());
    }


    private void updateSdkVersion()
    {
        getScreen().updateSdkVersion(getDeviceManager().getSdkVersion());
    }


    private void updateDate()
    {
        // The time is read each time setup runs, formatted as day.month.year hour:minute with a
        // 24-hour clock.
        String currentDate = DateUtils.getCurrentDate("dd.MM.yyyy HH:mm");
        getScreen().updateDate(currentDate);
    }


    private void updateDeviceInformation()
    {
        // Maker and model are joined with one space.
        String deviceModel = getDeviceManager().getManufacturer() + " " + getDeviceManager().getDeviceModelName();
        getScreen().updateDeviceInformation(deviceModel);
    }


    /**
     * Unlike updateErrorMessage, this calls getErrorReport without catching UnsatisfiedLinkError,
     * so that error reaches the caller. Each non-null report's translated message is appended
     * directly after the previous text with no separator, and empty translations are skipped.
     */
    public String constructDetailedErrorDescription()
    {
        StringBuilder detailedErrorDescription = new StringBuilder(getTranslationManager().getString("lb_string_invalid_sources_message"));

        List<SdkErrorReport> sdkErrorReport = getSdkManager().getErrorReport();

        if(sdkErrorReport != null)
        {
            for(SdkErrorReport report : sdkErrorReport)
            {
                if(report == null)
                    continue;

                String sdkErrorMessage = getTranslationManager().getSdkErrorMessageFor(report.type);
                if(!sdkErrorMessage.isEmpty())
                    detailedErrorDescription.append(sdkErrorMessage);
            }
        }

        return detailedErrorDescription.toString();
    }


    @Override
    public boolean onBackPressed()
    {
        // The answer arrives later in the callback, and only a confirmed answer ends the app. True
        // is returned at once, so the back key counts as handled whether or not the user confirms.
        getNotificationManager().showDialog(NotificationManager.DialogType.EXIT_APP, confirmed ->
        {
            if(confirmed)
                getSharedManager().terminateApplication();
        });

        return true;
    }
}
