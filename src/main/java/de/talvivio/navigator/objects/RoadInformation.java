/*
 * Pairs a road label with the span inside it that holds the road sign text, plus background and
 * foreground colors stored as ints. It converts itself to and from a JSON object keyed by the Keys
 * constants. getSign cuts the title from start to end and getStreet returns what follows end, so
 * one title string carries both parts. equals and hashCode cover all five fields.
 */
package de.talvivio.navigator.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadInformation {
    public RoadInformation() {
    }

    private String title = "";
    /**
     * A value of -1 marks an unset span; with these defaults, getSign and getStreet both return an
     * empty string.
     */
    private int start = -1;
    private int end = -1;
    private int backgroundColor = 0;
    private int foregroundColor = 0;

    public int getForegroundColor() {
        return foregroundColor;
    }

    public RoadInformation(String title, int start, int end, int backgroundColor, int foregroundColor) {
        this.title = title;
        this.start = start;
        this.end = end;
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
    }

    public int getStart() {
        return start;
    }

    public String getTitle() {
        return title;
    }

    public void getTitle(String title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getEnd() {
        return end;
    }

    /**
     * Returns the text from start (inclusive) to end (exclusive), or an empty string when the span
     * falls outside the title. For example, title "B12 Ring Road" with start 0 and end 3 gives
     * "B12".
     */
    public String getSign() {
        if (this.title == null || this.start < 0 || this.start >= this.title.length()
                || this.end < this.start || this.end > this.title.length())
            return "";

        return this.title.substring(this.start, this.end);
    }

    /**
     * Returns the rest of the title after end, trimmed of surrounding spaces; the same example
     * gives "Ring Road". It does not check start, so it works when only end is set.
     */
    public String getStreet() {
        if (this.title == null || this.end < 0 || this.end > this.title.length())
            return "";

        return this.title.substring(this.end).trim();
    }

    /**
     * On a JSONException the object is still returned, holding whatever keys were added before the
     * failure.
     */
    public JSONObject toJson() {
        JSONObject roadInfoObject = new JSONObject();
        try {
            roadInfoObject.put(Keys.TITLE, this.title);
            roadInfoObject.put(Keys.START, this.start);
            roadInfoObject.put(Keys.END, this.end);
            roadInfoObject.put(Keys.BACKGROUND_COLOR, this.backgroundColor);
            roadInfoObject.put(Keys.FOREGROUND_COLOR, this.foregroundColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return roadInfoObject;
    }

    /**
     * Missing keys fall back to an empty title and zero values, so a start or end absent from the
     * JSON becomes 0, not the -1 of a new object. A value of the wrong type is logged and stops
     * the reading, which leaves the later fields as they were.
     */
    public void fromJson(JSONObject json) {
        try {
            this.title = json.has(Keys.TITLE) ? json.getString(Keys.TITLE) : "";
            this.start = json.has(Keys.START) ? json.getInt(Keys.START) : 0;
            this.end = json.has(Keys.END) ? json.getInt(Keys.END) : 0;
            this.backgroundColor = json.has(Keys.BACKGROUND_COLOR) ? json.getInt(Keys.BACKGROUND_COLOR) : 0;
            this.foregroundColor = json.has(Keys.FOREGROUND_COLOR) ? json.getInt(Keys.FOREGROUND_COLOR) : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        if (toJson() != null) return toJson().toString();

        return super.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        if (this == obj)
            return true;

        RoadInformation other = (RoadInformation) obj;

        if (!this.title.equals(other.getTitle()))
            return false;

        if (this.start != other.getStart())
            return false;

        if (this.end != other.getEnd())
            return false;

        if (this.foregroundColor != other.getForegroundColor())
            return false;

        if (this.backgroundColor != other.getBackgroundColor())
            return false;

        return true;
    }

    /**
     * Starts from the title's hash and folds in each int field with multiplier 17, covering the
     * same fields that equals compares.
     */
    @Override
    public int hashCode() {
        int prime = 17;

        int result = this.title.hashCode();

        result = result * prime + this.start;
        result = result * prime + this.end;
        result = result * prime + this.backgroundColor;
        result = result * prime + this.foregroundColor;

        return result;
    }

    public class Keys {
        public static final String TITLE = "TITLE";
        public static final String START = "START";
        public static final String END = "END";
        public static final String BACKGROUND_COLOR = "BACKGROUND_COLOR";
        public static final String FOREGROUND_COLOR = "FOREGROUND_COLOR";
    }
}
