// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// routes each request by method and path pattern to one handler and writes its JSON answer.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Patterns are paths such as "/users/{userId}"; a "{name}" segment matches any one segment and is
 * handed to the handler as a path parameter. Segments are compared after percent-decoding.
 */
final class Router {

    interface Handler {
        Reply handle(Call call);
    }

    /** One request as a handler sees it. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> pathParams;
        final Map<String, String> query;
        final String body;
        final String baseUrl;
        private final HttpExchange exchange;
        private final Gson gson;

        Call(String method, String path, Map<String, String> pathParams, Map<String, String> query,
             String body, String baseUrl, HttpExchange exchange, Gson gson) {
            this.method = method;
            this.path = path;
            this.pathParams = pathParams;
            this.query = query;
            this.body = body;
            this.baseUrl = baseUrl;
            this.exchange = exchange;
            this.gson = gson;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String pathParam(String name) {
            return pathParams.get(name);
        }

        /** The body as a JSON object; 400 when it is missing or not an object. */
        JsonObject jsonBody() {
            try {
                JsonElement element = JsonParser.parseString(body);
                if (element != null && element.isJsonObject()) return element.getAsJsonObject();
            } catch (JsonParseException e) {
                // answered below
            }
            throw new ApiError(400, "Request body must be a JSON object");
        }

        /** A string member of the JSON body; 400 when absent or not a string. */
        String requiredString(JsonObject object, String member) {
            JsonElement value = object.get(member);
            if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
                throw new ApiError(400, "Missing field '" + member + "'");
            }
            return value.getAsString();
        }

        Gson gson() {
            return gson;
        }
    }

    /** What a handler answers: a status and a JSON text (null = no body). */
    static final class Reply {
        final int status;
        final String json;

        private Reply(int status, String json) {
            this.status = status;
            this.json = json;
        }

        static Reply json(int status, String json) {
            return new Reply(status, json);
        }

        static Reply noContent() {
            return new Reply(204, null);
        }
    }

    /** Thrown by handlers; answered as {"message": ...} with the given status. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Route {
        final String method;
        final List<String> segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** Path parameters when the segments match, else null. */
        Map<String, String> match(List<String> path) {
            if (path.size() != segments.size()) return null;
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < segments.size(); i++) {
                String pattern = segments.get(i);
                if (pattern.startsWith("{") && pattern.endsWith("}")) {
                    params.put(pattern.substring(1, pattern.length() - 1), path.get(i));
                } else if (!pattern.equals(path.get(i))) {
                    return null;
                }
            }
            return params;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Object lock;
    private final Gson gson;
    private String baseUrl = "";

    Router(Object lock, Gson gson) {
        this.lock = lock;
        this.gson = gson;
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    Router add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
        return this;
    }

    /** Entry point for the HTTP server; every exchange gets a JSON answer. */
    void dispatch(HttpExchange exchange) throws IOException {
        try {
            Reply reply;
            try {
                reply = route(exchange);
            } catch (ApiError e) {
                reply = error(e.status, e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = error(500, "Internal error: " + e);
            }
            send(exchange, reply);
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        List<String> path = split(rawPath);
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = route.match(path);
            if (params == null) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            String body = readBody(exchange.getRequestBody());
            Call call = new Call(method, decode(rawPath), params, parseQuery(exchange.getRequestURI().getRawQuery()),
                    body, baseUrl, exchange, gson);
            synchronized (lock) {
                return route.handler.handle(call);
            }
        }
        if (pathKnown) return error(405, "Method " + method + " not allowed on " + decode(rawPath));
        return error(404, "No such endpoint: " + method + " " + decode(rawPath));
    }

    private Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return Reply.json(status, gson.toJson(body));
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        if (reply.json == null) {
            exchange.sendResponseHeaders(reply.status, -1);
            return;
        }
        byte[] bytes = reply.json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** "/a/b%20c/" -> [a, "b c"]; the empty segment before the first slash is dropped. */
    private static List<String> split(String rawPath) {
        List<String> segments = new ArrayList<>();
        String trimmed = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        for (String segment : Arrays.asList(trimmed.split("/", -1))) {
            segments.add(decode(segment));
        }
        return segments;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decodeQuery(key), decodeQuery(value));
        }
        return query;
    }

    /** Percent-decoding of a path segment ('+' stays '+'). */
    private static String decode(String raw) {
        return decodeQuery(raw.replace("+", "%2B"));
    }

    private static String decodeQuery(String raw) {
        try {
            return URLDecoder.decode(raw, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return raw;
        }
    }
}
