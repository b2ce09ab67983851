/*
 * Drives the assessment screens under Robolectric against the local server, and plays the web
 * page's part by calling its JavaScript bridge directly. page() sends bridge calls the way the
 * page would, and url() reads what a screen last loaded into its WebView. click() and
 * clickInDialog() press buttons by their text, and waitStarted() polls for the next activity a
 * screen starts and checks its class. Each test logs a seed user in first, and tearDown settles
 * late requests before logging out.
 */
package com.lornevel.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExamDespActivity;
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExamRedyActivity;
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExaminationJsBridge;
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExerciseResolveActivity;
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExerciseWebActivity;
import com.lornevel.parentxstudy.parentlibs.ui.examination.TestResultActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.testrecord.AbilityRecordDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.testrecord.AbilityTestRecordActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The entrance assessment, from its instructions to its result, records and description. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentJobsTest {
    /**
     * A field rather than a local, because waitStarted assigns it inside a lambda.
     */
    private Intent next;

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        // settle() comes first so that answers still in flight are handled before exit() runs.
        ApiTestSupport.settle();
        UserInfo.getInstance().exit();
    }

    /** What the assessment page does: calls appBridge.bridgeJS(type, base64(json)). */
    static void page(Activity activity, String type, String json) {
        // The bridge is looked up among the WebView's registered interfaces, so the call reaches
        // the activity's own instance; the idle afterwards runs whatever the bridge posted to the
        // main thread.
        WebView web = ScholarshipJobsTest.web(activity.findViewById(R.id.web_exercise));
        ((ExaminationJsBridge) shadowOf(web).getJavascriptInterface("appBridge"))
                .bridgeJS(type, Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns the last URL passed to loadUrl, javascript: calls included, which is how the tests
     * see saveTopic(...) being invoked.
     */
    static String url(Activity activity) {
        return shadowOf(ScholarshipJobsTest.web(activity.findViewById(R.id.web_exercise))).getLastLoadedUrl();
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; it presses the first match
     * and returns performClick's result. A match with no click listener gives false, and the
     * parent's loop goes on to its siblings.
     */
    static boolean click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void clickInDialog(String text) {
        // Searches the dialog shown last; the text doubles as the failure message when no button
        // carries it.
        assertTrue(text, click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    private Intent waitStarted(Activity from, Class<?> target) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each start is seen once and a
        // later call waits for a newer one.
        ApiTestSupport.waitFor(() -> (next = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent examRedyIntent(String subjectId) {
        // courseType is an int extra while the others are strings; stuCourseId is passed empty and
        // shows up as an empty stuCourseId= parameter in the exam URL.
        return new Intent(RuntimeEnvironment.application, ExamRedyActivity.class).putExtra("seasonId", "4")
                .putExtra("gradeId", "14").putExtra("subjectId", subjectId).putExtra("stuCourseId", "")
                .putExtra("year", "2027").putExtra("courseType", 1);
    }

    @Test
    public void instructionsThenStartOpensTheTimedAssessment() throws Exception {
        ApiTestSupport.login("2026000000001", "123456");
        ExamRedyActivity redy = Robolectric.buildActivity(ExamRedyActivity.class, examRedyIntent("2")).setup().get();
        // The seasonId extra appears as classSeasonId in the query of the instruction page.
        assertTrue(url(redy).contains("/topicparents/testInstruction?classSeasonId=4&gradeId=14&subjectId=2&year=2027&courseType=1"));
        // The page's instructionData fills the screen title from courseTitle, which the next
        // assertion checks.
        page(redy, "instructionData", "{\"lastTime\":30,\"paperId\":\"801\",\"isPaper\":1,\"courseTitle\":\"四年级数学\",\"count\":10}");
        assertEquals("四年级数学入学能力测评说明", ((TextView) redy.findViewById(R.id.tv_redy_title)).getText().toString());
        redy.findViewById(R.id.btn_examredy).performClick();
        Intent exam = waitStarted(redy, ExerciseWebActivity.class);
        assertEquals("801", exam.getStringExtra("paperId"));
        assertEquals(5, exam.getIntExtra("size", 0));
    }

    @Test
    public void timedAssessmentHandedInShowsTheResult() throws Exception {
        ApiTestSupport.login("2026000000002", "123456");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Started through the Kotlin companion so the intent is built as the app builds it; the
        // test then builds the activity from that captured intent.
        ExerciseWebActivity.Companion.start(from, "4", "14", "2", "", "801", 0, 30, "2027", 5, 1);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ExerciseWebActivity exam = Robolectric.buildActivity(ExerciseWebActivity.class, intent).setup().get();
        assertTrue(url(exam).contains("/topicparents/topiclist?classSeasonId=4&gradeId=14&subjectId=2&stuCourseId=&isAnalysis=0&paperId=801"));
        // getSuccess and then saveAnswer make the activity ask for confirmation, and confirming
        // makes it call saveTopic with 2.
        page(exam, "getSuccess", "{}");
        page(exam, "saveAnswer", "{}");
        clickInDialog("确认");
        assertEquals("javascript:saveTopic(2)", url(exam));
        // the page hands the paper in to the server and reports the record over the bridge
        String body = "{\"paperId\":\"801\",\"submitType\":2,\"answers\":[{\"topicId\":\"801-1\",\"answer\":\"A\"},"
                + "{\"topicId\":\"801-2\",\"answer\":\"B\"},{\"topicId\":\"801-3\",\"answer\":\"A\"}]}";
        // Does the page's own submission straight against the server with the user's token; 20 is
        // the score the server returns for these three answers.
        JSONObject done = ApiTestSupport.server().call("POST", "parent/assessment/submit", null, JSON.parseObject(body),
                UserInfo.getInstance().getToken()).getJSONObject("data");
        assertEquals(20, done.getIntValue("score"));
        // Only the record id comes back over the bridge; the activity passes it on to the result
        // screen and finishes itself.
        page(exam, "commitSuccess", "{\"assessmentRecordId\":\"" + done.getString("assessmentRecordId") + "\"}");
        Intent result = waitStarted(exam, TestResultActivity.class);
        assertEquals(done.getString("assessmentRecordId"), result.getStringExtra("assessmentRecordId"));
        assertTrue(exam.isFinishing());
        TestResultActivity shown = Robolectric.buildActivity(TestResultActivity.class, result).setup().get();
        TextView score = shown.findViewById(R.id.tv_testresult_score);
        ApiTestSupport.waitFor(() -> "20".equals(score.getText().toString()));
        shown.findViewById(R.id.btn_test_result).performClick();
        // The click serves as the condition, so it is retried until the dialog with that button
        // exists and the press succeeds.
        ApiTestSupport.waitFor(() -> click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开始测评"));
        // Retaking leads back to the instructions for the same subject, 2.
        assertEquals("2", waitStarted(shown, ExamRedyActivity.class).getStringExtra("subjectId"));
    }

    private TestResultActivity result() throws Exception {
        ApiTestSupport.login("2026000000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.application, TestResultActivity.class)
                .putExtra("paperId", "802").putExtra("type", 1).putExtra("assessmentRecordId", "901");
        TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();
        TextView score = result.findViewById(R.id.tv_testresult_score);
        // Non-empty score text is the sign that the record's result has arrived from the server.
        ApiTestSupport.waitFor(() -> score.getText().length() > 0);
        return result;
    }

    @Test
    public void resultAndQuestionAnalysis() throws Exception {
        TestResultActivity result = result();
        assertEquals("85", ((TextView) result.findViewById(R.id.tv_testresult_score)).getText().toString());
        assertEquals("查看系统推荐班级", ((TextView) result.findViewById(R.id.btn_test_result)).getText().toString());
        AdapterView<?> grid = result.findViewById(R.id.gridView_testresult);
        assertEquals(10, grid.getAdapter().getCount());
        // Position 1 is the second question, so the analysis screen's title and the topicId in its
        // URL both carry 2.
        grid.performItemClick(null, 1, 0);
        Intent resolve = waitStarted(result, ExerciseResolveActivity.class);
        ExerciseResolveActivity analysis = Robolectric.buildActivity(ExerciseResolveActivity.class, resolve).setup().get();
        assertEquals("第2题解析", ((TextView) analysis.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(url(analysis).contains("/topicparents/topiclist?isAnalysis=1&paperId=802&assessmentRecordId=901"));
        assertTrue(url(analysis).endsWith("&topicId=802-2"));
    }

    @Test
    public void recordsBySubjectThenHistoryThenResult() throws Exception {
        ApiTestSupport.login("2026000000001", "123456");
        AbilityTestRecordActivity records = Robolectric.buildActivity(AbilityTestRecordActivity.class).setup().get();
        AdapterView<?> list = records.findViewById(R.id.list_test_record);
        ApiTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        // The first subject row carries subjectId 3 for this user.
        list.performItemClick(null, 0, 0);
        Intent history = waitStarted(records, AbilityRecordDetailActivity.class);
        assertEquals("3", history.getStringExtra("subjectId"));
        AbilityRecordDetailActivity detail = Robolectric.buildActivity(AbilityRecordDetailActivity.class, history).setup().get();
        AdapterView<?> rows = detail.findViewById(R.id.list_record_detail);
        ApiTestSupport.waitFor(() -> rows.getAdapter().getCount() > 0);
        // The last history row is the one tied to record 901, the same record result() opens.
        rows.performItemClick(null, rows.getAdapter().getCount() - 1, 0);
        assertEquals("901", waitStarted(detail, TestResultActivity.class).getStringExtra("assessmentRecordId"));
    }

    @Test
    public void helpIconOpensTheAssessmentDescription() throws Exception {
        TestResultActivity result = result();
        View help = result.findViewById(R.id.img_head_wenhao);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        Intent desp = waitStarted(result, ExamDespActivity.class);
        ExamDespActivity page = Robolectric.buildActivity(ExamDespActivity.class, desp).setup().get();
        String loaded = shadowOf(ScholarshipJobsTest.web(page.findViewById(R.id.web_exam_desp))).getLastLoadedUrl();
        // The intent that opened the result carries no season, grade or subject, so these values
        // come from what the result screen loaded.
        assertTrue(loaded, loaded.contains("classSeasonId=4&gradeId=14&subjectId=3"));
    }

    @Test
    public void leavingSubmitsAndAnEndedSessionAsksForLogin() throws Exception {
        ApiTestSupport.login("2026000000001", "123456");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ExerciseWebActivity.Companion.start(from, "4", "14", "2", "", "801", 0, 30, "2027", 5, 1);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ExerciseWebActivity exam = Robolectric.buildActivity(ExerciseWebActivity.class, intent).setup().get();
        // Status 8014 over the bridge gives a dialog, and confirming it opens the login screen.
        page(exam, "isShowRequestError", "{\"status\":\"8014\",\"message\":\"\"}");
        clickInDialog("确认");
        waitStarted(exam, NewLoginActivity.class);

        // The same intent is reused for a new screen, and the login from the start of the test is
        // not repeated.
        ExerciseWebActivity again = Robolectric.buildActivity(ExerciseWebActivity.class, intent).setup().get();
        page(again, "getSuccess", "{}");
        // Pressing back asks for confirmation before leaving; confirming calls saveTopic with 4,
        // unlike the 2 of the hand-in path, and then finishes the activity.
        again.onBackPressed();
        clickInDialog("确认返回");
        assertEquals("javascript:saveTopic(4)", url(again));
        assertTrue(again.isFinishing());
    }
}
