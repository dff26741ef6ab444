/*
 * Sends one JSON POST and turns every outcome into a ResponseEntity instead of throwing. HTTP
 * errors keep their status code, a body that is not a JSON object gives null data, and any
 * exception gives code -1. A system property can send the request to another host while keeping
 * the path.
 */
package com.zenvetix.core.net;

import com.zenvetix.core.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPRequest {
    /** Scheme and host (e.g. http://127.0.0.1:8700) that replace the URL's own, keeping its path. */
    public static final String HOST_PROPERTY = "zenvetix.host";

    /** POSTs the JSON body to the URL and returns the status code with the body as JSON. */
    public static ResponseEntity sendRequest(String url, String json) {
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            String host = System.getProperty(HOST_PROPERTY);
            if (host != null) {
                // getFile() keeps the path and query but drops the URL's scheme, host and port, so
                // a request for /validateandroid.php on any host goes to the property's host
                // instead.
                target = new URL(host + target.getFile());
            }
            connection = (HttpURLConnection) target.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();

            int code = connection.getResponseCode();
            // For codes of 400 and above, getInputStream throws, so the body is read from the
            // error stream instead; that stream can be null when the server sent no body.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }

            JSONObject data = null;
            try {
                // An empty body, or JSON that is not an object, leaves data null, but the status
                // code is still returned.
                data = new JSONObject(body.toString("UTF-8"));
            } catch (JSONException e) {
                Logger.i("Response is not a JSON object, code = " + code);
            }
            return new ResponseEntity(code, data);
        } catch (Exception e) {
            Logger.e("Request failed: " + url, e);
            return new ResponseEntity(-1, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
