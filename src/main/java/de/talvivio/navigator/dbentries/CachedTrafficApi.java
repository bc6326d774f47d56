/*
 * Snapshot of traffic API settings with the date it was cached, stored as a flat JSON object. One
 * constructor copies eight fields from another traffic API object and stamps the current date; the
 * other runs fromJson and throws when it fails. fromJson needs "ApiId", a non-empty endpoint in
 * either version and "Date". Missing strings default to "", missing numbers to 0 and a missing
 * compress flag to false.
 */
package de.talvivio.navigator.dbentries;

import de.talvivio.navigator.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CachedTrafficApi extends TrafficApiEntry {
    public CachedTrafficApi(LegacyTrafficApi trafficApi) {
        setApiId(trafficApi.getApiId());
        setEndPoint(trafficApi.getEndPoint());
        setEndPointV2(trafficApi.getEndPointV2());
        setCompress(trafficApi.getCompress());
        setStage(trafficApi.getStage());
        setAuthorization(trafficApi.getAuthorization());
        setTrafficJamMinLength(trafficApi.getTrafficJamMinLength());
        setMaximumArea(trafficApi.getMaximumArea());

        cachingDate = DateUtils.getCurrentDate();
    }

    public CachedTrafficApi(JSONObject json) {
        if(!fromJson(json)) {
            throw new IllegalArgumentException("The passed json could not be loaded");
        }
    }

    /**
     * Stays "unset" only until a constructor assigns a real date or fromJson succeeds.
     */
    private String cachingDate = "unset";

    public String getCachingDate() {
        return cachingDate;
    }

    public String toString() {
        return super.toString() + ", cachingDate " + cachingDate;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("ApiId", getApiId());
            json.put("EndPoint", getEndPoint());
            json.put("EndPointV2", getEndPointV2());
            // Written under "TrafficJamMinimalLength", the same key fromJson reads, so the two
            // methods must change together.
            json.put("TrafficJamMinimalLength", getTrafficJamMinLength());
            json.put("Stage", getStage());
            json.put("Authorization", getAuthorization());
            json.put("Compress", getCompress());
            json.put("MaximumArea", getMaximumArea());
            json.put("Date", cachingDate);
        }
        catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }

        return json;
    }

    public boolean fromJson(JSONObject json) {
        boolean readSuccessful = false;

        try {
            if(!json.has("ApiId")) {
                return false;
            }

            setApiId(json.getString("ApiId"));

            // An absent endpoint key leaves the value the object already had, so the check below
            // tests whatever each endpoint holds after this step.
            if(json.has("EndPointV2")) {
                setEndPointV2(json.getString("EndPointV2"));
            }

            if(json.has("EndPoint")) {
                setEndPoint(json.getString("EndPoint"));
            }

            // Rejects the entry unless at least one endpoint is non-empty. Example: "EndPoint" set
            // to "" and no "EndPointV2" key, with the V2 value still empty, returns false.
            if (getEndPoint().isEmpty() && getEndPointV2().isEmpty()){
                return false;
            }

            if(json.has("TrafficJamMinimalLength")) {
                setTrafficJamMinLength(json.getInt("TrafficJamMinimalLength"));
            }
            else {
                // Unlike the license cache, defaults here are 0, "" and false rather than "unset".
                setTrafficJamMinLength(0);
            }

            if(json.has("Stage")) {
                setStage(json.getString("Stage"));
            }
            else {
                setStage("");
            }

            if(json.has("Authorization")) {
                setAuthorization(json.getString("Authorization"));
            }
            else {
                setAuthorization("");
            }

            if(json.has("Compress")) {
                setCompress(json.getBoolean("Compress"));
            }
            else {
                setCompress(false);
            }

            if(json.has("MaximumArea")) {
                setMaximumArea(json.getInt("MaximumArea"));
            }
            else {
                setMaximumArea(0);
            }

            // Only a present "Date" marks success, after all the fields above have been set.
            if (json.has("Date")) {
                cachingDate = json.getString("Date");
                readSuccessful = true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            readSuccessful = false;
        }

        return readSuccessful;
    }
}
