package util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /** The date and time in the user's formats, in the time zone. */
    public static String format(Context context, Date date, TimeZone zone) {
        DateFormat day = android.text.format.DateFormat.getMediumDateFormat(context);
        DateFormat time = android.text.format.DateFormat.getTimeFormat(context);
        day.setTimeZone(zone);
        time.setTimeZone(zone);
        return day.format(date) + " " + time.format(date);
    }
}
