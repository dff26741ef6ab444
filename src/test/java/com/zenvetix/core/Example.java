package com.zenvetix.core;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.zenvetix.core.data.CoreData;
import com.zenvetix.core.managers.ValidationManager;
import com.zenvetix.core.net.HTTPRequest;
import com.zenvetix.core.stubs.ValidationServer;
import com.zenvetix.core.utils.Logger;
import com.zenvetix.core.utils.SystemUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Does the game's part on Robolectric: run with `mvn -q test -Dtest=Example`. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // Sends Robolectric's captured logcat lines to stdout so that the Logger calls below are
        // visible.
        ShadowLog.stream = System.out;
        HttpServer server = ValidationServer.start();
        System.setProperty(HTTPRequest.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run before validatePurchase, because the request body is built from CoreData and
        // SystemData values.
        CoreData.init(activity, "ad-0001", false, "player-42");

        Logger.d("debug line");
        Logger.i("info line");
        Logger.e("error line", new IllegalStateException("sample"));
        Logger.i("list", new String[] {"first", "second"});

        System.out.println("deviceId = " + SystemUtils.getDeviceId(activity));
        System.out.println("packageName = " + SystemUtils.getPackageName(activity));
        System.out.println("randomUid = " + SystemUtils.generateRandomUid());

        System.out.println("openGL = " + SystemUtils.getOpenGLVersion(activity));
        System.out.println("battery = " + SystemUtils.getBatteryPercentage(activity));
        System.out.println("storage total = " + SystemUtils.getTotalInternalMemorySize());
        System.out.println("storage available = " + SystemUtils.getAvailableInternalMemorySize());
        System.out.println("screen = " + SystemUtils.getScreenWidth(activity) + "x" + SystemUtils.getScreenHeight(activity)
                + " at " + SystemUtils.getScreenDensity(activity) + " dpi");
        System.out.println("cpu = " + SystemUtils.getCPUModel() + ", " + SystemUtils.getCPUMake());
        System.out.println("ram = " + SystemUtils.getRamSize(activity) + " MB");
        System.out.println("category = " + SystemUtils.getDeviceCategory(activity));

        System.out.println("own app installed = " + SystemUtils.isAppInstalled(activity, activity.getPackageName()));
        System.out.println("missing app installed = " + SystemUtils.isAppInstalled(activity, "com.example.missing"));
        // Passing the app's own package starts no activity, as SystemUtilsTest shows.
        SystemUtils.openInstalledApp(activity, activity.getPackageName());

        // Counts down once per listener call, so await returns true only if both validations
        // report within 10 seconds.
        CountDownLatch done = new CountDownLatch(2);
        ValidationManager.ValidatePurchaseListener listener = (orderId, status) -> {
            System.out.println("purchase " + orderId + " = " + status);
            done.countDown();
        };
        // This form takes the order ID from the receipt's orderId field.
        ValidationManager.validatePurchase("{\"orderId\":\"GPA.1111\",\"productId\":\"coins\"}", "c2lnbmF0dXJl", listener);
        // This form passes the order ID on its own, next to a receipt that has none.
        ValidationManager.validatePurchase("GPA.2222", "{\"productId\":\"gems\"}", "c2lnbmF0dXJl", listener);
        System.out.println("both reported: " + done.await(10, TimeUnit.SECONDS));
        server.stop(0);
    }
}
