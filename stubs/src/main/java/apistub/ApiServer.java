// Part of the API server stand-in for the school's API (loopback, in-memory).
package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

/**
 * The API server stand-in: an HTTP server on loopback answering under /api/ with the envelope
 * {"code","message","data"} (code 200 = success), every endpoint working on the in-memory
 * {@link Store} seeded from apistub/seed.json.
 * <p>
 * Parameters are read from the query string, from form fields and from a JSON body. The session
 * token comes in the "token" header (or a "token"/"_t" parameter); endpoints that need a login
 * answer code 8014 without a known one.
 */
public class ApiServer {

    /** One endpoint: returns the "data" of a success answer or throws an {@link ApiException}. */
    public interface Handler {
        Object handle(Req req);
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Store store;
    private HttpServer http;
    private ExecutorService executor;

    public ApiServer(Store store) {
        this.store = store;
        AccountApi.register(this);
        CourseApi.register(this);
        OrderApi.register(this);
        StudyApi.register(this);
        MiscApi.register(this);
    }

    /** Starts a server with a fresh store from the seed file; port 0 takes a free port. */
    public static ApiServer start(int port) {
        ApiServer server = new ApiServer(Store.fromSeed());
        server.listen(port);
        return server;
    }

    /** Starts a server on the given store (e.g. one a test changed first); port 0 takes a free port. */
    public static ApiServer start(int port, Store store) {
        ApiServer server = new ApiServer(store);
        server.listen(port);
        return server;
    }

    void on(String path, Handler handler) {
        if (handlers.put(path, handler) != null) {
            throw new IllegalStateException("endpoint twice: " + path);
        }
    }

    private void listen(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /**
     * Answers one request in-process, without HTTP (what {@link #serve} does after parsing):
     * parameters as text, json the body (JSONObject, JSONArray or null), token the session token
     * or null. Returns the envelope.
     */
    public JSONObject call(String method, String path, Map<String, String> params, Object json, String token) {
        return call(method, path, params, json, token, null);
    }

    JSONObject call(String method, String path, Map<String, String> params, Object json, String token,
            Map<String, String> headers) {
        Map<String, String> all = params == null ? new HashMap<String, String>() : new LinkedHashMap<>(params);
        if (json instanceof JSONObject) {
            // the top-level fields of a JSON object body count as parameters too
            for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) {
                Object v = e.getValue();
                if (v != null && !(v instanceof JSONObject)) {
                    all.put(e.getKey(), v instanceof JSONArray ? JSON.toJSONString(v) : String.valueOf(v));
                }
            }
        }
        Req req = new Req(method, path, all, json, token);
        if (headers != null) {
            req.headers.putAll(headers);
        }
        JSONObject answer = new JSONObject(true);
        try {
            Handler handler = handlers.get(path);
            if (handler == null) {
                throw new ApiException(ApiException.NOT_FOUND, "接口不存在: " + path);
            }
            Object data;
            synchronized (store) {
                JSONObject config = store.object("config");
                if (config.getIntValue("serverStop") == 1) {
                    String msg = config.getString("serverStopMessage");
                    throw new ApiException(1000, msg == null || msg.isEmpty() ? "服务器维护中，请稍后再试" : msg);
                }
                req.session = store.session(token);
                data = handler.handle(req);
            }
            answer.put("code", 200);
            answer.put("message", "成功");
            answer.put("data", data);
        } catch (ApiException e) {
            answer.put("code", e.code);
            answer.put("message", e.getMessage());
            answer.put("data", e.data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.put("code", 500);
            answer.put("message", "服务器内部错误: " + e);
            answer.put("data", null);
        }
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String text;
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            if (rawPath.startsWith("/download/")) {
                byte[] file = store.download(rawPath.substring("/download/".length()));
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                    exchange.sendResponseHeaders(200, file.length);
                    OutputStream os = exchange.getResponseBody();
                    os.write(file);
                    os.close();
                }
                exchange.close();
                return;
            }
            // Any PUT outside /api/ is stored and answered 200 whatever its bucket or
            // Authorization header, whereas OSS checks the request signature unless the bucket
            // allows public writes.
            if ("PUT".equals(exchange.getRequestMethod()) && !rawPath.startsWith("/api/")) {
                // an object storage (OSS) upload, path-style /BUCKET/KEY (the log upload): kept with its bytes
                byte[] body = readAll(exchange.getRequestBody());
                synchronized (store) {
                    store.list("ossObjects").add(Store.obj("path", URLDecoder.decode(rawPath, "UTF-8"),
                            "size", body.length, "text", new String(body, UTF8)));
                }
                exchange.getResponseHeaders().set("ETag", "\"" + Store.md5(body).toUpperCase() + "\"");
                exchange.getResponseHeaders().set("x-oss-request-id", "stand-in-" + System.nanoTime());
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            if (rawPath.startsWith("/qiniu/")) { // the avatar upload host (see QiniuUpload)
                Object[] answer = QiniuUpload.upload(store, exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
                exchange.getResponseHeaders().set("X-Reqid", "stand-in-" + System.nanoTime());
                status = (Integer) answer[0];
                text = (String) answer[1];
            } else if (!rawPath.startsWith("/api/")) {
                status = 404;
                text = "{\"code\":404,\"message\":\"not found\",\"data\":null}";
            } else {
                String path = URLDecoder.decode(rawPath.substring("/api/".length()), "UTF-8");
                while (path.endsWith("/")) {
                    path = path.substring(0, path.length() - 1);
                }
                Map<String, String> params = new LinkedHashMap<>();
                parseQuery(exchange.getRequestURI().getRawQuery(), params);
                Object json = null;
                byte[] body = readAll(exchange.getRequestBody());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (body.length > 0) {
                    String bodyText = new String(body, UTF8).trim();
                    if ((type != null && type.contains("json")) || bodyText.startsWith("{") || bodyText.startsWith("[")) {
                        json = JSON.parse(bodyText);
                    } else {
                        parseQuery(bodyText, params);
                    }
                }
                String token = exchange.getRequestHeaders().getFirst("token");
                if (token == null || token.isEmpty()) {
                    token = params.containsKey("token") ? params.get("token") : params.get("_t");
                }
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                    if (h.getKey() != null && !h.getValue().isEmpty()) {
                        headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                    }
                }
                JSONObject answer = call(exchange.getRequestMethod(), path, params, json, token, headers);
                text = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                        SerializerFeature.DisableCircularReferenceDetect);
                System.out.println("[apistub] " + exchange.getRequestMethod() + " /api/" + path + " " + params
                        + " -> " + answer.getIntValue("code"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            text = "{\"code\":500,\"message\":\"bad request\",\"data\":null}";
        }
        byte[] out = text.getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parseQuery(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server on the port given (default 18084) and prints its base URL. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18084;
        ApiServer server = start(port);
        System.out.println("API stand-in listening at " + server.baseUrl());
        Thread.currentThread().join();
    }
}
