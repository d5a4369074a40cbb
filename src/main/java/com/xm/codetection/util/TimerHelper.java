/*
 * Holds three shared SimpleDateFormat instances for the patterns named in their comments: a
 * compact 14-digit timestamp, a date with hours and minutes, and hours and minutes alone.
 */
package com.xm.codetection.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class TimerHelper {

    /**
     * yyyyMMddHHmmss
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * yyyy-MM-dd HH:mm
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * HH:mm
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat format3 = new SimpleDateFormat("HH:mm");

}
