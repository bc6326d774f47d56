/*
 * Stand-in for the API Gateway endpoints: tour optimisation (POST /STAGE/METHOD of the tour optimisation
 * APIs in the store: the stations in the order of the shortest round by straight-line distance, with its
 * length), traffic (GET /STAGE of the traffic APIs: the messages of the seed list traffic.xml that lie in
 * the requested box, in the same OpenLR form) and the volume licence API (every request refused).
 */
package de.talvivio.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.talvivio.engine.EngineGeo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

final class ApiGatewayStandIn {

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
     * Answers with the waypoints (coordinates as latitude, longitude) in the order of the shortest round
     * by straight-line distance, the first kept first and, with heuristicParameters.fixDestination, the
     * last kept last (the engine stand-in's order), and the straight-line length of that order in metres.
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
        // Only the access key read from the Authorization header is checked against the identity
        // pool, whereas API Gateway with IAM authorisation also verifies the request's SigV4
        // signature.
        if (!standIn.identityPool().isValidAccessKey(S3StandIn.accessKeyOf(request.header("Authorization")))) {
            request.sendJson(403, message("The security token included in the request is invalid."));
            return;
        }
        JsonArray waypoints;
        boolean fixDestination;
        try {
            JsonObject body = request.bodyJson();
            waypoints = body.getAsJsonArray("waypoints");
            JsonObject heuristics = body.getAsJsonObject("heuristicParameters");
            fixDestination = heuristics != null && heuristics.has("fixDestination") && heuristics.get("fixDestination").getAsBoolean();
        } catch (RuntimeException exception) {
            waypoints = null;
            fixDestination = false;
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

        List<double[]> points = new ArrayList<>();
        for (JsonElement element : waypoints) {
            JsonArray coordinate = element.getAsJsonObject().getAsJsonArray("coordinate");
            points.add(new double[]{coordinate.get(1).getAsDouble(), coordinate.get(0).getAsDouble()});
        }
        JsonArray sequence = new JsonArray();
        double distance = 0;
        double[] previous = null;
        for (int index : EngineGeo.shortestRound(points, fixDestination)) {
            JsonObject waypoint = waypoints.get(index).getAsJsonObject();
            double latitude = points.get(index)[0];
            double longitude = points.get(index)[1];
            if (previous != null) {
                distance += EngineGeo.distance(previous[0], previous[1], latitude, longitude);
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
     * An OpenLR document with the messages of the seed list that lie in the requested bounding box.
     */
    private void traffic(BackendStandIn.Request request, JsonObject api) throws IOException {
        if (!"GET".equals(request.method)) {
            request.sendJson(405, message("Method not allowed"));
            return;
        }
        String ownAuthorization = api.has("Authorization") ? api.get("Authorization").getAsString() : "";
        String authorization = request.header("Authorization");
        // Without an own Authorization value the same access-key-only check as in optimize
        // applies; with one, the header must equal it exactly.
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
        double west = Math.min(box[0], box[2]);
        double south = Math.min(box[1], box[3]);
        double east = Math.max(box[0], box[2]);
        double north = Math.max(box[1], box[3]);
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        int count = 0;
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(BackendStandIn.readResource("traffic.xml"))));
            Element root = document.getDocumentElement();
            NodeList messages = root.getElementsByTagName("Message");
            for (int i = messages.getLength() - 1; i >= 0; i--) {
                boolean inBox = false;
                NodeList points = ((Element) messages.item(i)).getElementsByTagName("LocationReferencePoint");
                for (int j = 0; j < points.getLength(); j++) {
                    double latitude = Double.parseDouble(((Element) points.item(j)).getAttribute("latitude"));
                    double longitude = Double.parseDouble(((Element) points.item(j)).getAttribute("longitude"));
                    inBox |= latitude >= south && latitude <= north && longitude >= west && longitude <= east;
                }
                if (inBox) {
                    count++;
                } else {
                    root.removeChild(messages.item(i));
                }
            }
            root.setAttribute("west", String.valueOf(west));
            root.setAttribute("south", String.valueOf(south));
            root.setAttribute("east", String.valueOf(east));
            root.setAttribute("north", String.valueOf(north));
            root.setAttribute("created", Instant.now().toString());
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
        } catch (ParserConfigurationException | SAXException | TransformerException | RuntimeException exception) {
            throw new IllegalStateException("The traffic seed list is unreadable", exception);
        }
        standIn.log("API traffic " + request.path + ": " + count + " messages for west=" + west + " south=" + south + " east=" + east + " north=" + north);
        request.send(200, "application/xml", xml.toByteArray());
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
