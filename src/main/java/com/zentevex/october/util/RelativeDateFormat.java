/*
 * Turns a millisecond timestamp into a short Chinese label measured from now: seconds, minutes or
 * hours ago, "yesterday" plus the time, or a calendar date. Anything from today is labelled
 * relatively, and anything from yesterday gets "昨天" with the clock time.
 */
package com.zentevex.october.util;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RelativeDateFormat {
    private static final String ONE_YEAR_AGO = "年前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_SECOND_AGO = "秒前";

    /**
     * Durations in milliseconds, so they can be compared directly with a difference of timestamps.
     */
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;
    private static final long ONE_WEEK = 604800000L;


    public static void main(String[] args) throws ParseException {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        String date = "2013-11-11 18:35:35";
        Date d = sf.parse(date);  
    }

    public static String format(final long date) {
        // A timestamp in the future makes delta negative, so it falls into the first branch and
        // reads "刚刚".
        long delta = new Date().getTime() - date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The leading space in the pattern separates the time from "昨天", as in "昨天 20:00".
        SimpleDateFormat sd = new SimpleDateFormat(" HH:mm", Locale.CHINA);
        String finalDate = sd.format(new Date(date));
        long lastDay = 0;
        try {
            String result= sdf.format(new Date());
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // lastDay is today's local midnight, found by formatting today's date and parsing it
            // back with " 00:00".
            lastDay = fmt.parse(result + " 00:00").getTime();
        } catch (ParseException E) {
            E.printStackTrace();
        }
        String formatDate = "";
        if (delta < 1L * ONE_MINUTE) {
            formatDate = "刚刚";
        } else if (delta < 45L * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            // For example, a delta of 10 minutes, which is 600000 ms, gives toMinutes = 10 and
            // "10分钟前".
            formatDate = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO ;
        } else if (delta < new Date().getTime() - lastDay) {
            long hours = toHours(delta);
            formatDate = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        } else if (new Date().getTime() - lastDay < delta
                && delta < new Date().getTime() - lastDay + ONE_DAY) {
            formatDate = "昨天"+finalDate;
        } else {
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(date));
            int dateYear = c.get(Calendar.YEAR);
            // Older times show the year only if they fall in an earlier calendar year than now.
            if (currentYear > dateYear) {
                formatDate = new SimpleDateFormat("yyy-MM-dd HH:mm", Locale.CHINA).format(new Date(date));
            } else {
                formatDate = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(date));
            }

        }
        return formatDate;
    }

    private static long toSeconds(long date) {
        // Integer division truncates, so 119999 ms gives 119 seconds, and toMinutes then gives 1.
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 365L;
    }
}
