// Part of the API server stand-in for the school's API (loopback, in-memory).
package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Study: the calendar of the current child's lessons (sessions of its enrolled courses on their
 * dates), lesson reports and score rankings, ended classes by subject; teachers' moments (feed,
 * praise, comments, follow, messages); assessments (records, results, retest gate, suggested
 * courses).
 * <p>
 * A lesson's seqId is courseId * 100 + seq.
 */
class StudyApi {

    /** Attempts allowed per subject. */
    static final int ASSESSMENT_TRIES = 5;

    static void register(ApiServer server) {
        final Store st = server.store();

        // ---------------------------------------------------------------- calendar and reports
        server.on("parent/study/calendar", r -> {
            Store.Session session = r.login();
            int year = r.integer("year", 0);
            int month = r.integer("month", 0);
            String prefix = String.format("%04d-%02d", year, month);
            Map<String, JSONObject> days = new LinkedHashMap<>();
            for (JSONObject lesson : lessons(st, session.studentId)) {
                String d = lesson.getString("courseDate");
                if (d.startsWith(prefix)) {
                    JSONObject day = days.get(d);
                    boolean past = d.compareTo(st.today()) < 0;
                    if (day == null) {
                        days.put(d, Store.obj("courseDate", d, "status", past ? 1 : 0, "count", 1));
                    } else {
                        day.put("count", day.getIntValue("count") + 1);
                    }
                }
            }
            List<JSONObject> items = new ArrayList<>(days.values());
            Collections.sort(items, Comparator.comparing(o -> o.getString("courseDate")));
            return Store.obj("items", items);
        });
        server.on("parent/study/calendar/seq/list", r -> {
            Store.Session session = r.login();
            String day = r.need("courseDate");
            CourseApi.parse(day);
            JSONArray items = new JSONArray();
            for (JSONObject lesson : lessons(st, session.studentId)) {
                if (day.equals(lesson.getString("courseDate"))) {
                    items.add(lesson);
                }
            }
            return Store.obj("items", items, "list", items, "hasMore", 0, "classCount", items.size());
        });
        server.on("parent/study/class/end/subject/list", r -> {
            Store.Session session = r.login();
            Map<String, JSONObject> subjects = new LinkedHashMap<>();
            for (JSONObject lesson : lessons(st, session.studentId)) {
                if (lesson.getString("courseDate").compareTo(st.today()) < 0) {
                    String code = lesson.getString("subjectId");
                    subjects.put(code, Store.obj("code", Integer.parseInt(code), "name", st.subjectName(code)));
                }
            }
            return Store.obj("list", new ArrayList<>(subjects.values()));
        });
        server.on("parent/study/report/course/list", r -> {
            Store.Session session = r.login();
            String subject = r.str("subjectId");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject e : st.all("enrollments", "studentId", session.studentId)) {
                JSONObject c = st.find("courses", "courseId", e.getString("courseId"));
                if (c == null || (subject != null && !subject.equals(c.getString("subjectId")))) {
                    continue;
                }
                int done = c.getIntValue("seqTotalCount") - CourseApi.sessionsLeft(st, c);
                if (done > 0) {
                    JSONObject v = CourseApi.courseView(st, c, session.studentId, false);
                    v.put("classCount", done);
                    v.put("studentId", session.studentId);
                    found.add(v);
                }
            }
            return Store.obj("list", Store.page(found, r.pageNo(), r.pageSize()), "items", Store.page(found, r.pageNo(), r.pageSize()),
                    "hasMore", Store.hasMore(found, r.pageNo(), r.pageSize()) ? 1 : 0, "classCount", found.size());
        });
        server.on("parent/study/report/course/seqs", r -> {
            Store.Session session = r.login();
            String courseId = r.need("courseId");
            if (!CourseApi.enrolled(st, session.studentId, courseId)) {
                throw new ApiException(ApiException.NOT_FOUND, "未报名该课程");
            }
            JSONArray items = new JSONArray();
            for (JSONObject lesson : lessons(st, session.studentId)) {
                if (courseId.equals(lesson.getString("courseId")) && lesson.getString("courseDate").compareTo(st.today()) < 0) {
                    items.add(lesson);
                }
            }
            Collections.reverse(items);
            return Store.obj("items", items, "list", items, "hasMore", 0, "classCount", items.size());
        });
        server.on("parent/seq/score/ranking2", r -> {
            Store.Session session = r.login();
            long seqId = r.number("seqId", 0);
            String courseId = String.valueOf(seqId / 100);
            int seq = (int) (seqId % 100);
            JSONObject c = st.get("courses", "courseId", courseId, "课次不存在");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : st.all("scores", "courseId", courseId)) {
                if (s.getIntValue("seq") == seq && (s.get("attend") == null || s.getIntValue("attend") == 1)) {
                    rows.add(s);
                }
            }
            Collections.sort(rows, (a, b) -> b.getIntValue("score") - a.getIntValue("score"));
            JSONArray list = new JSONArray();
            int rank = 0;
            int last = -1;
            for (int i = 0; i < rows.size(); i++) {
                JSONObject s = rows.get(i);
                if (s.getIntValue("score") != last) {
                    rank = i + 1;
                    last = s.getIntValue("score");
                }
                JSONObject student = st.student(s.getLongValue("studentId"));
                list.add(Store.obj("ranking", rank,
                        "studentName", student != null ? student.getString("name") : s.getString("studentName"),
                        "headPic", student != null ? student.getString("avatar") : "",
                        "schoolName", CourseApi.school(st, c).getString("schoolName"),
                        "totalScore", String.valueOf(s.getIntValue("score")),
                        "mine", s.getLongValue("studentId") == session.studentId));
            }
            boolean mine = false;
            for (Object o : list) {
                mine |= ((JSONObject) o).getBooleanValue("mine");
            }
            return Store.obj("courseTitle", c.getString("courseTitle") + " 第" + seq + "讲",
                    "message", list.isEmpty() ? "该课次暂无排行榜" : mine ? "" : "本讲暂无你的成绩",
                    "scoreRankingView", list.isEmpty() ? 0 : 1, "aiExerciseStatus", 0, "aiExerciseMessage", "",
                    "scoreRankingList", list);
        });
        server.on("parent/weixin/share/log", r -> {
            st.list("shareLog").add(Store.obj("userId", r.str("userId"), "courseId", r.str("courseId"), "seq", r.str("seq"),
                    "shareChannel", r.str("shareChannel"), "shareResult", r.str("shareResult"),
                    "shareType", r.str("shareType"), "time", st.now("yyyy-MM-dd HH:mm:ss")));
            return null;
        });
        server.on("parent/ranking/click/statistics", r -> {
            st.list("rankingClicks").add(Store.obj("userId", r.str("userId"), "seqId", r.str("seqId"),
                    "stuCourseId", r.str("stuCourseId"), "seq", r.str("seq"), "type", r.str("type"),
                    "time", st.now("yyyy-MM-dd HH:mm:ss")));
            return "ok";
        });
        server.on("parent/invite/count", r -> {
            Store.Session session = r.login();
            return st.all("invitations", "inviterId", session.studentId).size();
        });

        // ---------------------------------------------------------------- teachers and moments
        server.on("moment/list", r -> {
            Store.Session session = r.login();
            String teacher = r.str("teacherId");
            int dataType = r.integer("dataType", 1);
            List<JSONObject> all = new ArrayList<>();
            List<JSONObject> top = new ArrayList<>();
            List<JSONObject> push = new ArrayList<>();
            for (Object o : st.list("moments")) {
                JSONObject m = (JSONObject) o;
                if (teacher != null && !teacher.equals(m.getString("teacherId"))) {
                    continue;
                }
                if (teacher == null && dataType == 2 && !following(st, session.studentId, m.getString("teacherId"))) {
                    continue;
                }
                if (r.str("momentId") != null && !r.str("momentId").equals(m.getString("momentId"))) {
                    continue;
                }
                if (r.str("pushMomentId") != null && r.str("pushMomentId").equals(m.getString("momentId"))) {
                    push.add(momentView(st, m, session.studentId, r));
                    continue;
                }
                if (m.getIntValue("topStatus") == 1 && r.pageNo() == 1 && teacher == null) {
                    top.add(momentView(st, m, session.studentId, r));
                    continue;
                }
                all.add(m);
            }
            Collections.sort(all, (a, b) -> a.getIntValue("momentDay") == b.getIntValue("momentDay")
                    ? b.getIntValue("momentId") - a.getIntValue("momentId") : b.getIntValue("momentDay") - a.getIntValue("momentDay"));
            JSONArray list = new JSONArray();
            for (JSONObject m : Store.page(all, r.pageNo(), r.pageSize())) {
                list.add(momentView(st, m, session.studentId, r));
            }
            return Store.obj("list", list, "topMomentList", top, "pushMomentList", push,
                    "hasMore", Store.hasMore(all, r.pageNo(), r.pageSize()));
        });
        server.on("moment/teacher/dynamic/info", r -> {
            Store.Session session = r.login();
            JSONObject m = st.get("moments", "momentId", r.need("momentId"), "动态不存在");
            return momentView(st, m, session.studentId, r);
        });
        ApiServer.Handler praise = r -> {
            Store.Session session = r.login();
            JSONObject m = st.get("moments", "momentId", r.need("momentId"), "动态不存在");
            JSONArray praises = m.getJSONArray("praises");
            if (praises == null) {
                praises = new JSONArray();
                m.put("praises", praises);
            }
            boolean on = r.integer("status", 1) == 1;
            praises.remove((Object) session.studentId);
            praises.remove((Object) (int) session.studentId);
            if (on) {
                praises.add(session.studentId);
            }
            JSONObject v = momentView(st, m, session.studentId, r);
            return Store.obj("praise", v.getIntValue("praise"), "praiseList", v.getJSONArray("praiseList"),
                    "praiseCount", v.getIntValue("praiseCount"));
        };
        server.on("moment/praise", praise);
        server.on("moment/teacher/praise", praise);
        server.on("moment/comment", r -> {
            Store.Session session = r.login();
            JSONObject m = st.get("moments", "momentId", r.need("momentId"), "动态不存在");
            String content = r.need("content").trim();
            if (content.isEmpty() || content.length() > 200) {
                throw new ApiException(ApiException.BAD_REQUEST, "评论内容需在1-200字之间");
            }
            JSONArray comments = m.getJSONArray("comments");
            String answer = "";
            long replyTo = r.number("commentId", 0);
            if (replyTo > 0) {
                JSONObject target = null;
                for (Object o : comments) {
                    if (((JSONObject) o).getLongValue("commentId") == replyTo) {
                        target = (JSONObject) o;
                    }
                }
                if (target == null) {
                    throw new ApiException(ApiException.NOT_FOUND, "评论不存在");
                }
                answer = target.getString("userName");
            }
            long id = st.newId();
            JSONObject me = st.current(session);
            comments.add(Store.obj("commentId", id, "userId", session.studentId, "userName", me.getString("name") + "家长",
                    "userTitle", "家长", "content", content, "commentDay", 0,
                    "commentTime", st.now("yyyy-MM-dd HH:mm"), "answerCommentator", answer));
            return (int) id;
        });
        server.on("moment/comment/delete", r -> {
            Store.Session session = r.login();
            long id = r.number("commentId", 0);
            for (Object o : st.list("moments")) {
                JSONArray comments = ((JSONObject) o).getJSONArray("comments");
                for (Object c : comments) {
                    JSONObject cj = (JSONObject) c;
                    if (cj.getLongValue("commentId") == id) {
                        if (cj.getLongValue("userId") != session.studentId) {
                            throw new ApiException(ApiException.NOT_ALLOWED, "只能删除自己的评论");
                        }
                        comments.remove(cj);
                        return null;
                    }
                }
            }
            throw new ApiException(ApiException.NOT_FOUND, "评论不存在");
        });
        server.on("moment/share/info", r -> {
            JSONObject m = st.get("moments", "momentId", r.need("momentId"), "动态不存在");
            JSONObject t = st.find("teachers", "teacherId", m.getString("teacherId"));
            return Store.obj("title", t.getString("name") + "老师的动态", "content", m.getString("contentText"),
                    "slogan", "和孩子一起成长", "url", "https://topic.example/moment/" + m.getString("momentId"),
                    "shareUrl", "https://topic.example/moment/" + m.getString("momentId"), "sharePicUrl", t.getString("headPic"),
                    "smallIcon", t.getString("headPic"), "mpUrl", "pages/moment/detail?momentId=" + m.getString("momentId"),
                    "mpSmallIcon", t.getString("headPic"));
        });
        server.on("moment/favorite/teacher", r -> {
            Store.Session session = r.login();
            JSONObject t = st.get("teachers", "teacherId", r.need("teacherId"), "老师不存在");
            boolean on = r.integer("status", 1) == 1;
            JSONObject f = favorite(st, session.studentId, t.getString("teacherId"));
            if (on && f == null) {
                st.list("favoriteTeachers").add(Store.obj("studentId", session.studentId, "teacherId", t.getString("teacherId")));
            } else if (!on && f != null) {
                st.list("favoriteTeachers").remove(f);
            }
            return null;
        });
        server.on("moment/favorite/teacher/list", r -> {
            Store.Session session = r.login();
            JSONArray items = new JSONArray();
            for (JSONObject f : st.all("favoriteTeachers", "studentId", session.studentId)) {
                JSONObject t = st.find("teachers", "teacherId", f.getString("teacherId"));
                if (t != null) {
                    items.add(teacherItem(st, t, session.studentId));
                }
            }
            return Store.obj("items", items);
        });
        server.on("moment/teacher/info", r -> {
            Store.Session session = r.login();
            JSONObject t = st.get("teachers", "teacherId", r.need("teacherId"), "老师不存在");
            return teacherItem(st, t, session.studentId);
        });
        server.on("moment/message/list", r -> {
            Store.Session session = r.login();
            boolean onlyNew = r.integer("newMessage", 0) == 1;
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : st.all("momentMessages", "studentId", session.studentId)) {
                if (onlyNew && m.getIntValue("isView") == 1) {
                    continue;
                }
                int kind = r.integer("messageType", 0);
                if (kind != 0 && kind != m.getIntValue("messageType")) {
                    continue;
                }
                found.add(m);
            }
            Collections.sort(found, (a, b) -> b.getIntValue("messageDay") - a.getIntValue("messageDay"));
            // commentId is a cursor: -1 loads the first page, else the page after that message;
            // new messages (newMessage=1) come all at once
            long cursor = r.number("commentId", -1);
            int from = 0;
            if (cursor != -1) {
                for (int i = 0; i < found.size(); i++) {
                    if (found.get(i).getLongValue("commentId") == cursor) {
                        from = i + 1;
                    }
                }
            }
            int to = onlyNew ? found.size() : Math.min(found.size(), from + r.pageSize());
            List<JSONObject> page = new ArrayList<>(found.subList(Math.min(from, to), to));
            JSONArray items = new JSONArray();
            for (JSONObject m : page) {
                items.add(Store.obj("id", m.getLongValue("id"), "momentId", m.getLongValue("momentId"),
                        "commentId", m.getLongValue("commentId"), "headPic", m.getString("headPic"),
                        "commentUserName", m.getString("commentUserName"), "content", m.getString("content"),
                        "createTime", CourseApi.date(st, m.getIntValue("messageDay")),
                        "isView", m.getIntValue("isView"), "momentContentType", m.getIntValue("momentContentType")));
                m.put("isView", 1);
            }
            return Store.obj("items", items, "hasMore", to < found.size());
        });
        server.on("moment/new/message/count", r -> {
            Store.Session session = r.login();
            int n = 0;
            for (JSONObject m : st.all("momentMessages", "studentId", session.studentId)) {
                if (m.getIntValue("isView") == 0) {
                    n++;
                }
            }
            return Store.obj("messageCount", n);
        });

        // ---------------------------------------------------------------- assessments
        server.on("parent/assessment/record", r -> {
            Store.Session session = r.login();
            Map<String, JSONObject> bySubject = new LinkedHashMap<>();
            for (JSONObject rec : st.all("assessmentRecords", "studentId", session.studentId)) {
                String subject = rec.getString("subjectId");
                JSONObject row = bySubject.get(subject);
                if (row == null) {
                    row = Store.obj("subjectId", Integer.parseInt(subject), "subjectName", st.subjectName(subject),
                            "count", 0, "lastScore", null, "lastTime", null);
                    bySubject.put(subject, row);
                }
                row.put("count", row.getIntValue("count") + 1);
                row.put("lastScore", rec.getString("score"));
                row.put("lastTime", CourseApi.date(st, rec.getIntValue("recordDay")));
            }
            return Store.obj("list", new ArrayList<>(bySubject.values()));
        });
        server.on("parent/assessment/subject/record", r -> {
            Store.Session session = r.login();
            String subject = r.need("subjectId");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject rec : st.all("assessmentRecords", "studentId", session.studentId)) {
                if (subject.equals(rec.getString("subjectId"))) {
                    JSONObject paper = st.find("papers", "paperId", rec.getString("paperId"));
                    found.add(Store.obj("assessmentRecordId", rec.getString("assessmentRecordId"),
                            "paperId", rec.getString("paperId"), "title", paper == null ? "" : paper.getString("title"),
                            "score", rec.getString("score"), "level", rec.getString("level"),
                            "gradeName", paper == null ? "" : st.gradeName(paper.getString("gradeId")),
                            "subjectName", st.subjectName(subject),
                            "assessmentTime", CourseApi.date(st, rec.getIntValue("recordDay")),
                            "status", rec.getIntValue("passed")));
                }
            }
            Collections.reverse(found);
            return Store.obj("list", Store.page(found, r.pageNo(), r.pageSize()),
                    "hasMore", Store.hasMore(found, r.pageNo(), r.pageSize()));
        });
        server.on("parent/assessment/works/report", r -> {
            Store.Session session = r.login();
            JSONObject rec = st.get("assessmentRecords", "assessmentRecordId", r.need("assessmentRecordId"), "测评记录不存在");
            if (rec.getLongValue("studentId") != session.studentId) {
                throw new ApiException(ApiException.NOT_FOUND, "测评记录不存在");
            }
            JSONObject paper = st.get("papers", "paperId", rec.getString("paperId"), "试卷不存在");
            JSONArray answers = new JSONArray();
            int n = paper.getIntValue("questionCount");
            int right = Math.round(n * rec.getIntValue("score") / 100f);
            for (int i = 1; i <= n; i++) {
                answers.add(Store.obj("topicId", paper.getString("paperId") + "-" + i, "topicNo", String.valueOf(i),
                        "result", i <= right ? 1 : 0));
            }
            boolean passed = rec.getIntValue("passed") == 1;
            return Store.obj("paperId", paper.getString("paperId"), "assessmentRecordId", rec.getString("assessmentRecordId"),
                    "studentScore", rec.getString("score"), "level", rec.getString("level"),
                    "suggestion", passed ? "测评等级" + rec.getString("level") + "，可报名对应等级的班级" : "未达到报名要求，建议巩固后重新测评",
                    "status", r.integer("type", 1) == 2 && !passed ? 0 : passed ? 1 : 2,
                    "classSeasonId", rec.getString("classSeasonId"), "gradeId", paper.getString("gradeId"),
                    "subjectId", paper.getString("subjectId"), "courseType", rec.getIntValue("courseType"),
                    "year", rec.getString("year"), "stuCourseId", rec.getString("stuCourseId"), "classType", "1",
                    "answerList", answers);
        });
        ApiServer.Handler gate = r -> {
            Store.Session session = r.login();
            JSONObject paper = CourseApi.paperFor(st, r.need("subjectId"), r.need("gradeId"));
            if (paper == null) {
                throw new ApiException(203, "该科目暂无入学测评");
            }
            String season = r.str("classSeasonId");
            if (season != null && !season.equals(paper.getString("classSeasonId"))) {
                throw new ApiException(204, "课程季已过期");
            }
            int tries = 0;
            for (JSONObject rec : st.all("assessmentRecords", "studentId", session.studentId)) {
                if (paper.getString("paperId").equals(rec.getString("paperId"))) {
                    tries++;
                }
            }
            if (tries >= ASSESSMENT_TRIES) {
                throw new ApiException(203, "同一科目的测评机会仅有" + ASSESSMENT_TRIES + "次，已用完");
            }
            return Store.obj("paperId", paper.getString("paperId"), "title", paper.getString("title"),
                    "questionCount", paper.getIntValue("questionCount"), "duration", paper.getIntValue("duration"),
                    "remainTimes", ASSESSMENT_TRIES - tries,
                    "url", "https://topic.example/parents/exam?paperId=" + paper.getString("paperId"));
        };
        server.on("parent/assessment/check", gate);
        server.on("parent/assessment/size", r -> ((JSONObject) gate.handle(r)).getIntValue("remainTimes"));
        // What the assessment page posts when the paper is handed in (submitType 2 by the user, 3 time up,
        // 4 on leaving): the answers [{topicId, answer}] are marked against the key (topic i: "ABCD"[(i-1)%4]),
        // and the attempt is recorded.
        server.on("parent/assessment/submit", r -> {
            Store.Session session = r.login();
            JSONObject paper = st.get("papers", "paperId", r.need("paperId"), "试卷不存在");
            r.params.put("subjectId", paper.getString("subjectId"));
            r.params.put("gradeId", paper.getString("gradeId"));
            gate.handle(r);
            JSONArray answers = r.list("answers");
            int n = paper.getIntValue("questionCount");
            int right = 0;
            for (Object o : answers == null ? new JSONArray() : answers) {
                JSONObject a = (JSONObject) o;
                String topic = a.getString("topicId");
                int i = Integer.parseInt(topic.substring(topic.lastIndexOf('-') + 1));
                if (String.valueOf("ABCD".charAt((i - 1) % 4)).equals(a.getString("answer"))) {
                    right++;
                }
            }
            int score = right * 100 / n;
            JSONObject rec = Store.obj("assessmentRecordId", String.valueOf(st.newId()), "studentId", session.studentId,
                    "paperId", paper.getString("paperId"), "subjectId", paper.getIntValue("subjectId"), "score", score,
                    "level", score >= 90 ? "A" : score >= 75 ? "B" : score >= 60 ? "C" : "D", "passed", score >= 60 ? 1 : 0,
                    "recordDay", CourseApi.todayOffset(st), "courseType", paper.getIntValue("courseType"),
                    "classSeasonId", paper.getString("classSeasonId"), "year", paper.getString("year"),
                    "stuCourseId", r.str("stuCourseId", ""), "submitType", r.integer("submitType", 2));
            st.list("assessmentRecords").add(rec);
            return Store.obj("assessmentRecordId", rec.getString("assessmentRecordId"), "score", score);
        });
        server.on("parent/assessment/recommend/course2", r -> {
            Store.Session session = r.login();
            JSONObject rec = st.get("assessmentRecords", "assessmentRecordId", r.need("assessmentRecordId"), "测评记录不存在");
            JSONObject paper = st.get("papers", "paperId", rec.getString("paperId"), "试卷不存在");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject c : CourseApi.courses(st, r.str("cityCode"), paper.getString("gradeId"), null)) {
                if (paper.getString("subjectId").equals(c.getString("subjectId"))
                        && c.getString("level").compareTo(rec.getString("level")) >= 0
                        && CourseApi.sessionsLeft(st, c) > 0) {
                    found.add(c);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject c : Store.page(found, r.pageNo(), r.pageSize())) {
                list.add(CourseApi.courseView(st, c, session.studentId, false));
            }
            return Store.obj("list", list, "hasMore", Store.hasMore(found, r.pageNo(), r.pageSize()));
        });
    }

    // ==================================================================== helpers

    /** Every session of the student's enrolled courses, as CourseBean lessons, by date. */
    static List<JSONObject> lessons(Store st, long student) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : st.all("enrollments", "studentId", student)) {
            JSONObject c = st.find("courses", "courseId", e.getString("courseId"));
            if (c == null) {
                continue;
            }
            JSONObject teacher = CourseApi.teacherView(st, c.getString("teacherId"), 1);
            JSONObject tutor = CourseApi.teacherView(st, c.getString("tutorId"), 2);
            JSONArray teachers = new JSONArray();
            if (teacher != null) {
                teachers.add(teacher);
            }
            if (tutor != null) {
                teachers.add(tutor);
            }
            for (int seq = 1; seq <= c.getIntValue("seqTotalCount"); seq++) {
                String d = CourseApi.sessionDate(st, c, seq);
                JSONObject score = null;
                boolean ranked = false;
                for (JSONObject s : st.all("scores", "courseId", c.getString("courseId"))) {
                    if (s.getIntValue("seq") == seq) {
                        ranked = true;
                        if (s.getLongValue("studentId") == student) {
                            score = s;
                        }
                    }
                }
                JSONObject l = new JSONObject(true);
                l.put("courseId", c.getString("courseId"));
                l.put("studentId", student);
                l.put("courseTitle", c.getString("courseTitle"));
                l.put("seq", seq);
                l.put("seqId", Long.parseLong(c.getString("courseId")) * 100 + seq);
                l.put("seqTitle", "第" + seq + "讲");
                l.put("courseDate", d);
                l.put("startTime", c.getString("startTime"));
                l.put("endTime", c.getString("endTime"));
                l.put("subjectId", c.getString("subjectId"));
                l.put("subjectName", st.subjectName(c.getString("subjectId")));
                l.put("courseType", c.getIntValue("courseType"));
                l.put("iconType", c.getIntValue("subjectId"));
                l.put("buyStatus", 1);
                l.put("isNew", d.equals(st.today()) ? 1 : 0);
                l.put("studyReport", score != null && score.getIntValue("report") == 1 ? 1 : 0);
                l.put("scoreRanking", ranked && d.compareTo(st.today()) < 0 ? 1 : 0);
                l.put("score", score == null ? null : score.getString("score"));
                l.put("attend", score == null ? null : score.getIntValue("attend"));
                l.put("analyzeDesc", score == null ? "" : score.getIntValue("attend") == 1 ? "本讲得分" + score.getString("score") : "本讲缺勤");
                l.put("teacherList", teachers);
                l.put("teacherName", teacher == null ? null : teacher.getString("name"));
                l.put("teacherHeadPic", teacher == null ? null : teacher.getString("avatar"));
                l.put("tutorName", tutor == null ? null : tutor.getString("name"));
                l.put("tutorHeadPic", tutor == null ? null : tutor.getString("avatar"));
                l.put("schoolName", CourseApi.school(st, c).getString("schoolName"));
                l.put("classRoomAddress", c.getString("classRoomAddress"));
                out.add(l);
            }
        }
        Collections.sort(out, Comparator.comparing((JSONObject o) -> o.getString("courseDate"))
                .thenComparing(o -> o.getString("startTime")));
        return out;
    }

    static JSONObject favorite(Store st, long student, String teacherId) {
        for (JSONObject f : st.all("favoriteTeachers", "studentId", student)) {
            if (teacherId.equals(f.getString("teacherId"))) {
                return f;
            }
        }
        return null;
    }

    static boolean following(Store st, long student, String teacherId) {
        return favorite(st, student, teacherId) != null;
    }

    static JSONObject teacherItem(Store st, JSONObject t, long student) {
        int moments = st.all("moments", "teacherId", t.getString("teacherId")).size();
        return Store.obj("teacherId", t.getString("teacherId"), "name", t.getString("name"),
                "headPic", t.getString("headPic"), "teacherType", t.getIntValue("teacherType"),
                "teacherLabel", t.getString("teacherLabel"), "introduce", t.getString("introduce"),
                "favoriteStatus", following(st, student, t.getString("teacherId")) ? 1 : 0,
                "momentCount", moments);
    }

    static JSONObject momentView(Store st, JSONObject m, long student, Req r) {
        JSONObject t = st.find("teachers", "teacherId", m.getString("teacherId"));
        JSONObject v = new JSONObject(true);
        v.put("momentId", m.getLongValue("momentId"));
        v.put("teacherId", m.getLongValue("teacherId"));
        v.put("name", t == null ? "" : t.getString("name"));
        v.put("headPic", t == null ? "" : t.getString("headPic"));
        v.put("teacherType", t == null ? 1 : t.getIntValue("teacherType"));
        for (String k : new String[]{"contentText", "pdfName", "pdfUrl", "momentTitle", "contentIntroduce", "contentPic"}) {
            v.put(k, m.getString(k));
        }
        if (m.getString("pdfUrl") != null && m.getString("pdfUrl").startsWith("/download/")) { // a PDF the stand-in serves
            v.put("pdfUrl", "http://" + r.header("host") + m.getString("pdfUrl"));
        }
        v.put("contentType", m.getIntValue("contentType"));
        v.put("momentType", m.getIntValue("momentType"));
        v.put("topStatus", m.getIntValue("topStatus"));
        v.put("momentTime", CourseApi.date(st, m.getIntValue("momentDay")));
        JSONArray praises = m.getJSONArray("praises") == null ? new JSONArray() : m.getJSONArray("praises");
        JSONArray praiseList = new JSONArray();
        boolean mine = false;
        for (Object p : praises) {
            long id = Long.parseLong(String.valueOf(p));
            mine |= id == student;
            JSONObject s = st.student(id);
            praiseList.add(Store.obj("userId", id, "userName", s == null ? "家长" : s.getString("name") + "家长",
                    "headPic", s == null ? "" : s.getString("avatar")));
        }
        v.put("praise", mine ? 1 : 0);
        v.put("praiseCount", praises.size());
        v.put("praiseList", praiseList);
        JSONArray comments = new JSONArray();
        for (Object o : m.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            comments.add(Store.obj("commentId", c.getLongValue("commentId"), "userId", c.getLongValue("userId"),
                    "userName", c.getString("userName"), "userTitle", c.getString("userTitle"),
                    "headPic", "", "content", c.getString("content"),
                    "commentTime", c.getString("commentTime") != null ? c.getString("commentTime")
                            : CourseApi.date(st, c.getIntValue("commentDay")),
                    "commentType", c.getLongValue("userId") == student ? 1 : 0,
                    "answerCommentator", c.getString("answerCommentator")));
        }
        v.put("commentCount", comments.size());
        v.put("commentList", comments);
        v.put("resourceList", m.getJSONArray("resourceList") == null ? new JSONArray() : m.getJSONArray("resourceList"));
        return v;
    }
}
