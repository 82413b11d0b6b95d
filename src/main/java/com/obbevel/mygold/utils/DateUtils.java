/*
 * Parses "yyyy-MM-dd HH:mm:ss" strings and counts the calendar days between them, ignoring the
 * time of day; isNotInFuture uses that count to compare a timestamp's day with today.
 */
package com.obbevel.mygold.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final DateFormat DATE_FORMAT=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

    /**
     * date2-date1
     */
    public static int daysBetween(String date1,String date2) {
        // Blank or missing input returns -1, the same value a parse failure returns.
        if(TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2) || date1=="" || date2==""){
            return -1;
        }
        try {
            Date d1 =  DATE_FORMAT.parse(date1);
            Date d2 =  DATE_FORMAT.parse(date2);
            Calendar c1=Calendar.getInstance();
            c1.setTime(d1);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(d2);
            int day1 = c1.get(Calendar.DAY_OF_YEAR);
            int day2 = c2.get(Calendar.DAY_OF_YEAR);

            int year1 = c1.get(Calendar.YEAR);
            int year2 = c2.get(Calendar.YEAR);
            // Across years, whole-year lengths are summed and the day-of-year difference is added:
            // 2023-12-31 to 2024-01-01 gives 365 + (1 - 365) = 1.
            if(year1!=year2)   //不同年
            {
                int timeDistance = 0 ;
                for(int i = year1 ; i < year2 ; i ++)
                {
                    if(i%4==0 && i%100!=0 || i%400==0)    //闰年
                    {
                        timeDistance += 366;
                    }
                    else    //不是闰年
                    {
                        timeDistance += 365;
                    }
                }
                // Runs instead of the loop above when date2's year is earlier, which makes the
                // result negative.
                for(int i = year2 ; i < year1 ; i ++)
                {
                    timeDistance -= (i%4==0 && i%100!=0 || i%400==0) ? 366 : 365;
                }
                return timeDistance + (day2 - day1) ;
            }
            else    //同一年
            {
                return day2-day1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static boolean isNotInFuture(long timestamp) {
        long now = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int days = daysBetween(sdf.format(new Date(timestamp)), sdf.format(new Date(now)));
        // True when the timestamp falls on today or a later day, since a zero or negative count
        // means now is not after it.
        return days <= 0;
    }
}
