/*
 * Holds the length and duration of a tour, plus a date stamp, with text and tuple formatting
 * helpers and a JSON round trip. The constructor stamps the current time. toJson writes the date
 * as epoch milliseconds and the two numbers under fixed keys. fromJson reads each key back,
 * applying every valid value it finds, and returns false when any key is absent or holds -1.
 * equals and hashCode look only at length and duration, never at the date.
 */
package de.talvivio.navigator.objects;

import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TourStats {
    private static final String DATE_KEY = "DATE";
    private static final String LENGTH_KEY = "LENGTH";
    private static final String DURATION_KEY = "DURATION";
    private Date date;
    private double length = 0;
    private double duration = 0;

    public TourStats(double length, double duration) {
        this.setLength(length);
        this.setDuration(duration);
        this.setDate(new Date());
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getFormattedLength() {
        return SimpleTextUtils.getDistanceText(this.length);
    }

    public FormatUtils.DistanceTuple getLengthTuple() {
        return FormatUtils.getDistanceTuple(this.length);
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public String getFormattedDuration() {
        // The cast truncates toward zero, so 90.9 is formatted as 90.
        return SimpleTextUtils.getTimeText((long) this.duration);
    }

    public FormatUtils.TimeTuple getDurationTuple() {
        return FormatUtils.getFormattedTimeTuple((long) this.duration, false);
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // date must be non-null here; setDate accepts null.
            jsonObject.put(DATE_KEY, this.date.getTime());
            jsonObject.put(LENGTH_KEY, this.length);
            jsonObject.put(DURATION_KEY, this.duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Updates fields in place, one key at a time, so a partial input still changes the fields it
     * does hold.
     */
    public boolean fromJson(JSONObject jsonObject) {
        boolean success = true;

        try {
            if (jsonObject.has(DATE_KEY)) {
                long timeStamp = jsonObject.getLong(DATE_KEY);
                // -1 is read as "no value": the field is left unchanged and the result becomes
                // false.
                if (timeStamp != -1) {
                    this.date = new Date(timeStamp);
                } else {
                    success = false;
                }
            } else {
                success = false;
            }


            if (jsonObject.has(LENGTH_KEY)) {
                double length = jsonObject.getDouble(LENGTH_KEY);
                if (length != -1) {
                    this.length = length;

                } else {
                    success = false;
                }
            } else {
                success = false;
            }


            if (jsonObject.has(DURATION_KEY)) {
                double duration = jsonObject.getDouble(DURATION_KEY);
                if (duration != -1) {
                    this.duration = duration;

                } else {
                    success = false;
                }
            } else {
                success = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return success;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TourStats tourStats = (TourStats) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit-based hashCode below.
        if (Double.compare(tourStats.getLength(), getLength()) != 0) return false;
        return Double.compare(tourStats.getDuration(), getDuration()) == 0;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit pattern of each double into an int, the same way Double.hashCode does.
        long temp = Double.doubleToLongBits(getLength());
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getDuration());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "TourStats{" +
                "length=" + length +
                ", duration=" + duration +
                '}';
    }
}
