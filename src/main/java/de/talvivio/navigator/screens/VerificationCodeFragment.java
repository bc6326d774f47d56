/*
 * Screen for entering a verification code. The confirm button reads the code field and hands its
 * text, or an empty string, to VerificationCodeDelegate. The delegate's pending password request
 * is reset each time the view is built. showProgress and clearInputs are the
 * VerificationCodeScreen calls, and both post their work to the UI thread. showProgress swaps the
 * confirm button for a progress bar. On a configuration change the layout constraints are reloaded
 * but the current button and progress visibilities are kept. The keyboard is hidden when the view
 * is destroyed.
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

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.textfield.TextInputLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.delegates.VerificationCodeDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.ViewUtils;

import javax.inject.Inject;

public class VerificationCodeFragment extends LBFragment<VerificationCodeDelegate> implements VerificationCodeScreen {

    /**
     * Set in internalOnCreateView. clearInputs and showKeyboard work through it.
     */
    private TextInputLayout codeLayout;
    private Button confirmButton;
    private ProgressBar progressBar;
    private ConstraintLayout rootLayout;

    @Override
    public String getScreenTag() {
        return "VERIFICATION_CODE_SCREEN";
    }

    @Inject
    public VerificationCodeFragment(VerificationCodeDelegate delegate) {
        super(delegate);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // Init layout
        View view = inflater.inflate(R.layout.fragment_verification_code, container, false);

        // Get views
        rootLayout = view.findViewById(R.id.aws_forgot_password_layout);
        progressBar = view.findViewById(R.id.aws_forgot_password_progress);
        confirmButton = view.findViewById(R.id.aws_forgot_password_enter_button);
        codeLayout = view.findViewById(R.id.aws_forgot_password_verification_code);
        // Looked up once and captured by the click listener. If it is null, the listener sends an
        // empty code.
        EditText codeEditText = view.findViewById(R.id.aws_forgot_password_verification_code_edittext);

        //Set button listener
        confirmButton.setOnClickListener(v -> {
            // A missing field and an empty field both produce an empty string, so the delegate is
            // called on every click.
            String code = "";
            if (codeEditText != null && codeEditText.getText().length() > 0) {
                code = codeEditText.getText().toString();
            }

            //Confirm
            getDelegate().onConfirmButtonPressed(code);
        });

        //Reset pending password request
        getDelegate().resetPendingPasswordRequest();

        return view;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        // Keeps the base toolbar setup and then replaces its title.
        toolbar.setTitle(getString(R.string.lb_string_aws_title_refresh_password));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // rootLayout is null until the view is created, and until then a configuration change only
        // runs the base handling.
        if (rootLayout != null) {
            //Reload constraints from the layout while keeping the current visibilities
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning from the layout resource brings back the constraints for the new
            // configuration, including the resource's own visibilities. The two lines below copy
            // the live visibilities back so a running showProgress state survives.
            constraintSet.clone(getContext(), R.layout.fragment_verification_code);

            //Adapt changes
            constraintSet.setVisibility(progressBar.getId(), progressBar.getVisibility());
            constraintSet.setVisibility(confirmButton.getId(), confirmButton.getVisibility());

            // Applies the reloaded constraints to the existing views, so they are not inflated
            // again.
            constraintSet.applyTo(rootLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //Hide keyboard if visible
        showKeyboard(false);
    }

    @Override
    public void showProgress(boolean show) {
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Both views must exist. true hides the button and shows the progress bar, false
                // does the reverse, so exactly one of them is visible.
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
        Activity activity = getValidActivity();
        if (activity != null) {
            // Nothing is posted while codeLayout is null. The text is cleared through ViewUtils on
            // the UI thread.
            if (codeLayout != null) {
                activity.runOnUiThread(() -> ViewUtils.setTextOf(codeLayout, ""));
            }
        }
    }

    @Override
    public boolean isToolbarVisible() {
        // The toolbar is always shown for this screen.
        return true;
    }

    /**
     * Theme and language changes leave this screen unchanged.
     */
    @Override
    public void updateTheme(DesignManager<?> dm) {
    }

    @Override
    public void updateLanguage(String lan) {
    }

    public void showKeyboard(boolean show) {
        // The keyboard targets the EditText inside codeLayout. onDestroyView calls this with false
        // after the base teardown.
        EditText e = ViewUtils.getEditTextOf(codeLayout);
        getSharedManager().getKeyboardController().showKeyboard(e, show, true);
    }
}
