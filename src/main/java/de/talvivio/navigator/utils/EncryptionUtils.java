/*
 * Stateless helpers that first decode Base64 through decodeBase64 and then build keys with
 * KeyFactory, decrypt with an RSA Cipher or verify a JWT with JJWT. Each public method catches the
 * library's exceptions and returns null, so callers test for null. A typical flow parses a key
 * string once and passes the key into decrypt or validateJwtToken.
 */
package de.talvivio.navigator.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;

/**
 * Key parsing, RSA decryption and JWT validation. Keys are passed as Base64 strings of their
 * standard encodings (X.509 for public keys, PKCS#8 for private keys). Every method returns null
 * instead of throwing when its input cannot be used.
 */
public final class EncryptionUtils {

    /**
     * One doFinal handles a single RSA block, so the cipher text must be one key length, e.g. 256
     * bytes for a 2048-bit key.
     */
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private EncryptionUtils() {
        //utility class, not meant to be instantiated
    }

    /**
     * Parses an elliptic curve public key from its Base64 encoded X.509 form.
     *
     * @return the key, or null if the string is no such key
     */
    public static PublicKey stringToEcPublicKey(String encodedKey) {
        // An RSA key string fails in the EC KeyFactory and gives null.
        return stringToPublicKey(encodedKey, "EC");
    }

    /**
     * Parses an RSA private key from its Base64 encoded PKCS#8 form.
     *
     * @return the key, or null if the string is no such key
     */
    public static PrivateKey stringToPrivateKey(String encodedKey) {
        byte[] keyBytes = decodeBase64(encodedKey);
        if (keyBytes == null) {
            return null;
        }
        try {
            // NoSuchAlgorithmException and InvalidKeySpecException are both
            // GeneralSecurityException, so either gives null.
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        } catch (GeneralSecurityException exception) {
            return null;
        }
    }

    /**
     * Decrypts a Base64 encoded RSA cipher text with the given private key.
     *
     * @return the plain text in UTF-8, or null if the key is missing or the text cannot be decrypted
     */
    public static String decrypt(String encryptedText, PrivateKey privateKey) {
        byte[] encryptedBytes = decodeBase64(encryptedText);
        // Both inputs are checked after decoding, so a null key and a bad string give the same
        // null.
        if (privateKey == null || encryptedBytes == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // doFinal throws BadPaddingException for a wrong key or altered text, which ends in
            // null.
            return new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException exception) {
            return null;
        }
    }

    /**
     * Checks the signature and the time claims of a signed JWT with the given public key.
     *
     * @return the claims of a valid token, or null if the token is malformed, expired or not signed
     * with the matching private key
     */
    public static Claims validateJwtToken(String jwtToken, PublicKey publicKey) {
        // Null or empty input is answered before any parser is built.
        if (jwtToken == null || jwtToken.isEmpty() || publicKey == null) {
            return null;
        }
        try {
            // verifyWith takes the allowed signature algorithms from the key type, and exp and nbf
            // are checked against the current clock.
            return Jwts.parser()
                    .verifyWith(publicKey)
                    .build()
                    .parseSignedClaims(jwtToken)
                    .getPayload();
        } catch (JwtException | IllegalArgumentException exception) {
            // Expired, wrongly signed or unsigned tokens raise subclasses of JwtException and end
            // here.
            return null;
        }
    }

    private static PublicKey stringToPublicKey(String encodedKey, String algorithm) {
        byte[] keyBytes = decodeBase64(encodedKey);
        if (keyBytes == null) {
            return null;
        }
        try {
            return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (GeneralSecurityException exception) {
            return null;
        }
    }

    /**
     * Returns null for null or an invalid Base64 string.
     */
    private static byte[] decodeBase64(String encoded) {
        // Empty counts as invalid, so no key or cipher text is ever built from zero bytes.
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        try {
            // android.util.Base64 throws IllegalArgumentException on bad padding, which becomes
            // null below.
            return Base64.decode(encoded, Base64.DEFAULT);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }
}
