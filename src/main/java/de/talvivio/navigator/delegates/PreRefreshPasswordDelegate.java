/*
 * Handles the screen that starts a password reset. It checks the entered username and calls
 * forgotPassword on the backend manager, with a progress indicator shown while waiting. On success
 * it moves to the refresh-password screen; on failure it shows an error dialog that can lead to
 * contact support. A waiting flag in the data provider blocks a second request while one is open,
 * and the data provider also holds the username and the first reported scroll view height.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.PreRefreshPasswordDataProvider;
import de.talvivio.navigator.screens.PreRefreshPasswordScreen;

import javax.inject.Inject;

/**
 * Logic delegate class for PreRefreshPasswordScreen
 */
@ActivityScope
public class PreRefreshPasswordDelegate extends LBDelegate<PreRefreshPasswordScreen, PreRefreshPasswordDataProvider> {

    @Inject
    public PreRefreshPasswordDelegate(PreRefreshPasswordDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public PreRefreshPasswordScreen getScreen() {
        return getScreenManager().getPreRefreshPasswordScreen();
    }

    /**
     * Clears the entered text, returns to the sign-in screen and always returns true.
     */
    @Override
    public boolean onBackPressed() {
        getScreen().clearInputs();
        getScreenManager().showSignInScreen();
        return true;
    }

    public void onRefreshButtonPressed(String username) {
        if(getDataProvider().isWaitingForForgotPassword()){
            return;
        }

        // An empty username shows a dialog instead of calling the backend.
        if(username.length() > 0){
            getScreen().showProgress(true);

            // The flag is set before the request, so a second press while the callback is pending
            // returns at the check above.
            getDataProvider().setWaitingForForgotPassword(true);
            getBackendManager().forgotPassword(username, success -> {
                // The flag and the progress indicator are reset first in either outcome, so a
                // failed request can be retried.
                getDataProvider().setWaitingForForgotPassword(false);
                getScreen().showProgress(false);

                if(success){
                    getScreen().clearInputs();
                    getScreenManager().showRefreshPasswordScreen(username);
                }else{
                    // After a failure, a true result from this dialog opens the contact-support
                    // dialog.
                    getNotificationManager().showAwsDialog("", AwsError.PASSWORD_RESET_FAILED, resultAction -> {
                        if(resultAction){
                            getNotificationManager().showContactSupportDialog();
                        }
                    });
                }
            });
        }else{
            getNotificationManager().showAwsDialog("", AwsError.NO_USERNAME_ENTERED);
        }
    }

    public void updateScrollViewHeight(int height){
        // Only the first positive height is kept: with nothing stored, calls with 800 and then 600
        // leave 800 stored.
        if(getDataProvider().getOriginalViewHeight() <= 0){
            getDataProvider().setOriginalViewHeight(height);
        }
    }

    public void setUserName(String userName) {
        // A null name is stored as an empty string.
        getDataProvider().setUserName(userName == null ? "" : userName);
    }

    public String getUserName() {
        return getDataProvider().getUserName();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

}
