/*
 * Writes entries to Android's log under one fixed tag, prefixing each with the calling file and
 * method taken from a fresh stack trace. Every public method first checks isLogEnabled. It then
 * cuts the message into chunks of 1000 characters with splitString and writes each chunk as its
 * own entry.
 */
package com.zenvetix.core.utils;

import android.util.Log;

import com.zenvetix.core.BuildConfig;

import java.util.ArrayList;

public class Logger {
    /**
     * Logging runs when this flag or DEBUG is true, so clearing this flag silences output only in
     * non-debug builds.
     */
    public static boolean LOG_ENABLED = true;
    private static final String TAG = "[ZENVETIX_CORE_NATIVE]";
    public static boolean DEBUG = BuildConfig.DEBUG;

    private static boolean isLogEnabled() {
        return LOG_ENABLED || DEBUG;
    }

    public static void d() {
        d("\n");
    }

    public static void d(String msg) {
        if (!isLogEnabled()) {
            return;
        }
        // Index 0 of the trace is this method, so index 1 is the caller whose file and method name
        // go into the prefix.
        final StackTraceElement[] elements = new Throwable().getStackTrace();
        final String fileName = elements[1].getFileName();
        final String methodName = elements[1].getMethodName();

        ArrayList<String> messages = splitString(msg);
        for (String m : messages) {
            // Removing "java" turns a file name such as "ValidationManager.java" into
            // "ValidationManager.", whose trailing dot then joins the method name, giving a prefix
            // like "[ValidationManager.validatePurchase]".
            Log.d(TAG, "[" + fileName.replace("java", "") + methodName + "] " + m);
        }
    }

    public static void i(String msg) {
        if (!isLogEnabled()) {
            return;
        }

        final StackTraceElement[] elements = new Throwable().getStackTrace();
        final String fileName = elements[1].getFileName();
        final String methodName = elements[1].getMethodName();

        ArrayList<String> messages = splitString(msg);
        for (String m : messages) {
            Log.i(TAG, "[" + fileName.replace("java", "") + methodName + "] " + m);
        }
    }

    /**
     * This form leaves out the caller prefix and attaches the throwable's stack trace to every
     * chunk.
     */
    public static void e(String msg, Throwable tr) {
        if (!isLogEnabled()) {
            return;
        }

        ArrayList<String> messages = splitString(msg);
        for (String m : messages) {
            Log.e(TAG, "[" + m + "]", tr);
        }
    }

    public static void e(String msg) {
        if (!isLogEnabled()) {
            return;
        }

        final StackTraceElement[] elements = new Throwable().getStackTrace();
        final String fileName = elements[1].getFileName();
        final String methodName = elements[1].getMethodName();

        ArrayList<String> messages = splitString(msg);
        for (String m : messages) {
            Log.e(TAG, "[" + fileName.replace("java", "") + methodName + "] " + m);
        }
    }

    // Splits the message into chunks of at most step characters
    private static ArrayList<String> splitString(String str, int step) {
        ArrayList<String> result = new ArrayList<String>();
        // A null message gives one placeholder line, and an empty string gives an empty list, so
        // nothing is logged; step must be positive for the loop to advance.
        if (str == null) {
            result.add("You want to Log.d (*null*)!");
            return result;
        }

        int count = str.length();
        int position = 0;

        while (count != 0) {
            int endPosition = 0;

            // Example with step 1000 and 2500 characters: the chunks cover 0–1000, 1000–2000 and
            // the remainder 2000–2500.
            if (count >= step) {
                endPosition = position + step;
                count -= step;
            } else {
                endPosition = str.length();
                count = 0;
            }
            result.add(str.substring(position, endPosition));
            position = endPosition;
        }
        return result;
    }

    private static ArrayList<String> splitString(String str) {
        return splitString(str, 1000);
    }

    public static void i(String msg, String[] strData) {
        if (!isLogEnabled()) {
            return;
        }

        // The caller is captured here once and handed to the private overload, so every element
        // line names the caller of this method rather than Logger itself; strData must not be
        // null.
        final StackTraceElement[] elements = new Throwable().getStackTrace();
        final String fileName = elements[1].getFileName();
        final String methodName = elements[1].getMethodName();

        for (int i = 0; i < strData.length; i++) {
            i(msg + " elem = " + i + " : " + strData[i] + "\n\n\n", fileName, methodName);
        }
    }

    /**
     * Does not check isLogEnabled itself, because the public overload has already done so.
     */
    private static void i(String msg, String fileName, String methodName) {
        ArrayList<String> messages = splitString(msg);
        for (String m : messages) {
            Log.i(TAG, "[" + fileName.replace("java", "") + methodName + "] " + m);
        }
    }
}
