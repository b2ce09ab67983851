// Part of the API server stand-in for the school's API (loopback, in-memory).
package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * One request: its path (after /api/), the merged parameters (query string, form fields and the
 * top-level scalar fields of a JSON object body, all as text), the JSON body itself, the session
 * token and, once resolved, the session.
 */
public class Req {

    public final String method;
    public final String path;
    public final Map<String, String> params;
    /** The parsed JSON body (JSONObject or JSONArray), or null. */
    public final Object json;
    public final String token;
    /** The session of the token, or null when there is no (known) token. */
    public Store.Session session;
    /** Request headers by lower-case name (first value). */
    public final Map<String, String> headers = new java.util.HashMap<>();

    Req(String method, String path, Map<String, String> params, Object json, String token) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.json = json;
        this.token = token;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    public String str(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() || "null".equals(v) ? null : v;
    }

    public String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    /** A parameter that must be given, else a 400 answer naming it. */
    public String need(String name) {
        String v = str(name);
        if (v == null) {
            throw new ApiException(ApiException.BAD_REQUEST, "缺少参数" + name);
        }
        return v;
    }

    public int integer(String name, int def) {
        String v = str(name);
        if (v == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_REQUEST, "参数" + name + "格式错误");
        }
    }

    public long number(String name, long def) {
        String v = str(name);
        if (v == null) {
            return def;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_REQUEST, "参数" + name + "格式错误");
        }
    }

    public JSONObject body() {
        return json instanceof JSONObject ? (JSONObject) json : new JSONObject();
    }

    /** A list from the body: the body itself when it is an array, else its field of that name. */
    public JSONArray list(String name) {
        if (json instanceof JSONArray) {
            return (JSONArray) json;
        }
        Object v = body().get(name);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        String text = str(name);
        if (text != null) {
            if (text.startsWith("[")) {
                return JSON.parseArray(text);
            }
            JSONArray a = new JSONArray();
            for (String s : text.split(",")) {
                if (!s.trim().isEmpty()) {
                    a.add(s.trim());
                }
            }
            return a;
        }
        return new JSONArray();
    }

    /** The first list in the JSON body (the body itself when it is one), else an empty list. */
    public JSONArray firstList() {
        if (json instanceof JSONArray) {
            return (JSONArray) json;
        }
        for (Object v : body().values()) {
            if (v instanceof JSONArray) {
                return (JSONArray) v;
            }
        }
        return new JSONArray();
    }

    /** The session, or an 8014 answer when the request carries no known token. */
    public Store.Session login() {
        if (session == null) {
            throw new ApiException(ApiException.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return session;
    }

    public int pageNo() {
        return Math.max(1, integer("pageNo", integer("page", 1)));
    }

    public int pageSize() {
        int size = integer("pageSize", 10);
        return size <= 0 ? 10 : size;
    }
}
