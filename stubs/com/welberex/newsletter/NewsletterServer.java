package com.welberex.newsletter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game maker's newsletter server (not part of this repository, not rebuilt):
 * a small HTTP server on a free loopback port. A form posted to /subscribe with an e-mail is kept
 * and answered 200; one without an e-mail is refused with 400.
 */
public class NewsletterServer {

    private final HttpServer mServer;
    private final List<Map<String, String>> mSubscriptions = new CopyOnWriteArrayList<Map<String, String>>();

    public NewsletterServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/subscribe", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = parseForm(exchange.getRequestBody());
                String email = form.get("email");
                boolean accepted = email != null && !email.isEmpty();
                if (accepted) {
                    mSubscriptions.add(form);
                }
                exchange.sendResponseHeaders(accepted ? 200 : 400, -1);
                exchange.close();
            }
        });
        mServer.start();
    }

    /** The address to set as the game's newsletter server. */
    public String getUrl() {
        InetSocketAddress address = mServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/subscribe";
    }

    /** The subscriptions kept so far, each its form's fields. */
    public List<Map<String, String>> getSubscriptions() {
        return mSubscriptions;
    }

    public void stop() {
        mServer.stop(0);
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String field : new String(body.readAllBytes(), "UTF-8").split("&")) {
            int equals = field.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(field.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(field.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }
}
