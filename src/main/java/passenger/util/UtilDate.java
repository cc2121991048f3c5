/*
 * Converts between server date strings and Date values by shifting them by the device's current
 * UTC offset, and also builds hour-rounded and GMT timestamps.
 */
package passenger.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import passenger.util.log.Logger;

public final class UtilDate {
    private static final DateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final DateFormat FORMAT2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());

    /**
     * The string is read as if it were local time, then the current offset is added. In a UTC-3
     * zone, a time of 10:00 UTC becomes the instant shown as 07:00 local. Returns null when
     * parsing fails.
     */
    public static Date parseUtcToLocal(final String date) {
        long offset = getTimeZoneOffsetToUtc();
        Date result = null;
        try {
            long timeDate = FORMAT.parse(date).getTime() + offset;
            result = new Date(timeDate);
        } catch (ParseException e) {
            Logger.d(e.getMessage());
        }
        return result;
    }

    public static Date parse(final String date) {
        Date result = null;
        try {
            long timeDate = FORMAT2.parse(date).getTime();
            result = new Date(timeDate);
        } catch (ParseException e) {
            Logger.d(e.getMessage());
        }
        return result;
    }


    /**
     * Inverse of parseUtcToLocal: subtracting the offset makes the default-zone formatter print
     * UTC, so 07:00 local in UTC-3 prints as 10:00.
     */
    public static String formatLocalToUtc(Date date) {
        long offset = getTimeZoneOffsetToUtc();
        long value = date.getTime() - offset;
        date = new Date(value);
        return FORMAT.format(date);
    }

    private static long getTimeZoneOffsetToUtc() {
        Calendar cal = Calendar.getInstance(); //get timezone offset.
        // Uses the offset in effect now, including daylight saving, not the one at the date being
        // converted.
        return cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
    }


    public static long roundToHour(final int hour) {

        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        // Only hour and minute are set, on today's date; seconds and milliseconds keep their
        // current values.
        c.set(Calendar.MINUTE, 0);

        return c.getTimeInMillis();
    }

    public static String getSignatureTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Date today = new Date();
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(today);
    }
}
