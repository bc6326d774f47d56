/*
 * Moves the stored sign-in password to the encryption based on the current device id. It first
 * decrypts with the formatted current device id. If that throws, it tries the last entry of the
 * device id list, and then tries a read without a device id. A password that is decrypted in the
 * first two tries is re-encrypted with encryptPassword and stored. The step returns true on every
 * path, so it never counts as a failed update.
 */
package de.talvivio.navigator.utils.update;

import android.os.Build;

import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.screens.SignInFragment;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * This step will migrate the stored password to the encryption based on the current device id.
 * If the password can not be migrated, the stored password is cleared.
 */
public class EncryptedPasswordUpdateToCurrentDeviceIdVersion extends AndroidUpdateStep {

    public EncryptedPasswordUpdateToCurrentDeviceIdVersion() {
        super("2.0.2");
    }

    @Override
    public boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager) {
        // Below Lollipop no decryption is tried, and the stored password is cleared directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String talvivioDeviceId = appManager.getSdkManager().getTalvivioDeviceId();
            SignInFragment signInFragment = new SignInFragment(appManager.getDelegateComponent().signInDelegate());

            try {
                String passwordValue = signInFragment.readAndDecryptLastPassword(SimpleTextUtils.getFormattedDeviceId(talvivioDeviceId));
                // A null or empty decrypted value leaves the stored value as it is and ends the
                // step.
                if (passwordValue == null || passwordValue.isEmpty()) {
                    return true;
                }
                String encodedValue = signInFragment.encryptPassword(passwordValue);
                // A null or empty encryption result falls through to the clearing at the end.
                if (encodedValue != null && !encodedValue.isEmpty()) {
                    appManager.getSystemSettings().setLastUsedPassword(encodedValue);
                    return true;
                }
            } catch (BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException e) {
                try {
                    // Fallback to last available talvivio device id if the current device id failed
                    List<String> talvivioDeviceIds = appManager.getSdkManager().getTalvivioDeviceIds();
                    // Only the last entry of the list is tried. If that id is empty, the code goes
                    // straight to the clearing.
                    if (!talvivioDeviceIds.get(talvivioDeviceIds.size() -1).isEmpty()) {
                        String passwordValue = signInFragment.readAndDecryptLastPassword(SimpleTextUtils.getFormattedDeviceId(talvivioDeviceIds.get(talvivioDeviceIds.size() -1)));
                        if (passwordValue == null || passwordValue.isEmpty()) {
                            return true;
                        }
                        String encodedValue = signInFragment.encryptPassword(passwordValue);
                        if (encodedValue != null && !encodedValue.isEmpty()) {
                            appManager.getSystemSettings().setLastUsedPassword(encodedValue);
                            return true;
                        }
                    }
                } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException ex) {
                    try {
                        // Last attempt: read the password without a device id
                        signInFragment.readAndDecryptLastPassword();
                        return true;
                    } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException exx) {
                        // Only this third failure is printed. The first two exceptions just lead
                        // to the next attempt.
                        exx.printStackTrace();
                    }
                }
            }
        }

        // All attempts failed, the user must manually re-enter his password.
        appManager.getSystemSettings().setLastUsedPassword(null);
        return true;
    }
}
