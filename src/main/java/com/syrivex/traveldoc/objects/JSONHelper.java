/*
 * Converts Date and Calendar values to and from text of the form "/Date(millis)/". The Calendar
 * methods go through the Date ones. The parser reads only the millisecond count, and returns null
 * for "null" or for text it cannot parse.
 */
package com.syrivex.traveldoc.objects;

import com.syrivex.traveldoc.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class JSONHelper {

    /**
     * Example: an instant of 1000 ms gives "/Date(1000)/".
     */
    public static String dateToJSON(Date date) {
        return date != null ? "/Date("+String.valueOf(date.getTime())+")/" : null;
    }

    // Parses "/Date(millis[+-offset])/"; the offset part is ignored
    public static Date JSONToDate(String strDate) {

        Date date = null;

        // Precondition: strDate is non-null, since this call sits outside the try; "null" in any
        // letter case gives null.
        if (!strDate.equalsIgnoreCase("null")) {
            boolean hasMinus = false;
            try {
                // Example: "/Date(-86400000+0100)/" strips to "-86400000+0100" and splits into "",
                // "86400000" and "0100", so a leading sign leaves an empty first part.
                String[] dateParts = strDate.replace("/Date(", "").replace(")/", "").split("[+-]");
                if(strDate.replace("/Date(", "").replace(")/", "").startsWith("-")) hasMinus = true;
                // Whatever time this calendar starts with is replaced by setTimeInMillis below.
                Calendar calendar = Utils.getCurrentDateTimeUTC();
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

                // An empty first part means the text began with a sign; only a leading minus is
                // put back before parsing.
                if(dateParts[0].equals("")){
                    if (hasMinus){
                        calendar.setTimeInMillis(Long.parseLong("-" + dateParts[1]));
                    }
                    else{
                        calendar.setTimeInMillis(Long.parseLong(dateParts[1]));
                    }
                }
                else {
                    // Usual case: "1500000000000+0000" gives the part "1500000000000", and the
                    // offset part is dropped.
                    calendar.setTimeInMillis(Long.parseLong(dateParts[0]));
                }
                date = calendar.getTime();
            } catch (Exception e) {
            }
        }

        // Still null if any step in the try threw, such as on non-numeric digits, because the
        // catch discards the exception.
        return date;
    }

    /**
     * Keeps only the instant; the Calendar's time zone is not written out.
     */
    public static String calendarToJSON(Calendar calendar) {
        return dateToJSON(calendar.getTime());
    }
    public static Calendar JSONToCalendar(String strDate) {
        Date d = JSONToDate(strDate);
        Calendar cal = Utils.getCurrentDateTimeUTC();
        // An unparseable string gives a null Calendar rather than one holding the current time.
        if (d == null) {
            cal = null;
        } else {
            cal.setTime(d);
        }

        return cal;
    }

}
