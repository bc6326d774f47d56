/*
 * Stand-in for the Cognito user pool (AWS JSON 1.1, X-Amz-Target AWSCognitoIdentityProviderService.*):
 * signs in the users of users.json with SRP (USER_SRP_AUTH, PASSWORD_VERIFIER),
 * asks FORCE_CHANGE_PASSWORD users for a new password (NEW_PASSWORD_REQUIRED), refreshes sessions,
 * resets forgotten passwords with a code it writes to codes/<user>.txt of the store folder, and answers
 * GetUser and GlobalSignOut. Users and passwords live in memory; every start begins again from
 * users.json.
 */
package de.talvivio.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class UserPoolStandIn {

    static final String TARGET_PREFIX = "AWSCognitoIdentityProviderService.";

    private static final String INCORRECT_PASSWORD = "Incorrect username or password.";
    private static final long CHALLENGE_SECONDS = 180;

    private final BackendStandIn standIn;
    private final String poolId;
    private final String poolName;
    private final String clientId;
    private final String clientSecret;
    private final long tokenSeconds;
    private final long refreshTokenSeconds;
    private final long codeSeconds;
    private final JsonObject passwordPolicy;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, SrpChallenge> srpChallenges = new ConcurrentHashMap<>();
    private final Map<String, PendingChallenge> pendingChallenges = new ConcurrentHashMap<>();
    private final Map<String, RefreshToken> refreshTokens = new ConcurrentHashMap<>();

    /**
     * A user of the pool. The password is kept only as SRP salt and verifier.
     */
    private final class User {
        final String username;
        final Map<String, String> attributes = new LinkedHashMap<>();
        final List<String> groups = new ArrayList<>();
        boolean enabled;
        /**
         * Known only to the former user management until the migration moves the user into the pool.
         */
        boolean legacy;
        String status;
        String saltHex;
        BigInteger verifier;
        String code;
        long codeExpiry;
        long signedOutAt;

        User(JsonObject entry) {
            username = entry.get("username").getAsString();
            enabled = !entry.has("enabled") || entry.get("enabled").getAsBoolean();
            legacy = entry.has("legacy") && entry.get("legacy").getAsBoolean();
            status = entry.has("status") ? entry.get("status").getAsString() : "CONFIRMED";
            if (entry.has("attributes")) {
                for (Map.Entry<String, JsonElement> attribute : entry.getAsJsonObject("attributes").entrySet()) {
                    attributes.put(attribute.getKey(), attribute.getValue().getAsString());
                }
            }
            if (!attributes.containsKey("sub")) {
                attributes.put("sub", UUID.nameUUIDFromBytes((poolId + "/" + username).getBytes(StandardCharsets.UTF_8)).toString());
            }
            if (entry.has("groups")) {
                for (JsonElement group : entry.getAsJsonArray("groups")) {
                    groups.add(group.getAsString());
                }
            }
            setPassword(entry.get("password").getAsString());
        }

        void setPassword(String password) {
            saltHex = new BigInteger(1, Tokens.randomBytes(16)).toString(16);
            verifier = Srp.verifier(poolName, username, password, saltHex);
        }

        boolean hasPassword(String password) {
            return password != null && verifier.equals(Srp.verifier(poolName, username, password, saltHex));
        }
    }

    private static final class SrpChallenge {
        final String username;
        final BigInteger a;
        final BigInteger b;
        final BigInteger bPublic;
        final long expiry;

        SrpChallenge(String username, BigInteger a, BigInteger b, BigInteger bPublic) {
            this.username = username;
            this.a = a;
            this.b = b;
            this.bPublic = bPublic;
            expiry = Tokens.now() + CHALLENGE_SECONDS;
        }
    }

    private static final class PendingChallenge {
        final String username;
        final String name;
        final long expiry;

        PendingChallenge(String username, String name) {
            this.username = username;
            this.name = name;
            expiry = Tokens.now() + CHALLENGE_SECONDS;
        }
    }

    private static final class RefreshToken {
        final String username;
        final long expiry;

        RefreshToken(String username, long expiry) {
            this.username = username;
            this.expiry = expiry;
        }
    }

    /**
     * An error the user pool answers with: its exception name and message.
     */
    private static final class PoolError extends Exception {
        final String type;

        PoolError(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    UserPoolStandIn(BackendStandIn standIn, JsonObject settings, JsonArray userEntries) {
        this.standIn = standIn;
        poolId = settings.get("poolId").getAsString();
        poolName = poolId.contains("_") ? poolId.split("_", 2)[1] : poolId;
        clientId = settings.get("clientId").getAsString();
        clientSecret = settings.has("clientSecret") ? settings.get("clientSecret").getAsString() : "";
        tokenSeconds = settings.get("tokenValiditySeconds").getAsLong();
        refreshTokenSeconds = settings.get("refreshTokenValidityDays").getAsLong() * 86400;
        codeSeconds = settings.get("codeValiditySeconds").getAsLong();
        passwordPolicy = settings.getAsJsonObject("passwordPolicy");
        for (JsonElement entry : userEntries) {
            User user = new User(entry.getAsJsonObject());
            users.put(user.username.toLowerCase(Locale.ROOT), user);
        }
    }

    String poolId() {
        return poolId;
    }

    /**
     * The user name of a valid ID or access token of this pool, or null (bad signature, expired, or
     * issued before the user's global sign-out).
     */
    String usernameOfToken(String token) {
        JsonObject claims = standIn.tokens().verify(token);
        if (claims == null) {
            return null;
        }
        String username = claims.has("username") ? claims.get("username").getAsString()
                : claims.has("cognito:username") ? claims.get("cognito:username").getAsString() : null;
        User user = username == null ? null : user(username);
        synchronized (this) {
            return user != null && user.enabled && claims.get("iat").getAsLong() >= user.signedOutAt ? user.username : null;
        }
    }

    /**
     * The "sub" attribute of a user, which the GraphQL stand-in reports as the user id.
     */
    synchronized String subOf(String username) {
        User user = user(username);
        return user == null ? null : user.attributes.get("sub");
    }

    /**
     * Moves a user of the former user management into the pool when the password is the user's one.
     *
     * @return true if the user is in the pool now
     */
    synchronized boolean migrate(String username, String password) {
        User user = username == null ? null : users.get(username.toLowerCase(Locale.ROOT));
        if (user == null || !user.legacy || !user.enabled || !user.hasPassword(password)) {
            return false;
        }
        user.legacy = false;
        user.status = "CONFIRMED";
        standIn.log("UserPool migrated " + user.username);
        return true;
    }

    void handle(BackendStandIn.Request request, String operation) throws IOException {
        JsonObject body = request.bodyJson();
        try {
            JsonObject answer;
            synchronized (this) {
                switch (operation) {
                    case "InitiateAuth":
                        answer = initiateAuth(body);
                        break;
                    case "RespondToAuthChallenge":
                        answer = respondToAuthChallenge(body);
                        break;
                    case "ForgotPassword":
                        answer = forgotPassword(body);
                        break;
                    case "ConfirmForgotPassword":
                        answer = confirmForgotPassword(body);
                        break;
                    case "GetUser":
                        answer = getUser(body);
                        break;
                    case "GlobalSignOut":
                        answer = globalSignOut(body);
                        break;
                    default:
                        throw new PoolError("UnknownOperationException", "The user pool stand-in does not serve " + operation);
                }
            }
            standIn.log("UserPool " + operation + ": ok");
            request.sendJson(200, answer);
        } catch (PoolError error) {
            standIn.log("UserPool " + operation + ": " + error.type + " " + error.getMessage());
            request.sendAwsJsonError(400, error.type, error.getMessage());
        }
    }

//---------------------------------------------------------------------------------------------------------------------

    private JsonObject initiateAuth(JsonObject body) throws PoolError {
        checkClient(body);
        String flow = string(body, "AuthFlow");
        JsonObject parameters = body.has("AuthParameters") ? body.getAsJsonObject("AuthParameters") : new JsonObject();
        if ("USER_SRP_AUTH".equals(flow)) {
            User user = existingUser(string(parameters, "USERNAME"));
            checkSecretHash(user.username, string(parameters, "SECRET_HASH"));
            checkEnabled(user);
            BigInteger a = hexNumber(string(parameters, "SRP_A"));
            if (a == null || a.mod(Srp.N).signum() == 0) {
                throw new PoolError("InvalidParameterException", "SRP_A is invalid");
            }
            BigInteger b;
            BigInteger bPublic;
            do {
                b = new BigInteger(1, Tokens.randomBytes(32));
                bPublic = Srp.publicB(user.verifier, b);
            } while (bPublic.signum() == 0);
            String secretBlock = Base64.getEncoder().encodeToString(Tokens.randomBytes(96));
            srpChallenges.put(secretBlock, new SrpChallenge(user.username, a, b, bPublic));

            JsonObject challengeParameters = new JsonObject();
            challengeParameters.addProperty("SALT", user.saltHex);
            challengeParameters.addProperty("SECRET_BLOCK", secretBlock);
            challengeParameters.addProperty("SRP_B", bPublic.toString(16));
            challengeParameters.addProperty("USERNAME", user.username);
            challengeParameters.addProperty("USER_ID_FOR_SRP", user.username);
            JsonObject answer = new JsonObject();
            answer.addProperty("ChallengeName", "PASSWORD_VERIFIER");
            answer.add("ChallengeParameters", challengeParameters);
            return answer;
        } else if ("REFRESH_TOKEN_AUTH".equals(flow) || "REFRESH_TOKEN".equals(flow)) {
            RefreshToken refreshToken = refreshTokens.get(String.valueOf(string(parameters, "REFRESH_TOKEN")));
            if (refreshToken == null) {
                throw new PoolError("NotAuthorizedException", "Invalid Refresh Token");
            }
            if (refreshToken.expiry <= Tokens.now()) {
                refreshTokens.values().remove(refreshToken);
                throw new PoolError("NotAuthorizedException", "Refresh Token has expired");
            }
            User user = existingUser(refreshToken.username);
            checkSecretHash(user.username, string(parameters, "SECRET_HASH"));
            checkEnabled(user);
            JsonObject answer = new JsonObject();
            answer.add("AuthenticationResult", tokensFor(user, false));
            answer.add("ChallengeParameters", new JsonObject());
            return answer;
        }
        throw new PoolError("InvalidParameterException", "Unsupported auth flow " + flow + " for the app client");
    }

    private JsonObject respondToAuthChallenge(JsonObject body) throws PoolError {
        checkClient(body);
        String challengeName = string(body, "ChallengeName");
        JsonObject responses = body.has("ChallengeResponses") ? body.getAsJsonObject("ChallengeResponses") : new JsonObject();
        if ("PASSWORD_VERIFIER".equals(challengeName)) {
            String secretBlock = string(responses, "PASSWORD_CLAIM_SECRET_BLOCK");
            SrpChallenge challenge = secretBlock == null ? null : srpChallenges.remove(secretBlock);
            srpChallenges.values().removeIf(open -> open.expiry <= Tokens.now());
            if (challenge == null || challenge.expiry <= Tokens.now()) {
                throw new PoolError("NotAuthorizedException", INCORRECT_PASSWORD);
            }
            User user = existingUser(challenge.username);
            String username = string(responses, "USERNAME");
            if (username != null && !username.equalsIgnoreCase(user.username) && !username.equals(user.attributes.get("sub"))) {
                throw new PoolError("NotAuthorizedException", INCORRECT_PASSWORD);
            }
            checkSecretHash(user.username, string(responses, "SECRET_HASH"));
            checkTimestamp(string(responses, "TIMESTAMP"));
            byte[] key = Srp.passwordKey(challenge.a, challenge.bPublic, challenge.b, user.verifier);
            byte[] expected = key == null ? null : Srp.claimSignature(key, poolName, user.username, Base64.getDecoder().decode(secretBlock), string(responses, "TIMESTAMP"));
            byte[] actual;
            try {
                actual = Base64.getDecoder().decode(String.valueOf(string(responses, "PASSWORD_CLAIM_SIGNATURE")));
            } catch (IllegalArgumentException exception) {
                actual = null;
            }
            if (!Srp.sameBytes(expected, actual)) {
                throw new PoolError("NotAuthorizedException", INCORRECT_PASSWORD);
            }
            return signedIn(user);
        } else if ("NEW_PASSWORD_REQUIRED".equals(challengeName)) {
            String session = string(body, "Session");
            PendingChallenge challenge = session == null ? null : pendingChallenges.remove(session);
            if (challenge == null || !challengeName.equals(challenge.name) || challenge.expiry <= Tokens.now()) {
                throw new PoolError("NotAuthorizedException", "Invalid session for the user, session is expired.");
            }
            User user = existingUser(challenge.username);
            checkSecretHash(user.username, string(responses, "SECRET_HASH"));
            String newPassword = string(responses, "NEW_PASSWORD");
            try {
                checkPasswordPolicy(newPassword);
            } catch (PoolError error) {
                // The session stays usable for another try, as the pool allows within its lifetime.
                pendingChallenges.put(session, challenge);
                throw error;
            }
            for (Map.Entry<String, JsonElement> response : responses.entrySet()) {
                if (response.getKey().startsWith("userAttributes.")) {
                    String name = response.getKey().substring("userAttributes.".length());
                    if (!name.equals("sub")) {
                        user.attributes.put(name, response.getValue().getAsString());
                    }
                }
            }
            user.setPassword(newPassword);
            user.status = "CONFIRMED";
            JsonObject answer = new JsonObject();
            answer.add("AuthenticationResult", tokensFor(user, true));
            answer.add("ChallengeParameters", new JsonObject());
            return answer;
        }
        throw new PoolError("InvalidParameterException", "Unsupported challenge " + challengeName);
    }

    private JsonObject forgotPassword(JsonObject body) throws PoolError {
        checkClient(body);
        User user = user(string(body, "Username"));
        if (user == null) {
            throw new PoolError("UserNotFoundException", "Username/client id combination not found.");
        }
        checkSecretHash(user.username, string(body, "SecretHash"));
        String email = "true".equals(user.attributes.get("email_verified")) ? user.attributes.get("email") : null;
        String phone = "true".equals(user.attributes.get("phone_number_verified")) ? user.attributes.get("phone_number") : null;
        if (email == null && phone == null) {
            throw new PoolError("InvalidParameterException", "Cannot reset password for the user as there is no registered/verified email or phone_number");
        }
        user.code = Tokens.randomDigits(6);
        user.codeExpiry = Tokens.now() + codeSeconds;
        // The code only goes to codes/<user>.txt and to the log. Cognito sends it by email or SMS
        // to the destination it names in CodeDeliveryDetails.
        writeCode(user);

        JsonObject delivery = new JsonObject();
        delivery.addProperty("AttributeName", email != null ? "email" : "phone_number");
        delivery.addProperty("DeliveryMedium", email != null ? "EMAIL" : "SMS");
        delivery.addProperty("Destination", mask(email != null ? email : phone));
        JsonObject answer = new JsonObject();
        answer.add("CodeDeliveryDetails", delivery);
        return answer;
    }

    private JsonObject confirmForgotPassword(JsonObject body) throws PoolError {
        checkClient(body);
        User user = existingUser(string(body, "Username"));
        checkSecretHash(user.username, string(body, "SecretHash"));
        String code = string(body, "ConfirmationCode");
        if (user.code == null || !user.code.equals(code)) {
            throw new PoolError("CodeMismatchException", "Invalid verification code provided, please try again.");
        }
        if (user.codeExpiry <= Tokens.now()) {
            user.code = null;
            throw new PoolError("ExpiredCodeException", "Invalid code provided, please request a code again.");
        }
        String password = string(body, "Password");
        checkPasswordPolicy(password);
        user.setPassword(password);
        user.code = null;
        if (!"UNCONFIRMED".equals(user.status)) {
            user.status = "CONFIRMED";
        }
        return new JsonObject();
    }

    private JsonObject getUser(JsonObject body) throws PoolError {
        User user = userOfAccessToken(string(body, "AccessToken"));
        JsonArray attributes = new JsonArray();
        for (Map.Entry<String, String> attribute : user.attributes.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("Name", attribute.getKey());
            entry.addProperty("Value", attribute.getValue());
            attributes.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Username", user.username);
        answer.add("UserAttributes", attributes);
        answer.add("MFAOptions", new JsonArray());
        return answer;
    }

    private JsonObject globalSignOut(JsonObject body) throws PoolError {
        User user = userOfAccessToken(string(body, "AccessToken"));
        user.signedOutAt = Tokens.now();
        refreshTokens.values().removeIf(token -> token.username.equals(user.username));
        return new JsonObject();
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
     * After the password was proven: the user's state decides between tokens, a new-password challenge
     * and the errors of unconfirmed or reset users.
     */
    private JsonObject signedIn(User user) throws PoolError {
        switch (user.status) {
            case "UNCONFIRMED":
                throw new PoolError("UserNotConfirmedException", "User is not confirmed.");
            case "RESET_REQUIRED":
                throw new PoolError("PasswordResetRequiredException", "Password reset required for the user");
            case "FORCE_CHANGE_PASSWORD": {
                String session = Tokens.base64Url(Tokens.randomBytes(96));
                pendingChallenges.put(session, new PendingChallenge(user.username, "NEW_PASSWORD_REQUIRED"));
                JsonObject userAttributes = new JsonObject();
                for (Map.Entry<String, String> attribute : user.attributes.entrySet()) {
                    // The pool leaves out attributes the user may not change.
                    if (!attribute.getKey().equals("sub") && !attribute.getKey().endsWith("_verified")) {
                        userAttributes.addProperty(attribute.getKey(), attribute.getValue());
                    }
                }
                JsonObject parameters = new JsonObject();
                parameters.addProperty("USER_ID_FOR_SRP", user.username);
                // requiredAttributes is always an empty list here. Cognito lists the required
                // attributes the user still lacks, which the client must then send with the new
                // password.
                parameters.addProperty("requiredAttributes", "[]");
                parameters.addProperty("userAttributes", userAttributes.toString());
                JsonObject answer = new JsonObject();
                answer.addProperty("ChallengeName", "NEW_PASSWORD_REQUIRED");
                answer.add("ChallengeParameters", parameters);
                answer.addProperty("Session", session);
                return answer;
            }
            default: {
                JsonObject answer = new JsonObject();
                answer.add("AuthenticationResult", tokensFor(user, true));
                answer.add("ChallengeParameters", new JsonObject());
                return answer;
            }
        }
    }

    /**
     * ID and access token (and, for a sign-in, a refresh token) with the claims the pool puts in them.
     */
    private JsonObject tokensFor(User user, boolean withRefreshToken) {
        long now = Tokens.now();
        String originJti = Tokens.randomId();
        String eventId = Tokens.randomId();
        JsonArray groups = new JsonArray();
        user.groups.forEach(groups::add);

        JsonObject id = new JsonObject();
        id.addProperty("sub", user.attributes.get("sub"));
        if (!user.groups.isEmpty()) {
            id.add("cognito:groups", groups);
        }
        for (Map.Entry<String, String> attribute : user.attributes.entrySet()) {
            if (!attribute.getKey().equals("sub")) {
                if (attribute.getKey().endsWith("_verified")) {
                    id.addProperty(attribute.getKey(), Boolean.parseBoolean(attribute.getValue()));
                } else {
                    id.addProperty(attribute.getKey(), attribute.getValue());
                }
            }
        }
        id.addProperty("cognito:username", user.username);
        id.addProperty("origin_jti", originJti);
        id.addProperty("aud", clientId);
        id.addProperty("event_id", eventId);
        id.addProperty("token_use", "id");
        id.addProperty("auth_time", now);
        id.addProperty("exp", now + tokenSeconds);
        id.addProperty("iat", now);
        id.addProperty("jti", Tokens.randomId());

        JsonObject access = new JsonObject();
        access.addProperty("sub", user.attributes.get("sub"));
        if (!user.groups.isEmpty()) {
            access.add("cognito:groups", groups);
        }
        access.addProperty("client_id", clientId);
        access.addProperty("origin_jti", originJti);
        access.addProperty("event_id", eventId);
        access.addProperty("token_use", "access");
        access.addProperty("scope", "aws.cognito.signin.user.admin");
        access.addProperty("auth_time", now);
        access.addProperty("exp", now + tokenSeconds);
        access.addProperty("iat", now);
        access.addProperty("jti", Tokens.randomId());
        access.addProperty("username", user.username);

        JsonObject result = new JsonObject();
        result.addProperty("AccessToken", standIn.tokens().sign(access));
        result.addProperty("ExpiresIn", tokenSeconds);
        result.addProperty("IdToken", standIn.tokens().sign(id));
        if (withRefreshToken) {
            String refreshToken = Tokens.base64Url(Tokens.randomBytes(96));
            refreshTokens.put(refreshToken, new RefreshToken(user.username, now + refreshTokenSeconds));
            result.addProperty("RefreshToken", refreshToken);
        }
        result.addProperty("TokenType", "Bearer");
        return result;
    }

    private User userOfAccessToken(String token) throws PoolError {
        JsonObject claims = standIn.tokens().verify(token);
        if (claims == null || !"access".equals(claims.get("token_use").getAsString())) {
            throw new PoolError("NotAuthorizedException", "Invalid Access Token");
        }
        User user = user(claims.get("username").getAsString());
        if (user == null || claims.get("iat").getAsLong() < user.signedOutAt) {
            throw new PoolError("NotAuthorizedException", "Access Token has been revoked");
        }
        if (!user.enabled) {
            throw new PoolError("NotAuthorizedException", "User is disabled.");
        }
        return user;
    }

    /**
     * A user of the pool; users still only in the former user management are not.
     */
    private User user(String username) {
        User user = username == null ? null : users.get(username.toLowerCase(Locale.ROOT));
        return user != null && !user.legacy ? user : null;
    }

    private User existingUser(String username) throws PoolError {
        User user = user(username);
        if (user == null) {
            throw new PoolError("UserNotFoundException", "User does not exist.");
        }
        return user;
    }

    private void checkClient(JsonObject body) throws PoolError {
        String requested = string(body, "ClientId");
        if (!clientId.equals(requested)) {
            throw new PoolError("ResourceNotFoundException", "User pool client " + requested + " does not exist.");
        }
    }

    private static void checkEnabled(User user) throws PoolError {
        if (!user.enabled) {
            throw new PoolError("NotAuthorizedException", "User is disabled.");
        }
    }

    /**
     * With a client secret set, SECRET_HASH must be Base64(HMAC-SHA256(secret, username + clientId)).
     */
    private void checkSecretHash(String username, String secretHash) throws PoolError {
        if (clientSecret.isEmpty()) {
            return;
        }
        byte[] expected = Srp.hmac(clientSecret.getBytes(StandardCharsets.UTF_8)).doFinal((username + clientId).getBytes(StandardCharsets.UTF_8));
        byte[] actual;
        try {
            actual = secretHash == null ? null : Base64.getDecoder().decode(secretHash);
        } catch (IllegalArgumentException exception) {
            actual = null;
        }
        if (!Srp.sameBytes(expected, actual)) {
            throw new PoolError("NotAuthorizedException", "Unable to verify secret hash for client " + clientId);
        }
    }

    /**
     * The signed TIMESTAMP must have the form "EEE MMM d HH:mm:ss z yyyy" (UTC).
     */
    private static void checkTimestamp(String timestamp) throws PoolError {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            format.parse(String.valueOf(timestamp));
        } catch (ParseException exception) {
            throw new PoolError("InvalidParameterException", "TIMESTAMP format is invalid");
        }
    }

    private void checkPasswordPolicy(String password) throws PoolError {
        String prefix = "Password does not conform to policy: ";
        if (password == null || password.length() < passwordPolicy.get("minimumLength").getAsInt()) {
            throw new PoolError("InvalidPasswordException", prefix + "Password not long enough");
        }
        if (passwordPolicy.get("requireUppercase").getAsBoolean() && password.chars().noneMatch(Character::isUpperCase)) {
            throw new PoolError("InvalidPasswordException", prefix + "Password must have uppercase characters");
        }
        if (passwordPolicy.get("requireLowercase").getAsBoolean() && password.chars().noneMatch(Character::isLowerCase)) {
            throw new PoolError("InvalidPasswordException", prefix + "Password must have lowercase characters");
        }
        if (passwordPolicy.get("requireNumbers").getAsBoolean() && password.chars().noneMatch(Character::isDigit)) {
            throw new PoolError("InvalidPasswordException", prefix + "Password must have numeric characters");
        }
        // Any character that is not a Unicode letter or digit counts as a symbol here, spaces and
        // letters of other scripts' punctuation included. Cognito accepts only the special
        // characters its password policy lists.
        if (passwordPolicy.get("requireSymbols").getAsBoolean() && password.chars().allMatch(Character::isLetterOrDigit)) {
            throw new PoolError("InvalidPasswordException", prefix + "Password must have symbol characters");
        }
    }

    private void writeCode(User user) {
        File file = new File(standIn.folder("codes"), user.username + ".txt");
        try {
            Files.write(file.toPath(), user.code.getBytes(StandardCharsets.UTF_8));
        } catch (IOException exception) {
            standIn.log("Failed to write the code of " + user.username + ": " + exception);
        }
        standIn.log("UserPool confirmation code for " + user.username + ": " + user.code);
    }

    /**
     * "driver@example.org" becomes "d***@e***".
     */
    private static String mask(String destination) {
        int at = destination.indexOf('@');
        if (at > 0 && at < destination.length() - 1) {
            return destination.charAt(0) + "***@" + destination.charAt(at + 1) + "***";
        }
        return "+******" + destination.substring(Math.max(0, destination.length() - 4));
    }

    private static BigInteger hexNumber(String hex) {
        try {
            return hex == null ? null : new BigInteger(hex, 16);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
