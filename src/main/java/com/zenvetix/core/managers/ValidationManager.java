/*
 * Checks an in-app purchase receipt against a remote server and reports the outcome through a
 * callback. The three-argument validatePurchase checks its inputs, then goes through
 * internalValidatePurchase, which reads the order id again and calls the four-argument overload.
 * That overload posts the receipt, the signature and device and user identifiers to
 * HOST_NAME_VALIDATE_PURCHASE on a new single-thread executor. The server's numeric status is
 * mapped onto ValidationStatus by ordinal, and on that path the callback runs on the worker thread
 * rather than the caller's.
 */
package com.zenvetix.core.managers;

import com.zenvetix.core.data.CoreData;
import com.zenvetix.core.data.SystemData;
import com.zenvetix.core.net.HTTPRequest;
import com.zenvetix.core.net.ResponseEntity;
import com.zenvetix.core.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ValidationManager {
    /**
     * Receives the order id and the result; in the three-argument path the order id is null when
     * the receipt JSON has no orderId key.
     */
    public interface ValidatePurchaseListener {
        void onValidatePurchase(String orderId, ValidationStatus status);
    }

    /**
     * Declaration order is part of the server contract: response statuses 0, 1 and 2 select
     * NotValid, Valid and ValidAlreadySent, so reordering or inserting constants changes how
     * responses are read.
     */
    public enum ValidationStatus {
        NotValid, Valid, ValidAlreadySent
    }

    /**
     * Target passed to HTTPRequest.sendRequest together with the JSON payload built in the worker
     * task.
     */
    public static final String HOST_NAME_VALIDATE_PURCHASE = "https://receipt-check.example/validateandroid.php";

    public static void validatePurchase(String originJson, String signature, ValidatePurchaseListener listener) {
        try {
            // A null listener ends the call with only a log line, because there is nowhere to
            // report a result.
            if (listener == null) {
                Logger.i("Error, listener is null!");
                return;
            }

            // Malformed or null JSON throws here and lands in the catch below, which logs and
            // returns without calling the listener.
            JSONObject jsonInfo = new JSONObject(originJson);
            if (!jsonInfo.has("orderId")) {
                Logger.i("Error, originJson hasn't orderId key!");
                listener.onValidatePurchase(null, ValidationStatus.NotValid);
                return;
            }

            final String orderId = jsonInfo.getString("orderId");

            if (originJson == null) {
                Logger.i("Error, listener is null!");
                listener.onValidatePurchase(orderId, ValidationStatus.NotValid);
                return;
            }

            if (signature == null) {
                Logger.i("Error, signature is null!");
                listener.onValidatePurchase(orderId, ValidationStatus.NotValid);
                return;
            }

            internalValidatePurchase(originJson, signature, listener);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("Exception!");
        }
    }

    private static void internalValidatePurchase(String _originJson, String _signature, ValidatePurchaseListener _listener) {
        try {
            JSONObject jsonInfo = new JSONObject(_originJson);
            final String orderId = jsonInfo.getString("orderId");
            validatePurchase(orderId, _originJson, _signature, _listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void validatePurchase(final String orderId, final String originJson, final String signature, final ValidatePurchaseListener listener) {
        // A new executor is created on every call, so each validation runs on its own thread.
        ExecutorService exectutor = Executors.newSingleThreadExecutor();

        try {
            exectutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("receipt", originJson);
                        result.put("signature", signature);
                        result.put("bundleId", CoreData.getBundleId());
                        result.put("installUID", CoreData.getInstallUid());
                        result.put("deviceId", SystemData.getDeviceId());
                        result.put("advertiseId", CoreData.getAdvertiseId());
                        result.put("limitAdTracking", CoreData.isLimitAdTracking());
                        result.put("gameUserId", CoreData.getGameUserId());
                        ResponseEntity responseEntity = HTTPRequest.sendRequest(HOST_NAME_VALIDATE_PURCHASE, result.toString());

                        // A non-200 code, a missing body or a body without a status key is each
                        // reported as NotValid.
                        if (responseEntity.code != 200 || responseEntity.data == null || !responseEntity.data.has("status")) {
                            listener.onValidatePurchase(orderId, ValidationStatus.NotValid);
                            return;
                        }
                        if (responseEntity.code == 200) {
                            Logger.i("Successful validation - orderID = " + orderId);
                        }
                        // The server returns the ordinal of ValidationStatus
                        int status = responseEntity.data.getInt("status");
                        ValidationStatus[] statuses = ValidationStatus.values();
                        // Example: status 1 maps to Valid and 2 to ValidAlreadySent, while 3 or -1
                        // falls outside the three constants and is reported as NotValid instead of
                        // throwing.
                        if (status < 0 || status >= statuses.length) {
                            listener.onValidatePurchase(orderId, ValidationStatus.NotValid);
                            return;
                        }
                        listener.onValidatePurchase(orderId, statuses[status]);
                    } catch (Exception e) {
                        // A failure while building the payload, sending it or reading the status
                        // is only printed; the listener is not called for it.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if submitting the task throws; the listener then gets NotValid directly
            // on the caller's thread.
            if (listener != null) {
                listener.onValidatePurchase(orderId, ValidationStatus.NotValid);
            }
            e.printStackTrace();
        }
    }
}
