// Part of the API server stand-in for the school's API (loopback, in-memory).
package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cart (selection list), order confirmation and pricing, orders (created unpaid with a 30-minute
 * deadline; list, detail, cancel, status; pay requests answer the parameters a pay SDK would take
 * and the order stays unpaid), addresses and regions, logistics, coupons for the cart and
 * scholarships.
 */
class OrderApi {

    /** An unpaid order is cancelled (status 3) this long after it was made. */
    static final long PAY_DEADLINE_MILLIS = 30 * 60 * 1000L;

    static void register(ApiServer server) {
        final Store st = server.store();

        // ---------------------------------------------------------------- cart
        server.on("shopping/cart/add", r -> {
            Store.Session session = r.login();
            JSONObject c = st.get("courses", "courseId", r.need("courseId"), "课程不存在");
            int buyType = r.integer("buyType", 1);
            Object[] why = CourseApi.blocker(st, c, session.studentId);
            if (why != null) {
                throw new ApiException((Integer) why[0], (String) why[1], why[2]);
            }
            JSONObject item = cartItem(st, session.studentId, c.getString("courseId"));
            if (item != null) {
                throw new ApiException(212, "该课程已在选课单中");
            }
            if (cartItems(st, session.studentId).size() >= 20) {
                throw new ApiException(ApiException.NOT_ALLOWED, "选课单最多20门课程");
            }
            st.list("carts").add(Store.obj("cartId", String.valueOf(st.newId()), "studentId", session.studentId,
                    "courseId", c.getString("courseId"), "buyType", buyType == 2 ? 2 : 1,
                    "addTime", st.now("yyyy-MM-dd HH:mm:ss")));
            return null;
        });
        server.on("shopping/cart/replace/course", r -> {
            Store.Session session = r.login();
            JSONObject c = st.get("courses", "courseId", r.need("courseId"), "课程不存在");
            JSONObject item = cartItem(st, session.studentId, c.getString("courseId"));
            if (item == null) {
                throw new ApiException(ApiException.NOT_FOUND, "课程不在选课单中");
            }
            item.put("buyType", r.integer("buyType", 1) == 2 ? 2 : 1);
            return 1;
        });
        server.on("shopping/cart/list/userId", r -> {
            Store.Session session = r.login();
            Map<String, JSONObject> bySchool = new LinkedHashMap<>();
            JSONArray expired = new JSONArray();
            for (JSONObject item : cartItems(st, session.studentId)) {
                JSONObject c = st.find("courses", "courseId", item.getString("courseId"));
                if (c == null) {
                    continue;
                }
                JSONObject v = cartCourse(st, c, item, session.studentId);
                if (CourseApi.blocker(st, c, session.studentId) != null) {
                    expired.add(v);
                    continue;
                }
                JSONObject school = CourseApi.school(st, c);
                JSONObject group = bySchool.get(c.getString("schoolId"));
                if (group == null) {
                    group = Store.obj("schoolId", c.getString("schoolId"), "schoolName", school.getString("schoolName"),
                            "areaName", school.getString("areaName"), "courseList", new JSONArray());
                    bySchool.put(c.getString("schoolId"), group);
                }
                group.getJSONArray("courseList").add(v);
            }
            return Store.obj("list", new ArrayList<>(bySchool.values()), "expireList", expired);
        });
        server.on("shopping/cart/course/count/userId", r -> {
            Store.Session session = r.login();
            int n = 0;
            for (JSONObject item : cartItems(st, session.studentId)) {
                JSONObject c = st.find("courses", "courseId", item.getString("courseId"));
                if (c != null && CourseApi.blocker(st, c, session.studentId) == null) {
                    n++;
                }
            }
            return n;
        });
        server.on("shopping/cart/remove/invalid", r -> {
            Store.Session session = r.login();
            for (JSONObject item : cartItems(st, session.studentId)) {
                JSONObject c = st.find("courses", "courseId", item.getString("courseId"));
                if (c == null || CourseApi.blocker(st, c, session.studentId) != null) {
                    st.list("carts").remove(item);
                }
            }
            return null;
        });
        server.on("shopping/cart/del", r -> {
            Store.Session session = r.login();
            List<String> ids = CourseApi.strings(r.firstList());
            if (ids.isEmpty()) {
                throw new ApiException(ApiException.BAD_REQUEST, "请选择要删除的课程");
            }
            int removed = 0;
            for (JSONObject item : cartItems(st, session.studentId)) {
                if (ids.contains(item.getString("courseId")) || ids.contains(item.getString("cartId"))) {
                    st.list("carts").remove(item);
                    removed++;
                }
            }
            if (removed == 0) {
                throw new ApiException(ApiException.NOT_FOUND, "课程不在选课单中");
            }
            return null;
        });

        // ---------------------------------------------------------------- confirm and pricing
        server.on("erp/parent/shopping/cart/confirm", r -> confirm(st, r.login(), r, false)); // the coupon the user picked, none else
        server.on("erp/parent/shopping/cart/count", r -> confirm(st, r.login(), r, false));
        server.on("erp/parent/confirm/order/check/coupon", r -> {
            JSONObject bean = confirm(st, r.login(), r, false);
            return bean.getIntValue("totalDiscountAmount");
        });
        server.on("erp/parent/shopping/cart/course/coupon/list", r -> {
            Store.Session session = r.login();
            List<String> ids = CourseApi.strings(r.firstList());
            int type = r.integer("type", r.integer("status", -1));
            JSONArray out = new JSONArray();
            for (JSONObject uc : st.all("userCoupons", "studentId", session.studentId)) {
                JSONObject cp = st.find("coupons", "couponId", uc.getString("couponId"));
                if (cp == null || CourseApi.userCouponStatus(st, cp, uc) != 1) {
                    continue;
                }
                BigDecimal base = couponBase(st, cp, ids);
                boolean usable = base.signum() > 0 && CourseApi.couponOff(cp, base).signum() > 0;
                if (type == -1 || usable == (type == 1)) { // 1: usable ones; 0 (or 2): the ones that are not; none: all
                    JSONObject v = CourseApi.couponView(st, cp, uc, session.studentId);
                    v.put("canUse", usable ? 1 : 0);
                    out.add(v);
                }
            }
            return out;
        });
        server.on("erp/parent/confirm/order/course/scholarship/list", r -> {
            Store.Session session = r.login();
            int type = r.integer("type", r.integer("status", 1));
            JSONArray out = new JSONArray();
            for (JSONObject s : st.all("scholarships", "studentId", session.studentId)) {
                if (scholarshipStatus(st, s) == (type == 1 ? 1 : 3)) {
                    out.add(scholarshipView(st, s));
                }
            }
            return out;
        });

        // ---------------------------------------------------------------- orders
        server.on("erp/parent/createOrder", r -> createOrder(st, r.login(), r));
        server.on("parent/orderList", r -> {
            Store.Session session = r.login();
            int wanted = r.integer("status", 0);
            List<JSONObject> found = new ArrayList<>();
            List<JSONObject> mine = st.all("orders", "studentId", session.studentId);
            Collections.reverse(mine);
            for (JSONObject o : mine) {
                int s = status(st, o);
                if (wanted == 0 || s == wanted || (wanted == 3 && s == 4)) {
                    found.add(o);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject o : Store.page(found, r.pageNo(), r.pageSize())) {
                JSONArray titles = new JSONArray();
                JSONArray titleList = new JSONArray();
                for (Object i : o.getJSONArray("courseList")) {
                    String title = ((JSONObject) i).getString("courseTitle");
                    titles.add(title);
                    titleList.add(Store.obj("classTitle", title, "subClassTitle", new JSONArray()));
                }
                list.add(Store.obj("orderId", o.getString("orderId"), "erpOrderId", o.getString("orderId"),
                        "orderNo", o.getString("orderNo"), "status", status(st, o), "amount", o.getString("amount"),
                        "actualAmount", o.getString("actualAmount"), "discountAmount", o.getString("discountAmount"),
                        "countdownSeconds", countdown(st, o), "payTime", o.getString("payTime"),
                        "createTime", o.getString("createTime"), "classTitle", titles, "classTitleList", titleList,
                        "mailingAddressStatus", o.get("mailingAddress") == null ? 0 : 1));
            }
            return Store.obj("list", list, "hasMore", Store.hasMore(found, r.pageNo(), r.pageSize()));
        });
        server.on("parent/orderDetail", r -> {
            Store.Session session = r.login();
            JSONObject o = order(st, session, r.need("orderNo"));
            JSONObject v = new JSONObject(true);
            for (String k : new String[]{"orderId", "orderNo", "createTime", "amount", "couponName", "couponAmount",
                    "discountAmount", "actualAmount", "schoolId", "payTime", "scholarshipAmount", "textBookAmount",
                    "mailingAddress", "courseList"}) {
                v.put(k, o.get(k));
            }
            v.put("status", status(st, o));
            v.put("countdownSeconds", countdown(st, o));
            v.put("subjectsDiscountAmount", 0);
            JSONObject school = st.find("schools", "schoolId", o.getString("schoolId"));
            v.put("tel", school == null ? null : school.getString("tel"));
            v.put("payInfo", o.getJSONArray("payInfo") == null ? new JSONArray() : o.getJSONArray("payInfo"));
            v.put("payTypeList", st.list("payTypes"));
            return v;
        });
        server.on("parent/cancel/order", r -> {
            Store.Session session = r.login();
            JSONObject o = order(st, session, r.need("orderNo"));
            if (status(st, o) != 1) {
                throw new ApiException(ApiException.NOT_ALLOWED, "订单不是待支付状态，不能取消");
            }
            o.put("status", 4);
            release(st, o);
            return null;
        });
        server.on("parent/getOrderStatus/orderNo", r -> {
            Store.Session session = r.login();
            JSONObject o = order(st, session, r.need("orderNo"));
            JSONObject invite = st.object("invite");
            return Store.obj("orderNo", o.getString("orderNo"), "orderStatus", status(st, o),
                    "countdownSeconds", countdown(st, o), "invitePic", invite.getString("invitePic1"),
                    "activityUrl", invite.getString("activityUrl"));
        });
        server.on("parent/order/pay", r -> payRequest(st, r.login(), r));
        server.on("parent/pay/third/access", r -> payRequest(st, r.login(), r));
        server.on("erp/parent/orderLogistics/findOrderLogistics", r -> {
            Store.Session session = r.login();
            JSONObject o = order(st, session, r.need("orderNo"));
            JSONObject address = o.getJSONObject("mailingAddress");
            JSONArray logistics = new JSONArray();
            for (JSONObject l : st.all("logistics", "orderNo", o.getString("orderNo"))) {
                logistics.add(l);
            }
            if (logistics.isEmpty() && address != null) {
                // nothing shipped yet: one not-shipped row for the textbooks
                logistics.add(Store.obj("handleStatus", 0, "title", status(st, o) == 2 ? "教材待发货" : "订单未支付",
                        "logisticsCompanyName", null, "logisticsNo", null, "logisticsAt", null));
            }
            return Store.obj("address", address, "logistics", logistics);
        });

        // ---------------------------------------------------------------- addresses
        server.on("erp/parent/region/tree", r -> st.list("regions"));
        server.on("erp/parent/studentAddress/search", r -> {
            Store.Session session = r.login();
            JSONArray out = new JSONArray();
            for (JSONObject a : st.all("addresses", "studentId", r.number("studentId", session.studentId))) {
                if (a.getLongValue("studentId") == session.studentId) {
                    out.add(addressView(st, a));
                }
            }
            return out;
        });
        server.on("erp/parent/studentAddress/insert", r -> {
            Store.Session session = r.login();
            JSONObject a = Store.obj("id", st.newId(), "studentId", session.studentId);
            fillAddress(st, a, r);
            if (st.all("addresses", "studentId", session.studentId).isEmpty()) {
                a.put("isDefault", 1);
            }
            st.list("addresses").add(a);
            onlyDefault(st, a);
            return null;
        });
        server.on("erp/parent/studentAddress/update", r -> {
            Store.Session session = r.login();
            JSONObject a = address(st, session, r.need("id"));
            fillAddress(st, a, r);
            onlyDefault(st, a);
            return null;
        });
        server.on("erp/parent/studentAddress/delete", r -> {
            Store.Session session = r.login();
            JSONObject a = address(st, session, r.need("id"));
            st.list("addresses").remove(a);
            if (a.getIntValue("isDefault") == 1) {
                List<JSONObject> rest = st.all("addresses", "studentId", session.studentId);
                if (!rest.isEmpty()) {
                    rest.get(0).put("isDefault", 1);
                }
            }
            return null;
        });

        // ---------------------------------------------------------------- scholarships
        server.on("erp/parent/personal/scholarship/list", r -> {
            Store.Session session = r.login();
            int wanted = r.integer("status", 1) == 0 ? 3 : r.integer("status", 1); // the app asks for expired ones as 0
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject s : st.all("scholarships", "studentId", session.studentId)) {
                if (scholarshipStatus(st, s) == wanted) {
                    found.add(scholarshipView(st, s));
                }
            }
            return Store.obj("coupons", Store.page(found, r.pageNo(), r.pageSize()),
                    "hasMore", Store.hasMore(found, r.pageNo(), r.pageSize()));
        });
        server.on("parent/get/scholarship/rule/pic", r -> st.list("scholarshipRules"));
        server.on("erp/parent/get/friend/scholarship", r -> {
            Store.Session session = r.login();
            JSONArray invited = new JSONArray();
            int owned = 0;
            for (JSONObject i : st.all("invitations", "inviterId", session.studentId)) {
                invited.add(Store.obj("studentName", i.getString("studentName"), "headPic", i.getString("headPic"),
                        "inviteStatus", i.getIntValue("isBuyCourse") == 1 ? "2" : "1"));
                if (i.getIntValue("isBuyCourse") == 1) {
                    owned++; // the app shows counts: "您已获得N张乐友奖学金，还有M张正在路上"
                }
            }
            String status = !st.all("invitations", "studentId", session.studentId).isEmpty() ? "RECEIVED"
                    : st.all("enrollments", "studentId", session.studentId).isEmpty() ? "NEW" : "OLD";
            return Store.obj("studentStatus", status,
                    "inviteCode", inviteCode(st, session.studentId), "owned", owned,
                    "toOwn", invited.size() - owned, "inviteStudentList", invited);
        });
        server.on("erp/parent/received/friend/scholarship", r -> {
            Store.Session session = r.login();
            String code = r.need("invitedCode").trim();
            JSONObject owner = st.find("inviteCodes", "inviteCode", code);
            if (owner == null) {
                throw new ApiException(ApiException.NOT_FOUND, "邀请码不存在");
            }
            if (owner.getLongValue("studentId") == session.studentId) {
                throw new ApiException(ApiException.NOT_ALLOWED, "不能使用自己的邀请码");
            }
            if (!st.all("invitations", "studentId", session.studentId).isEmpty()) {
                throw new ApiException(ApiException.NOT_ALLOWED, "已领取过好友奖学金");
            }
            JSONObject me = st.current(session);
            st.list("invitations").add(Store.obj("inviterId", owner.getLongValue("studentId"),
                    "studentId", session.studentId, "studentName", me.getString("name"), "headPic", me.getString("avatar"),
                    "inviteTime", st.today(), "attendanceTimes", 0, "isBuyCourse", 0));
            int amount = 30;
            st.list("scholarships").add(Store.obj("userCouponId", String.valueOf(st.newId()),
                    "studentId", session.studentId, "couponName", "好友邀请奖学金", "amount", amount, "status", 1,
                    "startDay", CourseApi.todayOffset(st), "endDay", CourseApi.todayOffset(st) + 90,
                    "introduction", "使用好友邀请码获得"));
            return amount;
        });
    }

    // ==================================================================== helpers

    static List<JSONObject> cartItems(Store st, long student) {
        return st.all("carts", "studentId", student);
    }

    static JSONObject cartItem(Store st, long student, String courseId) {
        for (JSONObject item : cartItems(st, student)) {
            if (courseId.equals(item.getString("courseId"))) {
                return item;
            }
        }
        return null;
    }

    static JSONObject cartCourse(Store st, JSONObject c, JSONObject item, long student) {
        JSONObject v = CourseApi.courseView(st, c, student, false);
        int buyType = item.getIntValue("buyType");
        v.put("cartId", item.getString("cartId"));
        v.put("buyType", buyType);
        v.put("courseCount", CourseApi.sessionsBought(st, c, buyType));
        v.put("courseAmount", CourseApi.text(CourseApi.price(st, c, buyType)));
        // the cart sends this back as a whole number of yuan (CartFragment.addRequestCourse)
        v.put("afterDiscountAmout", CourseApi.price(st, c, buyType).setScale(0, java.math.RoundingMode.HALF_UP).toPlainString());
        return v;
    }

    /** 1 unpaid, 2 paid, 3 cancelled for the deadline, 4 cancelled, 5 refunded; the deadline is applied here. */
    static int status(Store st, JSONObject o) {
        int s = o.getIntValue("status");
        if (s == 1 && st.clock.now() > o.getLongValue("deadline")) {
            o.put("status", 3);
            release(st, o);
            return 3;
        }
        return s;
    }

    static int countdown(Store st, JSONObject o) {
        if (status(st, o) != 1) {
            return 0;
        }
        return (int) Math.max(0, (o.getLongValue("deadline") - st.clock.now()) / 1000);
    }

    static JSONObject unpaidOrderWith(Store st, long student, String courseId) {
        for (JSONObject o : st.all("orders", "studentId", student)) {
            if (o.getIntValue("status") == 1 && status(st, o) == 1) {
                for (Object i : o.getJSONArray("courseList")) {
                    if (courseId.equals(((JSONObject) i).getString("courseId"))) {
                        return o;
                    }
                }
            }
        }
        return null;
    }

    static JSONObject order(Store st, Store.Session session, String orderNo) {
        JSONObject o = st.find("orders", "orderNo", orderNo.replace("\"", ""));
        if (o == null || o.getLongValue("studentId") != session.studentId) {
            throw new ApiException(ApiException.NOT_FOUND, "订单不存在");
        }
        return o;
    }

    /** Gives back the coupon and scholarships an unpaid order held. */
    static void release(Store st, JSONObject o) {
        String uc = o.getString("userCouponId");
        if (uc != null) {
            JSONObject c = st.find("userCoupons", "userCouponId", uc);
            if (c != null) {
                c.put("status", 1);
            }
        }
        JSONArray ids = o.getJSONArray("scholarshipIds");
        if (ids != null) {
            for (Object id : ids) {
                JSONObject s = st.find("scholarships", "userCouponId", id);
                if (s != null) {
                    s.put("status", 1);
                }
            }
        }
    }

    /** The courses of a confirm/create request with their price: [course, buyType, count, amount]. */
    static List<Object[]> requested(Store st, Req r, long student) {
        JSONArray list = r.body().getJSONArray("courseList");
        if (list == null || list.isEmpty()) {
            throw new ApiException(ApiException.BAD_REQUEST, "请选择课程");
        }
        List<Object[]> out = new ArrayList<>();
        for (Object o : list) {
            JSONObject i = (JSONObject) o;
            JSONObject c = st.get("courses", "courseId", i.getString("courseId"), "课程不存在");
            Object[] why = CourseApi.blocker(st, c, student);
            if (why != null) {
                throw new ApiException((Integer) why[0], c.getString("courseTitle") + "：" + why[1], why[2]);
            }
            int buyType = i.getIntValue("buyType") == 2 ? 2 : 1;
            out.add(new Object[]{c, buyType, CourseApi.sessionsBought(st, c, buyType), CourseApi.price(st, c, buyType)});
        }
        return out;
    }

    /** The amount of the requested courses the coupon covers. */
    static BigDecimal couponBase(Store st, JSONObject coupon, List<String> courseIds) {
        BigDecimal base = BigDecimal.ZERO;
        for (String id : courseIds) {
            JSONObject c = st.find("courses", "courseId", id);
            if (c != null && CourseApi.covers(coupon, id)) {
                base = base.add(CourseApi.price(st, c, 1));
            }
        }
        return base;
    }

    /** The student's usable user coupon named by userCouponId, or by couponId; null when none is named. */
    static JSONObject pickCoupon(Store st, long student, String id) {
        if (id == null || id.isEmpty() || "0".equals(id) || "-1".equals(id)) { // -1: the app's "no coupon"
            return null;
        }
        for (JSONObject uc : st.all("userCoupons", "studentId", student)) {
            if (id.equals(uc.getString("userCouponId")) || id.equals(uc.getString("couponId"))) {
                JSONObject cp = st.find("coupons", "couponId", uc.getString("couponId"));
                if (cp != null && CourseApi.userCouponStatus(st, cp, uc) == 1) {
                    return uc;
                }
            }
        }
        throw new ApiException(ApiException.NOT_ALLOWED, "优惠券不可用");
    }

    /**
     * Prices the request: courses by school, coupon (the one named, or the best one when
     * auto-matching), scholarships (the ones named, or all usable ones when autoMatchScholarship
     * is "Y"), textbook fees and address need. Returns an OrderConfirmBean.
     */
    static JSONObject confirm(Store st, Store.Session session, Req r, boolean autoCoupon) {
        List<Object[]> items = requested(st, r, session.studentId);
        Map<String, JSONObject> bySchool = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal textbooks = BigDecimal.ZERO;
        int needAddress = 0;
        List<String> ids = new ArrayList<>();
        Map<String, BigDecimal> amounts = new LinkedHashMap<>();
        for (Object[] it : items) {
            JSONObject c = (JSONObject) it[0];
            int buyType = (Integer) it[1];
            BigDecimal amount = (BigDecimal) it[3];
            ids.add(c.getString("courseId"));
            amounts.put(c.getString("courseId"), amount);
            total = total.add(amount);
            BigDecimal book = CourseApi.money(c.get("textBookAmount"));
            textbooks = textbooks.add(book);
            if (book.signum() > 0) {
                needAddress = 1;
            }
            JSONObject group = bySchool.get(c.getString("schoolId"));
            if (group == null) {
                group = Store.obj("schoolId", c.getString("schoolId"),
                        "schoolName", CourseApi.school(st, c).getString("schoolName"), "courseList", new JSONArray());
                bySchool.put(c.getString("schoolId"), group);
            }
            JSONObject v = CourseApi.courseView(st, c, session.studentId, false);
            v.put("buyType", buyType);
            v.put("courseCount", it[2]);
            v.put("courseAmount", CourseApi.text(amount));
            v.put("afterDiscountAmout", CourseApi.text(amount));
            group.getJSONArray("courseList").add(v);
        }
        // coupon
        String named = r.str("userCouponId", r.str("couponId"));
        JSONObject uc = pickCoupon(st, session.studentId, named);
        JSONObject coupon = uc == null ? null : st.find("coupons", "couponId", uc.getString("couponId"));
        BigDecimal couponOff = BigDecimal.ZERO;
        if (coupon != null) {
            couponOff = CourseApi.couponOff(coupon, couponBase(st, coupon, ids));
            if (couponOff.signum() == 0) {
                throw new ApiException(ApiException.NOT_ALLOWED, "所选课程不满足优惠券使用条件");
            }
        } else if (autoCoupon && named == null) {
            for (JSONObject u : st.all("userCoupons", "studentId", session.studentId)) {
                JSONObject cp = st.find("coupons", "couponId", u.getString("couponId"));
                if (cp != null && CourseApi.userCouponStatus(st, cp, u) == 1) {
                    BigDecimal off = CourseApi.couponOff(cp, couponBase(st, cp, ids));
                    if (off.compareTo(couponOff) > 0) {
                        couponOff = off;
                        coupon = cp;
                        uc = u;
                    }
                }
            }
        }
        BigDecimal afterCoupon = total.subtract(couponOff);
        // scholarships
        JSONArray chosen = r.body().getJSONArray("scholarshipList");
        String auto = r.str("autoMatchScholarship");
        boolean autoMatch = "Y".equalsIgnoreCase(auto) || "1".equals(auto) || "true".equalsIgnoreCase(auto);
        List<JSONObject> scholarships = new ArrayList<>();
        if (chosen != null && !chosen.isEmpty()) {
            for (Object o : chosen) {
                String id = ((JSONObject) o).getString("userCouponId");
                JSONObject s = st.find("scholarships", "userCouponId", id);
                if (s == null || s.getLongValue("studentId") != session.studentId || scholarshipStatus(st, s) != 1) {
                    throw new ApiException(ApiException.NOT_ALLOWED, "奖学金不可用");
                }
                scholarships.add(s);
            }
        } else if (autoMatch) {
            for (JSONObject s : st.all("scholarships", "studentId", session.studentId)) {
                if (scholarshipStatus(st, s) == 1) {
                    scholarships.add(s);
                }
            }
        }
        BigDecimal scholarshipOff = BigDecimal.ZERO;
        JSONArray scholarshipList = new JSONArray();
        JSONArray scholarshipIds = new JSONArray();
        for (JSONObject s : scholarships) {
            BigDecimal room = afterCoupon.subtract(scholarshipOff);
            if (room.signum() <= 0) {
                break;
            }
            BigDecimal use = CourseApi.money(s.get("amount")).min(room);
            scholarshipOff = scholarshipOff.add(use);
            scholarshipList.add(Store.obj("userCouponId", s.getString("userCouponId"), "amount", CourseApi.text(use)));
            scholarshipIds.add(s.getString("userCouponId"));
        }
        BigDecimal pay = afterCoupon.subtract(scholarshipOff).add(textbooks);
        BigDecimal discount = couponOff.add(scholarshipOff);
        JSONObject out = new JSONObject(true);
        out.put("list", new ArrayList<>(bySchool.values()));
        out.put("totalAmount", CourseApi.text(total));
        out.put("orderAmount", CourseApi.text(pay));
        out.put("originalAmount", total.intValue());
        out.put("amount", pay.intValue());
        out.put("discountAmount", CourseApi.text(discount));
        out.put("totalDiscountAmount", discount.intValue());
        out.put("couponAmount", coupon == null ? null : CourseApi.text(couponOff));
        out.put("couponName", coupon == null ? null : coupon.getString("couponName"));
        out.put("couponId", uc == null ? null : uc.getString("userCouponId"));
        out.put("userCouponId", uc == null ? null : uc.getString("userCouponId"));
        out.put("scholarshipAmount", scholarshipIds.isEmpty() ? null : CourseApi.text(scholarshipOff));
        out.put("scholarshipIds", scholarshipIds);
        out.put("scholarshipList", scholarshipList);
        out.put("subjectsDiscountAmount", 0);
        out.put("subjectsDiscountCouponId", 0);
        out.put("discountOfReductionAmount", 0);
        out.put("totalTextBookAmount", textbooks.intValue());
        out.put("needAddress", needAddress);
        JSONObject address = null;
        for (JSONObject a : st.all("addresses", "studentId", session.studentId)) {
            if (address == null || a.getIntValue("isDefault") == 1) {
                address = a;
            }
        }
        out.put("mailingAddress", needAddress == 1 && address != null ? addressView(st, address) : null);
        out.put("protocolStatus", st.current(session).getIntValue("protocolRead"));
        out.put("protocolUrl", "https://topic.example/parents/protocol");
        out.put("payTypeList", st.list("payTypes"));
        return out;
    }

    /** Creates the unpaid order from the request, priced again here; 201 when the app's price is out of date. */
    static Object createOrder(Store st, Store.Session session, Req r) {
        JSONObject priced = confirm(st, session, r, false);
        String claimed = r.str("orderAmount");
        if (claimed != null && CourseApi.money(claimed).compareTo(CourseApi.money(priced.getString("orderAmount"))) != 0) {
            throw new ApiException(201, "课程价格有调整，请重新确认");
        }
        JSONObject address = r.body().getJSONObject("mailingAddress");
        if (priced.getIntValue("needAddress") == 1) {
            if (address == null || address.getString("address") == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "请填写教材邮寄地址");
            }
        }
        JSONObject o = new JSONObject(true);
        long id = st.newId();
        o.put("orderId", String.valueOf(id));
        o.put("orderNo", "P" + st.now("yyyyMMddHHmmss") + id);
        o.put("studentId", session.studentId);
        o.put("phone", session.phone);
        o.put("status", 1);
        o.put("createTime", st.now("yyyy-MM-dd HH:mm:ss"));
        o.put("deadline", st.clock.now() + PAY_DEADLINE_MILLIS);
        o.put("amount", priced.getString("totalAmount"));
        o.put("actualAmount", priced.getString("orderAmount"));
        o.put("discountAmount", priced.getString("discountAmount"));
        o.put("couponAmount", priced.getString("couponAmount"));
        o.put("couponName", priced.getString("couponName"));
        o.put("userCouponId", priced.getString("userCouponId"));
        o.put("scholarshipAmount", priced.getString("scholarshipAmount"));
        o.put("scholarshipIds", priced.getJSONArray("scholarshipIds"));
        o.put("textBookAmount", String.valueOf(priced.getIntValue("totalTextBookAmount")));
        o.put("mailingAddress", priced.getIntValue("needAddress") == 1 ? address : null);
        o.put("payTime", null);
        JSONArray lines = new JSONArray();
        String made = o.getString("createTime");
        lines.add(Store.obj("context", "课程费用", "title", "课程费用", "amount", o.getString("amount"), "type", 1, "changeTime", made));
        if (priced.getIntValue("totalTextBookAmount") > 0) {
            lines.add(Store.obj("context", "教材费", "title", "教材费", "amount", o.getString("textBookAmount"), "type", 1, "changeTime", made));
        }
        if (o.getString("couponAmount") != null) {
            lines.add(Store.obj("context", "优惠券", "title", o.getString("couponName"), "amount", o.getString("couponAmount"), "type", 2, "changeTime", made));
        }
        if (o.getString("scholarshipAmount") != null) {
            lines.add(Store.obj("context", "奖学金", "title", "奖学金", "amount", o.getString("scholarshipAmount"), "type", 2, "changeTime", made));
        }
        o.put("payInfo", lines);
        JSONArray courses = new JSONArray();
        String schoolId = null;
        for (Object g : priced.getJSONArray("list")) {
            for (Object c : ((JSONObject) g).getJSONArray("courseList")) {
                JSONObject v = (JSONObject) c;
                schoolId = schoolId == null ? v.getString("schoolId") : schoolId;
                v.put("actualAmount", v.getString("courseAmount"));
                JSONObject course = st.find("courses", "courseId", v.getString("courseId"));
                JSONArray sessions = new JSONArray();
                int total = course.getIntValue("seqTotalCount");
                for (int seq = total - v.getIntValue("courseCount") + 1; seq <= total; seq++) {
                    String d = CourseApi.sessionDate(st, course, seq);
                    sessions.add("第" + seq + "讲 " + d + " " + CourseApi.weekday(d) + " "
                            + course.getString("startTime") + "-" + course.getString("endTime"));
                }
                v.put("period", sessions);
                courses.add(v);
            }
        }
        o.put("schoolId", schoolId);
        o.put("courseList", courses);
        // hold the coupon and scholarships; take the courses out of the cart
        if (o.getString("userCouponId") != null) {
            st.find("userCoupons", "userCouponId", o.getString("userCouponId")).put("status", 2);
        }
        for (Object sid : o.getJSONArray("scholarshipIds")) {
            st.find("scholarships", "userCouponId", sid).put("status", 2);
        }
        for (Object c : courses) {
            JSONObject item = cartItem(st, session.studentId, ((JSONObject) c).getString("courseId"));
            if (item != null) {
                st.list("carts").remove(item);
            }
        }
        st.list("orders").add(o);
        BigDecimal pay = CourseApi.money(o.getString("actualAmount"));
        return Store.obj("orderNo", o.getString("orderNo"), "orderId", o.getString("orderId"),
                "actualAmount", fen(pay)); // in fen, as the app sends it back to pay
    }

    static int fen(BigDecimal yuan) {
        return yuan.movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).intValue();
    }

    /**
     * The parameters a pay SDK would take for the order, as PayOrderHandler reads them:
     * {orderStatus, payInfo{orderInfo, appId, partnerId, prepayId, package, nonceStr, timeStamp,
     * sign}}; orderStatus 2 alone when it is paid already. The stand-in has no pay channel, so the
     * order stays unpaid until a test marks it paid ({@link Store#payOrder}).
     */
    static Object payRequest(Store st, Store.Session session, Req r) {
        JSONObject o = order(st, session, r.need("orderNo"));
        int status = status(st, o);
        if (status == 2) {
            return Store.obj("orderNo", o.getString("orderNo"), "orderStatus", 2);
        }
        if (status != 1) {
            throw new ApiException(ApiException.NOT_ALLOWED, "订单已取消，请重新下单");
        }
        int payType = r.integer("payType", 0);
        int subPayType = r.integer("subPayType", 0);
        int payContent = r.integer("payContent", -1); // not sent by parent/pay/third/access
        if (payContent != -1 && payContent != fen(CourseApi.money(o.getString("actualAmount")))) {
            throw new ApiException(ApiException.BAD_REQUEST, "支付金额有误");
        }
        boolean known = payType == 2;
        for (Object p : st.list("payTypes")) {
            if (((JSONObject) p).getIntValue("payType") == payType) {
                known = true;
            }
        }
        if (!known) {
            throw new ApiException(ApiException.BAD_REQUEST, "不支持的支付方式");
        }
        String payNo = "PAY" + st.newId();
        JSONArray tries = o.getJSONArray("payRequests");
        if (tries == null) {
            tries = new JSONArray();
            o.put("payRequests", tries);
        }
        tries.add(Store.obj("payNo", payNo, "payType", payType, "subPayType", subPayType,
                "reqIp", r.str("reqIp"), "time", st.now("yyyy-MM-dd HH:mm:ss")));
        String timeStamp = String.valueOf(st.clock.now() / 1000);
        JSONObject orderInfo = Store.obj("orderNo", o.getString("orderNo"), "payNo", payNo,
                "amount", o.getString("actualAmount"), "payType", payType, "subPayType", subPayType,
                "merchantId", "stand-in", "timeStamp", timeStamp);
        // A real WeChat Pay answer carries an appId, a partnerId and a prepayId issued by WeChat
        // for a registered app and merchant. Here these are fixed words or this server's own pay
        // number, so handing this payInfo to the WeChat SDK cannot start a real payment.
        JSONObject payInfo = Store.obj("orderInfo", orderInfo.toJSONString(), "appId", "wx-stand-in",
                "partnerId", "stand-in", "prepayId", payNo, "package", "Sign=WXPay", "nonceStr", payNo,
                "timeStamp", timeStamp, "sign", Store.encode(payNo + timeStamp));
        return Store.obj("orderNo", o.getString("orderNo"), "orderStatus", 1, "payInfo", payInfo);
    }

    // ---------------------------------------------------------------- addresses

    static JSONObject address(Store st, Store.Session session, String id) {
        JSONObject a = st.find("addresses", "id", id);
        if (a == null || a.getLongValue("studentId") != session.studentId) {
            throw new ApiException(ApiException.NOT_FOUND, "地址不存在");
        }
        return a;
    }

    static void fillAddress(Store st, JSONObject a, Req r) {
        String name = r.need("name").trim();
        String phone = r.need("phone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException(ApiException.BAD_REQUEST, "请输入正确的手机号");
        }
        String province = r.need("provinceId");
        String city = r.need("cityId");
        String county = r.need("countyId");
        if (region(st, province, city, county) == null) {
            throw new ApiException(ApiException.BAD_REQUEST, "地区不存在");
        }
        a.put("name", name);
        a.put("phone", phone);
        a.put("provinceId", province);
        a.put("cityId", city);
        a.put("countyId", county);
        a.put("address", r.need("address").trim());
        a.put("isDefault", r.integer("isDefault", a.getIntValue("isDefault")) == 1 ? 1 : 0);
    }

    /** The names [province, city, county] of the region ids, or null when they do not nest. */
    static String[] region(Store st, String province, String city, String county) {
        for (Object p : st.list("regions")) {
            JSONObject pj = (JSONObject) p;
            if (!pj.getString("id").equals(province)) {
                continue;
            }
            for (Object c : pj.getJSONArray("children")) {
                JSONObject cj = (JSONObject) c;
                if (!cj.getString("id").equals(city)) {
                    continue;
                }
                for (Object k : cj.getJSONArray("children")) {
                    JSONObject kj = (JSONObject) k;
                    if (kj.getString("id").equals(county)) {
                        return new String[]{pj.getString("name"), cj.getString("name"), kj.getString("name")};
                    }
                }
            }
        }
        return null;
    }

    static void onlyDefault(Store st, JSONObject a) {
        if (a.getIntValue("isDefault") == 1) {
            for (JSONObject other : st.all("addresses", "studentId", a.getLongValue("studentId"))) {
                if (other != a) {
                    other.put("isDefault", 0);
                }
            }
        }
    }

    static JSONObject addressView(Store st, JSONObject a) {
        JSONObject v = new JSONObject(true);
        v.put("id", a.getIntValue("id"));
        v.put("name", a.getString("name"));
        v.put("phone", a.getString("phone"));
        String[] names = region(st, a.getString("provinceId"), a.getString("cityId"), a.getString("countyId"));
        v.put("provinceId", a.getString("provinceId"));
        v.put("cityId", a.getString("cityId"));
        v.put("countyId", a.getString("countyId"));
        v.put("province", names == null ? "" : names[0]);
        v.put("city", names == null ? "" : names[1]);
        v.put("county", names == null ? "" : names[2]);
        v.put("address", a.getString("address"));
        v.put("isDefault", a.getIntValue("isDefault"));
        return v;
    }

    // ---------------------------------------------------------------- scholarships

    /** 1 usable, 2 used, 3 expired. */
    static int scholarshipStatus(Store st, JSONObject s) {
        int status = s.getIntValue("status");
        return status == 1 && s.getIntValue("endDay") < CourseApi.todayOffset(st) ? 3 : status;
    }

    static JSONObject scholarshipView(Store st, JSONObject s) {
        int status = scholarshipStatus(st, s);
        return Store.obj("userCouponId", s.getString("userCouponId"), "couponId", s.getString("userCouponId"),
                "couponName", s.getString("couponName"), "name", s.getString("couponName"),
                "amount", s.getString("amount"), "couponContent", s.getString("amount"),
                "introduction", s.getString("introduction"), "intro", s.getString("introduction"),
                "couponType", 3, "couponStatus", status, "canUse", status == 1 ? 1 : 0,
                "willInvalid", status == 1 && s.getIntValue("endDay") - CourseApi.todayOffset(st) <= 3 ? 1 : 0,
                "startDate", CourseApi.date(st, s.getIntValue("startDay")),
                "endDate", CourseApi.date(st, s.getIntValue("endDay")), "isChecked", false,
                "isDraw", 1, "excludeBranchList", new JSONArray());
    }

    static String inviteCode(Store st, long student) {
        JSONObject c = st.find("inviteCodes", "studentId", student);
        if (c == null) {
            c = Store.obj("studentId", student, "inviteCode", "IV" + student);
            st.list("inviteCodes").add(c);
        }
        return c.getString("inviteCode");
    }
}
