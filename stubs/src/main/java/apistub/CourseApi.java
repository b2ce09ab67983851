// Part of the API server stand-in for the school's API (loopback, in-memory).
package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The catalogue: cities, grades, subjects, filters, schools, banners, service icons, course lists,
 * search and autocomplete, course detail, course coupons (claim), my courses and the assessment
 * gate. Also the course helpers the other endpoint groups use (sessions on dates, prices, seats,
 * what a student may buy).
 * <p>
 * A course's sessions fall weekly from startDay (days from the store's anchor day, see
 * {@link Store#anchor}); the ones from today (the store's clock) on remain.
 * Seats taken = orderCount of the seed + unpaid orders still within their deadline.
 */
class CourseApi {

    static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    static void register(ApiServer server) {
        final Store st = server.store();

        server.on("base/city/list", r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.list("cities")) {
                JSONObject c = (JSONObject) o;
                out.add(Store.obj("code", c.getString("code"), "name", c.getString("name")));
            }
            return out;
        });
        server.on("base/gradeList/new", r -> {
            String[] stageNames = {"", "小学", "初中", "高中"};
            JSONArray groups = new JSONArray();
            for (int stage = 1; stage <= 3; stage++) {
                JSONArray list = new JSONArray();
                for (Object o : st.list("grades")) {
                    JSONObject g = (JSONObject) o;
                    if (g.getIntValue("stage") == stage) {
                        list.add(Store.obj("code", g.getString("code"), "name", g.getString("name")));
                    }
                }
                groups.add(Store.obj("type", stageNames[stage], "typeName", stageNames[stage], "list", list));
            }
            return Store.obj("gradeList", groups);
        });
        server.on("base/subjectList", r -> {
            Set<String> codes = new LinkedHashSet<>();
            for (JSONObject c : courses(st, r.str("cityCode"), r.str("gradeId"), r.str("courseType"))) {
                codes.add(c.getString("subjectId"));
            }
            JSONArray list = new JSONArray();
            for (Object o : st.list("subjects")) {
                JSONObject s = (JSONObject) o;
                if (codes.contains(s.getString("code"))) {
                    list.add(Store.obj("code", s.getIntValue("code"), "name", s.getString("name"), "url", s.getString("url")));
                }
            }
            return Store.obj("list", list);
        });
        server.on("base/parent/course/type", r -> {
            Set<String> types = new LinkedHashSet<>();
            for (JSONObject c : courses(st, r.str("city"), r.str("gradeId"), null)) {
                types.add(c.getString("courseType"));
            }
            JSONArray out = new JSONArray();
            for (Object o : st.list("courseTypes")) {
                JSONObject t = (JSONObject) o;
                out.add(Store.obj("code", t.getString("code"), "name", t.getString("name"),
                        "status", types.contains(t.getString("code")) ? 1 : 0));
            }
            return out;
        });
        server.on("base/season/period/list", r -> seasonPeriods(st, r, null, null));
        server.on("base/season/period/list/season", r -> seasonPeriods(st, r, r.list("seasonIds"), null));
        server.on("base/season/period/list/period", r -> seasonPeriods(st, r, null, r.list("periodIds")));
        server.on("erp/regions/area/beside-city", r -> {
            String city = r.need("cityCode");
            JSONArray areas = new JSONArray();
            for (JSONObject a : st.all("areas", "cityCode", city)) {
                JSONArray sites = new JSONArray();
                for (JSONObject s : st.all("schools", "areaId", a.getString("rid"))) {
                    sites.add(Store.obj("siteId", s.getString("siteId"), "siteName", s.getString("siteName"),
                            "branchIds", s.getString("schoolId")));
                }
                areas.add(Store.obj("rid", a.getIntValue("rid"), "rname", a.getString("rname"), "branchSiteList", sites));
            }
            return Store.obj("areaList", areas);
        });
        server.on("parent/assessment/school/phone", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject s : st.all("schools", "cityCode", r.str("cityCode"))) {
                list.add(Store.obj("name", s.getString("schoolName"), "schoolName", s.getString("schoolName"), "schoolTel", s.getString("tel"),
                        "phone", s.getString("tel")));
            }
            return Store.obj("schoolList", list);
        });

        // ---------------------------------------------------------------- home page
        server.on("parent/city/icon/show", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject b : st.all("banners", "cityCode", r.str("city", r.str("cityCode", "350200")))) {
                out.add(Store.obj("id", b.getLongValue("id"), "picUrl", b.getString("picUrl"),
                        "linkUrl", b.getString("linkUrl"), "title", b.getString("title"),
                        "mpUrl", b.getString("mpUrl"), "sharePic", b.getString("picUrl"), "shareInfo", b.getString("title")));
            }
            return out;
        });
        server.on("parent/index/banner/clicks/ratio", r -> {
            JSONObject b = st.get("banners", "id", r.need("id"), "广告不存在");
            b.put("clicks", b.getIntValue("clicks") + 1);
            return null;
        });
        server.on("parent/index/banner", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject i : st.all("serviceIcons", "cityCode", r.str("cityCode", "350200"))) {
                list.add(Store.obj("code", i.getString("code"), "name", i.getString("name"), "picUrl", i.getString("picUrl")));
            }
            return Store.obj("list", list);
        });

        // ---------------------------------------------------------------- lists and search
        server.on("parent/courseList", r -> {
            List<JSONObject> found = new ArrayList<>();
            String text = r.str("courseTitle");
            List<String> schools = strings(r.list("schoolId"));
            List<String> seasons = strings(r.list("classSeasonId"));
            List<String> periods = strings(r.list("period"));
            for (JSONObject c : courses(st, r.str("cityCode"), r.str("gradeId"), r.str("courseType"))) {
                JSONObject school = school(st, c);
                if ((r.str("subjectId") == null || r.str("subjectId").equals(c.getString("subjectId")))
                        && (schools.isEmpty() || schools.contains(c.getString("schoolId")))
                        && (r.str("rid") == null || r.str("rid").equals(school.getString("areaId")))
                        && (seasons.isEmpty() || seasons.contains(c.getString("seasonId")))
                        && (periods.isEmpty() || periods.contains(c.getString("period")))
                        && (r.str("teacherId") == null || r.str("teacherId").equals(c.getString("teacherId"))
                                || r.str("teacherId").equals(c.getString("tutorId")))
                        && (text == null || matches(st, c, text))
                        && sessionsLeft(st, c) > 0) {
                    found.add(c);
                }
            }
            return page(st, r, found);
        });
        server.on("parent/index/courseList", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject c : courses(st, r.str("cityCode"), r.str("gradeId"), null)) {
                if (c.getIntValue("recommend") == 1 && sessionsLeft(st, c) > 0
                        && (r.str("subjectId") == null || r.str("subjectId").equals(c.getString("subjectId")))) {
                    found.add(c);
                }
            }
            return page(st, r, found);
        });
        server.on("parent/index/course/search", r -> {
            String text = r.str("courseTitle");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject c : courses(st, r.str("cityCode"), r.str("gradeId"), null)) {
                if ((text == null || matches(st, c, text)) && sessionsLeft(st, c) > 0
                        && (r.str("subjectId") == null || r.str("subjectId").equals(c.getString("subjectId")))) {
                    found.add(c);
                }
            }
            return page(st, r, found);
        });
        server.on("parent/search/automatic/completion", r -> {
            String key = r.str("keyWord");
            Set<String> words = new LinkedHashSet<>();
            if (key != null) {
                for (Object o : st.list("courses")) {
                    JSONObject c = (JSONObject) o;
                    if (c.getString("courseTitle").contains(key) && sessionsLeft(st, c) > 0) {
                        words.add(c.getString("courseTitle"));
                    }
                }
                for (Object o : st.list("teachers")) {
                    JSONObject t = (JSONObject) o;
                    if (t.getString("name").contains(key)) {
                        words.add(t.getString("name"));
                    }
                }
            }
            return Store.obj("list", new ArrayList<>(words));
        });
        server.on("parent/teacher/recommend/courseList", r -> {
            String teacher = r.need("recommendId");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : st.list("courses")) {
                JSONObject c = (JSONObject) o;
                if ((teacher.equals(c.getString("teacherId")) || teacher.equals(c.getString("tutorId")))
                        && sessionsLeft(st, c) > 0) {
                    found.add(c);
                }
            }
            return page(st, r, found);
        });
        server.on("parent/personal/course/list", r -> {
            Store.Session session = r.login();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject e : st.all("enrollments", "studentId", session.studentId)) {
                JSONObject c = st.find("courses", "courseId", e.getString("courseId"));
                if (c != null) {
                    found.add(c);
                }
            }
            return page(st, r, found);
        });

        // ---------------------------------------------------------------- detail
        ApiServer.Handler detail = r -> {
            JSONObject c = st.get("courses", "courseId", r.need("courseId"), "课程不存在");
            Long student = r.session == null ? null : r.session.studentId;
            JSONObject bean = courseView(st, c, student, true);
            bean.put("isShare", r.integer("isShare", 0));
            int cartCount = 0;
            if (student != null) {
                cartCount = OrderApi.cartItems(st, student).size();
            }
            return Store.obj("courseBean", bean, "shopCartCount", cartCount);
        };
        server.on("parent/courseDetail", detail);
        server.on("parent/courseDetail2", detail);
        server.on("parent/personal/course/detail", r -> {
            JSONObject c = st.get("courses", "courseId", r.need("courseId"), "课程不存在");
            return courseView(st, c, r.session == null ? null : r.session.studentId, true);
        });
        server.on("wx/acode/unlimit", r -> {
            JSONObject c = st.get("courses", "courseId", r.need("courseId"), "课程不存在");
            return Store.obj("qrCode", codeImage("pages/course/detail?courseId=" + c.getString("courseId")));
        });

        // ---------------------------------------------------------------- coupons of courses
        server.on("erp/parent/course/coupon/list2", r -> {
            JSONObject c = st.get("courses", "courseId", r.need("courseId"), "课程不存在");
            Long student = r.session == null ? null : r.session.studentId;
            JSONArray list = new JSONArray();
            for (Object o : st.list("coupons")) {
                JSONObject cp = (JSONObject) o;
                if (covers(cp, c.getString("courseId")) && couponActive(st, cp)) {
                    list.add(couponView(st, cp, null, student));
                }
            }
            return Store.obj("couponList", list, "subjectsCouponList", new JSONArray());
        });
        server.on("erp/parent/coupon/draw", r -> {
            Store.Session session = r.login();
            JSONObject cp = st.get("coupons", "couponId", r.need("couponId"), "优惠券不存在");
            if (!couponActive(st, cp)) {
                throw new ApiException(ApiException.NOT_ALLOWED, "优惠券已过期");
            }
            if (drawn(st, cp, session.studentId) != null) {
                throw new ApiException(ApiException.NOT_ALLOWED, "已领取过该优惠券");
            }
            if (cp.getIntValue("drawn") >= cp.getIntValue("total")) {
                throw new ApiException(ApiException.NOT_ALLOWED, "优惠券已领完");
            }
            cp.put("drawn", cp.getIntValue("drawn") + 1);
            JSONObject uc = Store.obj("userCouponId", String.valueOf(st.newId()), "couponId", cp.getString("couponId"),
                    "studentId", session.studentId, "status", 1);
            st.list("userCoupons").add(uc);
            JSONArray coupons = new JSONArray();
            coupons.add(couponView(st, cp, uc, session.studentId));
            return Store.obj("coupons", coupons, "hasMore", false);
        });
        server.on("erp/parent/coupon/course/list", r -> {
            JSONObject cp = st.get("coupons", "couponId", r.need("couponId"), "优惠券不存在");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : st.list("courses")) {
                JSONObject c = (JSONObject) o;
                if (covers(cp, c.getString("courseId")) && sessionsLeft(st, c) > 0) {
                    found.add(c);
                }
            }
            return page(st, r, found);
        });
        server.on("erp/parent/personal/coupon/list", r -> {
            Store.Session session = r.login();
            int status = r.integer("status", 1) == 0 ? 3 : r.integer("status", 1); // the app asks for expired ones as 0
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject uc : st.all("userCoupons", "studentId", session.studentId)) {
                JSONObject cp = st.find("coupons", "couponId", uc.getString("couponId"));
                if (cp != null && userCouponStatus(st, cp, uc) == status) {
                    found.add(couponView(st, cp, uc, session.studentId));
                }
            }
            return Store.obj("coupons", Store.page(found, r.pageNo(), r.pageSize()),
                    "hasMore", Store.hasMore(found, r.pageNo(), r.pageSize()));
        });

        // ---------------------------------------------------------------- assessment gate
        server.on("parent/course/student/assessment/check", r -> {
            Store.Session session = r.login();
            JSONObject paper = paperFor(st, r.str("subjectId"), r.str("gradeId"));
            if (paper == null) {
                return 1;
            }
            JSONObject rec = bestRecord(st, session.studentId, paper.getString("paperId"));
            if (rec == null) {
                throw new ApiException(201, "报名该课程需先参加入学测评，是否现在测评？");
            }
            String need = r.str("level", "A");
            if (rec.getString("level").compareTo(need) > 0) {
                throw new ApiException(202, "测评等级" + rec.getString("level") + "未达到该课程要求（" + need + "），可重新测评");
            }
            return 1;
        });
    }

    // ==================================================================== helpers

    static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (Object o : a) {
            out.add(String.valueOf(o));
        }
        return out;
    }

    static boolean matches(Store st, JSONObject c, String text) {
        if (c.getString("courseTitle").contains(text)) {
            return true;
        }
        JSONObject t = st.find("teachers", "teacherId", c.getString("teacherId"));
        return t != null && t.getString("name").contains(text)
                || st.subjectName(c.getString("subjectId")).contains(text);
    }

    /** Courses of the city (by school), grade and type; a null filter matches all. */
    static List<JSONObject> courses(Store st, String city, String grade, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("courses")) {
            JSONObject c = (JSONObject) o;
            if ((city == null || city.equals(school(st, c).getString("cityCode")))
                    && (grade == null || grade.equals(c.getString("gradeId")))
                    && (type == null || type.equals(c.getString("courseType")))) {
                out.add(c);
            }
        }
        return out;
    }

    static JSONObject school(Store st, JSONObject c) {
        JSONObject s = st.find("schools", "schoolId", c.getString("schoolId"));
        return s == null ? new JSONObject() : s;
    }

    static Object seasonPeriods(Store st, Req r, JSONArray seasonIds, JSONArray periodIds) {
        Set<String> seasons = new LinkedHashSet<>();
        Set<String> periods = new LinkedHashSet<>();
        List<String> pickedSeasons = seasonIds == null ? null : strings(seasonIds);
        List<String> pickedPeriods = periodIds == null ? null : strings(periodIds);
        for (JSONObject c : courses(st, r.str("cityCode"), r.str("gradeId"), r.str("courseType"))) {
            if (r.str("subjectId") != null && !r.str("subjectId").equals(c.getString("subjectId"))) {
                continue;
            }
            if (sessionsLeft(st, c) == 0) {
                continue;
            }
            if (pickedPeriods == null || pickedPeriods.isEmpty() || pickedPeriods.contains(c.getString("period"))) {
                seasons.add(c.getString("seasonId"));
            }
            if (pickedSeasons == null || pickedSeasons.isEmpty() || pickedSeasons.contains(c.getString("seasonId"))) {
                periods.add(c.getString("period"));
            }
        }
        return Store.obj("seasonList", options(st.list("seasons"), seasons),
                "periodList", options(st.list("periods"), periods));
    }

    static JSONArray options(JSONArray all, Set<String> available) {
        JSONArray out = new JSONArray();
        for (Object o : all) {
            JSONObject x = (JSONObject) o;
            out.add(Store.obj("code", x.getString("code"), "name", x.getString("name"),
                    "status", available.contains(x.getString("code")) ? 1 : 0));
        }
        return out;
    }

    /** A CourseListBean page of the courses as seen by the request's student. */
    static JSONObject page(Store st, Req r, List<JSONObject> found) {
        Long student = r.session == null ? null : r.session.studentId;
        JSONArray list = new JSONArray();
        for (JSONObject c : Store.page(found, r.pageNo(), r.pageSize())) {
            list.add(courseView(st, c, student, false));
        }
        return Store.obj("list", list, "hasMore", Store.hasMore(found, r.pageNo(), r.pageSize()) ? 1 : 0,
                "total", found.size());
    }

    // ---------------------------------------------------------------- dates and sessions

    /** Today as a day offset from the anchor day. */
    static int todayOffset(Store st) {
        long a = day(st, 0).getTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(st.clock.now());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (int) Math.round((cal.getTimeInMillis() - a) / 86400000.0);
    }

    static Date day(Store st, int offset) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(st.anchor);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return cal.getTime();
    }

    static String date(Store st, int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day(st, offset));
    }

    static Date parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            throw new ApiException(ApiException.BAD_REQUEST, "日期格式错误: " + date);
        }
    }

    static String weekday(String date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(parse(date));
        return WEEKDAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The date of the session (1-based seq). */
    static String sessionDate(Store st, JSONObject c, int seq) {
        return date(st, c.getIntValue("startDay") + 7 * (seq - 1));
    }

    static int sessionsLeft(Store st, JSONObject c) {
        int total = c.getIntValue("seqTotalCount");
        int left = 0;
        for (int seq = 1; seq <= total; seq++) {
            if (c.getIntValue("startDay") + 7 * (seq - 1) >= todayOffset(st)) {
                left++;
            }
        }
        return left;
    }

    static int seatsTaken(Store st, JSONObject c) {
        int taken = c.getIntValue("orderCount");
        for (Object o : st.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (OrderApi.status(st, order) == 1) {
                for (Object i : order.getJSONArray("courseList")) {
                    if (c.getString("courseId").equals(((JSONObject) i).getString("courseId"))) {
                        taken++;
                    }
                }
            }
        }
        return taken;
    }

    static BigDecimal money(Object v) {
        return new BigDecimal(String.valueOf(v == null ? 0 : v)).setScale(2, RoundingMode.HALF_UP);
    }

    static String text(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The sessions bought: all of them (buyType 2) or the ones left. */
    static int sessionsBought(Store st, JSONObject c, int buyType) {
        return buyType == 2 ? c.getIntValue("seqTotalCount") : sessionsLeft(st, c);
    }

    static BigDecimal price(Store st, JSONObject c, int buyType) {
        return money(c.get("unitPrice")).multiply(new BigDecimal(sessionsBought(st, c, buyType)));
    }

    /** 1 enrolling, 2 full, 3 ended. */
    static int courseStatus(Store st, JSONObject c) {
        if (sessionsLeft(st, c) == 0) {
            return 3;
        }
        return seatsTaken(st, c) >= c.getIntValue("maxOrderCount") ? 2 : 1;
    }

    static boolean enrolled(Store st, long student, String courseId) {
        for (JSONObject e : st.all("enrollments", "studentId", student)) {
            if (courseId.equals(e.getString("courseId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Why the student may not buy the course, as {code, message, orderNo}: 213 an unpaid order
     * holds it, 215 full, 214 ended, 216 already enrolled; null when it may be bought.
     */
    static Object[] blocker(Store st, JSONObject c, Long student) {
        if (student != null) {
            if (enrolled(st, student, c.getString("courseId"))) {
                return new Object[]{216, "已报名该课程", null};
            }
            JSONObject unpaid = OrderApi.unpaidOrderWith(st, student, c.getString("courseId"));
            if (unpaid != null) {
                return new Object[]{213, "该课程已在待支付订单中，请先完成支付", unpaid.getString("orderNo")};
            }
        }
        int status = courseStatus(st, c);
        if (status == 3) {
            return new Object[]{214, "该课程已结课", null};
        }
        if (status == 2) {
            return new Object[]{215, "该课程名额已满，可咨询客服", null};
        }
        return null;
    }

    static JSONObject teacherView(Store st, String id, int type) {
        JSONObject t = st.find("teachers", "teacherId", id);
        if (t == null) {
            return null;
        }
        return Store.obj("userId", t.getString("teacherId"), "teacherId", t.getString("teacherId"),
                "name", t.getString("name"), "avatar", t.getString("headPic"), "headPic", t.getString("headPic"),
                "type", type, "teacherType", t.getIntValue("teacherType"), "teacherLabel", t.getString("teacherLabel"));
    }

    /** The CourseBean of a course as the student (or a visitor, null) sees it. */
    static JSONObject courseView(Store st, JSONObject c, Long student, boolean detail) {
        JSONObject v = new JSONObject(true);
        JSONObject school = school(st, c);
        int total = c.getIntValue("seqTotalCount");
        int left = sessionsLeft(st, c);
        BigDecimal unit = money(c.get("unitPrice"));
        String id = c.getString("courseId");
        v.put("courseId", id);
        v.put("courseTitle", c.getString("courseTitle"));
        v.put("courseType", c.getIntValue("courseType"));
        v.put("online", c.getIntValue("online"));
        v.put("gradeId", c.getString("gradeId"));
        v.put("grade", c.getString("gradeId"));
        v.put("gradeName", st.gradeName(c.getString("gradeId")));
        v.put("subjectId", c.getString("subjectId"));
        v.put("subjectName", st.subjectName(c.getString("subjectId")));
        v.put("seasonId", c.getString("seasonId"));
        JSONObject season = st.find("seasons", "code", c.getString("seasonId"));
        v.put("seasonName", season == null ? "" : season.getString("name"));
        v.put("level", c.getString("level"));
        v.put("year", c.getIntValue("year"));
        v.put("schoolId", c.getString("schoolId"));
        v.put("schoolName", school.getString("schoolName"));
        v.put("areaName", school.getString("areaName"));
        v.put("address", school.getString("address"));
        v.put("classRoomAddress", c.getString("classRoomAddress"));
        JSONArray teachers = new JSONArray();
        JSONObject teacher = teacherView(st, c.getString("teacherId"), 2); // the app reads type 2 as the main teacher
        JSONObject tutor = teacherView(st, c.getString("tutorId"), 1);
        if (teacher != null) {
            teachers.add(teacher);
            v.put("teacherId", teacher.getString("teacherId"));
            v.put("teacherName", teacher.getString("name"));
            v.put("teacherHeadPic", teacher.getString("avatar"));
        }
        if (tutor != null) {
            teachers.add(tutor);
            v.put("tutorId", tutor.getString("teacherId"));
            v.put("tutorName", tutor.getString("name"));
            v.put("tutorHeadPic", tutor.getString("avatar"));
        }
        v.put("teacherList", teachers);
        String start = sessionDate(st, c, 1);
        String end = sessionDate(st, c, total);
        v.put("startDate", start);
        v.put("endDate", end);
        v.put("startTime", c.getString("startTime"));
        v.put("endTime", c.getString("endTime"));
        JSONObject period = st.find("periods", "code", c.getString("period"));
        String periodName = period == null ? "" : period.getString("name");
        v.put("periodStr", periodName); // the app appends the times itself
        v.put("seqTotalCount", total);
        v.put("seqRemainCount", left);
        v.put("seqRemainStr", "剩余" + left + "讲");
        v.put("hasInvalidSeq", left < total);
        v.put("totalHour", total * 2);
        v.put("unitPrice", text(unit));
        v.put("discountPrice", text(unit));
        v.put("sumPrice", text(unit.multiply(new BigDecimal(total))));
        v.put("remainAmount", text(unit.multiply(new BigDecimal(left))));
        v.put("remainAmount2", text(unit.multiply(new BigDecimal(left))));
        v.put("afterDiscountAmout", text(unit.multiply(new BigDecimal(left))));
        v.put("discountAmount2", "0.00");
        v.put("useSubjectsDiscount", 0);
        v.put("discountsDeadline", null);
        v.put("textBookAmount", text(money(c.get("textBookAmount"))));
        v.put("maxOrderCount", c.getIntValue("maxOrderCount"));
        int taken = seatsTaken(st, c);
        v.put("orderCount", taken);
        v.put("remainOrderCount", Math.max(0, c.getIntValue("maxOrderCount") - taken));
        int status = courseStatus(st, c);
        v.put("status", status);
        v.put("assessment", c.getIntValue("assessment"));
        v.put("buyAllSeq", left > 0 && left < total ? 1 : 0);
        v.put("buyType", 1);
        v.put("isTemplateCourse", 0);
        v.put("isShow", 1);
        v.put("coverCourseCount", 0);
        v.put("discountsPic", c.getJSONArray("discountsPic") == null ? new JSONArray() : c.getJSONArray("discountsPic"));
        v.put("customerServicePhone", st.object("config").getString("customerServicePhone"));
        v.put("phoneServiceTime", "09:00-21:00");
        int buyStatus = 1;
        String desc = "";
        String orderNo = null;
        Object[] why = blocker(st, c, student);
        if (why != null) {
            int code = (Integer) why[0];
            buyStatus = code == 213 ? 6 : code == 216 ? 5 : 4;
            desc = (String) why[1];
            orderNo = (String) why[2];
        } else if (student != null && OrderApi.cartItem(st, student, id) != null) {
            buyStatus = 3;
            desc = "已加入选课单";
        }
        v.put("buyStatus", buyStatus);
        v.put("buyStatusDesc", desc);
        v.put("orderNo", orderNo);
        boolean coupon = false;
        for (Object o : st.list("coupons")) {
            JSONObject cp = (JSONObject) o;
            if (covers(cp, id) && couponActive(st, cp)) {
                coupon = true;
            }
        }
        v.put("hasCoupon", coupon);
        if (coupon) { // the coupon tag picture: the detail's coupon strip shows only with a tag
            JSONArray tags = new JSONArray(new ArrayList<Object>(v.getJSONArray("discountsPic")));
            tags.add("https://img.example/tag-coupon.png");
            v.put("discountsPic", tags);
        }
        if (detail) {
            JSONArray introduce = new JSONArray();
            if (c.getString("introduce") != null) {
                for (String line : c.getString("introduce").split("\n")) {
                    if (!line.trim().isEmpty()) {
                        introduce.add(line.trim());
                    }
                }
            }
            v.put("introduce3", introduce);
            v.put("activityUrl", st.object("invite").getString("activityUrl"));
            v.put("isShare", 0);
            v.put("purchaseType", 1);
            JSONArray latLng = new JSONArray();
            String lat = school.getString("latitude");
            String lng = school.getString("longitude");
            if (lat != null) {
                for (int type = 1; type <= 3; type++) {
                    latLng.add(Store.obj("type", type, "latitude", lat, "longitude", lng));
                }
            }
            v.put("latLngList", latLng);
            JSONArray seqs = new JSONArray();
            for (int seq = 1; seq <= total; seq++) {
                String d = sessionDate(st, c, seq);
                boolean past = c.getIntValue("startDay") + 7 * (seq - 1) < todayOffset(st);
                seqs.add(Store.obj("seq", seq, "courseTitle", "第" + seq + "讲", "status", past ? 0 : 1,
                        "remainCount", String.valueOf(Math.max(0, c.getIntValue("maxOrderCount") - taken)),
                        "courseDate", d, "courseWeekDay", weekday(d),
                        "startTime", c.getString("startTime"), "endTime", c.getString("endTime")));
            }
            v.put("seqList", seqs);
        }
        return v;
    }

    // ---------------------------------------------------------------- coupons

    static boolean covers(JSONObject coupon, String courseId) {
        JSONArray ids = coupon.getJSONArray("courseIds");
        return ids == null || ids.isEmpty() || ids.contains(courseId);
    }

    static boolean couponActive(Store st, JSONObject coupon) {
        int today = todayOffset(st);
        return coupon.getIntValue("endDay") >= today && coupon.getIntValue("startDay") <= today;
    }

    static JSONObject drawn(Store st, JSONObject coupon, long student) {
        for (JSONObject uc : st.all("userCoupons", "studentId", student)) {
            if (coupon.getString("couponId").equals(uc.getString("couponId"))) {
                return uc;
            }
        }
        return null;
    }

    /** 1 usable, 2 used, 3 expired. */
    static int userCouponStatus(Store st, JSONObject coupon, JSONObject uc) {
        int s = uc.getIntValue("status");
        if (s == 1 && coupon.getIntValue("endDay") < todayOffset(st)) {
            return 3;
        }
        return s;
    }

    /** What the coupon takes off the amount (0 when the threshold is not reached). */
    static BigDecimal couponOff(JSONObject coupon, BigDecimal amount) {
        if (amount.compareTo(money(coupon.get("threshold"))) < 0) {
            return BigDecimal.ZERO;
        }
        if (coupon.getIntValue("couponType") == 2) {
            BigDecimal rate = new BigDecimal(coupon.getIntValue("discount")).divide(new BigDecimal(100));
            return amount.subtract(amount.multiply(rate)).setScale(2, RoundingMode.HALF_UP);
        }
        return money(coupon.get("amount")).min(amount);
    }

    static JSONObject couponView(Store st, JSONObject cp, JSONObject uc, Long student) {
        JSONObject v = new JSONObject(true);
        if (uc == null && student != null) {
            uc = drawn(st, cp, student);
        }
        v.put("couponId", cp.getString("couponId"));
        v.put("userCouponId", uc == null ? null : uc.getString("userCouponId"));
        v.put("couponName", cp.getString("couponName"));
        v.put("name", cp.getString("couponName"));
        v.put("introduction", cp.getString("introduction"));
        v.put("intro", cp.getString("introduction"));
        v.put("couponType", cp.getIntValue("couponType"));
        v.put("couponContent", cp.getIntValue("couponType") == 2
                ? (cp.getIntValue("discount") / 10.0) + "折" : cp.getString("amount"));
        v.put("amount", cp.getIntValue("couponType") == 2 ? "0" : cp.getString("amount"));
        v.put("threshold", cp.getString("threshold"));
        v.put("startDate", date(st, cp.getIntValue("startDay")));
        v.put("endDate", date(st, cp.getIntValue("endDay")));
        int status = uc == null ? 0 : userCouponStatus(st, cp, uc);
        v.put("couponStatus", status);
        v.put("isDraw", uc == null ? 0 : 1);
        v.put("canUse", status == 1 ? 1 : 0);
        v.put("willInvalid", status == 1 && cp.getIntValue("endDay") - todayOffset(st) <= 3 ? 1 : 0);
        v.put("isChecked", false);
        v.put("excludeBranchList", new JSONArray());
        return v;
    }

    // ---------------------------------------------------------------- assessments

    static JSONObject paperFor(Store st, String subjectId, String gradeId) {
        for (Object o : st.list("papers")) {
            JSONObject p = (JSONObject) o;
            if (p.getString("subjectId").equals(subjectId) && p.getString("gradeId").equals(gradeId)) {
                return p;
            }
        }
        return null;
    }

    /** The student's best record (lowest level letter) on the paper, or null. */
    static JSONObject bestRecord(Store st, long student, String paperId) {
        JSONObject best = null;
        for (JSONObject rec : st.all("assessmentRecords", "studentId", student)) {
            if (paperId.equals(rec.getString("paperId"))
                    && (best == null || rec.getString("level").compareTo(best.getString("level")) < 0)) {
                best = rec;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- images

    /** A PNG, Base64, whose black and white cells are the bits of the text (a plain 2-D bar code). */
    static String codeImage(String text) {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int side = (int) Math.ceil(Math.sqrt(bytes.length * 8 + 1)) + 2;
        int cell = 6;
        BufferedImage img = new BufferedImage(side * cell, side * cell, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                boolean black;
                if (x == 0 || y == 0 || x == side - 1 || y == side - 1) {
                    black = (x + y) % 2 == 0;
                } else {
                    int bit = (y - 1) * (side - 2) + (x - 1);
                    black = bit < bytes.length * 8 && ((bytes[bit / 8] >> (7 - bit % 8)) & 1) == 1;
                }
                for (int dy = 0; dy < cell; dy++) {
                    for (int dx = 0; dx < cell; dx++) {
                        img.setRGB(x * cell + dx, y * cell + dy, black ? 0x000000 : 0xffffff);
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
