/*
 * A sign-in screen with no visible form, showing only a progress bar and progress text while it
 * signs in automatically. It reuses the SignInFragment sign-in path by creating hidden username,
 * password and button views in place of a real form. Each resume hides the toolbar and drawer,
 * then signs in with the delegate's automatic credentials, restarts the application when they are
 * incomplete, or only logs when a sign-in is already pending. onStop turns the drawer back on.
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
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.delegates.SignInDelegate;
import de.talvivio.navigator.managers.DesignManager;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Pair;

public class SignInDummy extends SignInFragment {
    private ProgressBar progressBar;
    private TextView progressText;

    @Inject
    public SignInDummy(SignInDelegate delegate) {
        super(delegate);
    }

    @Override
    public String getScreenTag() {
        return "SIGN_IN_DUMMY";
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        signInView = inflater.inflate(R.layout.fragment_sign_in_dummy, container, false);
        // bindMembers runs before createDummyButtons, so the hidden views created there replace
        // whatever bindMembers assigned to the same three fields.
        bindMembers(signInView);
        progressBar = signInView.findViewById(R.id.signInProgressBar);
        progressText = signInView.findViewById(R.id.signInProgressText);
        createDummyButtons(getValidActivity());
        return signInView;
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        super.updateTheme(designManager);
        if (progressBar != null) {
            if (progressBar.getProgressDrawable() != null) {
                // SRC_IN recolours the drawable to the secondary colour while keeping its alpha
                // shape. Both the determinate and indeterminate drawables are tinted because
                // either may be showing.
                progressBar.getProgressDrawable().setColorFilter(getDesignManager().getSecondaryMaterialColor(), PorterDuff.Mode.SRC_IN);
            }
            if (progressBar.getIndeterminateDrawable() != null) {
                progressBar.getIndeterminateDrawable().setColorFilter(getDesignManager().getSecondaryMaterialColor(), PorterDuff.Mode.SRC_IN);
            }
        }
        if (progressText != null) {
            progressText.setTextColor(getDesignManager().getOnBackgroundColor());
            progressText.setTextSize(getDesignManager().getTextSizeMedium());
        }
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        // the toolbar stays hidden on this screen
    }

    /**
     * Runs on each resume. The drawer disabled here is re-enabled in onStop.
     */
    @Override
    void internalOnResume() {
        // disable drawer
        getScreenManager().enableNavigationDrawer(false);
        getScreenManager().showToolbar(false);

        Pair<String, String> automaticCredentials = ((SignInDelegate)getDelegate()).getAutomaticCredentials();
        if (!getDelegate().getDataProvider().isWaitingForSignIn()) {
            // Both parts must be non-null and non-empty: ("user", "") leads to a restart, not a
            // sign-in.
            if (automaticCredentials.getLeft() != null && !automaticCredentials.getLeft().isEmpty() &&
                    automaticCredentials.getRight() != null && !automaticCredentials.getRight().isEmpty()) {
                // The waiting flag is set before signing in. While it stays set, a later resume
                // takes the logging branch instead of starting another sign-in.
                getDelegate().getDataProvider().setWaitingForSignIn(true);
                getDelegate().resetAutomaticCredentials();
                signIn(automaticCredentials.getLeft(), automaticCredentials.getRight());
            } else {
                // Reached whenever no sign-in is pending and the credentials are incomplete.
                getSharedManager().restartApplication();
            }
        } else {
            log(LogTag.SIGN_IN_TAG, "Already waiting for a connection");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // enable Drawer
        getScreenManager().enableNavigationDrawer(true);
    }

    private void createDummyButtons(Activity activity) {
        if (activity != null) {
            userNameEditText = new TextInputEditText(activity);
            userNameEditText.setId(R.id.sign_in_username_editText);
            userNameEditText.setVisibility(View.GONE);
            passwordEditText = new TextInputEditText(activity);
            passwordEditText.setId(R.id.sign_in_password_editText);
            passwordEditText.setVisibility(View.GONE);
            signInButton = new MaterialButton(activity);
            signInButton.setId(R.id.sign_in_enter_button);
            signInButton.setVisibility(View.GONE);
            // Only the two edit texts are added to the view hierarchy. The button stays detached,
            // and the views are added only if the root is a ViewGroup.
            if (signInView instanceof ViewGroup) {
                ((ViewGroup)signInView).addView(userNameEditText);
                ((ViewGroup)signInView).addView(passwordEditText);
            }
        }
    }

    private void updateProgressDescription(String description) {
        // Null-checked because progressText is only assigned in internalOnCreateView.
        if (progressText != null) {
            progressText.setText(description);
        }
    }
}
