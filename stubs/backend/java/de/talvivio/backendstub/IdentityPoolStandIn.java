/*
 * Stand-in for the Cognito identity pool (AWS JSON 1.1, X-Amz-Target AWSCognitoIdentityService.*): GetId
 * gives a signed-in user pool user (Logins holding the user's ID token) or a guest an identity id, and
 * GetCredentialsForIdentity hands out temporary credentials, which the S3 stand-in accepts for a while.
 */
package de.talvivio.backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class IdentityPoolStandIn {

    static final String TARGET_PREFIX = "AWSCognitoIdentityService.";

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private final BackendStandIn standIn;
    private final String poolId;
    private final boolean allowGuests;
    private final long credentialsSeconds;

    /**
     * Identity id to the user name it belongs to ("" for a guest identity).
     */
    private final Map<String, String> identities = new ConcurrentHashMap<>();
    /**
     * Access key id of handed-out credentials to the time (epoch seconds) they expire.
     */
    private final Map<String, Long> accessKeys = new ConcurrentHashMap<>();

    private static final class IdentityError extends Exception {
        final String type;

        IdentityError(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    IdentityPoolStandIn(BackendStandIn standIn, JsonObject settings) {
        this.standIn = standIn;
        poolId = settings.get("poolId").getAsString();
        allowGuests = settings.get("allowUnauthenticated").getAsBoolean();
        credentialsSeconds = settings.get("credentialsValiditySeconds").getAsLong();
    }

    /**
     * Whether an access key id was handed out by this pool and has not expired.
     */
    boolean isValidAccessKey(String accessKeyId) {
        Long expiry = accessKeyId == null ? null : accessKeys.get(accessKeyId);
        return expiry != null && expiry > Tokens.now();
    }

    void handle(BackendStandIn.Request request, String operation) throws IOException {
        JsonObject body = request.bodyJson();
        try {
            JsonObject answer;
            switch (operation) {
                case "GetId":
                    answer = getId(body);
                    break;
                case "GetCredentialsForIdentity":
                    answer = getCredentialsForIdentity(body);
                    break;
                default:
                    throw new IdentityError("UnknownOperationException", "The identity pool stand-in does not serve " + operation);
            }
            standIn.log("IdentityPool " + operation + ": " + answer.get("IdentityId").getAsString());
            request.sendJson(200, answer);
        } catch (IdentityError error) {
            standIn.log("IdentityPool " + operation + ": " + error.type + " " + error.getMessage());
            request.sendAwsJsonError(400, error.type, error.getMessage());
        }
    }

    private JsonObject getId(JsonObject body) throws IdentityError {
        String requestedPool = UserPoolStandIn.string(body, "IdentityPoolId");
        if (!poolId.equals(requestedPool)) {
            throw new IdentityError("ResourceNotFoundException", "IdentityPool '" + requestedPool + "' not found.");
        }
        String username = userOfLogins(body);
        String identityId;
        if (username != null) {
            identityId = identityOf(username);
        } else if (allowGuests) {
            identityId = standIn.region() + ":" + UUID.randomUUID();
        } else {
            throw new IdentityError("NotAuthorizedException", "Unauthenticated access is not supported for this identity pool.");
        }
        identities.put(identityId, username == null ? "" : username);
        JsonObject answer = new JsonObject();
        answer.addProperty("IdentityId", identityId);
        return answer;
    }

    private JsonObject getCredentialsForIdentity(JsonObject body) throws IdentityError {
        String identityId = UserPoolStandIn.string(body, "IdentityId");
        String username = userOfLogins(body);
        // Guest identities are kept only in this map, so a guest identity id kept from an earlier
        // run gives ResourceNotFoundException here, while the real identity pool keeps the guest
        // identities it has issued.
        String owner = identityId == null ? null : identities.get(identityId);
        if (owner == null && username != null && identityId.equals(identityOf(username))) {
            // A user's identity id is the same in every run, so one kept by the app stays usable.
            owner = username;
            identities.put(identityId, username);
        }
        if (owner == null) {
            throw new IdentityError("ResourceNotFoundException", "IdentityId '" + identityId + "' not found.");
        }
        if (!owner.isEmpty() && !owner.equals(username)) {
            throw new IdentityError("NotAuthorizedException", "Invalid login token. Logins don't match.");
        }
        if (owner.isEmpty() && !allowGuests) {
            throw new IdentityError("NotAuthorizedException", "Unauthenticated access is not supported for this identity pool.");
        }
        String accessKeyId = "ASIA" + randomLetters(16);
        long expiry = Tokens.now() + credentialsSeconds;
        accessKeys.put(accessKeyId, expiry);
        accessKeys.values().removeIf(time -> time <= Tokens.now());

        JsonObject credentials = new JsonObject();
        credentials.addProperty("AccessKeyId", accessKeyId);
        credentials.addProperty("SecretKey", Tokens.base64Url(Tokens.randomBytes(30)));
        credentials.addProperty("SessionToken", Tokens.base64Url(Tokens.randomBytes(120)));
        credentials.addProperty("Expiration", expiry);
        JsonObject answer = new JsonObject();
        answer.addProperty("IdentityId", identityId);
        answer.add("Credentials", credentials);
        return answer;
    }

    private String identityOf(String username) {
        String sub = standIn.userPool().subOf(username);
        return standIn.region() + ":" + UUID.nameUUIDFromBytes((poolId + "/" + sub).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The user of the user pool login in Logins ("cognito-idp.REGION.amazonaws.com/POOL_ID" to an ID
     * token), null without one. Any other or invalid login fails.
     */
    private String userOfLogins(JsonObject body) throws IdentityError {
        if (!body.has("Logins") || body.getAsJsonObject("Logins").size() == 0) {
            return null;
        }
        for (Map.Entry<String, JsonElement> login : body.getAsJsonObject("Logins").entrySet()) {
            String username = login.getKey().endsWith("/" + standIn.userPool().poolId())
                    ? standIn.userPool().usernameOfToken(login.getValue().getAsString()) : null;
            if (username == null) {
                throw new IdentityError("NotAuthorizedException", "Invalid login token. Not a valid token of " + login.getKey() + ".");
            }
            return username;
        }
        return null;
    }

    private static String randomLetters(int count) {
        StringBuilder letters = new StringBuilder();
        for (byte value : Tokens.randomBytes(count)) {
            letters.append(LETTERS.charAt((value & 0xff) % LETTERS.length()));
        }
        return letters.toString();
    }
}
