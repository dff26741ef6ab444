/*
 * Stateless static helpers that gather device, display, memory, CPU and package information from
 * Android services, Build fields and proc files, returning it mostly as strings or integers. Many
 * of the methods catch their own exceptions and return a fallback, such as placeholder text, zero
 * or null, instead of throwing. Storage sizes pass through adaptMemorySize for formatting, and
 * openInstalledApp starts activities through the SafeDK wrapper at the end.
 */
package com.zenvetix.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.FeatureInfo;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtils {
    /**
     * Returns the platform's ANDROID_ID setting, or fixed placeholder text if the lookup throws.
     */
    public static String getDeviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.i("Exception = " + e.getMessage());
            return "Unavailable deviceId";
        }
    }

    public static String getOpenGLVersion(Context context) {
        FeatureInfo[] fis = context.getPackageManager().getSystemAvailableFeatures();
        if (fis != null && fis.length > 0) {
            for (FeatureInfo fi : fis) {
                // A FeatureInfo with no name and a non-zero reqGlEsVersion is the entry the
                // platform uses to report the supported OpenGL ES version, which getGlEsVersion
                // renders as text such as "3.2"; without such an entry, "1" is returned.
                if (fi.name == null && fi.reqGlEsVersion != 0) {
                    return fi.getGlEsVersion();
                }
            }
        }
        return "1";
    }

    public static String getBatteryPercentage(Context context) {
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

        // Example: level 45 and scale 100 give 0.45, returned as "45". If no broadcast is
        // available, both values are -1, the ratio is 1 and the result is "100".
        float batteryPct = level / (float)scale;
        return String.valueOf((int)(batteryPct * 100));
    }

    public static String getTotalInternalMemorySize() {
         StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        // The byte count is block count times block size on the data partition;
        // getAvailableInternalMemorySize does the same with the blocks available to applications.
        long totalMemory = totalBlocks * blockSize;

        return adaptMemorySize(totalMemory);
    }

    public static String getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks= stat.getAvailableBlocksLong();
        long memoryAvailable = availableBlocks * blockSize;

        return adaptMemorySize(memoryAvailable);
    }

    public static int getScreenWidth(Context context) {
        // Unlike getScreenHeight, this uses getMetrics, which can leave out areas such as system
        // bars, while getRealSize there includes them.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        int height = 0;

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            // Height stays 0 if the window service or the display call throws.
            height = point.y;

        } catch (Exception e) {
            Logger.i("Exception = " + e.getMessage());
        }

        return height;
    }

    public static String getScreenDensity(Context context) {
        // Rounds the horizontal physical dots per inch, so 403.4 becomes "403".
        return String.valueOf(Math.round(context.getResources().getDisplayMetrics().xdpi));
    }

    public static String getCPUModel()
    {
        try {
            // Gives the primary ABI string, such as "arm64-v8a", rather than a processor name.
            return Build.CPU_ABI;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getCPUMake()
    {
        try {
            Map<String, String> mapCpuInfo = getCPUInfo();
            // Returns null when /proc/cpuinfo has no Hardware line or cannot be read.
            return mapCpuInfo.get("Hardware");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Map<String, String> getCPUInfo() throws IOException
    {
        BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));

        String line;
        Map<String, String> map = new HashMap<>();
        while ((line = br.readLine()) != null) {
            // Each "key : value" line is split on colons and only the first two parts are kept, so
            // a value containing a colon is cut there. Spaces in keys become underscores, so
            // "model name" becomes "model_name", and a key repeated per core keeps only its last
            // value.
            String[] data = line.split(":");
            if (data.length > 1) {
                String key = data[0].trim().replace(" ", "_");
                map.put(key, data[1].trim());
            }
        }

        br.close();
        return map;
    }

    public static int getRamSize(Context context) {
        try {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            long totalMemory = memInfo.totalMem;
            // totalMem is in bytes, and dividing by 1048576 gives megabytes, so 4294967296 bytes
            // becomes 4096.
            return (int)(totalMemory / (1024 * 1024f));
        } catch (Exception e) {
            Logger.i("Error = " + e.getMessage());
        }

        return 0;
    }

    private static int getAlterTotalRAM() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine();
            // The last run of digits on the first line of /proc/meminfo is taken, so "MemTotal:
            // 3854320 kB" gives 3854320, which divided by 1024 yields 3764. A line with no digits
            // leaves value empty, parsing then throws and 0 is returned.
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();

            return (int)(Double.parseDouble(value) / 1024.0);
        } catch (Exception e) {
            Logger.i("Error = " + e.getMessage());
        }
        return 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The package manager throws when the package is not installed, which turns into false
            // here; any other exception also yields false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            Logger.i("Exception = " + e.getMessage());
            return false;
        }
    }

    public static void openInstalledApp(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage yields null for a missing package or for one without a
            // launcher activity, and the wrapper then does nothing.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, launchIntent);
        } catch (Exception e) {
            Logger.i("Error = " + e.getMessage());
        }
    }

    public static String getPackageName(Context context){
        try {
            return context.getPackageName();
        } catch (Exception e) {
            Logger.i("Error = " + e.getMessage());
            return "Unavailable packageName";
        }
    }

    public static String generateRandomUid() {
        UUID uuid = UUID.randomUUID();

        // Joins the time value from DateUtils and a random UUID with a hyphen.
        return DateUtils.getCurrentTimeSeconds() + "" + "-" + uuid;
    }

    private static String adaptMemorySize(final long number) {
        long result = number;


        String suffix = null;
        // Divides by 1024 at most twice, so values stay in MB however large they are. Example:
        // 64000000000 bytes becomes 62500000 KB, then 61035 MB, printed as "61,035MB". Below 1024,
        // the plain byte count is returned with no suffix.
        if (result >= 1024) {
            suffix = "KB";
            result /= 1024;
            if (result >= 1024) {
                suffix = "MB";
                result /= 1024;
            }
        }

        StringBuilder value = new StringBuilder(Long.toString(result));
        // Commas go in every three digits, counting from the right, so the five digits "61035" get
        // one comma after "61".
        int commaOffset = value.length() - 3;

        while (commaOffset > 0) {
            value.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) {
            value.append(suffix);
        }

        return value.toString();
    }

    public static String getDeviceCategory(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity)context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float yInches = metrics.heightPixels/metrics.ydpi;
        float xInches = metrics.widthPixels/metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);

        // The diagonal in inches comes from pixels divided by dots per inch. For example, 1080 by
        // 2400 pixels at 400 dpi gives 2.7 by 6.0 inches and a diagonal of about 6.58, so the
        // result is "phone".
        if (diagonalInches >= 6.9)
            return "tablet";
        else
            return "phone";
    }

    // Starts the activity through the SafeDK wrapper; a null intent is ignored
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        // Logs the call through SafeDK's logger before the null check, so it is logged even when
        // no activity starts.
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
