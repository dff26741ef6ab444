/*
 * Immutable result of HTTPRequest.sendRequest, holding the status code and parsed body even for
 * failed requests.
 */
package com.zenvetix.core.net;

import org.json.JSONObject;

public class ResponseEntity {
    /** The HTTP status code, or -1 when the request could not be made. */
    public final int code;
    /** The response body, or null when it is not a JSON object. */
    public final JSONObject data;

    public ResponseEntity(int code, JSONObject data) {
        this.code = code;
        this.data = data;
    }
}
