/*
 * Stand-in for the API Gateway endpoints: tour optimisation (POST /STAGE/METHOD of the tour optimisation
 * APIs in the store: the stations in the order given, with their straight-line length), traffic (GET
 * /STAGE of the traffic APIs: an OpenLR file without messages for the requested box) and the volume
 * licence API (every request refused).
 */
package de.talvivio.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;

final class ApiGatewayStandIn {

    private static final double EARTH_RADIUS_METERS = 6371008.8;

    private final BackendStandIn standIn;
    private final String volumeLicenseStage;

    ApiGatewayStandIn(BackendStandIn standIn, JsonObject settings) {
        this.standIn = standIn;
        volumeLicenseStage = settings.get("volumeLicenseStage").getAsString();
    }

    boolean serves(String path) {
        return path.startsWith("/" + volumeLicenseStage + "/") || optimizationApiAt(path) != null || trafficApiAt(path) != null;
    }

    void handle(BackendStandIn.Request request) throws IOException {
        if (request.path.startsWith("/" + volumeLicenseStage + "/")) {
            // No volume licence is ever granted or used up.
            standIn.log("API volume licence " + request.method + " " + request.path + ": refused");
            request.sendJson(403, message("No volume licence is available"));
            return;
        }
        JsonObject optimizationApi = optimizationApiAt(request.path);
        if (optimizationApi != null) {
            optimize(request, optimizationApi);
        } else {
            traffic(request, trafficApiAt(request.path));
        }
    }

    /**
     * The tour optimisation API whose "/STAGE/METHOD" (or "/METHOD" without stages) is the path.
     */
    private JsonObject optimizationApiAt(String path) {
        for (Map.Entry<String, JsonElement> entry : standIn.graphQl().table("tourOptimizationApis").entrySet()) {
            JsonObject api = entry.getValue().getAsJsonObject();
            String method = "/" + api.get("MethodName").getAsString();
            JsonArray stages = api.getAsJsonArray("StageNames");
            if (stages.size() == 0 && path.equals(method)) {
                return api;
            }
            for (JsonElement stage : stages) {
                if (path.equals("/" + stage.getAsString() + method)) {
                    api.addProperty("stage", stage.getAsString());
                    return api;
                }
            }
        }
        return null;
    }

    private JsonObject trafficApiAt(String path) {
        for (Map.Entry<String, JsonElement> entry : standIn.graphQl().table("trafficApis").entrySet()) {
            JsonObject api = entry.getValue().getAsJsonObject();
            if (api.has("Stage") && !api.get("Stage").getAsString().isEmpty() && path.equals("/" + api.get("Stage").getAsString())) {
                return api;
            }
        }
        return null;
    }

    /**
     * Answers with the waypoints in the order given (coordinates as latitude, longitude) and the
     * straight-line length of that order in metres.
     */
    private void optimize(BackendStandIn.Request request, JsonObject api) throws IOException {
        if (!"POST".equals(request.method)) {
            request.sendJson(405, message("Method not allowed"));
            return;
        }
        String apiKey = api.get("ApiKey").getAsString();
        if (!apiKey.isEmpty() && !apiKey.equals(request.header("x-api-key"))) {
            request.sendJson(403, message("Forbidden"));
            return;
        }
        if (!standIn.identityPool().isValidAccessKey(S3StandIn.accessKeyOf(request.header("Authorization")))) {
            request.sendJson(403, message("The security token included in the request is invalid."));
            return;
        }
        JsonArray waypoints;
        try {
            waypoints = request.bodyJson().getAsJsonArray("waypoints");
        } catch (RuntimeException exception) {
            waypoints = null;
        }
        if (waypoints == null || waypoints.size() < 2) {
            request.sendJson(400, status("10400", "The tour needs at least two waypoints"));
            return;
        }
        int stageIndex = api.has("stage") ? indexOf(api.getAsJsonArray("StageNames"), api.get("stage").getAsString()) : -1;
        JsonArray maxCounts = api.getAsJsonArray("StageMaxCount");
        if (stageIndex >= 0 && stageIndex < maxCounts.size() && waypoints.size() > maxCounts.get(stageIndex).getAsInt()) {
            request.sendJson(400, status("10413", "The stage " + api.get("stage").getAsString() + " takes at most " + maxCounts.get(stageIndex).getAsInt() + " waypoints"));
            return;
        }

        JsonArray sequence = new JsonArray();
        double distance = 0;
        double[] previous = null;
        for (JsonElement element : waypoints) {
            JsonObject waypoint = element.getAsJsonObject();
            JsonArray coordinate = waypoint.getAsJsonArray("coordinate");
            double longitude = coordinate.get(0).getAsDouble();
            double latitude = coordinate.get(1).getAsDouble();
            if (previous != null) {
                distance += straightLine(previous[0], previous[1], latitude, longitude);
            }
            previous = new double[]{latitude, longitude};
            JsonArray answerCoordinate = new JsonArray();
            answerCoordinate.add(latitude);
            answerCoordinate.add(longitude);
            JsonObject answerWaypoint = new JsonObject();
            answerWaypoint.add("customId", waypoint.get("customId"));
            answerWaypoint.add("coordinate", answerCoordinate);
            sequence.add(answerWaypoint);
        }
        JsonObject sequenceObject = new JsonObject();
        sequenceObject.add("waypoints", sequence);
        sequenceObject.addProperty("distance", (int) distance);
        JsonObject metaInfos = new JsonObject();
        metaInfos.addProperty("timestamp", Instant.now().toString());
        JsonObject answer = status("10200", "OK");
        answer.add("metaInfos", metaInfos);
        answer.add("sequence", sequenceObject);
        standIn.log("API tour optimisation " + request.path + ": " + waypoints.size() + " waypoints, " + (int) distance + " m");
        request.sendJson(200, answer);
    }

    /**
     * An OpenLR document without traffic messages for the requested bounding box.
     */
    private void traffic(BackendStandIn.Request request, JsonObject api) throws IOException {
        if (!"GET".equals(request.method)) {
            request.sendJson(405, message("Method not allowed"));
            return;
        }
        String ownAuthorization = api.has("Authorization") ? api.get("Authorization").getAsString() : "";
        String authorization = request.header("Authorization");
        boolean authorized = ownAuthorization.isEmpty()
                ? standIn.identityPool().isValidAccessKey(S3StandIn.accessKeyOf(authorization))
                : ownAuthorization.equals(authorization);
        if (!authorized) {
            request.sendJson(403, message("Forbidden"));
            return;
        }
        double[] box = new double[4];
        String[] names = {"lon1", "lat1", "lon2", "lat2"};
        try {
            for (int i = 0; i < names.length; i++) {
                box[i] = Double.parseDouble(request.query.get(names[i]));
            }
        } catch (RuntimeException exception) {
            request.sendJson(400, message("lon1, lat1, lon2 and lat2 must be numbers"));
            return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<OpenLR west=\"" + Math.min(box[0], box[2]) + "\" south=\"" + Math.min(box[1], box[3])
                + "\" east=\"" + Math.max(box[0], box[2]) + "\" north=\"" + Math.max(box[1], box[3])
                + "\" created=\"" + Instant.now() + "\">\n</OpenLR>\n";
        standIn.log("API traffic " + request.path + ": no messages for " + xml.substring(xml.indexOf("west"), xml.indexOf(" created")));
        request.send(200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static double straightLine(double latitude1, double longitude1, double latitude2, double longitude2) {
        double deltaLatitude = Math.toRadians(latitude2 - latitude1);
        double deltaLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(deltaLatitude / 2), 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(deltaLongitude / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static int indexOf(JsonArray array, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsString().equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    private static JsonObject status(String code, String text) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", text);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        return answer;
    }
}
