// Part of the API server stand-in for the school's API (loopback, in-memory).
package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * App-wide endpoints: server config (server-stop notice) and the update check, the start ad and
 * its clicks, upload tokens (Qiniu, OSS STS), the message centre and unread counts, news articles
 * (list, collection, comments), the activity popup and switch, and the invite share pages.
 */
class MiscApi {

    static void register(ApiServer server) {
        final Store st = server.store();

        // ---------------------------------------------------------------- config and update
        server.on("base/system/update", r -> {
            JSONObject config = st.object("config");
            return Store.obj("serverStop", config.getIntValue("serverStop"),
                    "customerServicePhone", config.getString("customerServicePhone"));
        });
        server.on("system/app", r -> {
            JSONObject u = st.object("update");
            String current = r.header("version") != null ? r.header("version") : r.str("versionName", r.str("version"));
            // no version sent: nothing to compare, so no update is offered
            boolean newer = current != null && !current.isEmpty()
                    && compareVersions(u.getString("versionName"), current) > 0;
            String url = u.getString("updateUrl");
            String md5 = u.getString("androidMd5");
            if ((url == null || url.isEmpty()) && r.header("host") != null) {
                // the package is served by this server itself
                String name = "app-" + u.getString("versionName") + ".apk";
                url = "http://" + r.header("host") + "/download/" + name;
                md5 = Store.md5(st.download(name));
            }
            return Store.obj("update", newer ? 1 : 0, "mode", u.getIntValue("mode"),
                    "versionName", u.getString("versionName"), "updateUrl", url,
                    "androidMd5", md5, "updateLog", u.getString("updateLog"));
        });

        // ---------------------------------------------------------------- start ad
        server.on("parent/get/startup/chart", r -> {
            JSONObject ad = st.find("ads", "cityCode", r.str("cityCode", "350200"));
            if (ad == null) {
                return null;
            }
            JSONArray images = new JSONArray();
            for (Object o : ad.getJSONArray("imageList")) {
                JSONObject image = (JSONObject) ((JSONObject) o).clone();
                if (!image.getString("image").startsWith("http") && r.header("host") != null) {
                    // the image is served by this server itself
                    image.put("image", "http://" + r.header("host") + "/download/" + image.getString("image"));
                }
                images.add(image);
            }
            return Store.obj("adId", ad.getString("adId"), "duration", ad.getIntValue("duration"),
                    "linkUrl", ad.getString("linkUrl"), "imageList", images);
        });
        server.on("parent/startup/chart/clicks/ratio", r -> {
            JSONObject ad = st.get("ads", "adId", r.need("id"), "广告不存在");
            ad.put("clicks", ad.getIntValue("clicks") + 1);
            return null;
        });
        // the app's click statistics (BitmapUtils.sendRequest): each event is kept
        server.on("parent/statistics/search", r -> {
            st.list("statistics").add(Store.obj("content", r.need("content"), "time", st.now("yyyy-MM-dd HH:mm:ss")));
            return null;
        });

        // ---------------------------------------------------------------- upload tokens
        server.on("common/QiniuToken", r -> {
            Store.Session session = r.login();
            // Qiniu's form: access key, signature, URL-safe Base64 of the upload policy (scope, deadline in seconds)
            String token = "standin:" + st.randomDigits(16) + ":" + java.util.Base64.getUrlEncoder().encodeToString(Store.obj("scope", "lornevel-parent",
                    "deadline", st.clock.now() / 1000 + 3600).toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // The token built above is not a working Qiniu upload token. Qiniu puts an HMAC-SHA1
            // signature of the encoded policy, made with the account's secret key, between the two
            // colons. This stub puts random digits there and a fixed word in place of the access
            // key, so Qiniu's servers would refuse an upload made with it.
            st.list("uploadTokens").add(Store.obj("token", token, "studentId", session.studentId,
                    "transcoding", r.str("transcoding"), "time", st.now("yyyy-MM-dd HH:mm:ss")));
            return Store.obj("token", token, "hostUrl", "https://files.example/", "bucketName", "lornevel-parent");
        });
        server.on("common/hangzhou/AliyunStsToken", r -> {
            Store.Session session = r.login();
            return Store.obj("assessKeyID", "STS." + st.randomDigits(12), "assessKeyIDSecret", st.randomDigits(24),
                    "securityToken", "sts-" + session.studentId + "-" + st.randomDigits(20),
                    "currentTimeFormat", st.now("yyyyMMdd"));
        });

        // ---------------------------------------------------------------- messages
        server.on("messages/new", r -> {
            Store.Session session = r.login();
            int n = 0;
            for (JSONObject m : st.all("messages", "studentId", session.studentId)) {
                if (!m.getBooleanValue("read") && (r.str("messageId") == null || r.str("messageId").equals(m.getString("messageId")))) {
                    n++;
                }
            }
            return n;
        });
        server.on("messages/messageId", r -> {
            Store.Session session = r.login();
            String kind = r.str("messageId");
            String day = r.str("day");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : st.all("messages", "studentId", session.studentId)) {
                String date = CourseApi.date(st, m.getIntValue("messageDay"));
                if ((kind == null || kind.equals(m.getString("messageId"))) && (day == null || day.equals(date))) {
                    found.add(m);
                }
            }
            Collections.sort(found, (a, b) -> a.getIntValue("messageDay") == b.getIntValue("messageDay")
                    ? b.getIntValue("id") - a.getIntValue("id") : b.getIntValue("messageDay") - a.getIntValue("messageDay"));
            JSONArray items = new JSONArray();
            for (JSONObject m : Store.page(found, r.pageNo(), r.pageSize())) {
                String date = CourseApi.date(st, m.getIntValue("messageDay"));
                items.add(Store.obj("id", m.getLongValue("id"), "iconType", m.getIntValue("iconType"),
                        "messageTitle", m.getString("messageTitle"), "messageContent", m.getString("messageContent"),
                        "messageTime", date, "messageDate", date, "linkUrl", m.getString("linkUrl"),
                        "remark", m.getString("remark"), "isRead", m.getBooleanValue("read") ? 1 : 0));
                m.put("read", true);
            }
            return Store.obj("items", items, "hasMore", Store.hasMore(found, r.pageNo(), r.pageSize()));
        });

        // ---------------------------------------------------------------- articles
        server.on("article/list", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (Object o : st.list("articles")) {
                JSONObject a = (JSONObject) o;
                if (r.str("cityCode") == null || r.str("cityCode").equals(a.getString("cityCode"))) {
                    found.add(a);
                }
            }
            Collections.sort(found, (a, b) -> b.getIntValue("publishDay") - a.getIntValue("publishDay"));
            return articlePage(st, r, found);
        });
        server.on("article/collect/list", r -> {
            Store.Session session = r.login();
            List<JSONObject> found = new ArrayList<>();
            List<JSONObject> marks = st.all("collections", "studentId", session.studentId);
            Collections.reverse(marks);
            for (JSONObject c : marks) {
                JSONObject a = st.find("articles", "articleId", c.getString("articleId"));
                if (a != null) {
                    found.add(a);
                }
            }
            return articlePage(st, r, found);
        });
        server.on("article/collect", r -> {
            Store.Session session = r.login();
            JSONObject a = st.get("articles", "articleId", r.need("articleId"), "文章不存在");
            JSONObject mark = null;
            for (JSONObject c : st.all("collections", "studentId", session.studentId)) {
                if (a.getString("articleId").equals(c.getString("articleId"))) {
                    mark = c;
                }
            }
            if (r.integer("type", 1) == 2) {
                if (mark == null) {
                    throw new ApiException(ApiException.NOT_FOUND, "未收藏该文章");
                }
                st.list("collections").remove(mark);
            } else if (mark == null) {
                st.list("collections").add(Store.obj("studentId", session.studentId, "articleId", a.getString("articleId"),
                        "time", st.now("yyyy-MM-dd HH:mm:ss")));
            }
            return null;
        });
        server.on("article/comment", r -> {
            Store.Session session = r.login();
            JSONObject a = st.get("articles", "articleId", r.need("articleId"), "文章不存在");
            String text = r.need("commentContent").trim();
            if (text.isEmpty() || text.length() > 300) {
                throw new ApiException(ApiException.BAD_REQUEST, "评论内容需在1-300字之间");
            }
            st.list("articleComments").add(Store.obj("id", st.newId(), "articleId", a.getString("articleId"),
                    "studentId", session.studentId, "content", text, "time", st.now("yyyy-MM-dd HH:mm:ss")));
            return null;
        });

        // ---------------------------------------------------------------- activities and sharing
        server.on("parent/activity/elastic/frame/pic", r -> {
            JSONObject a = st.object("activity");
            if (a.getIntValue("on") != 1) {
                return null;
            }
            return Store.obj("picUrl", a.getString("picUrl"), "linkUrl", a.getString("linkUrl"));
        });
        server.on("parent/activity/scholarship/on/off", r -> {
            JSONObject a = st.object("activity");
            return Store.obj("status", a.getIntValue("scholarshipOn"), "scholarshipStatus", a.getIntValue("scholarshipOn"),
                    "activityStatus", a.getIntValue("on"));
        });
        server.on("parent/new/user/activity/share/before", r -> {
            Store.Session session = r.login();
            JSONObject me = st.current(session);
            JSONArray success = new JSONArray();
            JSONArray onTheWay = new JSONArray();
            int total = 0;
            for (JSONObject i : st.all("invitations", "inviterId", session.studentId)) {
                JSONObject row = Store.obj("studentId", i.getLongValue("studentId"), "studentName", i.getString("studentName"),
                        "headPic", i.getString("headPic"), "inviteTime", i.getString("inviteTime"),
                        "attendanceTimes", i.getIntValue("attendanceTimes"), "isBuyCourse", i.getIntValue("isBuyCourse"));
                if (i.getIntValue("isBuyCourse") == 1) {
                    success.add(row);
                    total += 30;
                } else {
                    onTheWay.add(row);
                }
            }
            JSONObject course = null;
            if (r.str("courseId") != null) {
                JSONObject c = st.get("courses", "courseId", r.str("courseId"), "课程不存在");
                course = CourseApi.courseView(st, c, session.studentId, false);
            }
            String link = "https://topic.example/active/invite?code=" + OrderApi.inviteCode(st, session.studentId);
            return Store.obj("inviterName", me.getString("name"), "inviterHeadPic", me.getString("avatar"),
                    "qrCode", r.integer("qrCode", 0) == 1 ? CourseApi.codeImage(link) : null,
                    "owned", String.valueOf(total), "toOwn", String.valueOf(onTheWay.size() * 30), "totalAmount", total,
                    "courseBean", course, "successList", success, "inTheWays", onTheWay);
        });
        server.on("parent/new/user/activity/share/info", r -> {
            Store.Session session = r.login();
            String code = OrderApi.inviteCode(st, session.studentId);
            String title = st.object("invite").getString("inviteTitle");
            String content = st.object("invite").getString("inviteDesc");
            String url = "https://topic.example/active/invite?code=" + code;
            if (r.str("courseId") != null) {
                JSONObject c = st.get("courses", "courseId", r.str("courseId"), "课程不存在");
                title = c.getString("courseTitle");
                content = c.getString("introduce");
                url = "https://topic.example/active/courseshare?courseId=" + c.getString("courseId") + "&code=" + code;
            }
            return Store.obj("title", title, "content", content, "url", url,
                    "smallIcon", st.object("invite").getString("invitePic1"), "mpSmallIcon", st.object("invite").getString("invitePic2"),
                    "mpUrl", "pages/active/invite?code=" + code);
        });
    }

    static JSONObject articlePage(Store st, Req r, List<JSONObject> found) {
        JSONArray items = new JSONArray();
        for (JSONObject a : Store.page(found, r.pageNo(), r.pageSize())) {
            items.add(Store.obj("articleId", a.getString("articleId"), "title", a.getString("title"),
                    "cover", a.getString("cover"), "pageView", a.getIntValue("pageView"),
                    "publishTime", CourseApi.date(st, a.getIntValue("publishDay"))));
        }
        return Store.obj("items", items, "hasMore", Store.hasMore(found, r.pageNo(), r.pageSize()));
    }

    /** Compares dotted version names numerically ("1.10.0" > "1.9.2"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
