/*
 * Shows the sign-in form, fills it from the delegate, automatic credentials or stored credentials,
 * and passes user actions (sign in, forgot password, skip, help) on to the delegate or the
 * notification manager. internalOnCreateView binds every view once through bindMembers. Each
 * onResume then runs internalOnResume, which may fill the fields and sign in at once. Calls that
 * change the UI for the delegate are posted with runOnUiThread. Passwords are encrypted with
 * AES-GCM under a key derived from a fixed phrase and salt, and the result is a Base64 string in
 * the format that readAndDecryptLastPassword expects to find in system settings.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.delegates.SignInDelegate;
import de.talvivio.navigator.dialog.LBProgressDialog;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.ViewUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A simple {@link LBFragment} subclass.
 */
public class SignInFragment extends LBFragment<SignInDelegate> implements SignInScreen {

    /**
     * Passphrase fed to getAESKey by both encryptPassword and the no-argument
     * readAndDecryptLastPassword. Both must see the same phrase: a different phrase gives a
     * different key, and GCM decryption then fails its tag check.
     */
    private static final String ENCRYPTION_PHRASE = "ENCRYPTION_PHRASE_PLACEHOLDER";

    /**
     * Built through SignInFragment_Factory with an injected delegate, which getDelegate() returns
     * to every callback below.
     */
    @Inject
    public SignInFragment(SignInDelegate delegate) {
        super(delegate);
    }

    /**
     * Root ConstraintLayout. It stays null until bindMembers runs, and onConfigurationChanged uses
     * it as the sign that the view exists.
     */
    private ConstraintLayout layout;

    TextInputEditText userNameEditText;
    TextInputEditText passwordEditText;
    MaterialButton signInButton;

    private TextView appVersion;
    private TextView help;
    private TextView forgotPassword;
    private TextView skipText;

    private ProgressBar progressBar;
    private Group whenKeyboardVisibleDisappearGroup;

    /**
     * Wrapping layouts of the two edit texts. Keyboard handling, clearInputs and
     * getCurrentPasswordEncrypted work through these rather than through the edit texts.
     */
    private TextInputLayout userName;
    private TextInputLayout password;

    /**
     * Holds the most recently shown connection dialog, so that a later showConnectionDialog(false)
     * can hide it.
     */
    private LBProgressDialog initializationDialog;

    //used for keyboard resize
    View signInView;

    /**
     * Inflates without attaching, since the fragment container adds the view itself. Then binds
     * the views and fills both fields with the delegate's last used credentials; internalOnResume
     * may overwrite them straight after. The version label is a fixed string passed through
     * SimpleTextUtils.shortenVersion and prefixed with v.
     */
    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        signInView = inflater.inflate(R.layout.fragment_sign_in, container, false);

        bindMembers(signInView);

        userNameEditText.setText(getDelegate().getLastUsedUserName());
        passwordEditText.setText(getDelegate().getLastUsedPassword());

        String localAppVersion = "v" + SimpleTextUtils.shortenVersion("2.6.5-2503121057");

        appVersion.setText(localAppVersion);

        return signInView;
    }

    @Override
    public String getScreenTag() {
        return "SIGN_IN_SCREEN";
    }

    @Override
    public boolean isToolbarAutoThemingAllowed() {
        return false;
    }

    /**
     * The credential check runs on every resume, not only the first, so coming back to this screen
     * can start a sign-in again.
     */
    @Override
    public void onResume() {
        super.onResume();
        internalOnResume();
    }

    /**
     * Hides the soft keyboard before the view is torn down. userName is null when the view was
     * never bound, and then the call is skipped.
     */
    @Override
    public void onDestroyView() {
        if (userName != null)
            showKeyboard(false, ViewUtils.getEditTextOf(userName));

        super.onDestroyView();
    }

    /**
     * Writes the credentials into the fields first, so automatic sign-ins from internalOnResume
     * show what is being used, then hands them to the delegate. The log line carries no credential
     * values.
     */
    @Override
    public void signIn(String username, String password) {
        log(LogTag.SIGN_IN_TAG, "Sign in with given credentials");
        if (userNameEditText != null)
            userNameEditText.setText(username);
        if (passwordEditText != null)
            passwordEditText.setText(password);

        getDelegate().onSignInPressed(username, password);
    }

    @Override
    public void setUsername(String username) {
        if (userNameEditText != null)
            userNameEditText.setText(username);
    }

    /**
     * May be called off the main thread, so the view changes are posted with runOnUiThread;
     * nothing happens without a valid activity. The button goes INVISIBLE and keeps its space in
     * the layout, while the bar goes GONE and takes no space when hidden.
     */
    @Override
    public void showProgress(boolean show) {
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (progressBar != null && signInButton != null) {
                    if (show) {
                        signInButton.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        signInButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void updateLanguage(String currentLanguage) {
        //static layout
    }

    /**
     * Sets text sizes from the fragment's own design manager: medium for help, forgot password and
     * skip, small for the version label.
     */
    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (forgotPassword != null) forgotPassword.setTextSize(getDesignManager().getTextSizeMedium());
        if (appVersion != null) appVersion.setTextSize(getDesignManager().getTextSizeSmall());
        if (help != null) help.setTextSize(getDesignManager().getTextSizeMedium());
        if (skipText != null) skipText.setTextSize(getDesignManager().getTextSizeMedium());
    }

    /**
     * Reloads constraints from the fragment_sign_in resource, which resolves against the new
     * configuration. The current visibility of the button, the progress bar and the skip text is
     * copied into the set, because the clone holds the XML defaults and applying it would reset
     * those runtime states. This relies on those three views being bound whenever layout is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (layout != null) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(getContext(), R.layout.fragment_sign_in);

            constraintSet.setVisibility(R.id.sign_in_enter_button, signInButton.getVisibility());
            constraintSet.setVisibility(R.id.sign_in_progress, progressBar.getVisibility());
            constraintSet.setVisibility(R.id.sign_in_skip, skipText.getVisibility());

            constraintSet.applyTo(layout);
        }
    }

    /**
     * Looks up every view once per inflation; the progress bar starts hidden and the keyboard
     * closed. The click and key listeners are attached last because they read the views bound
     * here.
     */
    void bindMembers(View signInView) {
        layout = signInView.findViewById(R.id.layout_sign_in);
        progressBar = signInView.findViewById(R.id.sign_in_progress);
        signInButton = signInView.findViewById(R.id.sign_in_enter_button);
        appVersion = signInView.findViewById(R.id.sign_in_app_version);
        help = signInView.findViewById(R.id.sign_in_help);
        forgotPassword = signInView.findViewById(R.id.sign_in_forgot_password);
        userName = signInView.findViewById(R.id.sign_in_username);
        userNameEditText = signInView.findViewById(R.id.sign_in_username_editText);
        password = signInView.findViewById(R.id.sign_in_password);
        passwordEditText = signInView.findViewById(R.id.sign_in_password_editText);
        skipText = signInView.findViewById(R.id.sign_in_skip);
        whenKeyboardVisibleDisappearGroup = signInView.findViewById(R.id.disappear_when_keyboard_group);

        if (progressBar != null) progressBar.setVisibility(View.GONE);
        showKeyboard(false, ViewUtils.getEditTextOf(userName));

        setupClickBehavior();
        setupKeyEvents();
    }

    /**
     * The skip text appears only while the SDK manager reports not ready. isToolbarVisible uses
     * the opposite condition, so the skip text and the toolbar show under opposite conditions.
     */
    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);

        toolbar.setTitle(getString(R.string.lb_string_aws_title_sign_in));
        if (!getSharedManager().getSdkManager().isSdkReady()) {
            skipText.setVisibility(View.VISIBLE);
        } else {
            skipText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return getSharedManager().getSdkManager().isSdkReady();
    }

    /**
     * Underlines the whole text of the help and forgot-password labels with a span from index 0 to
     * the text length, and wires each clickable view. The enter button reads both fields when
     * clicked, and forgot password passes only the current username to the delegate.
     */
    private void setupClickBehavior() {
// Contact formula label
        if (help != null) {
            UnderlineSpan underlineSpan = new UnderlineSpan();
            SpannableString spannableString = new SpannableString(help.getText());
            spannableString.setSpan(underlineSpan, 0, help.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            help.setText(spannableString);
            help.setOnClickListener(v -> {
                showKeyboard(false, ViewUtils.getEditTextOf(userName));
                showContactFormula();
            });
        }

// Enter button
        if (signInButton != null)
            signInButton.setOnClickListener(v -> signIn(ViewUtils.getTextOf(userNameEditText), ViewUtils.getTextOf(passwordEditText)));

// Forgot password label
        if (forgotPassword != null) {
            UnderlineSpan underlineSpan = new UnderlineSpan();
            SpannableString spannableString = new SpannableString(forgotPassword.getText());
            spannableString.setSpan(underlineSpan, 0, forgotPassword.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            forgotPassword.setText(spannableString);
            forgotPassword.setOnClickListener(v -> getDelegate().onForgotPasswordPressed(ViewUtils.getTextOf(userNameEditText)));
        }

// Skip button
        if (skipText != null) {
            skipText.setOnClickListener(v -> getDelegate().onSkipPressed());
        }
    }

    private void setupKeyEvents() {
        // Handle Enter key when typing the password
        if (passwordEditText != null) {
            // Treats the IME done action on the password field as a press of the enter button, so
            // it goes through the same listener. Returning true marks the action handled; any
            // other action falls back to default handling.
            passwordEditText.setOnEditorActionListener((v, actionId, event) -> {
                if (signInButton != null && actionId == EditorInfo.IME_ACTION_DONE) {
                    // press enter button when focused
                    signInButton.callOnClick();
                    return true;
                }
                return false;
            });
        }
    }

    private void showContactFormula() {
        getNotificationManager().showContactSupportDialog();
    }

    /**
     * Both branches need a valid activity. Each show builds a new dialog on the UI thread that the
     * user cannot dismiss, and stores it in initializationDialog, so a hide reaches only the
     * latest one. A hide with no dialog stored does nothing.
     */
    @Override
    public void showConnectionDialog(boolean show) {
        if (show) {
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

    /**
     * Empties both fields on the UI thread through their wrapping layouts.
     */
    @Override
    public void clearInputs() {
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                ViewUtils.setTextOf(userName, "");
                ViewUtils.setTextOf(password, "");
            });
        }
    }

    /**
     * Returns null when the password field is empty, and also when any cipher step fails, after
     * logging the exception. Otherwise it returns the Base64 string from encryptPassword.
     */
    @Nullable
    @Override
    public String getCurrentPasswordEncrypted() {
        if (!ViewUtils.getTextOf(password).isEmpty()) {
            try {
                return encryptPassword(ViewUtils.getTextOf(password));
            } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException |
                     InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
                getSharedManager().logException(e);
            }
        }
        return null;
    }

    /**
     * Turns every checked crypto exception from readAndDecryptLastPassword into a logged null,
     * which internalOnResume treats like no password. A stored value that was altered or made
     * under another key fails the GCM tag check and ends up here. An empty string still means
     * nothing was stored or the value was removed.
     */
    @Nullable
    @Override
    public String getDecryptedLastPassword() {
        try {
            return readAndDecryptLastPassword();
        } catch (BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException |
                 NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException e) {
            if (getSharedManager() != null)
                getSharedManager().logException(e);
        }
        return null;
    }

    @Override
    public String encryptPassword(@Nullable String password) throws NoSuchPaddingException,
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            BadPaddingException,
            IllegalBlockSizeException {

        // A null password gives an empty string without touching the cipher.
        if (password == null) {
            return "";
        }

        // Convert the RAW key into a SecretKeySpec object
        SecretKeySpec secretKeySpec = new SecretKeySpec(
                getAESKey(ENCRYPTION_PHRASE),
                "AES");

        // AES Encryption
        int AES_BLOCK_SIZE_IN_BYTES = 12;
        // The 12-byte value is the GCM nonce length, generated fresh on each call, and 128 bits is
        // the authentication tag length. getAESKey returns 16 bytes, so this is AES-128.
        int GMC_BLOCK_SIZE_IN_BITS = 128;

        // Create secure random vector for AES encryption
        SecureRandom secureRandom = new SecureRandom();
        // Because the nonce is random, encrypting the same password twice gives different outputs.
        byte[] secureRandomArray = new byte[AES_BLOCK_SIZE_IN_BYTES];
        secureRandom.nextBytes(secureRandomArray);

        // Create cipher instance for:
        // Symmetric Encryption / Initialized Secret Key / Auth-encrypted header
        Cipher cipher = Cipher.getInstance(
                "AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE,
                secretKeySpec,
                new GCMParameterSpec(
                        GMC_BLOCK_SIZE_IN_BITS,
                        secureRandomArray));

        // Do encryption
        byte[] encrypted_text = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));

        // Construct resulting array
        ByteBuffer byteBuffer = ByteBuffer
                .allocate(4 + AES_BLOCK_SIZE_IN_BYTES + encrypted_text.length);

        // The layout is a 4-byte big-endian nonce length, the nonce, then the ciphertext with the
        // tag appended. For the 3-byte password abc, the ciphertext is 3 + 16 = 19 bytes and the
        // buffer 4 + 12 + 19 = 35 bytes, which Base64 turns into 48 characters.
        byteBuffer.putInt(AES_BLOCK_SIZE_IN_BYTES);
        byteBuffer.put(secureRandomArray);
        byteBuffer.put(encrypted_text);

        // Return result formatted to string (block size, random vector and encrypted data), formatted using BASE64
        return Base64.encodeToString(byteBuffer.array(), Base64.DEFAULT);
    }

    /**
     * Uses the class passphrase; the one-argument overload does the work.
     */
    public String readAndDecryptLastPassword() throws BadPaddingException, InvalidKeyException,
            NoSuchAlgorithmException, IllegalBlockSizeException,
            NoSuchPaddingException, InvalidAlgorithmParameterException {
        return readAndDecryptLastPassword(ENCRYPTION_PHRASE);
    }

    /**
     * Reads SYSTEM_LAST_USER_PASSWORD from SYSTEM_SETTINGS and reverses encryptPassword's layout:
     * nonce length, nonce, then ciphertext with tag in the remaining bytes. A missing value
     * returns an empty string.
     */
    public String readAndDecryptLastPassword(String encryptionPhrase) throws BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException,
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException,
            InvalidKeyException {

        // Retrieve encoded password from system settings
        String encodedDataString = SettingsUtils.getString("SYSTEM_SETTINGS", "SYSTEM_LAST_USER_PASSWORD", "");
        if (encodedDataString.isEmpty()) return "";

        // Decode encrypted password
        ByteBuffer byteBuffer = ByteBuffer.wrap(Base64.decode(encodedDataString, Base64.DEFAULT));

        int AES_BLOCK_SIZE_IN_BYTES = byteBuffer.getInt();
        // Accepts 12 through 15. encryptPassword always writes 12, so its own output passes this
        // check.
        if (AES_BLOCK_SIZE_IN_BYTES < 12 || AES_BLOCK_SIZE_IN_BYTES >= 16) {
            // Abort if:
            //      - the block size is less than 12 bytes!
            //      - the block size is 16 bytes or greater!
            // Delete the password, it is invalid.
            SettingsUtils.remove("SYSTEM_SETTINGS", "SYSTEM_LAST_USER_PASSWORD");
            return "";
        }

        // Decode AES BLOCK with variable size
        byte[] secureRandomArray = new byte[AES_BLOCK_SIZE_IN_BYTES];
        // Reads exactly the nonce length. The rest of the buffer, taken next, is the ciphertext
        // plus the 16-byte tag that doFinal verifies.
        byteBuffer.get(secureRandomArray);

        // Decode the rest of the buffer
        byte[] encryptedArray = new byte[byteBuffer.remaining()];
        byteBuffer.get(encryptedArray);

        int GMC_BLOCK_SIZE_IN_BITS = 128;

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

        // Key and tag length must match encryptPassword's, or doFinal throws on the tag check.
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(getAESKey(encryptionPhrase), "AES"),
                new GCMParameterSpec(GMC_BLOCK_SIZE_IN_BITS, secureRandomArray));

        // Decrypt to password string
        byte[] encrypted_text = cipher.doFinal(encryptedArray);
        // Decodes the plaintext as UTF-8, the same encoding used when encrypting.
        return StandardCharsets.UTF_8.decode(ByteBuffer.wrap(encrypted_text)).toString();
    }

    /**
     * Hashes the passphrase followed by the salt string with SHA-256; update then digest(input)
     * hashes the two joined together. It keeps bytes 6 through 21 of the 32-byte digest as the
     * 16-byte AES key, so the same phrase always yields the same key.
     */
    private byte[] getAESKey(String encryptionPhrase) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        digest.update(encryptionPhrase.getBytes(StandardCharsets.UTF_8));
        byte[] sha256Digest = digest.digest("SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));

        int AES_BLOCK_SIZE_IN_BYTES = 16;
        int randomArraySize = 6;

        return Arrays.copyOfRange(sha256Digest,
                randomArraySize,
                randomArraySize + AES_BLOCK_SIZE_IN_BYTES);
    }

    /**
     * A keyboardHeight of 0 or less counts as closed and shows the group again. Any positive
     * height, for example 300, hides it.
     */
    @Override
    public void resizeContent(int keyboardHeight) {
        Activity activity = getValidActivity();
        if (activity != null && signInView != null) {
            activity.runOnUiThread(() -> {
                boolean keyboardShown = keyboardHeight > 0;
                if (whenKeyboardVisibleDisappearGroup != null)
                    whenKeyboardVisibleDisappearGroup.setVisibility(keyboardShown ? View.GONE : View.VISIBLE);
            });
        }
    }

    /**
     * The argument order is swapped relative to the screen manager's showKeyboard(editText, show).
     */
    public void showKeyboard(boolean show, EditText editText) {
        getScreenManager().showKeyboard(editText, show);
    }

    /**
     * Sets the toolbar's navigation click again on each resume, then picks credentials. Automatic
     * ones from the delegate win when both parts are non-empty, and they are reset before signing
     * in so the next resume does not reuse them. Otherwise, if stored credentials exist, the
     * fields are filled only when the password decrypts to non-empty text.
     */
    void internalOnResume() {
        Toolbar toolbar = null;
        if (getScreenManager() != null)
            toolbar = getScreenManager().getToolbar();
        if (toolbar != null)
            toolbar.setNavigationOnClickListener(getNavigationClickListener());

        Pair<String, String> enteredPair = getDelegate().getAutomaticCredentials();
        if (enteredPair.getLeft() != null && !enteredPair.getLeft().isEmpty() &&
                enteredPair.getRight() != null && !enteredPair.getRight().isEmpty()) {

            // there is an automatic username & password
            getDelegate().resetAutomaticCredentials();
            signIn(enteredPair.getLeft(), enteredPair.getRight());
        } else if (getSystemSettings().doStoredCredentialsExist()) {

            // there are stored credentials
            // When auto-sign in is enabled, take the stored credentials to sign in automatically
            String lastUser = getSystemSettings().getLastUsedUsername("");
            String lastPassword = getDecryptedLastPassword();
            if (lastPassword != null && !lastPassword.isEmpty()) {
                if (userNameEditText != null) {
                    userNameEditText.setText(lastUser);
                }
                if (passwordEditText != null) {
                    passwordEditText.setText(lastPassword);
                }
            }

            // Auto sign-in uses lastUser and lastPassword as read, whether or not the fields were
            // filled above.
            if (getSystemSettings().isAutoSignIn()) {
                signIn(lastUser, lastPassword);
            }
        }
    }
}
