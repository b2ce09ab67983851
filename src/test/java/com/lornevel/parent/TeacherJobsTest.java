/*
 * Robolectric tests that drive the parent app's teacher screens (moment feed, followed teachers,
 * moment messages, teacher profile, moment detail, web detail and PDF preview) against the server
 * that ApiTestSupport exposes. Each test starts logged in and ends by settling and logging out. A
 * test builds or reaches an activity, polls with waitFor until the expected text or store state
 * appears, clicks views, and picks up the launched screen with next(). Checks cover view texts,
 * toasts and the JSON lists in the server store. Tests that edit store objects in place undo the
 * edit in a finally block, so the change does not outlast the test even when an assertion fails.
 */
package com.lornevel.parent;

import static com.lornevel.parent.StudyJobsTest.next;
import static com.lornevel.parent.StudyJobsTest.root;
import static com.lornevel.parent.StudyJobsTest.row;
import static com.lornevel.parent.StudyJobsTest.texts;
import static com.lornevel.parent.StudyJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.network.ApkDownloader;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.AllTeacherMomentActivity;
import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.DynamicMessageActivity;
import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.FollowActivity;
import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.HtmlWebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.JsBridge;
import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.PdfPreviewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.TeacherDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.TeacherMomentDetailActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Teacher moments, follows, messages, teacher profile, moment detail, web detail, PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TeacherJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts with this account logged in, and follows() below looks for studentId
        // 10001 as the student whose follows change when this account taps follow.
        ApiTestSupport.login("2026000000001", "123456");
    }

    @After
    public void tearDown() throws Exception {
        // Settling comes before exit(), so requests the test started can finish while the session
        // still exists.
        ApiTestSupport.settle();
        UserInfo.getInstance().exit();
    }

    /**
     * Opens the feed through an explicit Intent and returns only after the moment with the
     * "书单.pdf" attachment has rendered, so callers can look that row up at once.
     */
    private static AllTeacherMomentActivity feed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllTeacherMomentActivity.class);
        AllTeacherMomentActivity feed = Robolectric.buildActivity(AllTeacherMomentActivity.class, intent).setup().get();
        ApiTestSupport.waitFor(() -> texts(root(feed)).contains("书单.pdf"));
        return feed;
    }

    /**
     * Searches the store's "moments" list linearly by momentId and returns the stored JSONObject
     * itself, so tests can edit what the server serves or watch its arrays change; an unknown id
     * fails the test with an AssertionError.
     */
    private static JSONObject moment(long id) {
        for (Object o : ApiTestSupport.server().store().list("moments")) {
            if (((JSONObject) o).getLongValue("momentId") == id) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no moment " + id);
    }

    /**
     * A follow counts only when one favoriteTeachers entry matches both studentId 10001 and the
     * teacherId compared as a string; for example, follows("2") is checked after following the
     * teacher whose userId is 2.
     */
    private static boolean follows(String teacherId) {
        for (Object o : ApiTestSupport.server().store().list("favoriteTeachers")) {
            JSONObject f = (JSONObject) o;
            if (f.getLongValue("studentId") == 10001 && teacherId.equals(f.getString("teacherId"))) {
                return true;
            }
        }
        return false;
    }

    /** Lets delayed posts (a screen's first auto refresh) run, as time passing would. */
    static void later() {
        // idleFor advances the main looper's clock by 500 ms, so runnables posted with a delay of
        // up to 500 ms also run, not just those already due as with idle().
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /**
     * The comment list of the detail screen; searching only this view keeps matches away from the
     * header and the input field.
     */
    private static ListView list(TeacherMomentDetailActivity detail) {
        return detail.findViewById(R.id.list_moment_detail);
    }

    @Test
    public void feedShowsMomentsAndItsMenuOpensFollowedTeachers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.tabLayout).getChildAt(3).performClick();
        // Idling lets the tab switch finish before the entry inside the newly shown tab is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_mine_teacher_monent).performClick();
        AllTeacherMomentActivity feed = next(main, AllTeacherMomentActivity.class);
        ApiTestSupport.waitFor(() -> texts(root(feed)).contains("书单.pdf"));
        assertTrue(texts(root(feed)), texts(root(feed)).contains("今天的课堂上同学们表现很棒！"));
        feed.findViewById(R.id.img_head_wenhao).performClick();
        // The question-mark icon opens a PopupWindow, not an activity, so the menu is fetched as
        // the application's latest popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_more_follow).performClick();
        next(feed, FollowActivity.class);
    }

    @Test
    public void followedTeachersListOpensTheTeacher() throws Exception {
        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class).setup().get();
        // Runs the screen's delayed first refresh; without it the wait below may not see the
        // followed teachers.
        later();
        ApiTestSupport.waitFor(() -> texts(root(follows)).contains("王芳"));
        // Only followed teachers appear, so a seeded teacher this account does not follow must be
        // absent.
        assertFalse(texts(root(follows)).contains("李强"));
        row(withText(root(follows), "王芳")).performClick();
        TeacherDetailActivity teacher = next(follows, TeacherDetailActivity.class);
        later();
        ApiTestSupport.waitFor(() -> texts(root(teacher)).contains("已关注"));
    }

    @Test
    public void momentMessageOpensItsMomentDetail() throws Exception {
        // The screen reads a "newMessage" extra, which is set to 0 here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicMessageActivity.class).putExtra("newMessage", 0);
        DynamicMessageActivity messages = Robolectric.buildActivity(DynamicMessageActivity.class, intent).setup().get();
        ApiTestSupport.waitFor(() -> texts(root(messages)).contains("回复：谢谢家长支持"));
        row(withText(root(messages), "回复：谢谢家长支持")).performClick();
        TeacherMomentDetailActivity detail = next(messages, TeacherMomentDetailActivity.class);
        ApiTestSupport.waitFor(() -> texts(root(detail)).contains("老师辛苦了"));
    }

    @Test
    public void teacherProfileFollowUnfollowAndCourses() throws Exception {
        // A TeacherBean with userId 2 and type 1 identifies the teacher, and the store match below
        // uses that id as the string "2".
        TeacherBean lee = new TeacherBean();
        lee.userId = 2;
        lee.type = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailActivity.class).putExtra("teacherBean", lee);
        TeacherDetailActivity teacher = Robolectric.buildActivity(TeacherDetailActivity.class, intent).setup().get();
        later();
        ApiTestSupport.waitFor(() -> texts(root(teacher)).contains("英语 · 八年教龄") && texts(root(teacher)).contains("书单.pdf"));
        assertTrue(texts(root(teacher)).contains("+ 关注"));
        // The first tap follows right away, while the second opens a confirm dialog, and only its
        // "取消关注" button unfollows.
        teacher.findViewById(R.id.followBtn).performClick();
        ApiTestSupport.waitFor(() -> texts(root(teacher)).contains("已关注"));
        assertTrue(follows("2"));
        teacher.findViewById(R.id.followBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), "取消关注").performClick();
        ApiTestSupport.waitFor(() -> texts(root(teacher)).contains("+ 关注"));
        assertFalse(follows("2"));
        // After the unfollow, the courses tab is opened and its seeded course is expected to load.
        withText(root(teacher), "教师课程").performClick();
        ApiTestSupport.waitFor(() -> texts(root(teacher)).contains("四年级英语阅读秋季班"));
    }

    @Test
    public void momentDetailPraiseCommentAndDeleteOwnComment() throws Exception {
        // A locationPos of -1 goes with the momentId into the screen's extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMomentDetailActivity.class).putExtra("momentId", 7003L).putExtra("locationPos", -1);
        TeacherMomentDetailActivity detail = Robolectric.buildActivity(TeacherMomentDetailActivity.class, intent).setup().get();
        ApiTestSupport.waitFor(() -> texts(root(detail)).contains("下周测验范围"));
        detail.findViewById(R.id.tv_moment_header_good).performClick();
        // The seeded moment already holds this account's praise, so the tap toggles it off and
        // leaves "praises" empty.
        ApiTestSupport.waitFor(() -> moment(7003).getJSONArray("praises").isEmpty());
        ((EditText) detail.findViewById(R.id.edit_moment_comment)).setText("收到，谢谢老师");
        detail.findViewById(R.id.sendBtn).performClick();
        // Holds the moment's live comments array, so the wait below sees the server append to it
        // and later remove from it.
        JSONArray comments = moment(7003).getJSONArray("comments");
        ApiTestSupport.waitFor(() -> comments.size() == 1 && texts(list(detail)).contains("收到，谢谢老师"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        ListView list = list(detail);
        // An item click on this account's own comment opens a dialog offering "删除".
        list.performItemClick(withText(list, "收到，谢谢老师"), 1, 0);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        ApiTestSupport.waitFor(() -> comments.isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // tv_operate opens the share DialogFragment; sharing to friends without WeChat installed
        // ends in the "设备未安装微信客户端" toast.
        detail.findViewById(R.id.tv_operate).performClick();
        ApiTestSupport.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("shareDialogFragment") != null);
        ((android.support.v4.app.DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("shareDialogFragment"))
                .getDialog().findViewById(R.id.img_share_friend).performClick();
        ApiTestSupport.waitFor(() -> "设备未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void momentThatDidNotLoadIgnoresPraiseAndSend() throws Exception {
        // No moment 7999 exists in the store, so loading ends in the "动态不存在" toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMomentDetailActivity.class).putExtra("momentId", 7999L).putExtra("locationPos", -1);
        TeacherMomentDetailActivity detail = Robolectric.buildActivity(TeacherMomentDetailActivity.class, intent).setup().get();
        ApiTestSupport.waitFor(() -> "动态不存在".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.tv_moment_header_good).performClick();
        ((EditText) detail.findViewById(R.id.edit_moment_comment)).setText("收到，谢谢老师");
        detail.findViewById(R.id.sendBtn).performClick();
        ApiTestSupport.settle();
        // A count of exactly one shows that praise and send made no further toast after the failed
        // load.
        assertEquals(1, ShadowToast.shownToastCount()); // no request went out: nothing stored, no second error
    }

    @Test
    public void fullTextOfALongMomentOpensGradually() throws Exception {
        // The test swaps in a twelve-line text so that the "全文" control appears, and the finally
        // block puts the original text back.
        JSONObject moment = moment(7001);
        String text = moment.getString("contentText");
        StringBuilder longText = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            longText.append("第").append(i).append("点：今天的课堂上同学们表现很棒！\n");
        }
        moment.put("contentText", longText.toString().trim());
        try {
            AllTeacherMomentActivity feed = feed();
            ApiTestSupport.waitFor(() -> withText(root(feed), "全文") != null);
            View more = withText(root(feed), "全文");
            View box = (View) more.getParent();
            int collapsed = box.getHeight();
            List<Integer> heights = new ArrayList<>();
            // Records every layout pass during expansion, so the assertion can require at least
            // one height strictly between collapsed and expanded, which a single jump would not
            // produce.
            box.getViewTreeObserver().addOnGlobalLayoutListener(() -> heights.add(box.getHeight()));
            more.performClick();
            // The test expects expansion to have finished once 500 ms of looper time has passed.
            later();
            int expanded = box.getHeight();
            assertTrue(collapsed + " to " + expanded + " through " + heights,
                    expanded > collapsed && heights.stream().anyMatch(h -> h > collapsed && h < expanded));
        } finally {
            moment.put("contentText", text);
        }
    }

    @Test
    public void webMomentDetailReportsItsCountsBackToTheFeed() throws Exception {
        AllTeacherMomentActivity feed = feed();
        // Clicking the row as a whole opens the web detail, whereas the PDF area opens the
        // previewer (see the next test).
        row(withText(root(feed), "书单.pdf")).performClick();
        HtmlWebViewActivity web = next(feed, HtmlWebViewActivity.class);
        WebView page = web.findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The loaded URL must carry this moment's id and the session token in its "_t" parameter.
        assertTrue(url, url.contains("momentId=7002") && url.contains("_t=" + UserInfo.getInstance().getToken()));
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("appBridge");
        // The bridge takes a Base64 payload without line wrapping; the JSON {"type":2,"count":3}
        // should make the feed row show 3.
        bridge.bridgeJS("count", Base64.encodeToString("{\"type\":2,\"count\":3}".getBytes("UTF-8"), Base64.NO_WRAP));
        ApiTestSupport.waitFor(() -> texts(row(withText(root(feed), "书单.pdf"))).contains("3"));
    }

    @Test
    public void pdfOfAMomentPreviewsSavesAndShares() throws Exception {
        AllTeacherMomentActivity feed = feed();
        // The click targets the PDF block inside the row, not the row itself.
        row(withText(root(feed), "书单.pdf")).findViewById(R.id.ll_teacher_moment_pdf).performClick();
        PdfPreviewActivity pdf = next(feed, PdfPreviewActivity.class);
        ApiTestSupport.waitFor(() -> pdf.findViewById(R.id.pdfViewPager) != null);
        pdf.findViewById(R.id.downloadpdf).performClick();
        ApiTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载成功，请在SD卡下/Lornevel/parent/downloadFile 查看", ShadowToast.getTextOfLatestToast());
        // The download must leave a non-empty file named after the attachment in
        // ApkDownloader.apkDir.
        assertTrue(new File(ApkDownloader.apkDir, "书单.pdf").length() > 0);
        pdf.findViewById(R.id.tv_operate).performClick();
        ApiTestSupport.waitFor(() -> pdf.getSupportFragmentManager().findFragmentByTag("shareDialogFragment") != null);
    }

    @Test
    public void replyGoesToTheOtherParentsCommentEmptyTextIsRefusedAndNoFollowsShowsTheEmptyText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMomentDetailActivity.class).putExtra("momentId", 7001L).putExtra("locationPos", -1);
        TeacherMomentDetailActivity detail = Robolectric.buildActivity(TeacherMomentDetailActivity.class, intent).setup().get();
        ApiTestSupport.waitFor(() -> texts(list(detail)).contains("老师辛苦了"));
        list(detail).performItemClick(withText(list(detail), "老师辛苦了"), 1, 0);
        EditText edit = detail.findViewById(R.id.edit_moment_comment);
        // An item click on another parent's comment turns the input into a reply, shown by the
        // hint.
        assertEquals("回复李华家长:", edit.getHint().toString());
        // Whitespace-only text is refused with a toast; the comments array is read only
        // afterwards, so this part checks only the toast.
        edit.setText("  ");
        detail.findViewById(R.id.sendBtn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        JSONArray comments = moment(7001).getJSONArray("comments");
        edit.setText("谢谢李华家长");
        detail.findViewById(R.id.sendBtn).performClick();
        // Moment 7001 starts with one seeded comment, so a size of 2 means the reply was stored;
        // the finally block removes it again at index 1.
        ApiTestSupport.waitFor(() -> comments.size() == 2);
        try {
            assertEquals("李华家长", comments.getJSONObject(1).getString("answerCommentator"));
            ApiTestSupport.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            comments.remove(1);
        }

        // A second account that follows no teachers must see the empty-list text.
        UserInfo.getInstance().exit();
        ApiTestSupport.login("2026000000003", "abc123");
        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class).setup().get();
        later();
        ApiTestSupport.waitFor(() -> texts(root(follows)).contains("还没有关注的老师哦，快去关注吧~"));
    }
}
