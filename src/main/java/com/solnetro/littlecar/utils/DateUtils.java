/*
 * Formats a Unix time in seconds, converted to milliseconds, in the device's default time zone;
 * 86400 in UTC gives 1970-01-02 00:00.
 */
package com.solnetro.littlecar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 时间格式化 */
public class DateUtils {

    /** 秒级时间戳 → yyyy-MM-dd HH:mm */
    public static String timedate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
