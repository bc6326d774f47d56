/*
 * Keeps a list of group records together with the date they were cached, and converts that pair to
 * and from a JSON object holding "GroupList" and "Date". Each entry in "GroupList" is an object
 * with "GroupName" and "ResourceBundle". Building from a list stamps the current date. Building
 * from JSON runs fromJson and throws IllegalArgumentException when it returns false, so output
 * from toJson can be fed back into the JSON constructor. Only name and resource bundle survive
 * that round trip, and records read back are always CognitoGroupEntry objects.
 */
package de.talvivio.navigator.dbentries;

import de.talvivio.navigator.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedCognitoGroups {
    /**
     * Stores the caller's list reference itself, so later changes to that list show up here.
     */
    public CachedCognitoGroups(List<LegacyCognitoGroup> cognitoGroups) {
        this.cognitoGroups = cognitoGroups;
        cachingDate = DateUtils.getCurrentDate();
    }

    public CachedCognitoGroups(JSONObject json) {
        if (!fromJson(json)) {
            throw new IllegalArgumentException("The passed json could not be loaded");
        }
    }

    /**
     * Field initializers run before any constructor body, so in the JSON constructor this list
     * already exists when fromJson clears and fills it.
     */
    private List<LegacyCognitoGroup> cognitoGroups = new ArrayList<LegacyCognitoGroup>();
    private String cachingDate;

    public String getCachingDate() {
        return cachingDate;
    }

    public List<LegacyCognitoGroup> getCognitoGroups() {
        return cognitoGroups;
    }

    public String toString() {
        String cognitoGroupListString = "";

        // Example: groups A and B with date D give "{A, B}, cachingDate D", and an empty list
        // gives "{Group list is empty}, cachingDate D".
        if(cognitoGroups.isEmpty()) {
            cognitoGroupListString = "Group list is empty";
        }
        else {
            for (LegacyCognitoGroup iterator : cognitoGroups) {
                if (cognitoGroupListString.isEmpty()) {
                    cognitoGroupListString = iterator.toString();
                } else {
                    cognitoGroupListString += ", " + iterator.toString();
                }
            }
        }

        return "{" + cognitoGroupListString + "}, cachingDate " + cachingDate;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            JSONArray groupList = new JSONArray();
            for (LegacyCognitoGroup iterator : cognitoGroups) {
                JSONObject group = new JSONObject();

                group.put("GroupName", iterator.getGroupName());
                group.put("ResourceBundle", iterator.getResourceBundle());

                groupList.put(group);
            }
            json.put("GroupList", groupList);
            json.put("Date", cachingDate);
        }
        catch (JSONException e) {
            e.printStackTrace();
            // On failure the method returns an empty object, which fromJson rejects because it
            // lacks "GroupList".
            json =new JSONObject();
        }

        return json;
    }

    public boolean fromJson(JSONObject json) {
        boolean readSuccessful = false;

        try {
            if(json.has("GroupList")) {
                JSONArray groupList = json.getJSONArray("GroupList");

                // Clearing first makes repeated calls replace the list rather than append to it;
                // if an exception hits mid-array, the list stays partly filled and the method
                // returns false.
                cognitoGroups.clear();

                for (int i = 0; i < groupList.length(); i++) {
                    JSONObject group = groupList.getJSONObject(i);
                    // A missing "GroupName" or "ResourceBundle" key leaves that field at the
                    // CognitoGroupEntry default "unset", and the entry is still added.
                    LegacyCognitoGroup cognitoGroup = new CognitoGroupEntry();

                    if (group.has("GroupName")) {
                        cognitoGroup.setGroupName(group.getString("GroupName"));
                    }

                    if (group.has("ResourceBundle")) {
                        cognitoGroup.setResourceBundle(group.getString("ResourceBundle"));
                    }

                    cognitoGroups.add(cognitoGroup);
                }

                // Success needs both "GroupList" and "Date", so JSON with groups but no date loads
                // the groups yet still returns false.
                if(json.has("Date")) {
                    cachingDate = json.getString("Date");
                    readSuccessful = true;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            readSuccessful = false;
        }

        return readSuccessful;
    }
}
