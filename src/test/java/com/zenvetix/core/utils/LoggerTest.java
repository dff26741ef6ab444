/*
 * Checks com.zenvetix.core.utils.Logger through Robolectric's captured logcat. Each line carries a
 * [Class.method] prefix that names the caller, long messages split into 1000-character chunks,
 * array elements log one line each, and two static switches decide whether anything is logged.
 */
package com.zenvetix.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private static List<String> logged() {
        return ShadowLog.getLogsForTag("[ZENVETIX_CORE_NATIVE]").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void linesNameTheCallerInChunksOf1000() {
        // 2500 characters log as three lines of 1000, 1000 and 500 characters, each with the
        // prefix.
        String a = "a".repeat(1000), b = "b".repeat(1000), c = "c".repeat(500);
        Logger.i(a + b + c);
        Logger.d(null);

        String prefix = "[LoggerTest.linesNameTheCallerInChunksOf1000] ";
        assertEquals(List.of(prefix + a, prefix + b, prefix + c, prefix + "You want to Log.d (*null*)!"), logged());
    }

    @Test
    public void arrayElementsNameTheOriginalCaller() {
        Logger.i("list", new String[] {"x", "y"});

        String prefix = "[LoggerTest.arrayElementsNameTheOriginalCaller] list elem = ";
        // Each element gets its index and three trailing newlines.
        assertEquals(List.of(prefix + "0 : x\n\n\n", prefix + "1 : y\n\n\n"), logged());
    }

    @Test
    public void logEnabledOrDebugSwitchesLogging() {
        try {
            // With LOG_ENABLED off, turning DEBUG on still lets lines through; with both off,
            // nothing is logged.
            Logger.LOG_ENABLED = false;
            Logger.DEBUG = true;
            Logger.e("kept");
            Logger.DEBUG = false;
            Logger.e("dropped");
            Logger.i("dropped", new String[] {"x"});
            assertEquals(List.of("[LoggerTest.logEnabledOrDebugSwitchesLogging] kept"), logged());
        } finally {
            // The flags are static, so they are restored for later tests even if an assertion
            // fails.
            Logger.LOG_ENABLED = true;
            Logger.DEBUG = false;
        }
    }
}
