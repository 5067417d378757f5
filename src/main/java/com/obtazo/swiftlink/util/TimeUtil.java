/*
 * Builds the time labels shown between chat messages and turns durations into text. Both chat
 * label methods drop the label when a message comes within three minutes of the previous one. They
 * then test today, yesterday and this week, in that order, against the device clock, and fall back
 * to a date. Formatting uses the default locale and time zone, and localized words come from
 * string resources through the application instance.
 */
package com.obtazo.swiftlink.util;

import android.content.Context;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
    /**
     * One day in milliseconds, 86,400,000; the product fits in an int, so nothing overflows before
     * it is widened to long.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * 判断两个时间戳是否在一天之内
     *
     * @param currentTime 当前时间
     * @param lastTime    上一次时间
     */
    public static boolean isSameDay(long currentTime, long lastTime) {
        // A lastTime of 0 counts as no earlier time. Otherwise the result is true whenever
        // currentTime is at most 24 hours after lastTime, and also for any lastTime later than
        // currentTime; calendar dates are not compared.
        if (lastTime == 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        return currentTime - lastTime <= ONE_DAY;
    }

    public static boolean isToday(long time) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());

        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        // Today means the same year and the same day of the year in the default time zone.
        return target.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && (target.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) == 0;
    }

    public static boolean isYesterday(long time) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());

        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        // The same calendar day as the day before today, also across New Year.
        today.add(Calendar.DAY_OF_YEAR, -1);
        return target.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && (target.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) == 0;
    }

    public static boolean isSameWeekWithToday(long time) {
        Calendar todayCalendar = Calendar.getInstance();
        Calendar targetCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(System.currentTimeMillis());
        targetCalendar.setTimeInMillis(time);
        // Week numbering follows the default locale's first day of the week. Week numbers repeat
        // every year, so the time must also lie within seven days of now.
        return Math.abs(System.currentTimeMillis() - time) < 7 * ONE_DAY
                && todayCalendar.get(Calendar.WEEK_OF_YEAR) == targetCalendar.get(Calendar.WEEK_OF_YEAR);
    }

    // 两条聊天消息之间显示时间所需的最小间隔
    private static final long CHAT_TIME_SPAN = 3 * 60 * 1000;

    public static String getChatTimeString(long time, long previousTime) {
        // A label is produced only when this message is at least three minutes after the previous
        // one; otherwise null tells the caller to show nothing.
        if (time - previousTime < CHAT_TIME_SPAN) {
            return null;
        }
        if (isToday(time)) {
            // Today's label gets an AM/PM marker only when the message and the current time fall
            // in different halves of the day.
            return getHourAndMinute(time, isNotSameAmPm(time));
        }
        if (isYesterday(time)) {
            return getYesterdayHourAndMinute(time);
        }
        // Checked after yesterday, so yesterday keeps its own label even when it falls in the same
        // week.
        if (isSameWeekWithToday(time)) {
            return getWeekHourAndMinute(time);
        }
        return getTimeStringDetail(time);
    }

    /**
     * Same decision chain as getChatTimeString with shorter labels: the time alone for today, just
     * the yesterday word, the weekday name, or the date without a time.
     */
    public static String getSimpleChatTimeString(long time, long previousTime) {
        if (time - previousTime < CHAT_TIME_SPAN) {
            return null;
        }
        if (isToday(time)) {
            return getHourAndMinute(time, false);
        }
        if (isYesterday(time)) {
            return getSimpleYesterday();
        }
        if (isSameWeekWithToday(time)) {
            return getSimpleWeek(time);
        }
        return getSimpleTimeStringDetail(time);
    }

    /**
     * 判断一个时间和当前时间是否上下午不同
     *
     * @param time 要判断的时间
     * @return true或者false
     */
    public static boolean isNotSameAmPm(long time) {
        // One Calendar is reused: it is first set to the given time to read its half of the day,
        // then to the current time.
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(time);
        int timeAmPm = todayCalendar.get(Calendar.AM_PM);
        todayCalendar.setTimeInMillis(System.currentTimeMillis());
        int todayAmPm = todayCalendar.get(Calendar.AM_PM);
        return timeAmPm != todayAmPm;
    }

    public static String getTimeStringDetail(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(time);
    }

    public static String getSimpleTimeStringDetail(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(time);
    }


    public static String getHourAndMinute(long time, boolean withAmPm) {
        // Pattern "a" adds the locale's AM/PM marker while HH stays on the 24-hour clock, e.g. "PM
        // 14:05" in an English locale.
        SimpleDateFormat simpleDateFormat = (withAmPm) ? (new SimpleDateFormat("a HH:mm")) :
                (new SimpleDateFormat("HH:mm"));
        return simpleDateFormat.format(time);
    }

    public static String getYesterdayHourAndMinute(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String hourAndMinute = simpleDateFormat.format(time);
        // The localized yesterday word is read through the application instance, so no Context
        // argument is needed.
        return APShareApplication.getInstance().getString(R.string.yesterday) + " " + hourAndMinute;
    }

    public static String getSimpleYesterday() {
        return APShareApplication.getInstance().getString(R.string.yesterday);
    }

    public static String getWeekHourAndMinute(long time) {
        // EEEE gives the full weekday name in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE HH:mm");
        return simpleDateFormat.format(time);
    }

    public static String getSimpleWeek(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
        return simpleDateFormat.format(time);
    }

    /**
     * 将秒转换为 1 hour 3 minutes或者3 minutes 或者2 seconds
     *
     * @param second  传入的秒数
     * @param context 用来获得字符串资源
     */
    public static String seconds2String(long second, Context context) {
        String text;
        // All three parts appear once the total reaches an hour, so 3725 seconds gives 1 hour, 2
        // minutes and 5 seconds. Under an hour, 125 gives 2 minutes and 5 seconds, and under a
        // minute only the seconds are shown.
        long minute = second / 60;
        long hour = minute / 60;
        if (hour > 0) {
            second = second - hour * 60 * 60;
            minute = second / 60;
            second = second % 60;
            text = hour + " " + context.getResources().getString(R.string.hours) + " " + minute + " " +
                    context.getResources().getString(R.string.minutes) + " " + second + " " +
                    context.getResources().getString(R.string.seconds);
        } else if (minute > 0) {
            second = (second - minute * 60) % 60;
            text = minute + " " + context.getResources().getString(R.string.minutes) + " " + second + " " +
                    context.getResources().getString(R.string.seconds);
        } else {
            text = second + " " + context.getResources().getString(R.string.seconds);
        }
        return text;
    }

    /**
     * 将毫秒转换为字符串: 02:02:33， 如果0<给定的时间<1000， 返回00:00:01(防止返回 00:00:00)
     *
     * @param mSecond 毫秒数
     */
    public static String millionSeconds2StringColon(long mSecond) {
        long second = 0;
        long minute = 0;
        long hour = 0;
        // Zero or negative input stays 00:00:00. A positive value under one second becomes 1
        // second, so a short duration never shows as zero.
        if (mSecond > 0) {
            second = (mSecond / 1000);
            if (second > 0) {
                // For example, 7353000 ms is 7353 s, which gives 2 hours with 153 s left, then 2
                // minutes and 33 seconds, formatted as 02:02:33; hours above 99 just take more
                // digits.
                hour = (second / 60) / 60;
                second = second - hour * 60 * 60;
                minute = second / 60;
                second = second % 60;
            } else {
                second = 1;
            }
        }
        String text = String.format("%1$02d:%2$02d:%3$02d", hour, minute, second);
        return text;
    }
}
