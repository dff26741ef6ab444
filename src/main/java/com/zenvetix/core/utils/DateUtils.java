/*
 * Returns Unix time in whole seconds, dropping the milliseconds by integer division.
 */
package com.zenvetix.core.utils;

public class DateUtils {
    public static long getCurrentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
