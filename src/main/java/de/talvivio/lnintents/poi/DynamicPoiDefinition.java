/*
 * Holds one point of interest (id, name, coordinates, an optional icon and a color) and serializes
 * it as a GeoJSON Feature string. The coordinates are final; the other fields can change through
 * setters. An icon arrives either as raw bytes or as a path string. Bytes can be read eagerly from
 * a content Uri through a ContentResolver, at construction or in setIconUri. When both bytes and a
 * path are present, non-empty bytes win in the JSON. equals compares id, coordinates, name, the
 * visibility flag and both icon fields; hashCode uses a subset of these.
 */
package de.talvivio.lnintents.poi;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class DynamicPoiDefinition {

    /**
     * -1 marks an unset id; the three-argument constructor keeps it.
     */
    private long id = -1;
    private String iconPath;
    private byte[] iconData = null;
    /**
     * Written as the icon's horizontal and vertical values; the 0.5 defaults apply to every
     * constructor that does not take them.
     */
    private float horizontalCenterPercent = 0.5f;
    private float verticalCenterPercent = 0.5f;

    private final double latitude;
    private final double longitude;
    private String name;
    private boolean showNameOnMap;

    /**
     * Null until setColor, which always stores four values in red, green, blue, alpha order; the
     * color is not written to the GeoJSON output.
     */
    private float[] color = null;

    /**
     * Leaves id at -1, showNameOnMap false and no icon, so the JSON gets "icon":null.
     */
    public DynamicPoiDefinition(String locationName, double latitude, double longitude) {
        this.name = locationName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public DynamicPoiDefinition(long id, String locationName, boolean showNameOnMap, Uri iconUri, Activity callerActivity, double latitude, double longitude) {
        this.id = id;
        this.name = locationName;
        // The Uri is read completely here; if the Uri or the activity is null, or the file is
        // missing, iconData stays null.
        this.iconData = getBytes(iconUri, callerActivity);
        this.latitude = latitude;
        this.longitude = longitude;
        this.showNameOnMap = showNameOnMap;
    }

    public DynamicPoiDefinition(long id, String locationName, boolean showNameOnMap, Uri iconUri, Activity callerActivity, float horizontalCenterPercent, float verticalCenterPercent, double latitude, double longitude) {
        this.id = id;
        this.name = locationName;
        this.iconData = getBytes(iconUri, callerActivity);
        this.latitude = latitude;
        this.longitude = longitude;
        this.showNameOnMap = showNameOnMap;
        this.horizontalCenterPercent = horizontalCenterPercent;
        this.verticalCenterPercent = verticalCenterPercent;
    }

    public DynamicPoiDefinition(long id, String locationName, boolean showNameOnMap, Uri iconUri, ContentResolver contentResolver, double latitude, double longitude) {
        this.id = id;
        this.name = locationName;
        this.iconData = getBytes(iconUri, contentResolver);
        this.latitude = latitude;
        this.longitude = longitude;
        this.showNameOnMap = showNameOnMap;
    }

    public DynamicPoiDefinition(long id, String locationName, boolean showNameOnMap, Uri iconUri, ContentResolver contentResolver, float horizontalCenterPercent, float verticalCenterPercent, double latitude, double longitude) {
        this.id = id;
        this.name = locationName;
        this.iconData = getBytes(iconUri, contentResolver);
        this.latitude = latitude;
        this.longitude = longitude;
        this.showNameOnMap = showNameOnMap;
        this.horizontalCenterPercent = horizontalCenterPercent;
        this.verticalCenterPercent = verticalCenterPercent;
    }

    public DynamicPoiDefinition(long id, String locationName, boolean showNameOnMap, String iconPath, double latitude, double longitude){
        this.id = id;
        this.name = locationName;
        this.iconPath = iconPath;
        this.latitude = latitude;
        this.longitude = longitude;
        this.showNameOnMap = showNameOnMap;
    }

    @Deprecated
    public DynamicPoiDefinition(long id, String locationName, boolean showNameOnMap, String iconPath, float horizontalCenterPercent, float verticalCenterPercent, double latitude, double longitude) {
        this.id = id;
        this.name = locationName;
        this.iconPath = iconPath;
        this.latitude = latitude;
        this.longitude = longitude;
        this.showNameOnMap = showNameOnMap;
        this.horizontalCenterPercent = horizontalCenterPercent;
        this.verticalCenterPercent = verticalCenterPercent;
    }

    public DynamicPoiDefinition(long id, String locationName, boolean showNameOnMap, byte[] iconData, float horizontalCenterPercent, float verticalCenterPercent, double latitude, double longitude) {
        this.id = id;
        this.name = locationName;
        // The caller's array is stored by reference, so later changes to it show up in this
        // object.
        this.iconData = iconData;
        this.latitude = latitude;
        this.longitude = longitude;
        this.showNameOnMap = showNameOnMap;
        this.horizontalCenterPercent = horizontalCenterPercent;
        this.verticalCenterPercent = verticalCenterPercent;
    }

    @Override
    public String toString() {
        // iconData is concatenated as an array object, so it prints the array's type and identity
        // hash, not its bytes.
        return "DynamicPoiDefinition{" +
                "id=" + id +
                ", iconPath='" + iconPath + '\'' +
                ", horizontalCenterPercent=" + horizontalCenterPercent +
                ", verticalCenterPercent=" + verticalCenterPercent +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", name='" + name + '\'' +
                ", showNameOnMap=" + showNameOnMap +
                ", color=" + getColorString() +
                ", iconData='" + iconData + '\'' +
                '}';
    }

    private String getColorString(){
        if(this.color == null){
            return "null";
        }
        // Indexes 0 to 3 exist because setColor is the only code that assigns a non-null color,
        // always with four entries.
        return "[" + this.color[0] + "," + this.color[1] + "," + this.color[2] + "," + this.color[3] + "]";
    }

    // Escapes backslashes and quotes so the value stays a valid JSON string; null stays null
    private static String escapeJson(String value){
        if(value == null){
            return null;
        }
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again; a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public String toLBGeoJSONFeature(){
        StringBuilder builder = new StringBuilder();

        builder.append("{");
        builder.append("\"type\":\"Feature\",");
        builder.append("\"geometry\":{\"type\":\"Point\",");
        builder.append("\"coordinates\":[");
        // GeoJSON puts longitude first, then latitude.
        builder.append(longitude);
        builder.append(",");
        builder.append(latitude);
        builder.append("]},");
        builder.append("\"properties\":{");
        builder.append("\"class\":\"LMLocation\",");
        builder.append("\"type\":4,");
        builder.append("\"name\":");
        // A null name passes through escapeJson unchanged, and StringBuilder writes it as the text
        // null inside the quotes.
        builder.append("\"").append(escapeJson(name)).append("\",");
        builder.append("\"id\":");
        builder.append(id).append(",");
        builder.append("\"showOnMap\":");
        builder.append(showNameOnMap);
        // Byte data has priority: a non-empty array is Base64-encoded without line wraps, and any
        // icon path is then ignored.
        if((iconData != null) && (iconData.length != 0)){
            builder.append(",\"icon\":");
            builder.append("{");
            builder.append("\"data\":");
            builder.append("\"").append(Base64.encodeToString(this.iconData, Base64.NO_WRAP)).append("\",");
            builder.append("\"horizontal\":").append(horizontalCenterPercent);
            builder.append(",");
            builder.append("\"vertical\":").append(verticalCenterPercent);
            // These three braces close the icon object, properties and the Feature itself.
            builder.append("}}}");
        }
        else if(iconPath != null && !iconPath.isEmpty()){
            builder.append(",\"icon\":");
            builder.append("{");
            builder.append("\"path\":");
            // Reached only when there are no icon bytes; the path is escaped the same way as the
            // name.
            builder.append("\"").append(escapeJson(iconPath)).append("\",");
            builder.append("\"horizontal\":").append(horizontalCenterPercent);
            builder.append(",");
            builder.append("\"vertical\":").append(verticalCenterPercent);
            builder.append("}}}");
        }
        else{
            //If the POI item does not have an icon, we can set icon null
            builder.append(",\"icon\":null");
            // Only properties and the Feature are still open, hence two braces; e.g.
            // {"type":"Feature","geometry":{"type":"Point","coordinates":[13.4,52.5]},"properties":{"class":"LMLocation","type":4,"name":"A","id":-1,"showOnMap":false,"icon":null}}.
            builder.append("}}");
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a base-class instance.
        if (o == null || getClass() != o.getClass()) return false;

        DynamicPoiDefinition that = (DynamicPoiDefinition) o;

        if (getId() != that.getId()) return false;
        if (Double.compare(that.getLatitude(), getLatitude()) != 0) return false;
        if (Double.compare(that.getLongitude(), getLongitude()) != 0) return false;
        if (isShowNameOnMap() != that.isShowNameOnMap()) return false;
        // The center percents and the color are not compared, so two POIs that differ only there
        // are equal.
        if (getIconPath() != null ? !getIconPath().equals(that.getIconPath()) : that.getIconPath() != null)
            return false;
        if (getIconData() != null ? !Arrays.equals(getIconData(), that.getIconData()) : that.getIconData() != null)
            return false;
        // Called on this object's name, so a null name throws NullPointerException here.
        return getName().equals(that.getName());
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its two halves; e.g. id -1 gives 0.
        int result = (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + (getIconPath() != null ? getIconPath().hashCode() : 0);
        long temp;
        temp = Double.doubleToLongBits(getLatitude());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getLongitude());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // Hashes only fields that equals also compares, leaving out iconData, so equal objects
        // still get equal hashes.
        result = 31 * result + getName().hashCode();
        result = 31 * result + (isShowNameOnMap() ? 1 : 0);
        return result;
    }

    public long getId() {
        return id;
    }

    @Deprecated
    public String getIconPath(){
        return this.iconPath;
    }

    @Deprecated
    public void setIconPath(String path){
        this.iconPath = path;
    }

    public void setIconUri(Uri iconUri, Activity callerActivity){
        // Replaces any earlier bytes and keeps iconPath; a null Uri or activity sets iconData to
        // null.
        this.iconData = getBytes(iconUri, callerActivity);
    }

    public void setIconUri(Uri iconUri, ContentResolver contentResolver){
        this.iconData = getBytes(iconUri, contentResolver);
    }

    public void setIconData(byte[] iconData){
        this.iconData = iconData;
    }

    public byte[] getIconData(){
        return this.iconData;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowNameOnMap() {
        return showNameOnMap;
    }

    public float getHorizontalCenterPercent() {
        return this.horizontalCenterPercent;
    }

    public void setHorizontalCenterPercent(float horizontalCenterPercent) {
        this.horizontalCenterPercent = horizontalCenterPercent;
    }

    public float getVerticalCenterPercent() {
        return this.verticalCenterPercent;
    }

    public void setVerticalCenterPercent(float verticalCenterPercent) {
        this.verticalCenterPercent = verticalCenterPercent;
    }

    public float[] getColor(){
        return this.color;
    }

    public void setColor(float red, float green, float blue, float alpha){
        this.color = new float[]{red, green, blue, alpha};
    }

    public void setId(long id) {
        this.id = id;
    }

    private byte[] getBytes(Uri imageUri, Activity callerActivity){
        // A null activity becomes a null resolver, which the next overload treats as no icon.
        return getBytes(imageUri, callerActivity != null ? callerActivity.getContentResolver() : null);
    }

    private byte[] getBytes(Uri imageUri, ContentResolver contentResolver){
        InputStream iStream;
        try {
            if (imageUri != null && contentResolver != null) {
                // A missing file raises FileNotFoundException, which is printed and yields null.
                iStream = contentResolver.openInputStream(imageUri);
                return getBytes(iStream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] getBytes(InputStream inputStream) {
        byte[] byteBuffer = null;

        try {
            ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();

            // Copies the stream in 1024-byte chunks until read returns -1, so the total size need
            // not be known beforehand.
            int buffSize = 1024;
            byte[] buff = new byte[buffSize];

            int len = 0;
            while ((len = inputStream.read(buff)) != -1) {
                byteBuff.write(buff, 0, len);
            }

            inputStream.close();
            byteBuffer = byteBuff.toByteArray();

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return byteBuffer;
    }

}
