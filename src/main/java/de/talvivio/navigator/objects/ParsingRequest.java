package de.talvivio.navigator.objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link ParsingRequest} is used to define the gpx file that should be parsed.
 * As base the {@link TrafficRequest} is used, which also provides the timestamp.
 */
public class ParsingRequest extends TrafficRequest {

    /**
     * Optional path where the gpx path is provided.
     */
    private String path = "";

    /**
     * Constructor for the {@link ParsingRequest}
     *
     * @param trafficRequest Originally constructed trafficRequest
     * @param path           Path on local storage for the gpx file.
     */
    public ParsingRequest(TrafficRequest trafficRequest, String path) {
        // A null request gives zero coordinates and request id, and the timestamp keeps the value
        // set by the TrafficRequest constructor. The super constructor takes longitudes before
        // latitudes.
        super(trafficRequest != null ? trafficRequest.getLongitude1() : 0, trafficRequest != null ? trafficRequest.getLongitude2() : 0, trafficRequest != null ? trafficRequest.getLatitude1() : 0, trafficRequest != null ? trafficRequest.getLatitude2() : 0, trafficRequest != null ? trafficRequest.getRequestId() : 0);
        if (trafficRequest != null) {
            setTimeStamp(trafficRequest.getTimeStamp());
        }
        this.path = path;
    }

    /**
     * Constructor for the {@link ParsingRequest}
     *
     * @param path Path on local storage for the gpx file.
     */
    public ParsingRequest(String path) {
        super(0, 0, 0, 0, 0);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Method to serialize this object into a JSONObject.
     *
     * @return {@link JSONObject} containing all relevant object information.
     */
    public JSONObject toJson() {
        // The request id is not written and fromJson restores it as 0, so a round trip keeps
        // coordinates, timestamp and path but not the id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat1", getLatitude1());
            jsonObject.put("lat2", getLatitude2());
            jsonObject.put("long1", getLongitude1());
            jsonObject.put("long2", getLongitude2());
            jsonObject.put("timestamp", getTimeStamp());
            // A null path is left out, since putting null removes the key; fromJson then throws
            // because it requires "path".
            jsonObject.put("path", getPath());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Static method to create an {@link ParsingRequest} from an JSONObject.
     *
     * @param jsonObject {@link JSONObject} providing the request information.
     * @return {@link ParsingRequest} built from the provided object.
     * @throws JSONException if the provided object was incomplete or wrong formatted
     */
    public static ParsingRequest fromJson(JSONObject jsonObject) throws JSONException {
        TrafficRequest trafficRequest = new TrafficRequest(jsonObject.getDouble("long1"), jsonObject.getDouble("long2"), jsonObject.getDouble("lat1"), jsonObject.getDouble("lat2"), 0);
        trafficRequest.setTimeStamp(jsonObject.getLong("timestamp"));
        return new ParsingRequest(trafficRequest, jsonObject.getString("path"));
    }

    @Override
    public String toString() {
        return "ParsingRequest{" +
                "path='" + path + "', " +
                super.toString() + "}";
    }
}
