package com.zenvetix.core.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.zenvetix.core.data.CoreData;
import com.zenvetix.core.net.HTTPRequest;
import com.zenvetix.core.stubs.ValidationServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ValidationManagerTest {
    private static final String RECEIPT = "{\"orderId\":\"GPA.1\",\"productId\":\"coins\"}";

    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads these fields and writes posted, while the
     * test thread sets and reads them.
     */
    private volatile int answerCode;
    private volatile String answer;
    private volatile String posted;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Must run before CoreData.init, because SystemData reads the device ID only during init.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        CoreData.init(context, "ad-1", true, "user-7");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(HTTPRequest.HOST_PROPERTY);
    }

    private void pointAt(HttpServer started) {
        server = started;
        System.setProperty(HTTPRequest.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Validates and waits for the listener; returns {orderId, status}. */
    private String[] validate(String originJson, String signature) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        String[] result = new String[2];
        // The listener may run on another thread; countDown and await make sure the array writes
        // happen before the test reads them.
        ValidationManager.validatePurchase(originJson, signature, (orderId, status) -> {
            result[0] = orderId;
            result[1] = status.name();
            done.countDown();
        });
        assertTrue("listener called", done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void standInAnswersUnpaid() throws Exception {
        pointAt(ValidationServer.start());

        assertArrayEquals(new String[] {"GPA.1", "NotValid"}, validate(RECEIPT, "sig"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("Successful validation - orderID = GPA.1")));
    }

    /** The test's own server, the one place where a paid answer may come from: Valid until set. */
    private void startOwnServer() throws Exception {
        answerCode = 200;
        answer = "{\"status\":1}";
        // Port 0 lets the system pick a free loopback port, which pointAt then reads back through
        // getAddress.
        HttpServer own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        own.createContext("/validateandroid.php", exchange -> {
            posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answerCode, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        own.start();
        pointAt(own);
    }

    @Test
    public void serverAnswersAreReadAsStatuses() throws Exception {
        startOwnServer();
        // Status 2 gives ValidAlreadySent, and the same request fills posted for the checks below.
        answer = "{\"status\":2}";
        assertArrayEquals(new String[] {"GPA.1", "ValidAlreadySent"}, validate(RECEIPT, "sig"));
        // The posted body holds the receipt and signature as given, plus every CoreData and
        // SystemData value set in setUp.
        JSONObject body = new JSONObject(posted);
        assertEquals(RECEIPT, body.getString("receipt"));
        assertEquals("sig", body.getString("signature"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), body.getString("bundleId"));
        assertEquals(CoreData.getInstallUid(), body.getString("installUID"));
        assertEquals("device-1", body.getString("deviceId"));
        assertEquals("ad-1", body.getString("advertiseId"));
        assertTrue(body.getBoolean("limitAdTracking"));
        assertEquals("user-7", body.getString("gameUserId"));

        answer = "{\"status\":3}";
        assertArrayEquals(new String[] {"GPA.1", "NotValid"}, validate(RECEIPT, "sig"));

        answerCode = 500;
        answer = "{\"status\":1}";
        // A 500 whose body would give Valid under a 200 still gives NotValid, so the HTTP code is
        // checked as well as the status.
        assertArrayEquals(new String[] {"GPA.1", "NotValid"}, validate(RECEIPT, "sig"));
    }

    @Test
    public void badInputIsRejectedBeforeSending() throws Exception {
        startOwnServer();

        ValidationManager.validatePurchase(RECEIPT, "sig", null);
        // With no listener to report to, the call only logs this error.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("Error, listener is null!")));

        // A receipt without an orderId reports a null order ID with NotValid.
        assertArrayEquals(new String[] {null, "NotValid"}, validate("{\"productId\":\"coins\"}", "sig"));
        assertArrayEquals(new String[] {"GPA.1", "NotValid"}, validate(RECEIPT, null));

        CountDownLatch called = new CountDownLatch(1);
        ValidationManager.validatePurchase("not json", "sig", (orderId, status) -> called.countDown());
        // A receipt that is not JSON never reaches the listener, so the test only checks that one
        // second passes with no call.
        assertFalse(called.await(1, TimeUnit.SECONDS));
    }
}
