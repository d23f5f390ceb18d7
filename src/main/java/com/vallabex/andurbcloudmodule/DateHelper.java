/*
 * Converts between day/month/year strings, Date and Calendar values, and integer year-month keys
 * such as 202403. Parsing uses the pattern dd/MM/yyyy with the default lenient SimpleDateFormat,
 * and the parse and ISO helpers first turn '.' and '-' into '/', while the day, month and year
 * readers do not. Most failures end in null, 0 or a fixed fallback string instead of an exception.
 * A new formatter is built on each call, and all arithmetic uses the device's default Calendar and
 * time zone.
 */
package com.vallabex.andurbcloudmodule;

import android.text.format.DateFormat;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DateHelper {
    public static Date parseDate(final String date) {
        SimpleDateFormat simpledateformatter = new SimpleDateFormat("dd/MM/yyyy");
        // Normalizing lets "05-03-2024" and "05.03.2024" parse like "05/03/2024"; a null argument
        // throws here, before the try.
        String dateFixed = date.replace(".", "/").replace("-", "/");
        Date simple = null;
        try {
            Date dateFixed2 = simpledateformatter.parse(dateFixed);
            CharSequence month = DateFormat.format("MM", dateFixed2);
            CharSequence year = DateFormat.format("yyyy", dateFixed2);
            CharSequence day = DateFormat.format("dd", dateFixed2);
            // Re-parses the date from its unpadded parts, e.g. "5/3/2024", which yields the same
            // date as the first parse; lenient parsing has already rolled values such as
            // 32/01/2024 over to 01/02/2024.
            simple = simpledateformatter.parse(Integer.parseInt((String) day) + "/" + Integer.parseInt((String) month) + "/" + Integer.parseInt((String) year));
        } catch (ParseException e) {
        }
        return simple;
    }

    public static String formatDate(final Date date) {
        return new SimpleDateFormat("dd/MM/yyyy").format(date);
    }

    public static String convertToIsoDate(final String date) {
        String transactionDate = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (date == null || date.isEmpty()) {
            // The fallback keeps the slash form, so callers get "01/01/1900" rather than an ISO
            // string on empty or unparseable input.
            transactionDate = "01/01/1900";
        } else {
            String fixedDate = date.replace(".", "/").replace("-", "/");
            try {
                Date transaction_date = inputFormat.parse(fixedDate);
                CharSequence month = DateFormat.format("MM", transaction_date);
                CharSequence year = DateFormat.format("yyyy", transaction_date);
                CharSequence day = DateFormat.format("dd", transaction_date);
                // For "5.3.2024" this builds "2024-3-5", parses it and formats "2024-03-05".
                transactionDate = outputFormat.format(outputFormat.parse(Integer.parseInt((String) year) + "-" + Integer.parseInt((String) month) + "-" + Integer.parseInt((String) day)));
            } catch (ParseException e) {
                transactionDate = "01/01/1900";
            }
        }
        return transactionDate;
    }

    public static Date addDays(final Date date, final int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Negative days move backwards across month and year ends.
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    public static String addDaysFormatted(final Date date, final int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return formatDate(cal.getTime());
    }

    public static Date addMonths(final Date date, final int months) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // A day past the target month's end is clamped, so 31 January plus one month lands on the
        // last day of February.
        cal.add(Calendar.MONTH, months);
        return cal.getTime();
    }

    public static int daysSince(final String date) {
        try {
            if (date != null) {
                if (!date.isEmpty()) {
                    // Future dates give 0 because daysBetween counts only forward; an unparseable
                    // string makes parseDate return null, the resulting exception is caught and 0
                    // is returned.
                    return daysBetween(parseDate(date), now());
                }
            }
            return 0;
        } catch (Exception ex) {
            return 0;
        }
    }

    public static Calendar getUsCalendar(final Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    public static String currentTime() {
        // HH gives a 24-hour clock, e.g. 14:05:09.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        return df.format(Calendar.getInstance().getTime());
    }

    public static Integer getCurrentYearMonthKey() {
        String month = String.valueOf(getMonthTwoDigit(formatDate(now())));
        if (month.trim().length() == 1) {
            month = "0" + month;
        }
        String year = String.valueOf(getYearOf(formatDate(now())));
        // Concatenates year and two-digit month, so 15/03/2024 gives "2024" + "03" = 202403, which
        // keeps keys ordered by time when compared as integers.
        return Integer.parseInt(String.valueOf(year + month));
    }

    public static Integer getYearMonthKey(final Date date) {
        String month = String.valueOf(getMonthTwoDigit(formatDate(date)));
        if (month.trim().length() == 1) {
            month = "0" + month;
        }
        String year = String.valueOf(getYearOf(formatDate(date)));
        return Integer.parseInt(String.valueOf(year + month));
    }

    public static String formatYearMonthLabel(final Integer yearMonth) {
        // Expects a six-digit key: 202403 splits into "03", mapped to "Mar", and "2024", giving
        // "Mar 2024".
        String month = String.valueOf(yearMonth).substring(4);
        return monthNames().get(Integer.parseInt(month)) + " " + String.valueOf(yearMonth).substring(0, 4);
    }

    public static Integer getSixMonthsAgoKey() {
        // addMonths clamps the day, so on 31/08/2024 six months back is 29/02/2024 and the key is
        // 202402; crossing a year, 10/02/2024 gives 202308.
        String month = String.valueOf(getMonthTwoDigit(formatDate(addMonths(now(), -6))));
        if (month.trim().length() == 1) {
            month = "0" + month;
        }
        String year = String.valueOf(getYearOf(formatDate(addMonths(now(), -6))));
        return Integer.parseInt(String.valueOf(year + month));
    }

    public static Integer getThreeMonthsAgoKey() {
        String month = String.valueOf(getMonthTwoDigit(formatDate(addMonths(now(), -3))));
        if (month.trim().length() == 1) {
            month = "0" + month;
        }
        String year = String.valueOf(getYearOf(formatDate(addMonths(now(), -3))));
        return Integer.parseInt(String.valueOf(year + month));
    }

    /**
     * Truncates to local midnight.
     */
    public static Calendar startOfDay(final Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public static int getDayOfMonth(final String date) {
        Integer dayOfMonth = 0;
        SimpleDateFormat simpledateformatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // No separator normalization here: only dd/MM/yyyy parses, e.g. "07/11/2023" gives 7,
            // and anything else returns 0.
            Date dateFixed = simpledateformatter.parse(date);
            CharSequence day = DateFormat.format("dd", dateFixed);
            dayOfMonth = Integer.parseInt((String) day);
        } catch (ParseException e) {
        }
        return dayOfMonth.intValue();
    }

    public static int daysBetween(final Date start, final Date end) {
        Integer days = 0;
        Calendar cal = startOfDay(start);
        Calendar end2 = startOfDay(end);
        // Steps one calendar day at a time from midnight to midnight, so 23- or 25-hour days
        // around a clock change still count as one; 30/12/2023 to 02/01/2024 gives 3, and a start
        // on or after the end gives 0.
        while (cal.before(end2)) {
            cal.add(Calendar.DATE, 1);
            days = Integer.valueOf(days.intValue() + 1);
        }
        return days.intValue();
    }

    public static int monthsBetween(final Date start, final Date end) {
        Calendar s = getUsCalendar(start);
        Calendar e = getUsCalendar(end);
        // Days are ignored, so 31/01 to 01/02 counts as 1.
        return ((e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12) + e.get(Calendar.MONTH)
                + (-s.get(Calendar.MONTH));
    }

    public static Date firstDayOfMonth(final Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Only the day changes; the time of day of the input is kept.
        return cal.getTime();
    }

    public static Date lastDayOfMonth(final Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // getActualMaximum follows month length and leap years, e.g. 29 for February 2024.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }

    public static int getMonthIndex(final Date date) {
        CharSequence month = DateFormat.format("MM", date);
        // Zero-based like Calendar.MONTH, so March gives 2.
        return Integer.parseInt((String) month) - 1;
    }

    public static String getMonthTwoDigit(final String date) {
        String month = null;
        SimpleDateFormat simpledateformatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date dateFixed = simpledateformatter.parse(date);
            // The MM pattern already pads, so "5/3/2024" gives "03".
            month = (String) DateFormat.format("MM", dateFixed);
        } catch (ParseException e) {
        }
        if (month.trim().length() == 1) {
            month = "0" + month;
        }
        return month;
    }

    private static HashMap<Integer, String> monthNames() {
        HashMap<Integer, String> months = new HashMap<>();
        months.put(1, "Jan");
        months.put(2, "Feb");
        months.put(3, "Mar");
        months.put(4, "Apr");
        months.put(5, "May");
        months.put(6, "Jun");
        months.put(7, "Jul");
        months.put(8, "Aug");
        months.put(9, "Sep");
        months.put(10, "Oct");
        months.put(11, "Nov");
        months.put(12, "Dec");
        return months;
    }

    public static List<String> listDatesFrom(final String date) {
        List<String> dates = new ArrayList<>();
        Integer days = daysBetween(parseDate(date), now());
        // Lists each day after the start up to and including today; from 28/02/2024 with today
        // 02/03/2024, days is 3 and the list is 29/02/2024, 01/03/2024, 02/03/2024. A start of
        // today or later gives an empty list.
        for (int i = 0; i < days.intValue(); i++) {
            Date plusDateVerify = parseDate(date);
            dates.add(addDaysFormatted(plusDateVerify, i + 1));
        }
        return dates;
    }

    public static Long timestampId() {
        // Timestamp prints like 2024-03-05 14:07:09.12; stripping separators gives 16 digits, and
        // padding to 17 appends a zero, yielding 20240305140709120. Because the time comes from
        // milliseconds, the fraction has at most three digits, so the result stays within 17
        // digits and fits a long.
        String ts = new Timestamp(System.currentTimeMillis()).toString();
        String ts2 = ts.replace(":", "").replace("-", "").replace(" ", "").replace(".", "");
        String finalTS = padLeft(ts2, 17);
        return Long.valueOf(Long.parseLong(finalTS));
    }

    public static String today() {
        return new SimpleDateFormat("dd/MM/yyyy").format(now());
    }

    public static int getYearOf(final String date) {
        Integer yearOfValue = 0;
        SimpleDateFormat simpledateformatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Same strict pattern as getDayOfMonth; unparseable input returns 0.
            Date dateFixed = simpledateformatter.parse(date);
            CharSequence year = DateFormat.format("yyyy", dateFixed);
            yearOfValue = Integer.parseInt((String) year);
        } catch (ParseException e) {
        }
        return yearOfValue.intValue();
    }

    // Left-justifies the source and fills the remaining width with zeros.
    public static String padLeft(final String source, final int length) {
        // The width only pads, so a source longer than length is returned whole, and any spaces
        // inside the source also become zeros.
        return String.format("%1$-" + length + "s", source).replace(' ', '0');
    }
}
