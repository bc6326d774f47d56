/*
 * Part of the Cognito user pool stand-in: the server side of SRP-6a as the user pool does it for the
 * USER_SRP_AUTH flow (3072-bit group, g = 2, SHA-256, the password key derived with HKDF and the claim
 * signed with HMAC-SHA256), so the served Cognito SDK can sign in and a wrong password fails.
 */
package de.talvivio.backendstub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Srp {

    static final BigInteger N = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200CBBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF",
            16);
    static final BigInteger G = BigInteger.valueOf(2);
    private static final BigInteger K = new BigInteger(1, sha256(N.toByteArray(), G.toByteArray()));
    private static final String DERIVED_KEY_INFO = "Caldera Derived Key";

    private Srp() {
    }

    /**
     * The verifier g^x of a password; x hashes the salt (hex, as sent in SALT) with
     * H(poolName | userId | ":" | password).
     */
    static BigInteger verifier(String poolName, String userId, String password, String saltHex) {
        return G.modPow(x(poolName, userId, password, saltHex), N);
    }

    private static BigInteger x(String poolName, String userId, String password, String saltHex) {
        byte[] userIdHash = sha256((poolName + userId + ":" + password).getBytes(StandardCharsets.UTF_8));
        return new BigInteger(1, sha256(new BigInteger(saltHex, 16).toByteArray(), userIdHash));
    }

    /**
     * The server's public value B = k*v + g^b.
     */
    static BigInteger publicB(BigInteger verifier, BigInteger b) {
        return K.multiply(verifier).add(G.modPow(b, N)).mod(N);
    }

    /**
     * The 16-byte key both sides derive: S = (A * v^u)^b with u = H(A | B), through HKDF with salt u.
     */
    static byte[] passwordKey(BigInteger a, BigInteger bPublic, BigInteger b, BigInteger verifier) {
        BigInteger u = new BigInteger(1, sha256(a.toByteArray(), bPublic.toByteArray()));
        if (u.signum() == 0) {
            return null;
        }
        BigInteger s = a.multiply(verifier.modPow(u, N)).modPow(b, N);
        return hkdf(s.toByteArray(), u.toByteArray(), DERIVED_KEY_INFO.getBytes(StandardCharsets.UTF_8), 16);
    }

    /**
     * The PASSWORD_CLAIM_SIGNATURE the client must send: HMAC(key, poolName | userId | secret block |
     * timestamp).
     */
    static byte[] claimSignature(byte[] key, String poolName, String userId, byte[] secretBlock, String timestamp) {
        Mac mac = hmac(key);
        mac.update(poolName.getBytes(StandardCharsets.UTF_8));
        mac.update(userId.getBytes(StandardCharsets.UTF_8));
        mac.update(secretBlock);
        return mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8));
    }

    static boolean sameBytes(byte[] expected, byte[] actual) {
        return expected != null && actual != null && MessageDigest.isEqual(expected, actual);
    }

    /**
     * HKDF-SHA256 (RFC 5869): extract with the salt, expand with the info.
     */
    private static byte[] hkdf(byte[] inputKey, byte[] salt, byte[] info, int length) {
        byte[] pseudoRandomKey = hmac(salt).doFinal(inputKey);
        Mac mac = hmac(pseudoRandomKey);
        byte[] result = new byte[length];
        byte[] block = new byte[0];
        int written = 0;
        for (int counter = 1; written < length; counter++) {
            mac.update(block);
            mac.update(info);
            mac.update((byte) counter);
            block = mac.doFinal();
            int count = Math.min(block.length, length - written);
            System.arraycopy(block, 0, result, written, count);
            written += count;
        }
        return Arrays.copyOf(result, length);
    }

    static Mac hmac(byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac;
        } catch (GeneralSecurityException exception) {
            throw new IllegalStateException("No HmacSHA256", exception);
        }
    }

    static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (GeneralSecurityException exception) {
            throw new IllegalStateException("No SHA-256", exception);
        }
    }
}
