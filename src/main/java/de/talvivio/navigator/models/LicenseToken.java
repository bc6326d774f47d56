/*
 * Immutable license description whose dates gate the base license and the traffic,
 * tour-optimization and satellite features, each feature also requiring that the token has not
 * expired. The constructor stores the list fields in sorted order, so equals, hashCode and
 * isReloadRequiredWith treat tokens with the same entries in a different order as equal.
 * isReloadRequiredWith decides whether a stored token has to give way to this one, and
 * getValidTillForValidityCheck with isLicenseValid checks a given date against the valid-till date
 * plus one day.
 */
package de.talvivio.navigator.models;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class LicenseToken {

    private final Date expirationDate;
    private final String licensedFor;
    private final Date validTillDate;
    private final List<String> deviceIds;
    private final String deviceType;
    private final List<String> platforms;
    private final List<String> maps;
    private final List<String> customerFiles;
    private final Date trafficUntil;
    private final Date tourOptimizationUntil;
    private final Date satelliteMapUntil;

    public LicenseToken(Date expirationDate, String licensedFor, Date validTillDate, List<String> deviceIds, String deviceType,
                        List<String> platforms, List<String> maps, List<String> customerFiles,
                        Date trafficUntil, Date tourOptimizationUntil, Date satelliteMapUntil) {
        this.expirationDate = expirationDate;
        this.licensedFor = licensedFor;
        this.validTillDate = validTillDate;
        // Sorting into new lists fixes the order for comparisons and leaves the caller's lists
        // untouched; a null list argument fails here.
        this.deviceIds = deviceIds.stream().sorted().collect(Collectors.toList());
        this.deviceType = deviceType;
        this.platforms = platforms.stream().sorted().collect(Collectors.toList());
        this.maps = maps.stream().sorted().collect(Collectors.toList());
        this.customerFiles = customerFiles.stream().sorted().collect(Collectors.toList());
        this.trafficUntil = trafficUntil;
        this.tourOptimizationUntil = tourOptimizationUntil;
        this.satelliteMapUntil = satelliteMapUntil;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
    public String getLicensedFor() {
        return licensedFor;
    }
    public Date getValidTillDate() {
        return validTillDate;
    }
    public List<String> getDeviceIds() {
        return deviceIds;
    }
    public String getDeviceType() {
        return deviceType;
    }
    public List<String> getPlatforms() {
        return platforms;
    }
    public List<String> getMaps() {
        return maps;
    }
    public List<String> getCustomerFiles() {
        return customerFiles;
    }
    public Date getTrafficUntil() {
        return trafficUntil;
    }
    public Date getTourOptimizationUntil() {
        return tourOptimizationUntil;
    }
    public Date getSatelliteMapUntil() {
        return satelliteMapUntil;
    }

    public enum LicenseTokenValidity {
        LICENSE_VALID,
        PLATFORM_ERROR,
        DEVICE_TYPE_ERROR,
        DEVICE_ID_ERROR,
        EXPIRATION_ERROR,
        VALIDITY_ERROR,
        EXPIRATION_WARNING,
        VALIDITY_WARNING,
        USER_ERROR
    }

    /**
     * Both the valid-till date and the expiration date must lie strictly after the current time;
     * unlike isLicenseValid this gives no extra day.
     */
    public boolean isValid() {
        return validTillDate.after(new Date()) &&
                expirationDate.after(new Date());
    }

    /**
     * Each feature check follows the same pattern: the feature's own end date and the expiration
     * date must both be in the future, so an expired token disables every feature whatever its own
     * date says.
     */
    public boolean isTrafficLicensed() {
        return trafficUntil.after(new Date()) &&
                expirationDate.after(new Date());
    }

    public boolean isTourOptimizationLicensed() {
        return tourOptimizationUntil.after(new Date()) &&
                expirationDate.after(new Date());
    }

    public boolean areSatelliteTilesLicensed() {
        return satelliteMapUntil.after(new Date()) &&
                expirationDate.after(new Date());
    }

    /** check if license token has changed **/
    public boolean isReloadRequiredWith(LicenseToken licenseToken) {
        // license token not available in settings?
        if (licenseToken == null) {
            // The argument is the stored token; having none means this token must be loaded.
            return true;
        }

        // preventive invalid
        Date nextDayTimestamp = new Date(new Date().getTime() +
                TimeUnit.DAYS.toMillis(1));
        // A stored token that expires less than one day from now forces a reload even if nothing
        // else differs, e.g. one expiring in 12 hours returns true here; the field comparison
        // below then covers every field except the expiration date.
        if (licenseToken.getExpirationDate().before(nextDayTimestamp)) {
            return true;
        }

        // check if data changed
        return (!getLicensedFor().equals(licenseToken.getLicensedFor()) ||
                !getValidTillDate().equals(licenseToken.getValidTillDate()) ||
                !getDeviceIds().equals(licenseToken.getDeviceIds()) ||
                !getDeviceType().equals(licenseToken.getDeviceType()) ||
                !getPlatforms().equals(licenseToken.getPlatforms()) ||
                !getMaps().equals(licenseToken.getMaps()) ||
                !getCustomerFiles().equals(licenseToken.getCustomerFiles()) ||
                !getTrafficUntil().equals(licenseToken.getTrafficUntil()) ||
                !getTourOptimizationUntil().equals(licenseToken.getTourOptimizationUntil()) ||
                !getSatelliteMapUntil().equals(licenseToken.getSatelliteMapUntil()));
    }

    // the valid-till date still counts for the whole following day
    public Date getValidTillForValidityCheck() {
        // Calendar.add moves by one calendar day in the default time zone, so a valid-till of day
        // D at 00:00 becomes D+1 at 00:00.
        Calendar c = Calendar.getInstance();
        c.setTime(validTillDate);
        c.add(Calendar.DATE, 1);
        return c.getTime();
    }

    public boolean isLicenseValid(Date date) {
        // Strictly before the shifted date: with valid-till D at 00:00, any moment on day D passes
        // and D+1 at 00:00 fails.
        return date.before(getValidTillForValidityCheck());
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, keeping the two consistent.
        return Objects.hash(getExpirationDate(), getLicensedFor(), getValidTillDate(), getDeviceIds(),
                getDeviceType(), getPlatforms(), getMaps(), getCustomerFiles(),
                getTrafficUntil(), getTourOptimizationUntil(), getSatelliteMapUntil());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LicenseToken that = (LicenseToken) o;

        // Fields are compared one by one with equals and the first difference returns false; each
        // field of this token must be non-null for the comparison to work.
        if (!this.getExpirationDate().equals(that.getExpirationDate()))
            return false;
        if (!this.getLicensedFor().equals(that.getLicensedFor()))
            return false;
        if (!this.getValidTillDate().equals(that.getValidTillDate()))
            return false;
        if (!this.getDeviceIds().equals(that.getDeviceIds()))
            return false;
        if (!this.getDeviceType().equals(that.getDeviceType()))
            return false;
        if (!this.getPlatforms().equals(that.getPlatforms()))
            return false;
        if (!this.getMaps().equals(that.getMaps()))
            return false;
        if (!this.getCustomerFiles().equals(that.getCustomerFiles()))
            return false;
        if (!this.getTrafficUntil().equals(that.getTrafficUntil()))
            return false;
        if (!this.getTourOptimizationUntil().equals(that.getTourOptimizationUntil()))
            return false;
        if (!this.getSatelliteMapUntil().equals(that.getSatelliteMapUntil()))
            return false;
        return true;
    }
}
