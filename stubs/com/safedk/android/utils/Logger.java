// Stand-in for the SafeDK SDK's logger, which the host app brings and no registry serves:
// only the member that SystemUtils calls, logging the line to logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
