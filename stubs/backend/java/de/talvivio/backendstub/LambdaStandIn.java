/*
 * Stand-in for the Lambda functions the app invokes (POST /2015-03-31/functions/NAME/invocations, signed
 * with identity pool credentials). The configuration upload notification checks that the uploaded
 * configuration folder is in the bucket, records the notification in lambda/ of the store folder and
 * answers with what it found.
 */
package de.talvivio.backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LambdaStandIn {

    private static final Pattern INVOCATION = Pattern.compile("/2015-03-31/functions/([^/]+)/invocations");

    private final BackendStandIn standIn;
    /**
     * Function name to the function it stands in for (the app's Lambda identifier).
     */
    private final Map<String, String> functions = new HashMap<>();
    private final String bucket;

    LambdaStandIn(BackendStandIn standIn, JsonObject settings) {
        this.standIn = standIn;
        for (Map.Entry<String, JsonElement> function : settings.getAsJsonObject("functions").entrySet()) {
            functions.put(function.getKey(), function.getValue().getAsString());
        }
        bucket = settings.get("configBucket").getAsString();
    }

    boolean serves(String path) {
        return INVOCATION.matcher(path).matches();
    }

    void handle(BackendStandIn.Request request) throws IOException {
        Matcher matcher = INVOCATION.matcher(request.path);
        matcher.matches();
        String name = matcher.group(1);
        String function = functions.get(name);
        if (!"POST".equals(request.method)) {
            request.sendAwsJsonError(405, "MethodNotAllowed", "Use POST");
        } else if (!standIn.identityPool().isValidAccessKey(S3StandIn.accessKeyOf(request.header("Authorization")))) {
            // Only the access key taken from the Authorization header is checked here; the real
            // Lambda service also verifies the request's Signature Version 4 signature and rejects
            // a request whose signature does not match.
            request.sendAwsJsonError(403, "UnrecognizedClientException", "The security token included in the request is invalid.");
        } else if (function == null) {
            request.sendAwsJsonError(404, "ResourceNotFoundException", "Function not found: " + name);
        } else {
            JsonObject payload = request.bodyJson();
            String result;
            if (function.equals("ConfigUploadNotification")) {
                result = configUploadNotification(payload);
            } else {
                request.sendAwsJsonError(404, "ResourceNotFoundException", "Function not served by the stand-in: " + name);
                return;
            }
            standIn.log("Lambda " + name + ": " + result);
            JsonObject answer = new JsonObject();
            answer.addProperty("result", result);
            request.setHeader("X-Amz-Executed-Version", "$LATEST");
            request.sendJson(200, answer);
        }
    }

    /**
     * Counts the objects of the notified folder and appends the notification to
     * lambda/config-uploads.jsonl.
     */
    private String configUploadNotification(JsonObject payload) throws IOException {
        String s3Path = payload.has("s3Path") ? payload.get("s3Path").getAsString() : "";
        int count = standIn.s3().count(bucket, s3Path);
        JsonObject record = payload.deepCopy();
        record.addProperty("receivedAt", Instant.now().toString());
        record.addProperty("objectCount", count);
        Files.write(new File(standIn.folder("lambda"), "config-uploads.jsonl").toPath(), (record + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return count > 0 ? "Received " + count + " configuration files under " + s3Path : "No configuration files under " + s3Path;
    }
}
