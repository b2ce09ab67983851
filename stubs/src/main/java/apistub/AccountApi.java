// Part of the API server stand-in for the school's API (loopback, in-memory).
package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Accounts: SMS codes, the logins (code, login ID + password, pick/switch child), profile,
 * children, contacts, phone change, student password, registration, feedback, devices.
 * <p>
 * A parent is a phone; a child (student) has a 13-digit login ID, a password (kept MD5-encoded,
 * as the app sends it) and the phones of its contacts, one of them primary. A session acts for one
 * phone and one child.
 */
class AccountApi {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    /** Phones proved by an SMS code login, with the time: they may create/bind/pick a child for a while. */
    private static final long VERIFIED_MILLIS = 30 * 60 * 1000L;

    private final Store store;
    private final Map<String, Long> verifiedPhones = new HashMap<>();
    private final Map<String, String> registrations = new HashMap<>();

    private AccountApi(Store store) {
        this.store = store;
    }

    static void register(ApiServer server) {
        final AccountApi a = new AccountApi(server.store());
        final Store st = server.store();

        // ---------------------------------------------------------------- SMS codes
        server.on("sms/validate/code", r -> a.sendCode(r));
        server.on("sms/register", r -> {
            String phone = a.phone(r.need("phone"));
            st.sendSms(phone, 1);
            return null;
        });
        server.on("sms/cellphone/bind", r -> {
            String phone = a.phone(r.need("phone"));
            st.sendSms(phone, 2);
            return null;
        });
        server.on("sms/password/forgot", r -> {
            String phone = a.phone(r.need("phone"));
            JSONObject s = a.studentByLoginNo(r.need("loginNo"));
            if (st.contact(s, phone) == null) {
                throw new ApiException(ApiException.UNKNOWN_ACCOUNT, "该手机号未绑定此账号");
            }
            st.sendSms(phone, 6);
            return null;
        });
        server.on("parent/account/check/verifyCode", r -> {
            st.checkSms(a.resolvePhone(r.need("phone")), r.str("verifyCode"), false);
            return null;
        });

        // ---------------------------------------------------------------- logins
        server.on("parent/account/verification/login", r -> a.login(r));
        server.on("parent/login", r -> {
            JSONObject s = a.checkPassword(r.need("loginNo"), r.str("password"));
            Store.Session session = st.newSession(st.primaryPhone(s), s.getLongValue("userId"));
            return st.profile(session);
        });
        server.on("parent/login/check", r -> {
            st.current(r.login());
            return 1;
        });
        server.on("parent/logout", r -> {
            if (r.session != null) {
                st.endSession(r.session.token);
            }
            return null;
        });

        // ---------------------------------------------------------------- profile and children
        server.on("parent/profile", r -> {
            Store.Session session = r.login();
            if ("GET".equals(r.method)) {
                return st.profile(session).getJSONObject("user");
            }
            JSONObject s = st.current(session);
            if (r.str("avatar") != null) {
                s.put("avatar", r.str("avatar"));
            }
            if (r.str("gender") != null) {
                int gender = r.integer("gender", 0);
                if (gender != 1 && gender != 2) {
                    throw new ApiException(ApiException.BAD_REQUEST, "性别错误");
                }
                s.put("gender", gender);
            }
            if (r.str("grade") != null) {
                a.grade(r.str("grade"));
                s.put("grade", r.str("grade"));
            }
            return null;
        });
        server.on("parent/account/student/list", r -> {
            String phone = r.session != null ? r.session.phone : a.verifiedPhone(r.need("phone"));
            JSONObject out = new JSONObject(true);
            JSONArray kids = new JSONArray();
            boolean primary = false;
            for (JSONObject s : st.childrenOf(phone)) {
                JSONObject c = st.childView(s, phone, r.session == null ? null : r.session.token);
                boolean current = r.session != null && s.getLongValue("userId") == r.session.studentId;
                c.put("isPrimaryAccount", st.contact(s, phone).getBooleanValue("primary") ? 1 : 0);
                // loginStatus 1: the child this login acts for; operation 1: this phone may delete it
                c.put("loginStatus", current ? 1 : 0);
                c.put("operation", st.contact(s, phone).getBooleanValue("primary") ? 1 : 0);
                kids.add(c);
                if (r.session != null && s.getLongValue("userId") == r.session.studentId) {
                    primary = st.contact(s, phone).getBooleanValue("primary");
                }
            }
            out.put("isPrimaryAccount", primary ? 1 : 0);
            out.put("phone", phone);
            out.put("children", kids);
            return out;
        });
        server.on("parent/account/profile", r -> {
            Store.Session session = r.login();
            String phone = session.phone;
            return a.createChild(phone, r.need("studentName"), r.need("grade"), null, false);
        });
        server.on("parent/account/no/login/profile", r -> {
            String phone = a.verifiedPhone(r.need("phone"));
            return a.createChild(phone, r.need("studentName"), r.need("grade"), r.str("city"), true);
        });
        server.on("parent/account/student/add", r -> {
            Store.Session session = r.login();
            JSONObject s = st.get("students", "userId", r.need("userId"), "学员不存在");
            if (s.getBooleanValue("deleted")) {
                throw new ApiException(ApiException.NOT_FOUND, "学员不存在");
            }
            if (st.contact(s, session.phone) != null) {
                throw new ApiException(ApiException.NOT_ALLOWED, "该学员已在你的账号下");
            }
            if (st.childrenOf(session.phone).size() >= 5) {
                throw new ApiException(ApiException.NOT_ALLOWED, "最多添加5个学员");
            }
            JSONObject c = Store.obj("phone", session.phone, "relation", 4, "primary", st.contacts(s).isEmpty());
            st.contacts(s).add(c);
            return null;
        });
        server.on("parent/account/phone/binding/student/not/login", r -> {
            String phone = r.session != null ? r.session.phone : a.verifiedPhone(r.need("phone"));
            JSONObject s = a.checkPassword(r.need("loginNo"), r.str("password"));
            if (st.contact(s, phone) == null) {
                if (st.contacts(s).size() >= 5) {
                    throw new ApiException(ApiException.NOT_ALLOWED, "该学员绑定的手机号已达上限");
                }
                st.contacts(s).add(Store.obj("phone", phone, "relation", 4, "primary", st.contacts(s).isEmpty()));
            }
            Store.Session session = st.newSession(phone, s.getLongValue("userId"));
            return st.profile(session);
        });
        server.on("parent/account/delete/student", r -> {
            Store.Session session = r.login();
            long userId = r.number("userId", 0);
            JSONObject s = st.student(userId);
            JSONObject contact = s == null ? null : st.contact(s, session.phone);
            if (contact == null) {
                throw new ApiException(ApiException.NOT_FOUND, "学员不存在");
            }
            if (!st.contact(st.current(session), session.phone).getBooleanValue("primary")) {
                throw new ApiException(ApiException.NOT_ALLOWED, "只有主账号可以删除学员");
            }
            if (userId == session.studentId) {
                throw new ApiException(ApiException.NOT_ALLOWED, "不能删除当前学员，请先切换");
            }
            if (contact.getBooleanValue("primary")) {
                s.put("deleted", true);
            } else {
                st.contacts(s).remove(contact);
            }
            return null;
        });
        server.on("base/data/linkage/grade", r -> a.linkageGrades());
        server.on("base/data/grade", r -> {
            JSONArray list = new JSONArray();
            for (Object o : st.list("grades")) {
                JSONObject g = (JSONObject) o;
                list.add(Store.obj("code", g.getString("code"), "name", g.getString("name")));
            }
            return Store.obj("list", list);
        });

        // ---------------------------------------------------------------- password, phone, contacts
        server.on("parent/account/modify/password", r -> {
            Store.Session session = r.login();
            JSONObject s = st.student(r.number("userId", session.studentId));
            if (s == null || st.contact(s, session.phone) == null) {
                throw new ApiException(ApiException.NOT_FOUND, "学员不存在");
            }
            st.checkSms(session.phone, r.str("verifyCode"), true);
            a.setPassword(s, r.need("password"));
            return null;
        });
        server.on("parent/password/reset", r -> {
            String phone = a.phone(r.need("phone"));
            JSONObject s = a.studentByLoginNo(r.need("loginNo"));
            if (st.contact(s, phone) == null) {
                throw new ApiException(ApiException.UNKNOWN_ACCOUNT, "该手机号未绑定此账号");
            }
            st.checkSms(phone, r.str("verifyCode"), true);
            a.setPassword(s, r.need("password"));
            return null;
        });
        server.on("parent/account/check/change/phone", r -> {
            r.login();
            String phone = a.phone(r.need("phone"));
            if (!st.childrenOf(phone).isEmpty()) {
                throw new ApiException(ApiException.PHONE_TAKEN, "该手机号已注册，请更换其他手机号");
            }
            return null;
        });
        server.on("parent/account/change/phone", r -> {
            Store.Session session = r.login();
            String phone = a.phone(r.need("phone"));
            if (!st.childrenOf(phone).isEmpty()) {
                throw new ApiException(ApiException.PHONE_TAKEN, "该手机号已注册，请更换其他手机号");
            }
            st.checkSms(phone, r.str("verifyCode"), true);
            for (JSONObject s : st.childrenOf(session.phone)) {
                st.contact(s, session.phone).put("phone", phone);
            }
            st.endSession(session.token);
            return st.profile(st.newSession(phone, session.studentId));
        });
        server.on("parent/cellphone", r -> {
            Store.Session session = r.login();
            String phone = a.phone(r.need("phone"));
            st.checkSms(phone, r.str("verifyCode"), true);
            JSONObject s = st.current(session);
            JSONObject other = st.contact(s, phone);
            JSONObject own = st.contact(s, session.phone);
            if (other != null && other != own) {
                throw new ApiException(ApiException.PHONE_TAKEN, "该手机号已是联系人");
            }
            own.put("relation", r.integer("contactsRelation", own.getIntValue("relation")));
            if (!phone.equals(session.phone)) {
                own.put("phone", phone);
                st.endSession(session.token);
            }
            return null;
        });
        server.on("parent/account/phone/list", r -> {
            Store.Session session = r.login();
            JSONObject s = st.current(session);
            JSONArray items = new JSONArray();
            for (Object o : st.contacts(s)) {
                JSONObject c = (JSONObject) o;
                int relation = c.getIntValue("relation");
                boolean self = c.getString("phone").equals(session.phone);
                boolean primary = c.getBooleanValue("primary");
                // 1 primary and this login, 2 this login, 3 primary, 4 another contact
                int phoneType = primary ? (self ? 1 : 3) : (self ? 2 : 4);
                items.add(Store.obj("linkPhone", c.getString("phone"), "relation", relation,
                        "relationName", Store.relationName(relation), "phoneType", phoneType,
                        "isSelf", self ? 1 : 0,
                        "editor", false, "confirm", false));
            }
            return Store.obj("items", items, "isPrimaryAccount",
                    st.contact(s, session.phone).getBooleanValue("primary") ? 1 : 0);
        });
        server.on("parent/account/binding/phone", r -> a.operateContact(r));

        // ---------------------------------------------------------------- old registration
        server.on("parent/register/cellphone", r -> {
            String phone = a.phone(r.need("phone"));
            st.checkSms(phone, r.str("verifyCode"), true);
            String regCode = st.randomDigits(8);
            a.registrations.put(regCode, phone);
            a.verifiedPhones.put(phone, st.clock.now());
            return Store.obj("regCode", regCode);
        });
        server.on("parent/register/profile", r -> {
            String phone = a.phone(r.need("phone"));
            if (!phone.equals(a.registrations.get(r.str("regCode")))) {
                throw new ApiException(ApiException.BAD_REQUEST, "注册信息已失效，请重新注册");
            }
            a.grade(r.need("grade"));
            if (st.childrenOf(phone).size() >= 5) {
                throw new ApiException(ApiException.NOT_ALLOWED, "最多添加5个学员");
            }
            JSONObject s = st.createStudent(phone, r.need("studentName"), r.need("grade"),
                    r.integer("gender", 1), r.integer("contactsRelation", 4), null);
            a.registrations.remove(r.str("regCode"));
            return st.profile(st.newSession(phone, s.getLongValue("userId")));
        });

        // ---------------------------------------------------------------- feedback, devices
        server.on("feedbacks/login", r -> {
            String content = r.need("content").trim();
            if (content.isEmpty() || content.length() > 300) {
                throw new ApiException(ApiException.BAD_REQUEST, "反馈内容需在1-300字之间");
            }
            JSONObject f = Store.obj("id", st.newId(), "content", content,
                    "feedbackType", r.integer("feedbackType", 0), "phone", r.str("phone"),
                    "fromPhone", r.session == null ? null : r.session.phone,
                    "studentId", r.session == null ? null : r.session.studentId,
                    "createTime", st.now("yyyy-MM-dd HH:mm:ss"));
            st.list("feedbacks").add(f);
            return null;
        });
        server.on("devices", r -> {
            String rid = r.need("registrationId");
            JSONObject d = st.find("devices", "registrationId", rid);
            if (d == null) {
                d = Store.obj("registrationId", rid);
                st.list("devices").add(d);
            }
            d.put("phone", r.session == null ? null : r.session.phone);
            d.put("studentId", r.session == null ? null : r.session.studentId);
            d.put("time", st.now("yyyy-MM-dd HH:mm:ss"));
            return null;
        });
    }

    // -------------------------------------------------------------------- helpers

    String phone(String text) {
        if (!PHONE.matcher(text.trim()).matches()) {
            throw new ApiException(ApiException.BAD_REQUEST, "请输入正确的手机号");
        }
        return text.trim();
    }

    /** A phone as is, or the primary phone of the student with that login ID. */
    String resolvePhone(String input) {
        JSONObject s = store.find("students", "loginNo", input);
        if (s != null && !s.getBooleanValue("deleted")) {
            return store.primaryPhone(s);
        }
        return phone(input);
    }

    JSONObject studentByLoginNo(String loginNo) {
        JSONObject s = store.find("students", "loginNo", loginNo);
        if (s == null || s.getBooleanValue("deleted")) {
            throw new ApiException(ApiException.UNKNOWN_ACCOUNT, "账号不存在");
        }
        return s;
    }

    JSONObject checkPassword(String loginNo, String password) {
        JSONObject s = studentByLoginNo(loginNo);
        if (password == null || !password.equalsIgnoreCase(s.getString("password"))) {
            throw new ApiException(ApiException.WRONG_PASSWORD, "账号或密码错误");
        }
        return s;
    }

    void setPassword(JSONObject s, String encoded) {
        if (!encoded.matches("[0-9a-fA-F]{32}")) {
            throw new ApiException(ApiException.BAD_REQUEST, "密码格式错误");
        }
        s.put("password", encoded.toLowerCase());
    }

    JSONObject grade(String code) {
        JSONObject g = store.find("grades", "code", code);
        if (g == null) {
            throw new ApiException(ApiException.BAD_REQUEST, "年级不存在");
        }
        return g;
    }

    /** The phone when an SMS code login proved it lately, else a 8014 answer. */
    String verifiedPhone(String phone) {
        Long at = verifiedPhones.get(phone);
        if (at == null || store.clock.now() - at > VERIFIED_MILLIS) {
            throw new ApiException(ApiException.NOT_LOGGED_IN, "请先用验证码登录");
        }
        return phone;
    }

    /** sms/validate/code: sends a code to the phone, or to the primary phone of a login ID. */
    Object sendCode(Req r) {
        String input = r.need("phone").trim();
        int type = r.integer("type", 3);
        JSONObject s = store.find("students", "loginNo", input);
        if (s != null && !s.getBooleanValue("deleted")) {
            String phone = store.primaryPhone(s);
            store.sendSms(phone, type);
            JSONObject user = new JSONObject(true);
            user.put("phone", phone);
            user.put("userId", s.getString("userId"));
            user.put("loginNo", s.getString("loginNo"));
            return user;
        }
        if (input.length() == 13 && input.matches("\\d+")) {
            throw new ApiException(ApiException.UNKNOWN_ACCOUNT, "账号不存在");
        }
        String phone = phone(input);
        if (type == 9) { // add a contact: the phone must not be one already
            Store.Session session = r.login();
            if (store.contact(store.current(session), phone) != null) {
                throw new ApiException(ApiException.PHONE_TAKEN, "该手机号已是联系人");
            }
        } else if (type == 4) { // new login phone
            r.login();
            if (!store.childrenOf(phone).isEmpty()) {
                throw new ApiException(ApiException.PHONE_TAKEN, "该手机号已注册，请更换其他手机号");
            }
        } else if (type == 8) { // delete a contact: the code goes to that contact's phone
            Store.Session session = r.login();
            if (store.contact(store.current(session), phone) == null) {
                throw new ApiException(ApiException.NOT_FOUND, "联系人不存在");
            }
        } else if (type == 5) { // a step of a logged-in parent: the code goes to its phone
            Store.Session session = r.login();
            if (!phone.equals(session.phone)) {
                throw new ApiException(ApiException.BAD_REQUEST, "请使用当前登录的手机号");
            }
        }
        store.sendSms(phone, type);
        return null;
    }

    /**
     * parent/account/verification/login. type 1: phone (or login ID) + SMS code; 2: the child just
     * created (phone + userId); 3: pick or switch child (phone + userId); 4: login ID + password.
     */
    Object login(Req r) {
        int type = r.integer("type", 1);
        String input = r.str("phone");
        Long userId = r.str("userId") == null ? null : r.number("userId", 0);
        switch (type) {
            case 4: {
                JSONObject s = checkPassword(r.need("loginNo"), r.str("password"));
                String phone = input != null && store.contact(s, input) != null ? input : store.primaryPhone(s);
                return single(store.newSession(phone, s.getLongValue("userId")));
            }
            case 1: {
                if (input == null) {
                    throw new ApiException(ApiException.BAD_REQUEST, "请输入手机号");
                }
                String phone = resolvePhone(input);
                store.checkSms(phone, r.str("verifyCode"), true);
                verifiedPhones.put(phone, store.clock.now());
                JSONObject byLoginNo = store.find("students", "loginNo", input);
                if (byLoginNo != null && !byLoginNo.getBooleanValue("deleted")) {
                    userId = byLoginNo.getLong("userId");
                }
                List<JSONObject> kids = store.childrenOf(phone);
                if (kids.isEmpty()) {
                    JSONObject user = new JSONObject(true);
                    user.put("phone", phone);
                    user.put("loginPhone", phone);
                    user.put("isNewUser", 1);
                    user.put("children", new JSONArray());
                    user.put("showChlidren", new JSONArray());
                    return Store.obj("token", null, "user", user, "children", new JSONArray());
                }
                JSONObject pick = kids.get(0);
                if (userId != null) {
                    JSONObject s = store.student(userId);
                    if (s != null && store.contact(s, phone) != null) {
                        return single(store.newSession(phone, userId));
                    }
                }
                // several children: the app asks which one and logs in again with type 3
                return store.profile(store.newSession(phone, pick.getLongValue("userId")));
            }
            case 2:
            case 3: {
                if (input == null || userId == null) {
                    throw new ApiException(ApiException.BAD_REQUEST, "缺少参数");
                }
                String phone = phone(input);
                boolean switching = r.session != null && r.session.phone.equals(phone);
                if (!switching) {
                    verifiedPhone(phone);
                }
                JSONObject s = store.student(userId);
                if (s == null || store.contact(s, phone) == null) {
                    throw new ApiException(ApiException.NOT_FOUND, "学员不存在");
                }
                if (switching) {
                    store.endSession(r.session.token);
                }
                return single(store.newSession(phone, userId));
            }
            default:
                throw new ApiException(ApiException.BAD_REQUEST, "登录类型错误");
        }
    }

    /** The profile of a login that chose its child: showChlidren holds that child only. */
    private JSONObject single(Store.Session session) {
        JSONObject p = store.profile(session);
        JSONObject user = p.getJSONObject("user");
        JSONArray one = new JSONArray();
        one.add(user.getJSONArray("children").get(0));
        user.put("showChlidren", one);
        return p;
    }

    /** Creates a child under the phone; answers CreateStudentBean (code 1 ok, 2 limit, 3 phone bound). */
    Object createChild(String phone, String name, String gradeCode, String city, boolean newUser) {
        grade(gradeCode);
        JSONObject out = new JSONObject(true);
        out.put("phone", phone);
        List<JSONObject> kids = store.childrenOf(phone);
        if (newUser && !kids.isEmpty()) {
            out.put("code", 3);
            out.put("info", "该手机号已绑定学员账号，请直接登录");
            return out;
        }
        if (kids.size() >= 5) {
            out.put("code", 2);
            out.put("info", "每个手机号最多添加5个学员");
            return out;
        }
        for (JSONObject k : kids) {
            if (name.equals(k.getString("name"))) {
                out.put("code", 3);
                out.put("info", "该手机号下已有学员" + name);
                return out;
            }
        }
        JSONObject s = store.createStudent(phone, name, gradeCode, 0, 4, city);
        out.put("code", 1);
        out.put("userId", s.getLongValue("userId"));
        out.put("loginNo", s.getString("loginNo"));
        out.put("info", "创建成功");
        return out;
    }

    /** parent/account/binding/phone: operationType 1 add, 2 change relation, 3 delete. */
    Object operateContact(Req r) {
        Store.Session session = r.login();
        JSONObject s = store.current(session);
        boolean primary = store.contact(s, session.phone).getBooleanValue("primary");
        String phone = phone(r.need("phone"));
        int relation = r.integer("relation", 0);
        int op = r.integer("operationType", 0);
        JSONObject c = store.contact(s, phone);
        switch (op) {
            case 1:
                if (!primary) {
                    throw new ApiException(ApiException.NOT_ALLOWED, "只有主账号可以添加联系人");
                }
                if (c != null) {
                    throw new ApiException(ApiException.PHONE_TAKEN, "该手机号已是联系人");
                }
                if (relation < 1 || relation >= Store.RELATIONS.length) {
                    throw new ApiException(ApiException.BAD_REQUEST, "请选择关系");
                }
                Store.Sms sms = null;
                for (Store.Sms x : store.smsLog()) {
                    if (x.phone.equals(phone)) {
                        sms = x;
                    }
                }
                if (sms == null || !sms.verified || store.clock.now() - sms.sentAt > Store.SMS_VALID_MILLIS) {
                    throw new ApiException(ApiException.WRONG_CODE, "请先验证该手机号");
                }
                store.checkSms(phone, sms.code, true);
                if (store.contacts(s).size() >= 5) {
                    throw new ApiException(ApiException.NOT_ALLOWED, "最多添加5个联系人");
                }
                store.contacts(s).add(Store.obj("phone", phone, "relation", relation, "primary", false));
                return null;
            case 2:
                if (c == null) {
                    throw new ApiException(ApiException.NOT_FOUND, "联系人不存在");
                }
                if (!primary && !phone.equals(session.phone)) {
                    throw new ApiException(ApiException.NOT_ALLOWED, "只有主账号可以修改联系人");
                }
                if (relation < 1 || relation >= Store.RELATIONS.length) {
                    throw new ApiException(ApiException.BAD_REQUEST, "请选择关系");
                }
                c.put("relation", relation);
                return null;
            case 3:
                if (c == null) {
                    throw new ApiException(ApiException.NOT_FOUND, "联系人不存在");
                }
                if (!primary) {
                    throw new ApiException(ApiException.NOT_ALLOWED, "只有主账号可以删除联系人");
                }
                if (c.getBooleanValue("primary")) {
                    throw new ApiException(ApiException.NOT_ALLOWED, "不能删除主账号");
                }
                store.contacts(s).remove(c);
                return null;
            default:
                throw new ApiException(ApiException.BAD_REQUEST, "操作类型错误");
        }
    }

    /** GradeBean: the grades by learning stage (stage 1 primary, 2 junior middle, 3 high school). */
    Object linkageGrades() {
        JSONArray primary = new JSONArray();
        JSONArray junior = new JSONArray();
        JSONArray high = new JSONArray();
        for (Object o : store.list("grades")) {
            JSONObject g = (JSONObject) o;
            JSONObject v = Store.obj("code", g.getString("code"), "name", g.getString("name"));
            int stage = g.getIntValue("stage");
            (stage == 1 ? primary : stage == 2 ? junior : high).add(v);
        }
        JSONArray stages = new JSONArray();
        stages.add("小学");
        stages.add("初中");
        stages.add("高中");
        return Store.obj("learningStage", stages, "primarySchool", primary,
                "juniorMiddleSchool", junior, "highSchool", high);
    }
}
