/*
 * Form for confirming an account. It prefills the username from the delegate, reads a password and
 * its confirmation, and passes both to the delegate. When the delegate accepts the input, the
 * button is swapped for a progress bar, and signUpFailed swaps them back. The keyboard opens for
 * the username field when the view is created and closes when it is destroyed. The loading state
 * is carried across configuration changes.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.delegates.ConfirmAccountDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.ViewUtils;

import javax.inject.Inject;

public class ConfirmAccountFragment extends LBFragment<ConfirmAccountDelegate> implements ConfirmAccountScreen {

    /**
     * Null until the view is created, so the configuration handler checks it before using the
     * other view fields.
     */
    private ConstraintLayout layout;
    private TextInputLayout userNameLayout;
    private TextInputLayout passwordLayout;
    private TextInputLayout passwordConfirmLayout;
    private MaterialButton signUpButton;
    private ProgressBar progressBar;

    @Inject
    public ConfirmAccountFragment(ConfirmAccountDelegate delegate) {
        super(delegate);
    }

    // region LIFECYCLE

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_sign_up, container, false);

        this.signUpButton = v.findViewById(R.id.aws_sign_up_account_button);
        this.layout = v.findViewById(R.id.aws_layout_sign_up);
        this.userNameLayout = v.findViewById(R.id.aws_sign_up_username);
        this.passwordLayout = v.findViewById(R.id.aws_sign_up_password_new);
        this.passwordConfirmLayout = v.findViewById(R.id.aws_sign_up_password_new_confirmation);
        this.progressBar = v.findViewById(R.id.aws_sign_up_progress);

        this.signUpButton.setOnClickListener(signUp -> signUpButtonPressed());

        // The username is filled in before the keyboard is shown for that field.
        ViewUtils.setTextOf(this.userNameLayout, getDelegate().getUserName());

        showKeyboard(true);

        return v;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        toolbar.setTitle(getString(R.string.lb_string_aws_title_confirm_account));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.layout != null) {
            ConstraintSet constraints = new ConstraintSet();
            // Cloning from XML would reset visibilities, so the current progress bar and button
            // visibility are copied in before applying. Without this, a request still in progress
            // would show the button again after a rotation.
            constraints.clone(getContext(), R.layout.fragment_sign_up);

            constraints.setVisibility(this.progressBar.getId(), this.progressBar.getVisibility());
            constraints.setVisibility(this.signUpButton.getId(), this.signUpButton.getVisibility());
            constraints.applyTo(this.layout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the toolbar visible again each time this screen resumes.
        getScreenManager().showToolbar(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard through the username field reference, which is still held after the
        // base teardown.
        showKeyboard(false);
    }

    // endregion

    // region ACTIONS

    public void signUpButtonPressed() {
        // The delegate validates the passwords. A false result leaves the button visible so the
        // user can correct the input.
        String password = ViewUtils.getTextOf(this.passwordLayout);
        String passwordConfirm = ViewUtils.getTextOf(this.passwordConfirmLayout);
        if (getDelegate().confirmButtonPressed(password, passwordConfirm)) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.signUpButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void signUpFailed() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The failure is posted to the UI thread before the views are changed, and it is dropped
        // if the fragment is detached.
        activity.runOnUiThread(() -> {
            this.progressBar.setVisibility(View.GONE);
            this.signUpButton.setVisibility(View.VISIBLE);
        });
    }

    // endregion

    // region UTILITIES

    public void showKeyboard(boolean show) {
        // The keyboard is tied to the username field for both showing and hiding.
        EditText userNameField = ViewUtils.getEditTextOf(this.userNameLayout);
        getScreenManager().showKeyboard(userNameField, show);
    }

    // endregion

    // region OTHER GET

    @Override
    public void updateLanguage(String languageCode) {}

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public String getScreenTag() {
        return "CONFIRM_ACCOUNT_SCREEN";
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) { }

    // endregion

}
