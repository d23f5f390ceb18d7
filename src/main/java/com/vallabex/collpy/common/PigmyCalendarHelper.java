/*
 * Builds year-month keys for the pigmy calendar as integers of the form yyyyMM. getPigmyMonths
 * expands a starting key into a month-by-month list that runs past the current month.
 * getCurrentDateForMode picks a default starting key from the stored pigmy start option.
 */
package com.vallabex.collpy.common;

import android.content.Context;

import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.helpers.CommonService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PigmyCalendarHelper {

    /**
     * startingDate must be a yyyyMM number of at least six digits: the year comes from its first
     * four digits and the month from the next two. The list holds the starting key followed by
     * monthsBetween(start, now) + 11 further keys. For 202301 with a month difference of 2, the
     * loop runs 13 times and adds 202302 through 202402.
     */
    public static List<Integer> getPigmyMonths(Integer startingDate){
        List<Integer> pigmyDates = new ArrayList<>();
        pigmyDates.add(startingDate);

        Calendar calendar = DateHelper.getUsCalendar(DateHelper.now());

        Integer currentDate = Integer.valueOf(String.valueOf(
                String.valueOf("")
                        + DateHelper.getYearOf(DateHelper.formatDate(DateHelper.now())) +
                        DateHelper.getMonthTwoDigit(DateHelper.formatDate(DateHelper.now()))));

        currentDate.intValue();
        startingDate.intValue();

        String startingString = String.valueOf(startingDate);
        int startingYear = Integer.parseInt(startingString.substring(0,4));
        int startingMonth = Integer.parseInt(String.valueOf(startingDate).substring(4,6));

        // Calendar counts months from zero, so month 01 becomes 0.
        int startingMonthActual = startingMonth-1;

        Calendar startingCalendar = Calendar.getInstance();
        startingCalendar.set(startingYear,startingMonthActual,1);

        Integer monthDiffn = DateHelper.monthsBetween(startingCalendar.getTime(),DateHelper.now());

        for(int i=0;i<monthDiffn + 11 ;i++){
            startingCalendar.add(Calendar.MONTH,1);
            String newYear = String.valueOf(DateHelper.getYearOf(DateHelper.formatDate(startingCalendar.getTime())));
            String newMonth = String.valueOf(DateHelper.getMonthTwoDigit(DateHelper.formatDate(startingCalendar.getTime())));
            // Keeps the key at six digits if the month string comes back one character long.
            if(newMonth.trim().length() == 1){
                newMonth = "0" + newMonth;
            }
            String newDate = newYear + newMonth;

            pigmyDates.add(Integer.parseInt(newDate));

        }
        return pigmyDates;
    }

    public static Integer getCurrentDateForMode(Context context){
        Integer currentDate = DateHelper.getSixMonthsAgoKey();

        // Option 1 gives the three-months-ago key and 2 the current year-month key. Option 0, or
        // any value other than 1 or 2, leaves the six-months-ago key.
        switch(CommonService.getPigmyStartOption(context)){
            case 0:
                currentDate = DateHelper.getSixMonthsAgoKey();
                break;
            case 1:
                currentDate = DateHelper.getThreeMonthsAgoKey();
                break;
            case 2:
                currentDate = DateHelper.getCurrentYearMonthKey();
                break;

        }
        return currentDate;
    }


}
