// Stand-in for the purchase validation server, a billing service that is not rebuilt: a plain
// HTTP server on loopback for POST /validateandroid.php. A JSON body with "receipt" and
// "signature" gets 200 and {"status":0} (NotValid): it never answers paid. Anything else gets 400.
package com.zenvetix.core.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class ValidationServer {
    /** Starts the server on a free loopback port; the port is getAddress().getPort(). */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/validateandroid.php", ValidationServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 400;
        String answer = "";
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if ("POST".equals(exchange.getRequestMethod()) && body.has("receipt") && body.has("signature")) {
                code = 200;
                answer = "{\"status\":0}";
            }
        } catch (Exception e) {
            // Not a JSON object: 400
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
