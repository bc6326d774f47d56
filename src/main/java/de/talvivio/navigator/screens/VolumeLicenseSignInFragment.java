/*
 * Shows the volume-license sign-in form inside a FrameLayout root and forwards user actions to the
 * VolumeLicenseSignInDelegate. bindMembers looks up the form's views after each inflation and
 * wires the listeners. The sign-in button, the keyboard's done action and stored automatic
 * credentials all lead to signIn, which calls the delegate's onSignInPressed. The delegate calls
 * back through showProgress, showConnectionDialog, clearInputs, updateTheme and resizeContent.
 * These post their view work to the activity's UI thread and null-check each field, because the
 * fields stay null until a layout has been bound and are replaced when the layout is re-inflated.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.delegates.VolumeLicenseSignInDelegate;
import de.talvivio.navigator.dialog.LBProgressDialog;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.ViewUtils;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Pair;

public class VolumeLicenseSignInFragment extends LBFragment<VolumeLicenseSignInDelegate> implements VolumeLicenseSignInScreen {
    private ProgressBar progressBar;
    MaterialButton signInButton;
    private TextView skipLogin;
    private TextView forgotPassword;
    private TextInputLayout userName;
    private TextInputLayout password;
    TextInputEditText userNameEditText;
    TextInputEditText passwordEditText;
    private LinearLayout rootLayout;
    /**
     * Holds what inflateCorrectOrientation got from inflate. With a non-null parent, inflate
     * returns that parent, so this is the FrameLayout root and findViewById on it searches the
     * whole form.
     */
    View signInView;
    /**
     * Replaced by a new dialog each time showConnectionDialog(true) runs, so hiding only affects
     * the most recent one.
     */
    private LBProgressDialog initializationDialog;
    /**
     * Set in configureToolbar and only used to colour the help item in updateTheme; it stays null
     * if the toolbar was never configured.
     */
    private TextView helpTextView;

    @Inject
    public VolumeLicenseSignInFragment(VolumeLicenseSignInDelegate delegate) {
        super(delegate);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // The root is kept for the fragment's lifetime, and only its children are swapped on
        // configuration changes. This lets re-inflation resolve the layout resource against the
        // new configuration without replacing the fragment's view.
        FrameLayout rootView = new FrameLayout(getActivity());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        inflateCorrectOrientation(inflater, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        internalOnResume();
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the field still exists and skips this when no layout was ever
        // bound.
        if (userName != null) {
            showKeyboard(false, ViewUtils.getEditTextOf(userName));
        }
        super.onDestroyView();
    }

    @Override
    public String getScreenTag() {
        return "VOLUME_LICENSE_SIGN_IN_SCREEN";
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the help item is handled. The keyboard is closed first so it doesn't cover the
        // support dialog, and false lets other items fall through.
        if (item.getItemId() == R.id.coordinate_help) {
            showKeyboard(false, ViewUtils.getEditTextOf(userName));
            showContactFormula();
            return true;
        }
        return false;
    }

    @Override
    public void signIn(String userName, String password) {
        log(LogTag.SIGN_IN_TAG, "Sign in with automatic credentials");
        if (userNameEditText != null) {
            userNameEditText.setText(userName);
        }
        if (passwordEditText != null) {
            passwordEditText.setText(password);
        }
        getDelegate().onSignInPressed(userName, password);
    }

    @Override
    public void showProgress(boolean showProgress) {
        Activity activity = getValidActivity();
        if (activity != null) {
            // The null check sits inside the posted task because the views may be re-bound between
            // posting and running.
            activity.runOnUiThread(() -> {
                if (progressBar != null && signInButton != null) {
                    if (showProgress) {
                        signInButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        signInButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Runs after every inflation and overwrites the previous view references, so listeners must be
     * attached again to the new views. The progress bar starts hidden so that only the sign-in
     * button shows.
     */
    void bindMembers(View signInView) {
        progressBar = signInView.findViewById(R.id.aws_sign_in_volume_license_progress);
        signInButton = signInView.findViewById(R.id.aws_sign_in_volume_license_enter_button);
        rootLayout = signInView.findViewById(R.id.aws_layout_sign_in_volume_license);
        skipLogin = signInView.findViewById(R.id.aws_sign_in_volume_license_skip_button);
        forgotPassword = signInView.findViewById(R.id.aws_sign_in_volume_license_forgot_password);
        userName = signInView.findViewById(R.id.aws_sign_in_volume_license_username);
        userNameEditText = signInView.findViewById(R.id.aws_sign_in_volume_license_username_editText);
        password = signInView.findViewById(R.id.aws_sign_in_volume_license_password);
        passwordEditText = signInView.findViewById(R.id.aws_sign_in_volume_license_password_editText);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        showKeyboard(false, ViewUtils.getEditTextOf(userName));
        setupClickBehavior();
        setupKeyEvents();
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        toolbar.setTitle(getString(R.string.lb_string_aws_title_sign_in));
        toolbar.inflateMenu(R.menu.menu_coordinates);
        helpTextView = toolbar.findViewById(R.id.coordinate_help);
    }

    private void setupClickBehavior() {
        if (skipLogin != null) {
            skipLogin.setOnClickListener(v -> getDelegate().onSkipPressed());
        }
        if (signInButton != null) {
            // Field text is read at click time, so edits made after binding are included.
            signInButton.setOnClickListener(v -> signIn(ViewUtils.getTextOf(userNameEditText), ViewUtils.getTextOf(passwordEditText)));
        }
    }

    private void setupKeyEvents() {
        if (passwordEditText != null) {
            passwordEditText.setOnEditorActionListener((v, actionId, event) -> {
                boolean ret = false;
                // Only IME_ACTION_DONE on the password field simulates a button click. Other
                // actions return false so the editor's default handling still runs.
                if (signInButton != null && actionId == EditorInfo.IME_ACTION_DONE) {
                    signInButton.callOnClick();
                    ret = true;
                }
                return ret;
            });
        }
    }

    private void showContactFormula() {
        getNotificationManager().showContactSupportDialog();
    }

    @Override
    public void showConnectionDialog(boolean showDialog) {
        // Showing creates a non-cancelable dialog with progress set to 1. The hide branch only
        // acts if a dialog was created earlier.
        if (showDialog) {
            Activity activity = getValidActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    initializationDialog = new LBProgressDialog(activity, getSharedManager());
                    initializationDialog.setTitle(activity.getString(R.string.lb_string_aws_offer_connection_title));
                    initializationDialog.setMessage(activity.getString(R.string.lb_string_aws_offer_connection_explaination));
                    initializationDialog.setProgress(1);
                    initializationDialog.setCancelable(false);
                    initializationDialog.show();
                });
            }
        } else {
            Activity activity = getValidActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (initializationDialog != null) {
                        initializationDialog.hide();
                    }
                });
            }
        }
    }

    @Override
    public void clearInputs() {
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Clears through the TextInputLayout wrappers rather than the cached EditText
                // fields.
                ViewUtils.setTextOf(userName, "");
                ViewUtils.setTextOf(password, "");
            });
        }
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        // Built once, before posting, and shared as the tint for the password end icon and both
        // edit-text backgrounds.
        ColorStateList stateList = ColorStateList.valueOf(designManager.getOnBackgroundAlternateColor());
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (rootLayout != null) {
                    rootLayout.setBackgroundColor(designManager.getBackgroundColor());
                }
                if (userName != null) {
                    userName.setPadding(designManager.getMediumSpace(), 0, designManager.getMediumSpace(), 0);
                }
                if (password != null) {
                    password.setPadding(designManager.getMediumSpace(), 0, designManager.getMediumSpace(), 0);
                    password.setEndIconTintList(stateList);
                }
                if (userNameEditText != null) {
                    userNameEditText.setTextColor(designManager.getOnBackgroundColor());
                    userNameEditText.setHintTextColor(designManager.getHintOnBackgroundColor());
                    userNameEditText.setTextSize(designManager.getTextSizeMedium());
                    userNameEditText.setSupportBackgroundTintList(stateList);
                }
                if (passwordEditText != null) {
                    passwordEditText.setTextColor(designManager.getOnBackgroundColor());
                    passwordEditText.setHintTextColor(designManager.getHintOnBackgroundColor());
                    passwordEditText.setTextSize(designManager.getTextSizeMedium());
                    passwordEditText.setSupportBackgroundTintList(stateList);}
                if (skipLogin != null) {
                    skipLogin.setTextColor(designManager.getOnBackgroundColor());
                    skipLogin.setTextSize(designManager.getTextSizeMedium());
                    skipLogin.setPadding(designManager.getLargeSpace(), designManager.getLargeSpace(), 0, 0);
                }
                if (forgotPassword != null) {
                    forgotPassword.setTextColor(designManager.getOnBackgroundColor());
                    forgotPassword.setTextSize(designManager.getTextSizeMedium());
                    forgotPassword.setPadding(designManager.getLargeSpace(), designManager.getLargeSpace(), 0, 0);
                }
                if (signInButton != null) {
                    signInButton.setTextColor(designManager.getOnBackgroundColor());
                    signInButton.setTextSize(designManager.getTextSizeMedium());
                    // The button tint and the progress drawable need AndroidDesignManager methods;
                    // other design managers leave these two views unchanged.
                    if (designManager instanceof AndroidDesignManager) {
                        ViewCompat.setBackgroundTintList(signInButton, ((AndroidDesignManager) designManager).getButtonStateList());
                    }
                }
                if (progressBar != null) {
                    if (designManager instanceof AndroidDesignManager) {
                        progressBar.setProgressDrawable(((AndroidDesignManager) designManager).getProgressDrawable());
                    }
                }
                if (helpTextView != null) {
                    helpTextView.setTextColor(designManager.getOnBackgroundColor());
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        internalOnConfigurationChanged();
    }

    /**
     * This screen keeps no stored password and returns null to any caller.
     */
    @Override
    public String getCurrentPasswordEncrypted() {
        return null;
    }

    /**
     * Language changes need no handling here.
     */
    @Override
    public void updateLanguage(String languageTag) {

    }

    @Override
    public String getDecryptedLastPassword() {
        return null;
    }

    void internalOnResume() {
        Toolbar toolbar = null;
        if (getScreenManager() != null) {
            toolbar = getScreenManager().getToolbar();
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(getNavigationClickListener());
        }
        getScreenManager().showToolbar(true);

        // Auto sign-in needs both parts non-null and non-empty; for example, ("", "secret") or
        // (null, "secret") does nothing. The credentials are reset before signIn so that a later
        // resume does not submit them again.
        Pair<String, String> pair = getDelegate().getAutomaticCredentials();
        if (pair.getLeft() != null && !pair.getLeft().isEmpty() && pair.getRight() != null && !pair.getRight().isEmpty()) {
            getDelegate().resetAutomaticCredentials();
            signIn(pair.getLeft(), pair.getRight());
        }
    }

    void internalOnConfigurationChanged() {
        LBActivity activity = getValidActivity();
        if (activity != null) {
            // Text and focus are captured before the old views are discarded, because re-inflation
            // replaces every field with a fresh empty view.
            String usernameString = ViewUtils.getTextOf(userName);
            String passwordString = ViewUtils.getTextOf(password);
            EditText activeUserName = ViewUtils.getEditTextOf(userName);
            EditText activePassword = ViewUtils.getEditTextOf(password);
            boolean userNameFocus = activeUserName != null && activeUserName.isFocused();
            boolean passwordFocus = activePassword != null && activePassword.isFocused();
            LayoutInflater inflater = LayoutInflater.from(activity);
            ViewGroup rootView = null;
            // getView() is the FrameLayout root from internalOnCreateView, so this check fails
            // only when no view exists.
            if (getView() instanceof ViewGroup) {
                rootView = (ViewGroup) getView();
            }
            if (inflater != null && rootView != null) {
                inflateCorrectOrientation(inflater, rootView);
                ViewUtils.setTextOf(userName, usernameString);
                ViewUtils.setTextOf(password, passwordString);
                // Only the field that had focus gets the keyboard request, and it goes to the
                // newly bound field, not the discarded one.
                if (userNameFocus) {
                    showKeyboard(true, ViewUtils.getEditTextOf(userName));
                }
                if (passwordFocus) {
                    showKeyboard(true, ViewUtils.getEditTextOf(password));
                }
            }
        }
    }

    private void inflateCorrectOrientation(LayoutInflater inflater, ViewGroup parent) {
        // Clears the old form without requesting a layout pass, so the new form can be inflated
        // into the same root straight away.
        parent.removeAllViewsInLayout();
        this.signInView = inflater.inflate(R.layout.fragment_sign_in_volume_license, parent);
        // The new views must be bound at once, or listeners and later theme and text updates would
        // still target the removed views.
        bindMembers(signInView);
    }

    @Override
    public void resizeContent(final int parentHeight) {
        Activity activity = getValidActivity();
        if (activity != null && signInView != null) {
            activity.runOnUiThread(() -> {
                ScrollView scrollView = signInView.findViewById(R.id.aws_sign_in_volume_license_scroll_view);
                if (scrollView != null && scrollView.getVisibility() == View.VISIBLE) {
                    getDelegate().updateScrollViewHeight(scrollView.getHeight());
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                    if (parentHeight > 0) {
                        layoutParams.height = ViewUtils.calculateOptimalViewHeight(scrollView,
                                parentHeight, getScreenManager().getScreenHeight());
                    } else {
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    scrollView.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Passes the arguments to the screen manager in the reverse order of this method's parameters.
     */
    public void showKeyboard(boolean show, EditText editText) {
        getScreenManager().showKeyboard(editText, show);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }
}
