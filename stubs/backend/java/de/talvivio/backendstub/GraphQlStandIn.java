/*
 * Stand-in for the AppSync GraphQL API: POST {"query", "variables"} to the API path, authorised with a
 * user pool token (Authorization header) or, for the user migration, with identity pool credentials
 * (SigV4). The queries and mutations the app sends are resolved against a small store seeded from
 * seed.json: what a mutation writes is what a query reads back. The licence answers always refuse.
 */
package de.talvivio.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the app's AppSync calls from one in-memory JSON store copied from the seed, so a
 * mutation's writes show up in later queries but last only as long as this object. Each top-level
 * field of the chosen operation is resolved in order under a lock on that store, and the results
 * are trimmed to the selected fields by GraphQl.project. There are no resolvers or data sources
 * behind the fields: unknown fields give a per-field ValidationError, and the licence and token
 * fields always refuse.
 */
final class GraphQlStandIn {

    /**
     * GraphQL type names by the field that holds an object of that type.
     */
    private static final Map<String, String> TYPE_NAMES = new HashMap<>();

    static {
        TYPE_NAMES.put("getInformationForCurrentUser", "UserInformation");
        TYPE_NAMES.put("Release", "Release");
        TYPE_NAMES.put("getReleaseInformation", "Release");
        TYPE_NAMES.put("TrafficRequestApi", "TrafficApi");
        TYPE_NAMES.put("TourOptApi", "TourOptimizationApi");
        TYPE_NAMES.put("MapBundleObj", "MapBundle");
        TYPE_NAMES.put("Maps", "Map");
        TYPE_NAMES.put("UserGroup", "UserGroup");
        TYPE_NAMES.put("Bundle", "ResourceBundle");
        TYPE_NAMES.put("Resources", "Resource");
        TYPE_NAMES.put("CompanyMedia", "Resource");
        TYPE_NAMES.put("MapDesignNameMappings", "MapDesignNameMapping");
        TYPE_NAMES.put("BackgroundProviderV2", "MapProviderBundle");
        TYPE_NAMES.put("Providers", "MapProvider");
        TYPE_NAMES.put("PrivateExtraFiles", "PrivateExtraFile");
        TYPE_NAMES.put("getLicenseInformation", "LicenseInformation");
        TYPE_NAMES.put("getMarketingCampaigns", "MarketingCampaign");
        TYPE_NAMES.put("getSharedToursOfCurrentUser", "SharedTourPage");
        TYPE_NAMES.put("tours", "SharedTour");
        TYPE_NAMES.put("getTour", "SharedTour");
        TYPE_NAMES.put("Identification", "TourIdentification");
        TYPE_NAMES.put("shareTour", "TourIdentification");
        TYPE_NAMES.put("Stations", "TourStation");
    }

    /**
     * Fields of a user record that belong to the store, not to the user information.
     */
    private static final String[] INTERNAL_USER_FIELDS = {"Group", "Installations", "Devices", "LicenseDownloadDate"};

    private final BackendStandIn standIn;
    private final String path;
    private final String shareLinkBase;
    private final int tourPageSize;
    private final JsonObject store;
    private final Map<String, List<GraphQl.Operation>> documents = new ConcurrentHashMap<>();
    /**
     * The users a test paid the traffic and tour optimisation services for (BackendStandIn.payServicesForTest).
     */
    private final Set<String> paidUsers = ConcurrentHashMap.newKeySet();

    /**
     * An error of one field: AppSync's errorType and message.
     */
    private static final class FieldError extends Exception {
        final String type;

        FieldError(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    /**
     * Who calls: a user pool user, or (user null) a caller signed with identity pool credentials.
     */
    private static final class Caller {
        final String username;

        Caller(String username) {
            this.username = username;
        }

        String user() throws FieldError {
            if (username == null) {
                throw new FieldError("Unauthorized", "Not Authorized to access this field with the IAM authorization of the call");
            }
            return username;
        }
    }

    GraphQlStandIn(BackendStandIn standIn, JsonObject settings, JsonObject seed) {
        this.standIn = standIn;
        path = settings.get("path").getAsString();
        shareLinkBase = settings.get("shareLinkBase").getAsString();
        tourPageSize = settings.get("sharedTourPageSize").getAsInt();
        store = JsonParser.parseString(seed.toString().replace("${baseUrl}", standIn.baseUrl())).getAsJsonObject();
    }

    /**
     * A copy of a table of the store, e.g. the traffic or tour optimisation APIs.
     */
    JsonObject table(String name) {
        synchronized (store) {
            JsonObject table = store.getAsJsonObject(name);
            return table == null ? new JsonObject() : table.deepCopy();
        }
    }

    void payServices(List<String> usernames) {
        paidUsers.clear();
        usernames.forEach(username -> paidUsers.add(username.toLowerCase(Locale.ROOT)));
    }

    boolean serves(String requestPath) {
        return path.equals(requestPath);
    }

    void handle(BackendStandIn.Request request) throws IOException {
        if (!"POST".equals(request.method)) {
            request.sendJson(405, errors("MethodNotAllowed", "Use POST"));
            return;
        }
        Caller caller = caller(request.header("Authorization"));
        if (caller == null) {
            request.sendJson(401, errors("UnauthorizedException", "Valid authorization header not provided."));
            return;
        }
        JsonObject body;
        List<GraphQl.Operation> operations;
        try {
            body = request.bodyJson();
            String document = body.get("query").getAsString();
            operations = documents.computeIfAbsent(document, GraphQl::parse);
        } catch (RuntimeException exception) {
            request.sendJson(400, errors("MalformedHttpRequestException", exception.getMessage()));
            return;
        }
        String operationName = body.has("operationName") && !body.get("operationName").isJsonNull() ? body.get("operationName").getAsString() : null;
        GraphQl.Operation operation = null;
        for (GraphQl.Operation candidate : operations) {
            if (operationName == null ? operations.size() == 1 : operationName.equals(candidate.name)) {
                operation = candidate;
            }
        }
        // Only queries and mutations are run here, and a subscription gets a 400; AppSync delivers
        // subscriptions over its real-time WebSocket endpoint instead.
        if (operation == null || operation.type.equals("subscription")) {
            request.sendJson(400, errors("BadRequestException", "No operation to run (name " + operationName + ")"));
            return;
        }
        JsonObject variables = body.has("variables") && body.get("variables").isJsonObject() ? body.getAsJsonObject("variables") : new JsonObject();
        for (Map.Entry<String, Object> definition : operation.variableDefaults.entrySet()) {
            if (!variables.has(definition.getKey()) && definition.getValue() != null) {
                variables.add(definition.getKey(), GraphQl.resolve(definition.getValue(), new JsonObject()));
            }
        }

        JsonObject data = new JsonObject();
        JsonArray errors = new JsonArray();
        for (GraphQl.Field field : operation.selections) {
            JsonObject arguments = new JsonObject();
            for (Map.Entry<String, Object> argument : field.arguments.entrySet()) {
                arguments.add(argument.getKey(), GraphQl.resolve(argument.getValue(), variables));
            }
            JsonElement value;
            try {
                synchronized (store) {
                    value = operation.type.equals("mutation") ? mutate(field.name, arguments, caller) : query(field.name, arguments, caller);
                }
            } catch (FieldError error) {
                value = JsonNull.INSTANCE;
                errors.add(error(field, error.type, error.getMessage()));
            }
            data.add(field.responseKey(), GraphQl.project(value, field.selections, TYPE_NAMES.getOrDefault(field.name, field.name), TYPE_NAMES));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        if (errors.size() > 0) {
            answer.add("errors", errors);
        }
        standIn.log("GraphQL " + operation.type + " " + operation.name + " by " + caller.username + (errors.size() > 0 ? ": " + errors : ": ok"));
        request.sendJson(200, answer);
    }

    /**
     * The caller of a request: a valid user pool token, or SigV4 with credentials of the identity pool
     * stand-in; null for anything else.
     */
    private Caller caller(String authorization) {
        if (authorization == null) {
            return null;
        }
        if (authorization.startsWith("AWS4-HMAC-SHA256 ")) {
            return standIn.identityPool().isValidAccessKey(S3StandIn.accessKeyOf(authorization)) ? new Caller(null) : null;
        }
        String token = authorization.startsWith("Bearer ") ? authorization.substring("Bearer ".length()) : authorization;
        String username = standIn.userPool().usernameOfToken(token);
        return username == null ? null : new Caller(username);
    }

//---------------------------------------------------------------------------------------------------------------------

    private JsonElement query(String field, JsonObject arguments, Caller caller) throws FieldError {
        switch (field) {
            case "getInformationForCurrentUser":
                return userInformation(caller.user());
            case "getReleaseInformation":
                return release(string(arguments, "release"));
            case "getLicenseInformation": {
                // No licence is ever handed out: the answer never holds a licence file or an update.
                caller.user();
                JsonObject refusal = new JsonObject();
                refusal.add("LicensePath", JsonNull.INSTANCE);
                refusal.add("LicenseName", JsonNull.INSTANCE);
                refusal.add("Md5", JsonNull.INSTANCE);
                refusal.addProperty("IsUpdate", false);
                refusal.addProperty("ErrorMessage", "No licence is available for this user");
                return refusal;
            }
            case "getTokenForCurrentUser":
                caller.user();
                throw new FieldError("LicenseError", "No licence token is issued for this user");
            case "getPrivacyPolicyUrl":
                return store.get("privacyPolicyUrl");
            case "getMarketingCampaigns": {
                JsonArray ids = arguments.has("ids") && arguments.get("ids").isJsonArray() ? arguments.getAsJsonArray("ids") : new JsonArray();
                JsonArray campaigns = new JsonArray();
                for (JsonElement campaign : store.getAsJsonArray("marketingCampaigns")) {
                    if (ids.contains(campaign.getAsJsonObject().get("Id"))) {
                        campaigns.add(campaign);
                    }
                }
                return campaigns;
            }
            case "getSharedToursOfCurrentUser":
                return sharedTours(caller.user(), string(arguments, "nextToken"));
            case "getTour": {
                caller.user();
                JsonObject tour = findTour(string(arguments, "tourId"), string(arguments, "shareId"));
                return tour == null ? JsonNull.INSTANCE : tour;
            }
            default:
                throw new FieldError("ValidationError", "Validation error of type FieldUndefined: Field '" + field + "' in type 'Query' is undefined");
        }
    }

    private JsonElement mutate(String field, JsonObject arguments, Caller caller) throws FieldError {
        switch (field) {
            case "setUserInformation": {
                JsonObject user = userRecord(caller.user());
                copyIfSet(arguments, "pullSettings", user, "PullSettings");
                copyIfSet(arguments, "reDownload", user, "ReDownload");
                copyIfSet(arguments, "securityHintEnabled", user, "SecurityHintEnabled");
                copyIfSet(arguments, "downloadDate", user, "LicenseDownloadDate");
                copyIfSet(arguments, "loggingEnabled", user, "LoggingEnabled");
                copyIfSet(arguments, "userID", user, "UserId");
                return new JsonPrimitive(true);
            }
            case "updateInstallationInformation":
                putByKey(userRecord(caller.user()), "Installations", object(arguments, "information"), "deviceID");
                return new JsonPrimitive(true);
            case "addDeviceInformation":
                putByKey(userRecord(caller.user()), "Devices", object(arguments, "deviceInformation"), "DeviceId");
                return new JsonPrimitive(true);
            case "setGroupInformation": {
                JsonObject information = object(arguments, "information");
                String groupName = string(information, "GroupName");
                if (groupName == null || !groupName.equals(string(userRecord(caller.user()), "Group"))) {
                    throw new FieldError("Unauthorized", "Not Authorized to change the group " + groupName);
                }
                JsonObject group = store.getAsJsonObject("groups").getAsJsonObject(groupName);
                copyIfSet(information, "GroupTitle", group, "GroupTitle");
                copyIfSet(information, "ResourceBundle", group, "ResourceBundle");
                return new JsonPrimitive(true);
            }
            case "shareTour":
                return shareTour(caller.user(), string(arguments, "tourId"), object(arguments, "toShare"));
            case "deleteSharedTour": {
                String username = caller.user();
                JsonObject tour = findTour(string(arguments, "tourId"), string(arguments, "shareId"));
                if (tour == null || !username.equals(string(tour, "Owner"))) {
                    return new JsonPrimitive(false);
                }
                store.getAsJsonArray("sharedTours").remove(tour);
                return new JsonPrimitive(true);
            }
            case "migrateUser": {
                // Moves a user of the former user management into the user pool.
                return new JsonPrimitive(standIn.userPool().migrate(string(arguments, "username"), string(arguments, "password")));
            }
            default:
                throw new FieldError("ValidationError", "Validation error of type FieldUndefined: Field '" + field + "' in type 'Mutation' is undefined");
        }
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
     * The user's record with the objects it names put in place: release, traffic and tour optimisation
     * API, map bundle, group with its resource bundle, map provider bundle.
     */
    private JsonObject userInformation(String username) throws FieldError {
        JsonObject record = userRecord(username);
        JsonObject information = record.deepCopy();
        for (String internal : INTERNAL_USER_FIELDS) {
            information.remove(internal);
        }
        if (!information.has("UserName")) {
            information.addProperty("UserName", username);
        }
        if (!information.has("UserId")) {
            information.addProperty("UserId", standIn.userPool().subOf(username));
        }
        if (paidUsers.contains(username.toLowerCase(Locale.ROOT))) {
            String paidUntil = LocalDateTime.now().plusYears(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"));
            information.addProperty("TrafficServiceDate", paidUntil);
            information.addProperty("TourOptimizationServiceDate", paidUntil);
        }
        information.add("Release", release(string(record, "ReleaseVersion")));
        information.add("TrafficRequestApi", named("trafficApis", string(record, "TrafficApi")));
        information.add("TourOptApi", named("tourOptimizationApis", string(record, "TourOptimizationApi")));
        information.add("MapBundleObj", named("mapBundles", string(record, "MapBundle")));
        information.add("BackgroundProviderV2", named("providerBundles", string(record, "ProviderBundle")));
        JsonElement group = named("groups", string(record, "Group"));
        if (group.isJsonObject()) {
            JsonObject userGroup = group.getAsJsonObject().deepCopy();
            userGroup.add("Bundle", named("resourceBundles", string(userGroup, "ResourceBundle")));
            information.add("UserGroup", userGroup);
        }
        return information;
    }

    private JsonObject userRecord(String username) throws FieldError {
        for (Map.Entry<String, JsonElement> user : store.getAsJsonObject("users").entrySet()) {
            if (user.getKey().equalsIgnoreCase(username)) {
                return user.getValue().getAsJsonObject();
            }
        }
        throw new FieldError("NotFound", "No information is stored for the user " + username);
    }

    private JsonElement named(String table, String name) {
        JsonObject entries = store.getAsJsonObject(table);
        return name != null && entries != null && entries.has(name) ? entries.get(name).deepCopy() : JsonNull.INSTANCE;
    }

    private JsonElement release(String version) {
        for (JsonElement release : store.getAsJsonArray("releases")) {
            if (release.getAsJsonObject().get("Version").getAsString().equals(version)) {
                return release.deepCopy();
            }
        }
        return JsonNull.INSTANCE;
    }

    /**
     * One page of the user's shared tours; nextToken is the position of the next page.
     */
    private JsonObject sharedTours(String username, String nextToken) throws FieldError {
        int start;
        try {
            start = nextToken == null ? 0 : Integer.parseInt(nextToken);
        } catch (NumberFormatException exception) {
            throw new FieldError("InvalidNextToken", "The next token " + nextToken + " is invalid");
        }
        JsonArray owned = new JsonArray();
        for (JsonElement tour : store.getAsJsonArray("sharedTours")) {
            if (username.equals(string(tour.getAsJsonObject(), "Owner"))) {
                owned.add(tour);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = start; i < owned.size() && i < start + tourPageSize; i++) {
            page.add(owned.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("nextToken", start + tourPageSize < owned.size() ? String.valueOf(start + tourPageSize) : null);
        answer.add("tours", page);
        return answer;
    }

    /**
     * Shares a tour: a new share id (and a new tour id unless the caller names its earlier one) and the link
     * that carries both. Another shared tour of the user with the same title is refused ("Exists").
     */
    private JsonObject shareTour(String username, String tourId, JsonObject toShare) throws FieldError {
        String title = string(toShare, "Title");
        JsonObject existing = null;
        for (JsonElement element : store.getAsJsonArray("sharedTours")) {
            JsonObject tour = element.getAsJsonObject();
            String id = string(tour.getAsJsonObject("Identification"), "TourId");
            if (id.equals(tourId)) {
                if (!username.equals(string(tour, "Owner"))) {
                    throw new FieldError("Unauthorized", "The tour " + tourId + " belongs to another user");
                }
                existing = tour;
            } else if (username.equals(string(tour, "Owner")) && title != null && title.equals(string(tour, "Title"))) {
                throw new FieldError("Exists", "A shared tour with the title " + title + " exists");
            }
        }
        JsonObject tour = existing != null ? existing : new JsonObject();
        if (existing == null) {
            store.getAsJsonArray("sharedTours").add(tour);
        }
        String id = tourId != null ? tourId : Tokens.randomHexId();
        String shareId = Tokens.randomHexId();
        JsonObject identification = new JsonObject();
        identification.addProperty("Link", shareLinkBase + id + "-" + shareId);
        identification.addProperty("ShareId", shareId);
        identification.addProperty("TourId", id);
        tour.addProperty("Owner", username);
        tour.add("Title", toShare.get("Title"));
        tour.add("Description", toShare.get("Description"));
        tour.add("Stations", toShare.get("Stations"));
        tour.add("LastChange", toShare.get("LastChange"));
        tour.add("Identification", identification);
        return identification;
    }

    private JsonObject findTour(String tourId, String shareId) {
        for (JsonElement element : store.getAsJsonArray("sharedTours")) {
            JsonObject identification = element.getAsJsonObject().getAsJsonObject("Identification");
            if (string(identification, "TourId").equals(tourId) && string(identification, "ShareId").equals(shareId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Replaces the entry of the list with the same key value, or adds the entry.
     */
    private static void putByKey(JsonObject record, String listName, JsonObject entry, String key) {
        if (!record.has(listName)) {
            record.add(listName, new JsonArray());
        }
        JsonArray list = record.getAsJsonArray(listName);
        for (int i = 0; i < list.size(); i++) {
            String value = string(list.get(i).getAsJsonObject(), key);
            if (value != null && value.equals(string(entry, key))) {
                list.set(i, entry);
                return;
            }
        }
        list.add(entry);
    }

    private static void copyIfSet(JsonObject from, String fromName, JsonObject to, String toName) {
        JsonElement value = from.get(fromName);
        if (value != null && !value.isJsonNull()) {
            to.add(toName, value);
        }
    }

    private static JsonObject object(JsonObject arguments, String name) throws FieldError {
        JsonElement value = arguments.get(name);
        if (value == null || !value.isJsonObject()) {
            throw new FieldError("ValidationError", "The argument " + name + " is missing");
        }
        return value.getAsJsonObject();
    }

    private static String string(JsonObject object, String name) {
        return UserPoolStandIn.string(object, name);
    }

    private static JsonObject error(GraphQl.Field field, String type, String message) {
        JsonObject error = new JsonObject();
        JsonArray errorPath = new JsonArray();
        errorPath.add(field.responseKey());
        JsonObject location = new JsonObject();
        location.addProperty("line", field.line);
        location.addProperty("column", field.column);
        JsonArray locations = new JsonArray();
        locations.add(location);
        error.add("path", errorPath);
        error.add("data", JsonNull.INSTANCE);
        error.addProperty("errorType", type);
        error.add("errorInfo", JsonNull.INSTANCE);
        error.add("locations", locations);
        error.addProperty("message", message);
        return error;
    }

    private static JsonObject errors(String type, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorType", type);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject answer = new JsonObject();
        answer.add("errors", errors);
        return answer;
    }
}
