/*
 * Lets the user type a new password twice and passes both strings to the delegate when the confirm
 * button is pressed. internalOnCreateView inflates the layout, keeps the views it needs in fields,
 * wires the button and opens a pre-reset dialog through the notification manager. The delegate
 * then drives the screen back through showProgress and clearInputs, both of which post their view
 * changes to the activity's UI thread. onConfigurationChanged reloads the layout constraints but
 * keeps the current progress and button visibility, and onDestroyView hides the keyboard.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.textfield.TextInputLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.delegates.RefreshPasswordDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.utils.ViewUtils;

import javax.inject.Inject;

public class RefreshPasswordFragment extends LBFragment<RefreshPasswordDelegate> implements RefreshPasswordScreen {

    /**
     * Root of the inflated layout; it stays null until internalOnCreateView runs, and
     * onConfigurationChanged uses that to skip work before a view exists.
     */
    private ConstraintLayout rootLayout;
    /**
     * Shown in place of confirmButton while a request runs; showProgress always toggles the two as
     * a pair, so exactly one of them is visible.
     */
    private ProgressBar progressBar;
    private Button confirmButton;
    /**
     * Wrapping layouts of the two password fields; clearInputs empties both and showKeyboard
     * targets the EditText inside passwordLayout.
     */
    private TextInputLayout passwordLayout;
    private TextInputLayout passwordConfirmationLayout;

    @Inject
    public RefreshPasswordFragment(@NonNull RefreshPasswordDelegate delegate) {
        super(delegate);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.fragment_refresh_password, container, false);
        rootLayout = view.findViewById(R.id.aws_forgot_password_layout);
        progressBar = view.findViewById(R.id.aws_forgot_password_progress);
        confirmButton = view.findViewById(R.id.aws_forgot_password_enter_button);
        passwordLayout = view.findViewById(R.id.aws_forgot_password_password);
        passwordConfirmationLayout = view.findViewById(R.id.aws_forgot_password_confirm_password);
        EditText passwordEditText = view.findViewById(R.id.aws_forgot_password_password_edittext);
        EditText passwordConfirmationField = view.findViewById(R.id.aws_forgot_password_confirm_password_edittext);
        // A missing field or empty text is passed as "" rather than null, so the delegate always
        // receives two non-null strings; comparing and validating the pair is left to the
        // delegate.
        confirmButton.setOnClickListener((button) -> {
            String password = passwordEditText != null && passwordEditText.getText().length() > 0 ? passwordEditText.getText().toString() : "";
            String passwordConfirmation = passwordConfirmationField != null && passwordConfirmationField.getText().length() > 0 ? passwordConfirmationField.getText().toString() : "";
            getDelegate().onConfirmButtonPressed(password, passwordConfirmation);
        });
        // Runs on every view creation, so the dialog appears again whenever the view is rebuilt.
        getNotificationManager().showDialog(NotificationManager.DialogType.AWS_PRE_PASSWORD_RESET);
        return view;
    }

    @Override
    public void updateLanguage(String language) {}

    @Override
    public void updateTheme(DesignManager<?> designManager) {}

    @Override
    public void configureToolbar(@NonNull final Toolbar toolbar) {
        super.configureToolbar(toolbar);
        toolbar.setTitle(getString(R.string.lb_string_aws_title_refresh_password));
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(rootLayout != null) {
            // Cloning from the layout resource resets all constraints for the new configuration;
            // copying the live visibility of the progress bar and button into the set stops
            // applyTo from reverting them to the layout defaults while a request is running.
            final ConstraintSet set = new ConstraintSet();
            set.clone(getContext(), R.layout.fragment_refresh_password);
            set.setVisibility(progressBar.getId(), progressBar.getVisibility());
            set.setVisibility(confirmButton.getId(), confirmButton.getVisibility());
            set.applyTo(rootLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields still hold the views at this point, so the keyboard controller gets the
        // password EditText to hide the keyboard from.
        showKeyboard(false);
    }

    @Override
    public void showProgress(boolean show) {
        // getValidActivity can return null, and then the call does nothing; otherwise
        // runOnUiThread moves the view changes to the main thread, so callers on other threads can
        // use this method.
        final Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Checked inside the posted block because it runs later, when the views may not
                // have been bound yet.
                if (progressBar != null && confirmButton != null) {
                    if (show) {
                        confirmButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void clearInputs() {
        final Activity activity = getValidActivity();
        // Unlike showProgress, the layouts are checked before posting, so nothing is queued when
        // either one is missing.
        if (activity != null && passwordLayout != null && passwordConfirmationLayout != null) {
            activity.runOnUiThread(() -> {
                ViewUtils.setTextOf(passwordLayout, "");
                ViewUtils.setTextOf(passwordConfirmationLayout, "");
            });
        }
    }

    public void showKeyboard(final boolean show) {
        // Forwards to the shared keyboard controller with the EditText found inside
        // passwordLayout; show picks between showing and hiding.
        EditText editText = ViewUtils.getEditTextOf(passwordLayout);
        getSharedManager().getKeyboardController().showKeyboard(editText, show, true);
    }

    @Override
    public String getScreenTag() {
        return "REFRESH_PASSWORD_SCREEN";
    }
}
