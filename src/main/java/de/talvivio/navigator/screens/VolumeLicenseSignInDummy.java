/*
 * Volume license sign-in screen that signs in with stored automatic credentials instead of user
 * input. It inflates its own layout, with a progress bar and text, and fills the inherited input
 * and button fields with hidden placeholder views. On resume, if no sign-in is waiting and either
 * credential is null or empty, the application restarts. Otherwise it marks the sign-in as
 * waiting, clears the stored credentials and calls the inherited signIn. The navigation drawer is
 * disabled on resume and re-enabled on stop. The toolbar stays hidden and back presses return
 * false.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import de.talvivio.navigator.R;
import de.talvivio.navigator.delegates.VolumeLicenseSignInDelegate;
import de.talvivio.navigator.managers.DesignManager;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Pair;

public class VolumeLicenseSignInDummy extends VolumeLicenseSignInFragment {

    //Progress
    private ProgressBar progressBar;
    /**
     * Looked up in internalOnCreateView and tinted or styled in updateTheme. Null values are
     * skipped.
     */
    private TextView progressText;

    @Override
    public String getScreenTag() {
        return "VOLUME_LICENSE_SIGN_IN_DUMMY";
    }

    @Inject
    public VolumeLicenseSignInDummy(VolumeLicenseSignInDelegate delegate) {
        super(delegate);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        //View signInView for Volume License
        signInView = inflater.inflate(R.layout.fragment_sign_in_dummy, container, false);

        //Bind members
        bindMembers(signInView);

        //Get progress views
        progressBar = signInView.findViewById(R.id.signInProgressBar);
        // The placeholders are built from getValidActivity(). If that returns null, no
        // placeholders are created.
        progressText = signInView.findViewById(R.id.signInProgressText);

        //Create dummy buttons
        createDummyButtons(getValidActivity());

        //Done
        return signInView;
    }

    @Override
    public void updateTheme(DesignManager<?> dm) {
        super.updateTheme(dm);

        if (progressBar != null) {
            // Both the determinate and the indeterminate drawable are tinted with the secondary
            // color, each only if present.
            if (progressBar.getProgressDrawable() != null) {
                progressBar.getProgressDrawable().setColorFilter(getDesignManager().getSecondaryMaterialColor(), PorterDuff.Mode.SRC_IN);
            }

            if (progressBar.getIndeterminateDrawable() != null) {
                progressBar.getIndeterminateDrawable().setColorFilter(getDesignManager().getSecondaryMaterialColor(), PorterDuff.Mode.SRC_IN);
            }
        }

        if (progressText != null) {
            // Text color and size come from getDesignManager(), not from the dm parameter.
            progressText.setTextColor(getDesignManager().getOnBackgroundColor());
            progressText.setTextSize(getDesignManager().getTextSizeMedium());
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    void internalOnResume() {
        //Disable navigation drawer
        getScreenManager().enableNavigationDrawer(false);

        // The credentials are read before the waiting check, even when they will not be used.
        Pair<String, String> credentials = getDelegate().getAutomaticCredentials();
        // If a sign-in is already waiting, the resume only disables the drawer, so another resume
        // does not start a second sign-in.
        if (!getDelegate().getDataProvider().isWaitingForSignIn()) {
            // Each credential is checked for null and for emptiness. For example, a non-empty name
            // with an empty password restarts the application.
            if (credentials.getLeft() == null || credentials.getLeft().isEmpty() || credentials.getRight() == null || credentials.getRight().isEmpty()) {
                //Restart application to end up on SignInScreen
                getSharedManager().restartApplication();
            } else {
                //Account can be accessed, start sign in
                getDelegate().getDataProvider().setWaitingForSignIn(true);

                //Reset credentials
                getDelegate().resetAutomaticCredentials();

                //Continue sign in
                signIn(credentials.getLeft(), credentials.getRight());
            }
        }
    }

    /**
     * Configuration changes need no extra handling on this screen.
     */
    @Override
    void internalOnConfigurationChanged() {
    }

    @Override
    public void onStop() {
        super.onStop();

        //Enable navigation drawer
        getScreenManager().enableNavigationDrawer(true);
    }

    private void createDummyButtons(Activity activity) {
        // Without an activity no placeholders are created and the inherited fields are left
        // unchanged.
        if (activity != null) {
            //Create dummy elements
            userNameEditText = new TextInputEditText(activity);
            // Each placeholder gets the id of the matching volume license form view and is GONE,
            // so nothing shows.
            userNameEditText.setId(R.id.aws_sign_in_volume_license_username_editText);
            userNameEditText.setVisibility(View.GONE);

            passwordEditText = new TextInputEditText(activity);
            passwordEditText.setId(R.id.aws_sign_in_volume_license_password_editText);
            passwordEditText.setVisibility(View.GONE);

            // The button is created and hidden but, unlike the two text fields, never added to the
            // view tree.
            signInButton = new MaterialButton(activity);
            signInButton.setId(R.id.aws_sign_in_volume_license_enter_button);
            signInButton.setVisibility(View.GONE);

            //Now add elements to invisible parent
            if (signInView instanceof ViewGroup) {
                ((ViewGroup) signInView).addView(userNameEditText);
                ((ViewGroup) signInView).addView(passwordEditText);
            }
        }
    }

    /**
     * The toolbar is left as the base class configured it.
     */
    @Override
    public void configureToolbar(Toolbar toolbar) {
        //No implementations needed
    }

    @Override
    public boolean onBackPressed() {
        // Returns false on every back press.
        return false;
    }

    @Override
    public boolean isToolbarVisible() {
        // The toolbar is hidden on this screen.
        return false;
    }
}
