/*
 * Drives the volume license sign-in screen. onSignInPressed starts a backend sign-in, and the
 * backend reports back through the SignInResultHandler callbacks implemented here. A waiting flag
 * in the data provider links the two: it is set when a request starts and cleared on success, on
 * failure and on back press, together with hiding the progress indicator. Back navigation also
 * clears the inputs and picks the next screen from SDK and license state.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.VolumeLicenseSignInDataProvider;
import de.talvivio.navigator.managers.BackendManager;
import de.talvivio.navigator.screens.VolumeLicenseSignInScreen;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Delegate Class underlying the volume license sign in screen. Requests the sign in and displays
 * progress while waiting for the result.
 */
@ActivityScope
public class VolumeLicenseSignInDelegate extends LBDelegate<VolumeLicenseSignInScreen, VolumeLicenseSignInDataProvider>
		implements BackendManager.SignInResultHandler {

	@Inject
	public VolumeLicenseSignInDelegate(VolumeLicenseSignInDataProvider dataProvider) {
		super(dataProvider);
	}

	@Override
	public VolumeLicenseSignInScreen getScreen() {
		return getScreenManager().getVolumeLicenseSignInScreen();
	}

	// Result handlers
	@Override
	public void signInSucceeded(String userName) {
		log(LogTag.VOLUME_LICENSE_SIGN_IN_TAG, "Successfully signed in as volume license user " + userName);
		// Reset sign in
		getScreen().showProgress(false);
		// Clearing the waiting flag lets onSignInPressed send a new request.
		getDataProvider().setWaitingForSignIn(false);
		getBackendManager().setLoginSkipped(false);
		clearInputs();
	}

	@Override
	public void signInFailed(Exception exception) {
		// Log failure
		log(LogTag.VOLUME_LICENSE_SIGN_IN_TAG, "Sign in failed, Exception: " + (exception != null ? exception.getMessage() : null));
		// The failure path checks the screen and data provider for null, then resets only progress
		// and waiting state, so the typed inputs stay.
		if ((getScreen() != null) && (getDataProvider() != null)) {
			getScreen().showProgress(false);
			getDataProvider().setWaitingForSignIn(false);
		}
	}

	@Override
	public void passwordChangeRequired() {
		getNotificationManager().showUilessSignInFailureDialog(Integer.MIN_VALUE);
		getSharedManager().restartApplication();
	}

	// UI Events
	public void onSignInPressed(String userName, String password) {
		// While a request is outstanding, repeated presses do nothing.
		if (!getDataProvider().isWaitingForSignIn()) {
			getBackendManager().setSignInResponseReceived(true);
			getScreen().showProgress(true);
			getDataProvider().setWaitingForSignIn(true);

			log(LogTag.VOLUME_LICENSE_SIGN_IN_TAG, "Request volume license sign in");
			getBackendManager().signIn(userName, password, this);
		}
	}

	public void onSkipPressed() {
		getScreenManager().onBackPressed();
	}

	public void updateScrollViewHeight(int height) {
		// Keeps the first height seen. With a stored 0, a call with 800 stores 800 and a later 500
		// is ignored.
		if (getDataProvider().getOriginalViewHeight() <= 0) {
			getDataProvider().setOriginalViewHeight(height);
		}
	}

	private void clearInputs() {
		getDataProvider().setUserName("");
		getDataProvider().setPassword("");
		getScreen().clearInputs();
	}

	@Override
	public boolean onBackPressed() {
		getScreen().showProgress(false);
		getDataProvider().setWaitingForSignIn(false);
		getBackendManager().setSignInResponseReceived(true);
		getBackendManager().setLoginSkipped(true);
		clearInputs();

		if ((getSdkManager() != null) && getSdkManager().isSdkReady()) {
			getScreenManager().returnToMapScreen();
		} else {
			// If the SDK is not ready, a missing license manager counts like a valid license and
			// leads to the invalid sources screen. Only an invalid license leads to the invalid
			// license screen.
			if ((getLicenseManager() == null) || getLicenseManager().isLicenseValid()) {
				getScreenManager().showInvalidSourcesScreen();
			} else {
				getScreenManager().showInvalidLicenseScreen();
			}
		}
		return true;
	}

	@Override
	public void onStop() {
		// Nothing to do
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	public Pair<String, String> getAutomaticCredentials() {
		log(LogTag.VOLUME_LICENSE_SIGN_IN_TAG, "get creds " + getDataProvider().getAutomaticUserName());
		return Pair.of(getDataProvider().getAutomaticUserName(), getDataProvider().getAutomaticPassword());
	}

	public void setAutomaticCredentials(Pair<String, String> automaticCredentials) {
		log(LogTag.VOLUME_LICENSE_SIGN_IN_TAG,
				"set creds " + automaticCredentials.getLeft());

		// If either value is null, both stored values become empty strings. The pair itself must
		// be non-null, since its left value is read for the log first.
		if ((automaticCredentials.getLeft() != null) && (automaticCredentials.getRight() != null)) {
			getDataProvider().setAutomaticUserName(automaticCredentials.getLeft());
			getDataProvider().setAutomaticPassword(automaticCredentials.getRight());
		} else {
			getDataProvider().setAutomaticUserName("");
			getDataProvider().setAutomaticPassword("");
		}
	}

	public void resetAutomaticCredentials() {
		setAutomaticCredentials(Pair.of("", ""));
	}
}
