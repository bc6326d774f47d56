package de.talvivio.navigator.managers;

import com.google.android.material.textfield.TextInputLayout;

import de.talvivio.backendstub.BackendStandIn;
import de.talvivio.navigator.R;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.constants.ConnectionState;
import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.screens.SignInScreen;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static de.talvivio.navigator.managers.BackendTestSupport.await;
import static de.talvivio.navigator.managers.BackendTestSupport.shownDialogs;
import static de.talvivio.navigator.managers.BackendTestSupport.startProgram;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Signing in to the Cognito user pool of the backend stand-in the way the sign-in screens do it,
 * through their delegates and AwsManager. Each test has a user of its own (users.json), so no test
 * depends on what another one changed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AwsSignInTest {

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
        LBActivity activity = startProgram();
        await("the sign-in screen is shown", () -> StartProgram.shownScreens(activity).contains("SignInFragment"));
        SignInScreen signInScreen = activity.getSharedManager().getScreenManager().getSignInScreen();
        AwsManager backend = activity.getBackendManager();

        // The refusal comes as a dialog whose tag starts with the error name. The manager stays
        // INITIALIZED, so the same screen can try again.
        signInScreen.signIn("driver", "Wrong-Pass-1");
        await("the refusal is shown", () -> !shownDialogs(activity).isEmpty());
        assertTrue(shownDialogs(activity).toString(), shownDialogs(activity).stream().anyMatch(dialog -> dialog.startsWith("SIGN_IN_NOT_AUTHORIZED_PASSWORD")));
        assertFalse(backend.isLoggedIn());
        assertEquals(ConnectionState.INITIALIZED, backend.getConnectionState());

        signInScreen.signIn("driver", "Driver-Pass-1");
        await("the user is signed in", backend::isLoggedIn);
        assertEquals("driver", backend.getUserName());
        assertEquals(Collections.singletonList("fleet-north"), backend.getGroupNames());
        // The ID token signed the identity pool in: its identity names the user's S3 folder.
        await("the identity is known", () -> backend.getIdentityId() != null);
        await("the sign-in screen is left", () -> !StartProgram.shownScreens(activity).contains("SignInFragment"));
    }

    @Test
    public void aFirstSignInAsksForANewPasswordAndSignsInWithIt() throws Exception {
        LBActivity activity = startProgram();
        await("the sign-in screen is shown", () -> StartProgram.shownScreens(activity).contains("SignInFragment"));
        AwsManager backend = activity.getBackendManager();

        // This user's first sign-in ends in the new-password challenge, not in a session.
        activity.getSharedManager().getScreenManager().getSignInScreen().signIn("newdriver", "Start-Pass-1");
        await("the new password is asked for", () -> StartProgram.shownScreens(activity).contains("ConfirmAccountFragment"));
        assertEquals(ConnectionState.NEW_PASSWORD_REQUIRED, backend.getConnectionState());

        // A password against the pool's rules is refused, and the challenge stays open for a good one.
        typeNewPassword(activity, "short");
        await("the refusal is shown", () -> !shownDialogs(activity).isEmpty());
        assertTrue(shownDialogs(activity).toString(), shownDialogs(activity).get(0).startsWith("PASSWORD_INVALID"));
        // Closes the refusal as the user would, before the second attempt on the same challenge.
        BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), "OK").performClick();
        typeNewPassword(activity, "New-Pass-1234");
        await("the user is signed in", backend::isLoggedIn);
        assertEquals("newdriver", backend.getUserName());
    }

    /** Types the password twice on the confirm-account screen and taps its button. */
    private static void typeNewPassword(LBActivity activity, String password) {
        ((TextInputLayout) activity.findViewById(R.id.aws_sign_up_password_new)).getEditText().setText(password);
        ((TextInputLayout) activity.findViewById(R.id.aws_sign_up_password_new_confirmation)).getEditText().setText(password);
        // Both fields hold the same password, so only the pool's password rules can refuse it.
        activity.findViewById(R.id.aws_sign_up_account_button).performClick();
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSentCodeAndTheUserSignsInWithTheNewOne() throws Exception {
        LBActivity activity = startProgram();
        await("the sign-in screen is shown", () -> StartProgram.shownScreens(activity).contains("SignInFragment"));
        DelegateComponent delegates = activity.getSharedManager().getDelegateComponent();
        AwsManager backend = activity.getBackendManager();
        // A password of this run: signing in with it proves that this reset set it.
        String newPassword = "Reset-" + UUID.randomUUID().toString().substring(0, 8) + "-A1";

        // The reset walks through four screens in order: forgot password, request the code, enter
        // the new password twice, and enter the code. Each step waits until the next screen is
        // shown.
        delegates.signInDelegate().onForgotPasswordPressed("resetdriver");
        await("the reset screen is shown", () -> StartProgram.shownScreens(activity).contains("PreRefreshPasswordFragment"));
        delegates.preRefreshPasswordDelegate().onRefreshButtonPressed("resetdriver");
        await("the code is requested", () -> StartProgram.shownScreens(activity).contains("RefreshPasswordFragment"));
        String code = BackendStandIn.lastConfirmationCode("resetdriver");
        assertNotNull("the user pool sent a code", code);

        delegates.refreshPasswordDelegate().onConfirmButtonPressed(newPassword, newPassword);
        await("the code is asked for", () -> StartProgram.shownScreens(activity).contains("VerificationCodeFragment"));
        delegates.verificationCodeDelegate().onConfirmButtonPressed(code);

        // After the reset the app signs in with the new password by itself.
        await("the user is signed in", backend::isLoggedIn);
        assertEquals("resetdriver", backend.getUserName());
    }
}
