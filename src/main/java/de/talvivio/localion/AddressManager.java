package de.talvivio.localion;

import de.talvivio.localion.location.GeoCoord;

/**
 * This class is used to access address information around a certain location.
 *
 */
public class AddressManager {
    /**
     * Fetch a list of streets around a given location point.
     *
     * @param center a valid {@link GeoCoord} point.
     * @param max a chosen value for the maximum overall results.
     * @param radius a chosen value of the maximum range.
     *
     * @return a String of all matching addresses
     */
    public String getAddressListFromPoint(GeoCoord center, int max, int radius) {
        // The native call takes longitude before latitude; swapping them queries a different
        // point. A null center throws a NullPointerException.
        return nativeGetAddressList(center.longitude, center.latitude, max, radius, true);
    }

    /**
     * Fetch a list of streets around a given location point, without the edge check.
     *
     * @param center a valid {@link GeoCoord} point.
     * @param max a chosen value for the maximum overall results.
     * @param radius a chosen value of the maximum range.
     *
     * @return a String of all matching addresses
     */
    public String getAddressListFromPointNoEdgeCheck(GeoCoord center, int max, int radius) {
        // Identical to getAddressListFromPoint except that the edge check flag is passed as false.
        return nativeGetAddressList(center.longitude, center.latitude, max, radius, false);
    }

    /**
     * Static and native. Calling it before the library that implements it is loaded throws
     * UnsatisfiedLinkError.
     */
    private static native String nativeGetAddressList(double lon, double lat, int maxStreetCount, int radius, boolean edgeCheck);
}
