/*
 * Caches the device ID from SystemUtils once, when CoreData.init calls init; getDeviceId returns
 * null before then.
 */
package com.zenvetix.core.data;

import android.content.Context;

import com.zenvetix.core.utils.SystemUtils;

public class SystemData {
    private static String deviceId;

    static void init(Context context) {
        deviceId = SystemUtils.getDeviceId(context);
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
