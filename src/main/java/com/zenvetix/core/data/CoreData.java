/*
 * Keeps process-wide identity values that init fills in: the package name, a per-install UID
 * stored in SharedPreferences, the caller's ad and user values, and, through SystemData.init, the
 * device ID. The getters only read the static fields, so they return null or false until init has
 * run. A later init overwrites every value except the UID, which is read back from storage.
 */
package com.zenvetix.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvetix.core.utils.SystemUtils;

public class CoreData {
    private static final String PREFS_NAME = "zenvetix_core";
    private static final String KEY_INSTALL_UID = "installUID";

    private static String bundleId;
    private static String installUid;
    private static String advertiseId;
    private static boolean limitAdTracking;
    private static String gameUserId;

    /**
     * Called by the game with its Context and its own values before any purchase is validated;
     * it feeds CoreData and SystemData. The install UID is made once and kept in the app's
     * SharedPreferences, so one install keeps one UID.
     */
    public static void init(Context context, String advertiseId, boolean limitAdTracking, String gameUserId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_INSTALL_UID, null);
        if (uid == null) {
            uid = SystemUtils.generateRandomUid();
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so a second init in the same process already finds this UID.
            prefs.edit().putString(KEY_INSTALL_UID, uid).apply();
        }

        CoreData.bundleId = SystemUtils.getPackageName(context);
        CoreData.installUid = uid;
        CoreData.advertiseId = advertiseId;
        CoreData.limitAdTracking = limitAdTracking;
        CoreData.gameUserId = gameUserId;
        SystemData.init(context);
    }

    public static String getBundleId() {
        return bundleId;
    }

    public static String getInstallUid() {
        return installUid;
    }

    public static String getAdvertiseId() {
        return advertiseId;
    }

    public static boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public static String getGameUserId() {
        return gameUserId;
    }
}
