/*
 * Converts between the app's date texts and java.util.Date values, and computes comparisons,
 * differences and offsets between dates. Strings in "day MonthName year" form are rebuilt into
 * "dd.MM.yyyy HH:mm:ss" text with the help of monthToNumber. appDateToDate then parses that text.
 * The string comparison and difference helpers all go through that parser, so unparseable input
 * becomes null and then false or -1. Each formatting helper builds a new SimpleDateFormat in the
 * default locale and time zone on every call, so no formatter is shared between threads.
 */
package de.talvivio.navigator.utils;

import de.talvivio.localion.LicenseInfos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DateUtils {

    private DateUtils() {
        //utility class, not meant to be instantiated
    }

    public static final String DEFAULT_DATE_FORMAT = "dd.MM.yyyy HH:mm:ss";
    public static final String DEFAULT_DATE_FORMAT_SHORT = "dd.MM.yyyy";
    public static final String DEFAULT_DATE_FORMAT_NO_SECONDS = "dd.MM.yyyy HH:mm";
    public static final String DEFAULT_TIME_NO_SECONDS_FORMAT = "HH:mm";
    public static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";
    public static final String DEFAULT_MONTH_FORMAT = "MM";
    public static final String DEFAULT_YEAR_FORMAT = "yyyy";
    public static final String SPACELESS_DATE_FORMAT = "dd_MM_yyyy_HH_mm_ss";
    /**
     * An unquoted Z in SimpleDateFormat is a zone-offset field, so a formatted value carries the
     * real offset of the default zone.
     */
    public static final String AWS_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";
    public static final String LICENSE_DATE_FORMAT = "ddMMyyyy";
    /**
     * Here the quoted 'Z' is literal text, not a zone field, so the time is written in the default
     * zone followed by a plain Z.
     */
    public static final String LOCALIONB_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static String sdkDateToAppDate(final String sdkDate) {
        if (sdkDate == null || sdkDate.isEmpty()) {
            return "";
        } else {
            // Splits on single spaces, so the input must have exactly three parts; doubled spaces
            // or extra words give a different count and the method returns "". For example, "5
            // March 2021" becomes "5.03.2021 00:00:00". The day is copied as is, with no zero
            // padding.
            final String[] dateValues = sdkDate.split(" ");
            if (dateValues.length == 3) {
                final String day = dateValues[0];
                final String month = dateValues[1];
                final String year = dateValues[2];
                return day + "." + monthToNumber(month) + "." + year + " 00:00:00";
            }
            return "";
        }
    }

    public static String sdkDateToShortAppDate(final String sdkDate) {
        if (sdkDate == null || sdkDate.isEmpty()) {
            return "";
        } else {
            // Same parsing as sdkDateToAppDate but without the time part, so "5 March 2021"
            // becomes "5.03.2021".
            final String[] dateValues = sdkDate.split(" ");
            if (dateValues.length == 3) {
                final String day = dateValues[0];
                final String month = dateValues[1];
                final String year = dateValues[2];
                return day + "." + monthToNumber(month) + "." + year;
            }
            return "";
        }
    }

    public static Date appDateToDate(final String appDate) {
        if (appDate == null || appDate.isEmpty()) {
            return null;
        } else {
            // Parses in the default time zone. A ParseException is printed and turned into null,
            // so callers must check for null instead of catching.
            final SimpleDateFormat format = new SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault());
            try {
                return format.parse(appDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static Date licenseDateToDate(final String licenseDate) {
        if (licenseDate == null || licenseDate.isEmpty()) {
            return null;
        } else {
            // LICENSE_DATE_FORMAT has no separators, so "31122024" is read as day 31, month 12,
            // year 2024 at local midnight.
            final SimpleDateFormat format = new SimpleDateFormat(LICENSE_DATE_FORMAT, Locale.getDefault());
            try {
                return format.parse(licenseDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static String shortAppDateToAppDate(final String shortAppDate) {
        if (shortAppDate == null || shortAppDate.isEmpty()) {
            return "";
        } else {
            // Only appends the time; the date part is neither checked nor padded.
            return shortAppDate + " 0:00:00";
        }
    }

    public static String monthToNumber(final String month) {
        // Matching is exact and case-sensitive on English month names. A null month throws
        // NullPointerException from the switch on a String.
        switch (month) {
            case "January":
                return "01";
            case "February":
                return "02";
            case "March":
                return "03";
            case "April":
                return "04";
            case "May":
                return "05";
            case "June":
                return "06";
            case "July":
                return "07";
            case "August":
                return "08";
            case "September":
                return "09";
            case "October":
                return "10";
            case "November":
                return "11";
            case "December":
                return "12";
        }
        // Callers embed this text unchanged, so "5 Foo 2020" becomes "5.invalidMonth.2020
        // 00:00:00", which appDateToDate then fails to parse.
        return "invalidMonth";
    }

    public static boolean isDateBefore(final String appDate1, final String appDate2) {
        final Date date1 = DateUtils.appDateToDate(appDate1);
        final Date date2 = DateUtils.appDateToDate(appDate2);
        // Returns false if either date fails to parse. For bad input, both isDateBefore and
        // isDateAfter therefore return false.
        return date1 != null && date2 != null && date1.before(date2);
    }

    public static boolean isDateAfter(final String appDate1, final String appDate2) {
        final Date date1 = DateUtils.appDateToDate(appDate1);
        final Date date2 = DateUtils.appDateToDate(appDate2);

        return date2 != null && date1 != null && date1.after(date2);
    }

    public static long getDifferenceBetween(final String from, final String to, final TimeUnit timeUnit) {
        return getDifferenceBetween(appDateToDate(from), appDateToDate(to), timeUnit);
    }

    public static long getDifferenceBetween(final Date from, final Date to, final TimeUnit timeUnit) {
        if (to == null || from == null) {
            // -1 marks a missing date.
            return -1;
        }
        final long differenceInMilliseconds = to.getTime() - from.getTime();
        // TimeUnit.convert truncates toward zero. For example, 01.01.2020 00:00:00 to 02.01.2020
        // 12:00:00 is 129600000 ms, which gives 1 in DAYS. If "to" is earlier than "from", the
        // result is negative.
        return timeUnit.convert(differenceInMilliseconds, TimeUnit.MILLISECONDS);
    }

    public static long licenseDifferenceDate(final LicenseInfos licenseInfos, final TimeUnit differenceUnit) {
        // getCurrentDate returns a String, so the String overload is chosen. Both values are
        // parsed with DEFAULT_DATE_FORMAT, and the result is positive while the validity date is
        // still ahead.
        return DateUtils.getDifferenceBetween(DateUtils.getCurrentDate(), DeviceUtils.getLicenseValidity(licenseInfos), differenceUnit);
    }

    public static String increaseCurrentDate(final String dateFormat, final long secondsIncrease) {
        return increaseDate(dateFormat, new Date(), secondsIncrease);
    }

    public static String increaseDate(final String dateFormat, final Date date, final long secondsIncrease) {
        // If the seconds are negative, the inner call returns null, and getDate then returns null
        // as well.
        return getDate(dateFormat, increaseDate(date, secondsIncrease));
    }

    public static Date increaseCurrentDate(final long secondsIncrease) {
        return increaseDate(new Date(), secondsIncrease);
    }

    public static Date increaseDate(final Date date, final long secondsIncrease) {
        // Only forward shifts are allowed; a negative increase or a null date gives null.
        if (date != null && secondsIncrease >= 0) {
            return new Date(date.getTime() + TimeUnit.SECONDS.toMillis(secondsIncrease));
        }
        return null;
    }

    public static String getCurrentDate() {
        return getCurrentDate(DEFAULT_DATE_FORMAT);
    }

    public static String getCurrentDate(final String inFormat) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(inFormat, Locale.getDefault());
        final Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

    public static String getDate(final String inFormat, final Date date) {
        if (date != null) {
            final SimpleDateFormat dateFormat = new SimpleDateFormat(inFormat, Locale.getDefault());
            return dateFormat.format(date);
        }
        return null;
    }

    public static String getDate(final String inFormat, final long dateMillis) {
        String readableDate = "-";
        if (dateMillis > 0) {
            // The value is taken as epoch seconds and scaled to milliseconds, so 1500 becomes
            // 1500000 ms. Zero or negative input keeps the "-" placeholder.
            final Date date = new Date(dateMillis * 1000L);
            readableDate = getDate(inFormat, date);
        }
        return readableDate;
    }

    public static String getCurrentMonth() {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_MONTH_FORMAT, Locale.getDefault());
        final Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

    public static String getCurrentYear() {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_YEAR_FORMAT, Locale.getDefault());
        final Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

    /**
     * Converts seconds into an RFC 3339 time duration
     *
     * @param secondsTotal number of total seconds
     * @return time duration
     */
    public static String secondsToRfc3339(final int secondsTotal) {
        // Negative durations give an empty string.
        if (secondsTotal < 0) {
            return "";
        }
        final int hours, minutesTotal, minutes, seconds;

        if (secondsTotal >= 3600) {
            hours = secondsTotal / 3600;
        } else {
            hours = 0;
        }
        // Pads to two digits only below ten, so 100 hours or more still prints all of its digits,
        // for example "PT100H00M00S".
        String hoursText = hours > 9 ? String.valueOf(hours) : "0" + hours;

        // The seconds left after removing whole hours. For example, 3725 gives 1 hour and 125
        // seconds, then 2 minutes and 5 seconds, so the result is "PT01H02M05S".
        minutesTotal = secondsTotal % 3600;
        if (minutesTotal >= 60) {
            minutes = minutesTotal / 60;
        } else {
            minutes = 0;
        }
        String minutesText = minutes > 9 ? String.valueOf(minutes) : "0" + minutes;

        seconds = minutesTotal % 60;
        String secondsText = seconds > 9 ? String.valueOf(seconds) : "0" + seconds;

        return "PT" + hoursText + "H" + minutesText + "M" + secondsText + "S";
    }

}
