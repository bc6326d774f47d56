/*
 * Builds an ACTION_VIEW intent whose data is a share link carrying a location, title and
 * description packed into one Base64 path segment. The setters fill fields. constructUrl joins
 * these fields with "&&&", encodes the result and passes it through URI escaping, and build
 * attaches the resulting URL to the intent. A location must be set before build: both coordinates
 * start at a sentinel, and no URL is produced while either still holds it.
 */
package de.talvivio.lnintents.lnurl;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import de.talvivio.lnintents.IntentBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.security.InvalidParameterException;

public class LNUrlIntentBuilder extends IntentBuilder {

    /**
     * Marks an unset coordinate. The value lies outside any real latitude or longitude, and it is
     * compared with ==, so only this exact value counts as unset.
     */
    private static final double INVALID_COORDINATE = -300;

    private double latitude = INVALID_COORDINATE;
    private double longitude = INVALID_COORDINATE;
    private String title = "";
    private String description = "";

    public LNUrlIntentBuilder(Intent intent){
        super(intent);
        this.intent.setAction(Intent.ACTION_VIEW);
    }

    public LNUrlIntentBuilder(){
        this(new Intent(Intent.ACTION_VIEW));
    }

    public LNUrlIntentBuilder setLocation(double latitude, double longitude){
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    public LNUrlIntentBuilder setTitle(String title){
        // Null is stored as "" so the joined payload never contains the text null.
        if(title != null){
            this.title = title;
        }
        else{
            this.title = "";
        }
        return this;
    }

    public LNUrlIntentBuilder setDescription(String description){
        if(description != null){
            this.description = description;
        }
        else{
            this.description = "";
        }
        return this;
    }

    public String constructUrl() {
        return constructUrl("https", "share.placelinks.example");
    }

    public String constructUrl(String protocol, String domain) {
        // Either coordinate still being unset yields null, which build turns into
        // InvalidParameterException.
        if(latitude == INVALID_COORDINATE || longitude == INVALID_COORDINATE){
            return null;
        }

        String baseUrl = protocol + "://" + domain + "/";
        // Example: location 1.5, 2.0 with empty title and description joins to "1.5&&&2.0&&&&&&"
        // before encoding.
        String encodedValues = encodeToBase64(this.latitude + "&&&" + this.longitude + "&&&" + this.title + "&&&" + this.description);

        return toUrl(baseUrl + encodedValues);
    }

    private String toUrl(String urlString){
        try {
            URL url = new URL(urlString);
            // The multi-argument URI constructor percent-escapes characters that are not legal in
            // a path, such as the line breaks Base64.DEFAULT inserts; a malformed URL makes this
            // method return null.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String encodeToBase64(String data){
        try {
            byte[] bytes = data.getBytes("UTF-8");
            // Base64.DEFAULT wraps long output and ends it with a newline, which toUrl then
            // escapes.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reverses encodeToBase64; malformed Base64 makes decode throw IllegalArgumentException, and
     * the method then returns "".
     */
    private String decodeFromBase64(String data){
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return new String(bytes, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Use this method, if you want to use an own deep link.
     * Attention: You have to set the data property for the intent by yourself.
     */
    Intent buildWithoutUri() {
        super.build();

        // Same check as build, but the URL is not attached; the caller sets the data.
        String builtUrl = constructUrl();
        if(builtUrl == null){
            throw new IllegalArgumentException("The url could not be constructed - " +
                    "One or more parameters are missing or invalid");
        }

        this.intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return this.intent;
    }

    @Override
    public Intent build() throws InvalidParameterException {
        super.build();

        String builtUrl = constructUrl();
        if(builtUrl == null){
            throw new InvalidParameterException("The url could not be constructed - " +
                    "One or more parameters are missing or invalid");
        }

        this.intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Unlike buildWithoutUri, this also sets the built URL as the intent's data.
        this.intent.setData(Uri.parse(builtUrl));
        return this.intent;
    }
}
