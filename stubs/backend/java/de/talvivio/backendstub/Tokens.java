/*
 * Part of the backend stand-in: the JSON Web Tokens of the Cognito user pool stand-in (ID and access
 * tokens, signed RS256 with a key made at start) and the random identifiers and codes of the stand-in.
 */
package de.talvivio.backendstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.Instant;
import java.util.Base64;
import java.util.UUID;

final class Tokens {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String KEY_ID = "stand-in-key-1";

    private final String issuer;
    private final KeyPair keyPair;

    Tokens(String issuer) {
        this.issuer = issuer;
        try {
            // The key pair is made anew in memory each time this class is constructed, so a token
            // signed before a restart fails verify afterwards. Cognito keeps its signing keys
            // across requests and publishes the public ones as a JWKS for verifiers.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, RANDOM);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException exception) {
            throw new IllegalStateException("No RSA key for the token signatures", exception);
        }
    }

    String issuer() {
        return issuer;
    }

    /**
     * Signs the claims (to which iss is added) as header.payload.signature, each part base64url.
     */
    String sign(JsonObject claims) {
        claims.addProperty("iss", issuer);
        JsonObject header = new JsonObject();
        header.addProperty("kid", KEY_ID);
        header.addProperty("alg", "RS256");
        String signedPart = base64Url(header.toString().getBytes(StandardCharsets.UTF_8)) + "." + base64Url(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keyPair.getPrivate());
            signature.update(signedPart.getBytes(StandardCharsets.US_ASCII));
            return signedPart + "." + base64Url(signature.sign());
        } catch (GeneralSecurityException exception) {
            throw new IllegalStateException("Failed to sign a token", exception);
        }
    }

    /**
     * The claims of a token this stand-in signed, or null when the token is malformed, signed by another
     * key, issued by another pool or expired.
     */
    JsonObject verify(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.trim().split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(keyPair.getPublic());
            signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            if (!signature.verify(Base64.getUrlDecoder().decode(parts[2]))) {
                return null;
            }
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!issuer.equals(claims.get("iss").getAsString()) || claims.get("exp").getAsLong() <= now()) {
                return null;
            }
            return claims;
        } catch (GeneralSecurityException | RuntimeException exception) {
            return null;
        }
    }

    /**
     * The wall-clock time in seconds. Instant reads the real clock even where Robolectric fakes
     * System.currentTimeMillis for instrumented classes.
     */
    static long now() {
        return Instant.now().getEpochSecond();
    }

    static String randomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Hex digits only, so ids can be joined with "-" and split again.
     */
    static String randomHexId() {
        return randomId().replace("-", "");
    }

    static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    static String randomDigits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }

    static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
