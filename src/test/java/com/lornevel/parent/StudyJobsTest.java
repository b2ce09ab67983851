/*
 * Robolectric tests of the study tab, the month calendar, lesson reports and rankings, reminders,
 * and the ended-class lists, run on a w360dp-h1600dp screen against the shared test server. Every
 * test starts logged in as the same parent through setUp. tearDown settles pending work before
 * logging out. The helpers read only visible texts and ids from the view tree, follow the activity
 * one screen started by building its intent, and tap calendar cells as a user would. lessonsOn
 * asks the server directly, so expected lesson counts follow the stored data and today's date.
 * Tests that change the store restore it in finally.
 */
package com.lornevel.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushService;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.integral.NewIntegralActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.CourseReportActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.NewReportActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.ReportActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.SignInPicActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.StudyActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.TodayReportActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.MyCalendarView;
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo.Mark;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The study tab, month calendar, lesson report and ranking, reminders and updates, ended classes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StudyJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test runs as this user, student 10001 in the store.
        ApiTestSupport.login("2026000000001", "123456");
    }

    @After
    public void tearDown() throws Exception {
        ApiTestSupport.settle();
        UserInfo.getInstance().exit();
    }

    /**
     * Unlike ScholarshipJobsTest.texts this does no layout; it reads the tree as it stands, each
     * text followed by '|'.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Any view that is not VISIBLE, whether INVISIBLE or GONE, hides itself and its whole
        // subtree from the text.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * Pre-order search, so rows come back in screen order and get(0) belongs to the first row.
     * Only the matching view's own visibility is checked; the search still descends into hidden
     * parents.
     */
    static List<View> byId(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(byId(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** Starts the activity the given one started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is consumed and its class asserted before the activity is built through the
        // full setup life cycle.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View root(Activity a) {
        // The content frame, so the texts of the window decor are left out.
        return a.findViewById(android.R.id.content);
    }

    /** The first visible text view under root showing the given text, else containing it. */
    static TextView withText(View root, String text) {
        // Two passes: for "英语", an exact match is tried first, and only if none exists is a view
        // containing it, such as "四年级英语阅读秋季班", returned.
        TextView exact = find(root, text, true);
        return exact != null ? exact : find(root, text, false);
    }

    private static TextView find(View root, String text, boolean exact) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        String shown = root instanceof TextView ? ((TextView) root).getText().toString() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row holding the view, as a tap on it reaches it. */
    static View row(View v) {
        // Climbs until the parent is a RecyclerView; a view outside any RecyclerView reaches the
        // root and fails with an exception.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the given day in a month calendar, first swiping to its month as the user would. */
    static void tapDay(MyCalendarView calendar, LocalDate date) {
        // Goes back at most one month, so the date must lie in the active month or the one before
        // it.
        if (date.getMonthOfYear() != calendar.getManager().getActiveMonth().getMonthOfYear()) {
            calendar.showPreviousMonth();
        }
        ViewGroup weeks = calendar.getWeeksView();
        for (int w = 0; w < weeks.getChildCount(); w++) {
            // Joda numbers Monday 1 to Sunday 7, so the column is dayOfWeek - 1: Monday in column
            // 0, Sunday in column 6.
            View cell = ((ViewGroup) weeks.getChildAt(w)).getChildAt(date.getDayOfWeek() - 1).findViewById(R.id.tvDayView);
            // A day number can appear in more than one week of the grid; only an enabled, visible
            // cell showing exactly that number is tapped, and a date without such a cell fails the
            // test.
            if (cell.isEnabled() && cell.getVisibility() == View.VISIBLE
                    && (((TextView) cell).getText().equals(String.valueOf(date.getDayOfMonth())))) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no cell for " + date);
    }

    /** How many lessons the server holds for the day. */
    static int lessonsOn(LocalDate day) {
        // LocalDate.toString gives yyyy-MM-dd for courseDate. The call carries the logged-in token
        // and reads data.classCount from the reply.
        return ApiTestSupport.server().call("GET", "parent/study/calendar/seq/list", java.util.Collections.singletonMap("courseDate", day.toString()),
                null, UserInfo.getInstance().getToken()).getJSONObject("data").getIntValue("classCount");
    }

    private View studyTab(MainActivity main) throws Exception {
        ((ViewGroup) main.tabLayout).getChildAt(2).performClick();
        Fragment study = main.getSupportFragmentManager().findFragmentByTag("fragment_tag_report");
        ApiTestSupport.waitFor(() -> texts(study.getView()).contains("今日共" + lessonsOn(LocalDate.now()) + "节课"));
        return study.getView();
    }

    /** Opens the study tab and taps the view with the given id there, as the user reaches the next screen. */
    private <T extends Activity> T fromStudyTab(int id, Class<T> type) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Searched from the window root rather than the fragment view, so an id outside the
        // fragment's own view is still found.
        studyTab(main).getRootView().findViewById(id).performClick();
        return next(main, type);
    }

    @Test
    public void studyTabShowsTodaysLessonsAndAnotherDayOfTheWeek() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View study = studyTab(main);
        assertTrue(texts(study), texts(study).contains("四年级数学思维秋季班") && texts(study).contains("四年级英语阅读秋季班"));
        MyCalendarView calendar = study.findViewById(R.id.calender);
        // the week calendar moves within this month: a neighbouring day of this week and month
        LocalDate today = LocalDate.now();
        // A Wednesday the 15th gives Tuesday the 14th. A Monday the 10th fails the day-of-week
        // test and gives Tuesday the 11th.
        LocalDate other = today.getDayOfWeek() > 1 && today.getDayOfMonth() > 1 ? today.minusDays(1) : today.plusDays(1);
        if (other.getMonthOfYear() != today.getMonthOfYear() || other.getWeekOfWeekyear() != today.getWeekOfWeekyear()) {
            other = today; // Sunday the 1st or Monday the last: no other day of this week in this month
        }
        ApiTestSupport.settle(); // the tab's own requests answered first
        ((ViewGroup) calendar.getWeeksView().getChildAt(0)).getChildAt(other.getDayOfWeek() - 1).findViewById(R.id.tvDayView).performClick();
        // Read from the server after the tap, so the header the test waits for is the one for that
        // day.
        int lessons = lessonsOn(other);
        ApiTestSupport.waitFor(() -> texts(study).contains("今日共" + lessons + "节课"));
        // The English class is expected exactly when the server has two lessons that day.
        assertEquals(texts(study), lessons == 2, texts(study).contains("四年级英语阅读秋季班"));
    }

    @Test
    public void monthCalendarMarksLessonDaysGrayOnceTheyHavePassed() throws Exception {
        StudyActivity study = fromStudyTab(R.id.img_calendar, StudyActivity.class);
        MyCalendarView calendar = study.findViewById(R.id.calendar1);
        String today = LocalDate.now().toString();
        // Marks are keyed by ISO date: today's lesson day keeps the plain mark, while a lesson day
        // a week back gets the gray one.
        ApiTestSupport.waitFor(() -> calendar.getMarks().containsKey(today));
        assertEquals(R.drawable.bg_calendar_mark, ((Mark) calendar.getMarks().get(today)).bgResId);
        LocalDate weekAgo = LocalDate.now().minusDays(7);
        // Shows the previous month when seven days ago falls into it, so its marks get loaded.
        if (weekAgo.getMonthOfYear() != LocalDate.now().getMonthOfYear()) {
            calendar.showPreviousMonth();
        }
        ApiTestSupport.waitFor(() -> calendar.getMarks().containsKey(weekAgo.toString()));
        assertEquals(R.drawable.bg_calendar_mark_gray, ((Mark) calendar.getMarks().get(weekAgo.toString())).bgResId);
    }

    @Test
    public void reportAndRankingButtonsOfAPastLesson() throws Exception {
        // Opened directly with a bare intent, without the study tab.
        StudyActivity study = Robolectric.buildActivity(StudyActivity.class, new Intent(RuntimeEnvironment.application, StudyActivity.class)).setup().get();
        ApiTestSupport.waitFor(() -> texts(root(study)).contains("今日共" + lessonsOn(LocalDate.now()) + "节课"));
        String todays = texts(root(study));
        tapDay(study.findViewById(R.id.calendar1), LocalDate.now().minusDays(7));
        // Waits for both a change from today's texts and a count of 2, so the lists of the earlier
        // day are read and not today's.
        ApiTestSupport.waitFor(() -> !texts(root(study)).equals(todays) && texts(root(study)).contains("今日共2节课"));
        List<View> reports = byId(root(study), R.id.reportbtn);
        reports.get(1).performClick();
        // The second lesson's report button gives this toast, and no screen is started.
        assertEquals("该课次没有课堂报告~", ShadowToast.getTextOfLatestToast());
        byId(root(study), R.id.rankingbtn).get(0).performClick();
        assertEquals(NewIntegralActivity.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
        reports.get(0).performClick();
        // peek does not consume the intent, so the getNextStartedActivity call that follows still
        // returns it.
        ApiTestSupport.waitFor(() -> shadowOf(study).peekNextStartedActivity() != null);
        Intent web = shadowOf(study).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString(), web.getExtras().toString().contains("课堂报告"));
    }

    @Test
    public void todaysRemindersThenAllUpdatesThenTheSignInPicture() throws Exception {
        TodayReportActivity todays = fromStudyTab(R.id.tv_study_head_remind, TodayReportActivity.class);
        ApiTestSupport.waitFor(() -> texts(root(todays)).contains("上课提醒"));
        // Today's list shows class reminders only; sign-in reminders appear only on the full list.
        assertTrue(!texts(root(todays)).contains("签到提醒"));
        todays.findViewById(R.id.img_report_all).performClick();
        ReportActivity all = next(todays, ReportActivity.class);
        ApiTestSupport.waitFor(() -> texts(root(all)).contains("签到提醒"));
        assertTrue(texts(root(all)).contains("上课提醒"));
        row(withText(root(all), "签到提醒")).performClick();
        SignInPicActivity pic = next(all, SignInPicActivity.class);
        // The sign-in row passes that student's picture URL on as picUrl.
        assertEquals("https://img.example/signin-10001.png", pic.getIntent().getStringExtra("picUrl"));
    }

    @Test
    public void endedClassesBySubjectThenTheLessonsOfACourse() throws Exception {
        NewReportActivity ended = fromStudyTab(R.id.tv_study_head_overclass, NewReportActivity.class);
        ApiTestSupport.waitFor(() -> texts(root(ended)).contains("四年级数学思维秋季班"));
        assertTrue(texts(root(ended)), texts(root(ended)).contains("英语"));
        row(withText(root(ended), "四年级数学思维秋季班")).performClick();
        CourseReportActivity lessons = next(ended, CourseReportActivity.class);
        ApiTestSupport.waitFor(() -> texts(root(lessons)).contains("第1讲"));
        // This course lists lessons 1 to 3 and no lesson 4.
        assertTrue(texts(root(lessons)), texts(root(lessons)).contains("第3讲") && !texts(root(lessons)).contains("第4讲"));
    }

    @Test
    public void lessonsOfACourseStillListLessonsWithoutASubject() throws Exception {
        NewReportActivity ended = fromStudyTab(R.id.tv_study_head_overclass, NewReportActivity.class);
        ApiTestSupport.waitFor(() -> texts(root(ended)).contains("四年级数学思维秋季班"));
        ApiTestSupport.settle();
        JSONObject course = ApiTestSupport.server().store().find("courses", "courseId", "101");
        // put returns the old subject, which finally puts back whatever happens in between.
        Object subject = course.put("subjectId", null);
        try {
            row(withText(root(ended), "四年级数学思维秋季班")).performClick();
            CourseReportActivity lessons = next(ended, CourseReportActivity.class);
            ApiTestSupport.waitFor(() -> texts(root(lessons)).contains("第1讲"));
            assertTrue(texts(root(lessons)), texts(root(lessons)).contains("第3讲"));
        } finally {
            course.put("subjectId", subject);
        }
    }

    /** Pulls the list down past the refresh header, as a finger would. */
    private static void pullDown(View refreshLayout) {
        // One finger pressed at y 100, moved to 300 and then to 500, and lifted: a 400 px drag
        // down.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 50, 500, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 50, 500, 0));
    }

    @Test
    public void refreshingEndedClassesWhenNoneAreLeftEmptiesTheList() throws Exception {
        NewReportActivity ended = fromStudyTab(R.id.tv_study_head_overclass, NewReportActivity.class);
        ApiTestSupport.waitFor(() -> texts(root(ended)).contains("四年级数学思维秋季班"));
        View refresh = withText(root(ended), "四年级数学思维秋季班");
        while (!(refresh instanceof SmartRefreshLayout)) {
            refresh = (View) refresh.getParent();
        }
        View page = (View) refresh.getParent();
        ApiTestSupport.settle();
        JSONArray enrollments = ApiTestSupport.server().store().list("enrollments");
        // A copy of the whole list taken before removal, so finally can refill it in the same
        // order.
        List<Object> kept = new ArrayList<>(enrollments);
        // Removes every enrollment of student 10001, so the refresh finds no ended classes for
        // this user.
        enrollments.removeIf(e -> ((JSONObject) e).getLongValue("studentId") == 10001);
        try {
            pullDown(refresh);
            ApiTestSupport.waitFor(() -> page.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
            TeacherJobsTest.later();
            // Besides the empty view, none of the old course rows may still show.
            assertFalse(texts(page), texts(page).contains("四年级数学"));
        } finally {
            enrollments.clear();
            enrollments.addAll(kept);
        }
    }

    @Test
    public void aLessonPushShowsTheRedDotOnEndedClasses() throws Exception {
        // The main screen is built and set up, but its instance is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        NewReportActivity ended = Robolectric.buildActivity(NewReportActivity.class, new Intent(RuntimeEnvironment.application, NewReportActivity.class)).setup().get();
        ApiTestSupport.waitFor(() -> texts(root(ended)).contains("英语"));
        // The dot starts hidden before any push has arrived.
        assertEquals(View.GONE, ended.findViewById(R.id.view_red_dot).getVisibility());
        // A type 1005 message titled 课堂报告 must be accepted, and it must then make the red dot
        // visible on the ended-class screen.
        assertTrue(PushService.deliverMessage(RuntimeEnvironment.application,
                "{\"messageType\":1005,\"iconType\":2,\"messageTitle\":\"课堂报告\"}".getBytes("UTF-8")));
        ApiTestSupport.waitFor(() -> ended.findViewById(R.id.view_red_dot).getVisibility() == View.VISIBLE);
    }
}
