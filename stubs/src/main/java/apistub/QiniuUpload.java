// Part of the API server stand-in: Qiniu's form upload host (POST /qiniu/, multipart "token", "key", "file").
package apistub;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps an uploaded file in the store's "uploads" (key, bytes, size, sha1, studentId) when its token is one
 * that common/QiniuToken gave out and is not past its deadline, as Qiniu's upload host does.
 * Answers Qiniu's way: 200 with {"hash","key"}, or 401 {"error"} for a bad token.
 */
final class QiniuUpload {
    private QiniuUpload() {
    }

    /** Returns {status, json text}. */
    static Object[] upload(Store store, String contentType, byte[] body) {
        Map<String, byte[]> fields = multipart(contentType, body);
        String token = fields.containsKey("token") ? new String(fields.get("token"), StandardCharsets.UTF_8) : null;
        JSONObject granted = token == null ? null : store.find("uploadTokens", "token", token);
        String[] parts = token == null ? new String[0] : token.split(":");
        JSONObject policy = parts.length == 3 ? JSONObject.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)) : null;
        if (granted == null || policy == null || policy.getLongValue("deadline") * 1000 < store.clock.now()) {
            return new Object[]{401, "{\"error\":\"bad token\"}"};
        }
        byte[] file = fields.get("file");
        if (file == null || !fields.containsKey("key")) {
            return new Object[]{400, "{\"error\":\"file or key missing\"}"};
        }
        String key = new String(fields.get("key"), StandardCharsets.UTF_8);
        StringBuilder hash = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) {
                hash.append(String.format("%02x", b));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        store.list("uploads").add(Store.obj("key", key, "bytes", file, "size", file.length, "sha1", hash.toString(),
                "studentId", granted.get("studentId")));
        return new Object[]{200, Store.obj("hash", hash.toString(), "key", key).toJSONString()};
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> fields = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return fields;
        }
        byte[] delimiter = ("\r\n--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past the boundary's CRLF
            int next = indexOf(data, delimiter, start);
            if (next < 0) {
                break;
            }
            String part = new String(data, start, next - start, StandardCharsets.ISO_8859_1);
            int headEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headEnd > 0 && name >= 0 && name < headEnd) {
                String field = part.substring(name + 6, part.indexOf('"', name + 6));
                byte[] value = new byte[next - start - headEnd - 4];
                System.arraycopy(data, start + headEnd + 4, value, 0, value.length);
                fields.put(field, value);
            }
            at = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] find, int from) {
        outer:
        for (int i = from; i <= data.length - find.length; i++) {
            for (int j = 0; j < find.length; j++) {
                if (data[i + j] != find[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
