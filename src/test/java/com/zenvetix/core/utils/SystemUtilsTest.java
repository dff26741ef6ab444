/*
 * Checks SystemUtils readings against values planted in Robolectric's shadows: settings, sticky
 * broadcasts, StatFs, screen qualifiers, package manager features, memory info and registered
 * activities. Each test sets its inputs first and then compares the strings or numbers that
 * SystemUtils returns.
 */
package com.zenvetix.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.FeatureInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;

import com.zenvetix.core.data.CoreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void identity() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        assertEquals("abc123", SystemUtils.getDeviceId(context));

        long before = System.currentTimeMillis() / 1000;
        // The UID is epoch seconds, a dash, then a lowercase version-4 UUID; the 5-second window
        // allows for the clock moving on while the test runs.
        String[] parts = SystemUtils.generateRandomUid().split("-", 2);
        long seconds = Long.parseLong(parts[0]);
        assertTrue(seconds >= before && seconds <= before + 5);
        assertTrue(parts[1].matches("[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"));

        CoreData.init(context, "ad", false, "user");
        String installUid = CoreData.getInstallUid();
        // The second init reads the stored UID back from SharedPreferences instead of making a new
        // one.
        CoreData.init(context, "ad", false, "user");
        assertEquals(installUid, CoreData.getInstallUid());
    }

    @Test
    public void batteryAndStorage() {
        // Before any battery broadcast is sent, the expected reading is "100".
        assertEquals("100", SystemUtils.getBatteryPercentage(context));
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Level 45 on a scale of 100 gives "45".
        assertEquals("45", SystemUtils.getBatteryPercentage(context));

        // 5,368,709,120 and 1,073,741,824 bytes in blocks of 4096
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1310720, 262144, 262144);
        // 5,368,709,120 / 1,048,576 = 5120 and 1,073,741,824 / 1,048,576 = 1024, printed with a
        // grouping comma and an MB suffix.
        assertEquals("5,120MB", SystemUtils.getTotalInternalMemorySize());
        assertEquals("1,024MB", SystemUtils.getAvailableInternalMemorySize());
    }

    @Test
    public void deviceCategory() {
        assertEquals("phone", SystemUtils.getDeviceCategory(Robolectric.buildActivity(Activity.class).setup().get()));
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-mdpi");
        // A new Activity is built after setQualifiers so that it picks up the 800x1280 dp
        // configuration, which gives "tablet" where the default gave "phone".
        assertEquals("tablet", SystemUtils.getDeviceCategory(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    @Test
    public void openGLVersionAndRam() {
        shadowOf(context.getPackageManager()).clearSystemAvailableFeatures();
        // With no GL ES feature listed, the expected version is "1".
        assertEquals("1", SystemUtils.getOpenGLVersion(context));
        FeatureInfo gl = new FeatureInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor version in the
        // lower 16 bits, so 0x00030002 reads as 3.2.
        gl.reqGlEsVersion = 0x00030002;
        shadowOf(context.getPackageManager()).addSystemAvailableFeature(gl);
        assertEquals("3.2", SystemUtils.getOpenGLVersion(context));

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4294967296L;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // 4,294,967,296 bytes / 1,048,576 = 4096 MB.
        assertEquals(4096, SystemUtils.getRamSize(context));
    }

    @Test
    public void otherApps() {
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher filter on main makes com.example.game look both installed and launchable.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(SystemUtils.isAppInstalled(activity, "com.example.game"));
        assertFalse(SystemUtils.isAppInstalled(activity, "com.example.missing"));

        SystemUtils.openInstalledApp(activity, activity.getPackageName());
        // Asking for the app's own package starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        SystemUtils.openInstalledApp(activity, "com.example.game");
        // For the registered game, the started intent targets the launcher activity main.
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
