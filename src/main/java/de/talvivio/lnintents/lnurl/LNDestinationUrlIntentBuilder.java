/*
 * Builds an ACTION_VIEW intent whose data is a destination link assembled from coordinates and
 * optional display settings. The setters only store values in fields. Nothing reaches the URL
 * until constructUrl runs, which build calls after the base builder's build, so the order of the
 * setters does not matter. The navigation coordinate is the only required value: without it
 * constructUrl returns null and both build variants throw. The nested enum maps the action to and
 * from the lowercase tokens written into the action query parameter.
 */
package de.talvivio.lnintents.lnurl;

import android.content.Intent;
import android.net.Uri;

import de.talvivio.lnintents.IntentBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;

public class LNDestinationUrlIntentBuilder extends IntentBuilder {

    /**
     * Holds a "latitude,longitude" pair such as "52.5,13.4"; no URL can be built without it.
     */
    private String ll;
    /**
     * Optional second pair, added as the dll parameter only when it is non-empty.
     */
    private String dll;
    /**
     * Boxed so that null can mean unset; a version is written to the URL only after setVersion has
     * been called.
     */
    private Integer version;
    private String title;
    private String description;
    private DestinationAction action;

    public LNDestinationUrlIntentBuilder(){
        this(new Intent(Intent.ACTION_VIEW));
    }

    public LNDestinationUrlIntentBuilder(Intent intent){
        super(intent);
        // Forces ACTION_VIEW even when the passed intent carried another action.
        intent.setAction(Intent.ACTION_VIEW);
        setIntentTarget(false);
    }

    public LNDestinationUrlIntentBuilder setNavigationCoordinate(String latitude, String longitude){
        // Joined exactly as given, with no range or number check; the comma is later
        // percent-encoded as %2C.
        ll = latitude + "," + longitude;
        return this;
    }

    public LNDestinationUrlIntentBuilder setDisplayCoordinate(String latitude, String longitude){
        dll = latitude + "," + longitude;
        return this;
    }

    public LNDestinationUrlIntentBuilder setVersion(int version){
        this.version = version;
        return this;
    }

    public LNDestinationUrlIntentBuilder setAction(DestinationAction action){
        this.action = action;
        return this;
    }

    public LNDestinationUrlIntentBuilder setTitle(String title){
        this.title = title;
        return this;
    }

    public LNDestinationUrlIntentBuilder setDescription(String description){
        this.description = description;
        return this;
    }

    @Override
    public Intent build() throws InvalidParameterException {

        // Sets the data on the intent returned by the base build; unlike buildWithoutUri, no
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is added here.
        Intent intent = super.build();

        String builtUrl = constructUrl();
        if(builtUrl == null){
            throw new InvalidParameterException("The url could not be constructed - " +
                    "One or more parameters are missing or invalid");
        }

        intent.setData(Uri.parse(builtUrl));

        return intent;
    }

    /**
     * Use this method, if you want to use an own deep link.
     * Attention: You have to set the data property for the intent by yourself.
     */
    Intent buildWithoutUri() throws IllegalArgumentException {
        super.build();

        // The URL is built only to check that the required values are present; its text is
        // discarded, so the caller must set the data.
        String builtUrl = constructUrl();
        if(builtUrl == null){
            throw new IllegalArgumentException("The url could not be constructed - " +
                    "One or more parameters are missing or invalid");
        }

        this.intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return this.intent;
    }

    public String constructUrl() {
        return constructUrl("https", "routes-app.example");
    }

    public String constructUrl(String protocol, String domain) {

        // Null and "" both count as no navigation coordinate.
        if(ll == null || ll.isEmpty()){
            return null;
        }

        String baseUrl = protocol + "://" + domain + "/destination/";
        try {

            // Example: ll "52.5,13.4" gives "<protocol>://<domain>/destination/?ll=52.5%2C13.4";
            // each later parameter is appended with & in the fixed order dll, version, title,
            // description, action.
            String intentUrl = baseUrl + "?ll=" + URLEncoder.encode(ll, StandardCharsets.UTF_8.toString());

            if(dll != null && !dll.isEmpty()){
                intentUrl += "&dll=" + URLEncoder.encode(dll, StandardCharsets.UTF_8.toString());
            }
            if(version != null){
                intentUrl += "&version=" + URLEncoder.encode(version.toString(), StandardCharsets.UTF_8.toString());
            }
            // Empty titles and descriptions are skipped; URLEncoder turns spaces into +, so "My
            // place" becomes title=My+place.
            if(title != null && !title.isEmpty()){
                intentUrl += "&title=" + URLEncoder.encode(title, StandardCharsets.UTF_8.toString());
            }
            if(description != null && !description.isEmpty()){
                intentUrl += "&description=" + URLEncoder.encode(description, StandardCharsets.UTF_8.toString());
            }
            if(action != null){
                // Written through the enum's toString, so DEMO_NAVIGATION appears as
                // demoNavigation.
                intentUrl += "&action=" + URLEncoder.encode(action.toString(), StandardCharsets.UTF_8.toString());
            }

            return intentUrl;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public enum DestinationAction{
        DISPLAY,
        ROUTE,
        NAVIGATION,
        DEMO_NAVIGATION;

        /**
         * Null or any unmatched token, including other casing such as "Route", falls back to
         * DISPLAY.
         */
        public static DestinationAction fromString(String action){
            if(action != null){
                switch (action){
                    case "route":
                        return DestinationAction.ROUTE;
                    case "demoNavigation":
                        return DestinationAction.DEMO_NAVIGATION;
                    case "navigation":
                        return DestinationAction.NAVIGATION;
                    case "display":
                        return DestinationAction.DISPLAY;
                }
            }
            return DestinationAction.DISPLAY;
        }

        @Override
        public String toString() {
            // The tokens mirror fromString, so calling toString and then fromString returns the
            // same constant.
            switch (this){
                case DISPLAY:
                    return "display";
                case ROUTE:
                    return "route";
                case NAVIGATION:
                    return "navigation";
                case DEMO_NAVIGATION:
                    return "demoNavigation";
                default:
                    return "";
            }
        }
    }
}
