// Stand-in for the Nudge API server: an HTTP server on 127.0.0.1 that stores the JSON documents posted to it and returns them per path and date.
package com.pridarix.nudge;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST to a path stores the form (its fields make a document), its date the "date" query parameter
 * or field, and answers {"data": document}. GET of a path answers {"data": the latest document of that date} with
 * ?date= ({"date": date} alone, an empty day, when none was posted), else {"data": {"items": [documents]}}; GET of path/KEY answers the latest document of
 * path that has a field equal to KEY. Anything else is 404. Every
 * request is kept, in order, with its User-Agent. A GET of a path postImage stored answers the PNG.
 */
public class NudgeApiServer implements HttpHandler {
    private static final ObjectMapper json = new ObjectMapper();

    private final HttpServer server;
    private final Map<String, List<ObjectNode>> documents = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> userAgents = new ArrayList<>();
    private final Map<String, byte[]> images = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

    private NudgeApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static NudgeApiServer start() throws IOException {
        return new NudgeApiServer();
    }

    /** "127.0.0.1:port", the host of a custom end point (http). */
    public String getAddress() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests that arrived: "METHOD path[?query] body". */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The User-Agent header of each request that arrived, in the same order. */
    public synchronized List<String> getUserAgents() {
        return new ArrayList<>(userAgents);
    }

    /** Stores a document as a POST would. */
    public synchronized void post(String path, String document, String date) throws IOException {
        store(path, (ObjectNode) json.readTree(document), date);
    }

    /** Stores a PNG image as a POST of it would. */
    public synchronized void postImage(String path, byte[] png) {
        images.put(path, png);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(read(exchange.getRequestBody()), "UTF-8");
        if (method.equals("GET") && images.containsKey(path)) {
            handleImage(exchange, path);
            return;
        }
        int status = 404;
        JsonNode data = null;
        synchronized (this) {
            requests.add(method + " " + path + (query == null ? "" : "?" + query) + (body.length() > 0 ? " " + body : ""));
            userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            String date = form(query).get("date");
            if (method.equals("POST")) {
                data = store(path, (ObjectNode) json.valueToTree(form(body)), date);
                status = 200;
            } else if (method.equals("GET") && (documents.containsKey(path) || date != null)) {
                List<ObjectNode> list = documents.containsKey(path) ? documents.get(path) : new ArrayList<ObjectNode>();
                if (date != null) {
                    data = json.createObjectNode().put("date", date);
                    for (ObjectNode document : list) {
                        if (date.equals(document.path("date").asText(null))) {
                            data = document;
                        }
                    }
                } else {
                    ObjectNode items = json.createObjectNode();
                    items.putArray("items").addAll(list);
                    data = items;
                }
                status = data == null ? 404 : 200;
            } else if (method.equals("GET")) {
                int slash = path.lastIndexOf('/');
                String key = URLDecoder.decode(path.substring(slash + 1), "UTF-8");
                List<ObjectNode> list = documents.get(path.substring(0, slash));
                for (Iterator<ObjectNode> it = list == null ? null : list.iterator(); it != null && it.hasNext(); ) {
                    ObjectNode document = it.next();
                    boolean holdsKey = false;
                    for (Iterator<JsonNode> values = document.elements(); values.hasNext(); ) {
                        holdsKey |= key.equals(values.next().asText());
                    }
                    if (holdsKey) {
                        data = document;
                    }
                }
                status = data == null ? 404 : 200;
            }
        }
        ObjectNode answer = json.createObjectNode();
        if (data != null) {
            answer.set("data", data);
        } else {
            answer.put("error", "not found");
        }
        byte[] bytes = json.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void handleImage(HttpExchange exchange, String path) throws IOException {
        requests.add("GET " + path);
        userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
        byte[] answer = images.get(path);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private ObjectNode store(String path, ObjectNode document, String date) {
        if (date != null && !document.has("date")) {
            document.put("date", date);
        }
        List<ObjectNode> list = documents.get(path);
        if (list == null) {
            list = new ArrayList<>();
            documents.put(path, list);
        }
        list.add(document);
        return document;
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded != null && encoded.length() > 0) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
