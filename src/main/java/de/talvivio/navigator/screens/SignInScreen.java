/*
 * Contract between the sign-in delegate side and the view that shows the form. Besides taking
 * credentials and switching the progress bar and connection dialog, it offers password encryption.
 * Whoever holds the screen can get the typed password as an encoded string and read back the
 * stored last password. The nullable getters report failure or an empty field with null, while
 * encryptPassword passes checked crypto exceptions on to its caller.
 */
package de.talvivio.navigator.screens;

import androidx.annotation.Nullable;

import de.talvivio.navigator.base.LBScreen;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * {@link LBScreen} screen to deploy a connection to the server.
 */
public interface SignInScreen extends LBScreen {
    /**
     * Signs in with the given user credentials.
     */
    void signIn(String username, String password);

    /**
     * Sets the given username into the username input field.
     *
     * @param username String containing the username.
     */
    void setUsername(String username);

    /**
     * Auxiliary method to show a loading bar during ongoing process of signing in.
     */
    void showProgress(boolean show);

    /**
     * True shows a connection dialog that cannot be dismissed; false hides the one shown last.
     */
    void showConnectionDialog(boolean show);

    void clearInputs();

    /**
     * Null when the password field is empty or encryption fails.
     */
    @Nullable String getCurrentPasswordEncrypted();

    /**
     * Null when decryption fails; empty when nothing is stored.
     */
    @Nullable String getDecryptedLastPassword();

    /**
     * Encrypt a password
     *
     * @param passwordInput String password to encrypt
     *
     * @return a string representing both the encrypted data and the block size (starting with 4 byte integer).
     *
     * @throws NoSuchPaddingException - if the padding scheme is not available
     * @throws NoSuchAlgorithmException - if the algorithm used for the encryption is not recognized
     * @throws InvalidAlgorithmParameterException - if the encryption parameter is not recognized
     * @throws InvalidKeyException - if the key is not recognized
     * @throws BadPaddingException - if the padding is invalid
     * @throws IllegalBlockSizeException - if the input length is invalid
     */
    String encryptPassword(String passwordInput) throws NoSuchPaddingException,
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            BadPaddingException,
            IllegalBlockSizeException;
}
