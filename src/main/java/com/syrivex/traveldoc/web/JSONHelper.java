package com.syrivex.traveldoc.web;

import com.syrivex.traveldoc.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates travel as "/Date(millis)/", for example "/Date(1500000000000)/" for 1500000000000 ms since
 * the epoch.
 */
public class JSONHelper {

    /**
     * Converts date to JSON string
     *
     * @param date Date to be converted
     * @return String containing JSON date
     */
    public static String dateToJSON(Date date) {
        // A null date gives a null string.
        return (date != null) ? "/Date(" + date.getTime() + ")/" : null;
    }

    public static String longDateToJSON(Long longDate) {
        // A value of 0 counts as no date and gives null.
        return (longDate != 0) ? ("/Date(" + longDate.toString() + ")/") : null;
    }

    /**
     * Converts a JSON date to a Date object
     *
     * @param strDate JSON date string
     * @return Date converted date
     */
    public static Date JSONToDate(String strDate) {
        Date date = null;
        // The text "null" in any case gives null, and so does any string that fails to parse,
        // because the exception is swallowed.
        if (!strDate.equalsIgnoreCase("null")) {
            boolean hasMinus = false;
            try {
                String dateString = strDate.replace("/Date(", "").replace(")/", "");
                if (dateString.startsWith("-")) {
                    hasMinus = true;
                }
                // Splitting on + or - drops an offset suffix, so "1500000000000+0100" keeps
                // "1500000000000". A leading minus leaves an empty first part and the sign is
                // restored from hasMinus, so "-86400000" becomes parts "" and "86400000".
                String[] dateParts = dateString.split("[+-]");
                Calendar calendar = Utils.getCurrentDateTimeUTC();
                // Only the millisecond value is applied, and any offset is discarded.
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

                if (dateParts[0].equals("")) {
                    if (hasMinus) {
                        calendar.setTimeInMillis(Long.parseLong("-" + dateParts[1]));
                    } else {
                        calendar.setTimeInMillis(Long.parseLong(dateParts[1]));
                    }
                } else {
                    calendar.setTimeInMillis(Long.parseLong(dateParts[0]));
                }
                date = calendar.getTime();
            }
            catch (Exception e)
            {}
        }
        return date;
    }

    /**
     * Converts calendar to JSON string
     *
     * @param calendar Calendar to be converted
     * @return String containing JSON date
     */
    public static String calendarToJSON(Calendar calendar) {
        return dateToJSON(calendar.getTime());
    }

    /**
     * Converts a JSON date to a Calendar object
     *
     * @param strDate JSON date string
     * @return Calendar converted date
     */
    public static Calendar JSONToCalendar(String strDate) {
        // The result is null whenever JSONToDate cannot produce a date.
        Date d = JSONToDate(strDate);
        Calendar cal = Utils.getCurrentDateTimeUTC();
        if (d == null) {
            cal = null;
        } else {
            cal.setTime(d);
        }
        return cal;
    }
}
