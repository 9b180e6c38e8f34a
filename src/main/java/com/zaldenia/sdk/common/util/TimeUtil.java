/*
 * Formats the current date in the device time zone as an eight-digit day string. Locale.US keeps
 * the digits ASCII.
 */
package com.zaldenia.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * @return today as yyyyMMdd
     */
    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
