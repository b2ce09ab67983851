/*
 * Robolectric tests drive the coupon, scholarship, scholarship landing-page and activity-page
 * screens against the test server that ApiTestSupport provides. Each test logs in, builds an
 * activity and waits until a given text is on screen or an activity has been started. It follows a
 * started activity by building the recorded intent, or reads a picked result back from the
 * finished one. The field next carries the intent that waitStarted saw last. Tests that change the
 * server's store undo the change in a finally block, since later tests read the same store.
 */
package com.lornevel.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.active.ActiveActivity;
import com.lornevel.parentxstudy.parentlibs.ui.active.ActiveDialogFragment;
import com.lornevel.parentxstudy.parentlibs.ui.active.JsBridge;
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponsActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExaminationJsBridge;
import com.lornevel.parentxstudy.parentlibs.ui.scholarship.ChooseScholarShipMainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.scholarship.MineScholarShipActivity;
import com.lornevel.parentxstudy.parentlibs.ui.scholarship.ScholarShipRuleActivity;
import com.lornevel.parentxstudy.parentlibs.ui.scholarship.ScholarshipWebViewActivity;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.time.Duration;
import java.util.List;

/** Coupons, scholarships (mine, rules, for an order, claimed by code) and the activity page. */
@RunWith(RobolectricTestRunner.class)
public class ScholarshipJobsTest {
    /**
     * Assigned inside the waitFor lambda in waitStarted, because a lambda cannot assign a local
     * variable; it holds the intent found by the last poll.
     */
    private Intent next;

    @Before
    public void setUp() {
        // The returned server is not kept here; later code reaches the same server through this
        // call, for instance to read or change its store.
        ApiTestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        // Pending work settles while the user is still logged in; only then does exit clear the
        // login, so each test logs in afresh.
        ApiTestSupport.settle();
        UserInfo.getInstance().exit();
    }

    /** The texts a user sees in the view tree (laid out first, so lists have their rows). */
    static String texts(View root) {
        // Measures at an exact 1080 x 1920 and lays out, so list views create and bind their rows
        // before the tree is read; without this, rows that are not yet laid out would be missing
        // from the text.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one exactly;
     * visibility is ignored, no layout is done, and null comes back if nothing matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View v, StringBuilder out) {
        // isShown also needs every ancestor to be visible. Each text is followed by '|', so
        // searching for "|奖学金规则|" matches only a whole text and not a longer title that contains
        // it.
        if (v instanceof TextView && v.isShown()) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Runs the check once more after a timeout so the failure message lists every text that was on
     * screen.
     */
    private void waitText(Activity activity, String text) throws Exception {
        try {
            ApiTestSupport.waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + texts(activity.getWindow().getDecorView()));
        }
    }

    private Intent waitStarted(Activity from, Class<?> target) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each poll consumes at most one
        // started activity and the intent stays in next.
        ApiTestSupport.waitFor(() -> (next = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The JS bridges in these tests receive their JSON argument as Base64 of its UTF-8 bytes; for
     * example {"type":6} is encoded before it is handed to bridgeJS.
     */
    private static String base64(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /** The android WebView itself, or the system one inside the X5 WebView. */
    static WebView web(View view) {
        // Any view that is not a WebView must be a ViewGroup whose child 0 is the WebView;
        // otherwise the cast throws.
        return view instanceof WebView ? (WebView) view : (WebView) ((ViewGroup) view).getChildAt(0);
    }

    private static PopupWindow popup() {
        // The latest popup window the application recorded; it can be null, or a window that has
        // already been dismissed.
        return shadowOf(RuntimeEnvironment.application).getLatestPopupWindow();
    }

    @Test
    public void myCouponsByStatus() throws Exception {
        ApiTestSupport.login("2026000000001", "123456");
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        // Both texts must appear in the same list: one coupon that is still usable and one marked
        // as expired.
        waitText(coupons, "满500减50");
        waitText(coupons, "暑期满减券（已过期）");
    }

    @Test
    public void myScholarshipsAndTheirRules() throws Exception {
        ApiTestSupport.login("2026000000001", "123456");
        MineScholarShipActivity mine = Robolectric.buildActivity(MineScholarShipActivity.class).setup().get();
        waitText(mine, "好友邀请奖学金");
        assertTrue(texts(mine.getWindow().getDecorView()).contains("新生奖学金"));
        // tv_operate on the list opens the rules screen, and the button on the rules screen
        // finishes it.
        mine.findViewById(R.id.tv_operate).performClick();
        ScholarShipRuleActivity rules = Robolectric.buildActivity(ScholarShipRuleActivity.class,
                waitStarted(mine, ScholarShipRuleActivity.class)).setup().get();
        waitText(rules, "|奖学金规则|"); // the tab of the one rule, beside the title 快乐学习奖学金规则
        rules.findViewById(R.id.button).performClick();
        assertTrue(rules.isFinishing());
    }

    /** The chooser as the order confirm screen opens it for course 102. */
    private static ChooseScholarShipMainActivity chooser() {
        // An empty OrderConfirmBean, so no order amount is set.
        return chooser(new OrderConfirmBean());
    }

    private static ChooseScholarShipMainActivity chooser(OrderConfirmBean order) {
        NewOrderCreateRequest.RequestCourseBean course = new NewOrderCreateRequest.RequestCourseBean();
        course.setCourseId("102");
        course.setBuyType(1);
        // Auto-match is on and "use none" is off. The course list carries course 102 with buy type
        // 1, matching the single id in param_courseids.
        Intent intent = new Intent(RuntimeEnvironment.application, ChooseScholarShipMainActivity.class)
                .putExtra("param_courseids", new ArrayList<>(Arrays.asList("102")))
                .putExtra("param_orderbean", order)
                .putExtra("selected_no_use_scholarship_key", false)
                .putExtra("selected_automatch_scholarship_key", true)
                .putExtra("selected_course_key", new ArrayList<>(Arrays.asList(course)));
        return Robolectric.buildActivity(ChooseScholarShipMainActivity.class, intent).setup().get();
    }

    @Test
    public void chooseAScholarshipForAnOrder() throws Exception {
        ApiTestSupport.login("2026000000001", "123456");
        ChooseScholarShipMainActivity choose = chooser();
        waitText(choose, "好友邀请奖学金");
        choose.findViewById(R.id.itemview).performClick();
        ApiTestSupport.waitFor(() -> true);
        choose.findViewById(R.id.confirmBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The picked list has to hold exactly the one scholarship tapped, user coupon id 4001.
        List<?> picked = (List<?>) shadowOf(choose).getResultIntent().getSerializableExtra("selected_scholarship_key");
        assertEquals(1, picked.size());
        assertEquals("4001", ((NewOrderCreateRequest.RequestScholarshipBean) picked.get(0)).getUserCouponId());
    }

    @Test
    public void landingPageClaimByInvitationCode() throws Exception {
        ApiTestSupport.login("2026000000004", "123456");
        // Logs in as a different user (student 10004 in the store check below) before opening the
        // home screen.
        MainActivity home = CourseJobsTest.home("14", "四年级");
        ApiTestSupport.waitFor(() -> {
            // Each poll moves the main looper clock on by 100 ms, so the delayed refresh fires
            // within a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the 推荐 page refreshes 200 ms after it is built
            // Waits for three things in turn: the pager adapter, the first page's view, and more
            // than one banner inside the banner pager. Only then can child 1 be clicked.
            return ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewpager_main)).getAdapter() != null
                    && CourseJobsTest.page(home, 0).getView() != null
                    && ((ViewGroup) ((ViewGroup) CourseJobsTest.page(home, 0).getView().findViewById(R.id.vp_banner)).getChildAt(0)).getChildCount() > 1;
        });
        // Child 0 of vp_banner is the ViewPager that holds the banner views.
        ViewGroup banners = (ViewGroup) ((ViewGroup) CourseJobsTest.page(home, 0).getView().findViewById(R.id.vp_banner)).getChildAt(0);
        ((android.support.v4.view.ViewPager) banners).setCurrentItem(1); // swiped to the scholarship banner
        banners.getChildAt(1).performClick();
        ScholarshipWebViewActivity landing = Robolectric.buildActivity(ScholarshipWebViewActivity.class,
                waitStarted(home, ScholarshipWebViewActivity.class)).setup().get();
        // The landing page must load the scholarship topic URL from the banner.
        assertEquals("https://topic.example/scholarship?scholarship=1",
                shadowOf(web(landing.findViewById(R.id.webView))).getLastLoadedUrl());
        landing.findViewById(R.id.buttonview).performClick();
        ApiTestSupport.waitFor(() -> popup() != null && popup().isShowing());
        View input = popup().getContentView();
        ((EditText) input.findViewById(R.id.edit)).setText("BAD999");
        input.findViewById(R.id.confirmBtn).performClick();
        ApiTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.edit)).setText("ZXM001");
        input.findViewById(R.id.confirmBtn).performClick();
        // Compares identity: the wait ends once a different content view is showing, meaning the
        // result popup has taken the place of the input one.
        ApiTestSupport.waitFor(() -> popup().getContentView() != input);
        // The server store must now hold a scholarship for student 10004 with amount 30.
        JSONObject got = ApiTestSupport.server().store().find("scholarships", "studentId", 10004L);
        assertNotNull(got);
        assertEquals(30, got.getIntValue("amount"));
        // The confirm button of the result popup leads on to the user's own scholarship list.
        popup().getContentView().findViewById(R.id.confirmBtn).performClick();
        waitStarted(landing, MineScholarShipActivity.class);
    }

    @Test
    public void homePopupActivityPageShareSheetAndCourseBridge() throws Exception {
        ApiTestSupport.login("2026000000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ApiTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the 推荐 page refreshes 200 ms after it is built
            // Polls, moving the clock on each time, until the main screen has added its popup
            // fragment under the tag "active".
            return main.getSupportFragmentManager().findFragmentByTag("active") != null;
        });
        ActiveDialogFragment popup = (ActiveDialogFragment) main.getSupportFragmentManager().findFragmentByTag("active");
        popup.getView().findViewById(R.id.activeimg).performClick();
        ActiveActivity active = Robolectric.buildActivity(ActiveActivity.class, waitStarted(main, ActiveActivity.class)).setup().get();
        WebView web = web(active.findViewById(R.id.web_enter_test));
        String url = shadowOf(web).getLastLoadedUrl();
        // The activity page URL carries the logged-in student's id, 10001, and a token; only the
        // prefix is checked, since the token varies.
        assertTrue(url, url.startsWith("https://topic.example/active/invite?studentId=10001&token="));
        ApiTestSupport.waitFor(() -> true);
        ((ExaminationJsBridge) shadowOf(web).getJavascriptInterface("appBridge")).bridgeJS("shareActive", base64("{\"type\":6}"));
        ApiTestSupport.waitFor(() -> active.getSupportFragmentManager().findFragmentByTag("activeShareDialog") != null);
        active.getSupportFragmentManager().findFragmentByTag("activeShareDialog").getView().findViewById(R.id.img_share_friend).performClick();
        // The test environment lacks the share target app, so tapping the friend share item ends
        // in this not-installed toast.
        ApiTestSupport.waitFor(() -> "尚未安装微信，无法分享哦~".equals(ShadowToast.getTextOfLatestToast()));

        // start only records the intent; it is built here as a separate activity so its own
        // appBridge can be reached.
        WebViewActivity.start(active, "课程", "https://topic.example/course/list", "", false);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(active).getNextStartedActivity()).setup().get();
        ((JsBridge) shadowOf(web(page.findViewById(R.id.webView))).getJavascriptInterface("appBridge"))
                .bridgeJS("goCourseDetail", base64("{\"courseId\":\"102\"}"));
        assertEquals("102", waitStarted(page, CourseDetailActivity.class).getStringExtra("courseId"));
    }

    /** A refused scholarship is taken back out, and the two picks after it that cover the order show the low-price notice. */
    @Test
    public void aScholarshipTheServerRefusesIsTakenBackOut() throws Exception {
        ApiTestSupport.login("2026000000001", "123456");
        // A scholarship worth 15 for student 10001 is added with status 1, so the chooser lists it
        // as usable.
        JSONObject spent = JSONObject.parseObject("{\"userCouponId\":\"4999\",\"studentId\":10001,\"couponName\":\"另一台设备已用\","
                + "\"amount\":15,\"status\":1,\"startDay\":-1,\"endDay\":30,\"introduction\":\"\"}");
        ApiTestSupport.server().store().list("scholarships").add(spent);
        try {
            OrderConfirmBean order = new OrderConfirmBean();
            // An order of 30, so the 30 that the invitation scholarship gives covers all of it.
            order.orderAmount = "30";
            ChooseScholarShipMainActivity choose = chooser(order);
            waitText(choose, "另一台设备已用");
            // Changed in the store only after the list is shown, so the chooser still offers it
            // but the server refuses it on the tap.
            spent.put("status", 2); // used meanwhile elsewhere
            tapScholarship(choose, "另一台设备已用");
            ApiTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("奖学金不可用"));
            AssessmentJobsTest.clickInDialog("确定");
            ApiTestSupport.settle();
            tapScholarship(choose, "好友邀请奖学金"); // 30: nothing is left to pay
            ApiTestSupport.settle();
            tapScholarship(choose, "新生奖学金");
            ApiTestSupport.settle();
            Dialog shown = ShadowDialog.getLatestDialog();
            String said = texts(shown.getWindow().getDecorView());
            assertTrue("the dialog shown last says: " + said, shown.isShowing() && said.contains("课程已经到达低价，这个奖学金留着报其他课程吧~"));
            AssessmentJobsTest.clickInDialog("确定");
            // After the refusal and the low-price notice, only 4001 is left picked: the refused
            // one was taken back out and the third one was never added.
            choose.findViewById(R.id.confirmBtn).performClick();
            List<?> picked = (List<?>) shadowOf(choose).getResultIntent().getSerializableExtra("selected_scholarship_key");
            assertEquals(1, picked.size());
            assertEquals("4001", ((NewOrderCreateRequest.RequestScholarshipBean) picked.get(0)).getUserCouponId());
        } finally {
            // Removed even when an assertion fails, so other tests see the store as it was.
            ApiTestSupport.server().store().list("scholarships").remove(spent);
        }
    }

    /** Taps the chooser row of the scholarship with this name. */
    private static void tapScholarship(Activity choose, String name) throws Exception {
        // A one-slot array, because the lambda cannot assign a local variable.
        View[] found = new View[1];
        // The null check always passes; the call is there only so that texts lays out the list and
        // creates rows before find searches it.
        ApiTestSupport.waitFor(() -> texts(choose.getWindow().getDecorView()) != null // lays the list out again
                && (found[0] = find(choose.getWindow().getDecorView(), name)) != null);
        View row = found[0];
        // Climbs from the matching text to the row that has the itemview id; if no ancestor has
        // that id, the walk ends in an exception.
        while (row.getId() != R.id.itemview) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    @Test
    public void invitationStatusDecidesThePopup() throws Exception {
        // This user's popup shows text but no edit field, so no invitation code can be entered.
        ApiTestSupport.login("2026000000003", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.application, ScholarshipWebViewActivity.class)
                .putExtra(ScholarshipWebViewActivity.PARAM_WEB_URL, "https://topic.example/scholarship?scholarship=1");
        ScholarshipWebViewActivity received = Robolectric.buildActivity(ScholarshipWebViewActivity.class, intent).setup().get();
        received.findViewById(R.id.buttonview).performClick();
        ApiTestSupport.waitFor(() -> popup() != null && popup().isShowing());
        assertTrue(texts(popup().getContentView()).length() > 0);
        assertEquals(null, popup().getContentView().findViewById(R.id.edit));
        popup().dismiss();
        // Logs out, so the second login below replaces this user for the rest of the test.
        UserInfo.getInstance().exit();

        ApiTestSupport.login("2026000000001", "123456");
        // The same intent is reused, so only the logged-in user differs between the two popups.
        ScholarshipWebViewActivity old = Robolectric.buildActivity(ScholarshipWebViewActivity.class, intent).setup().get();
        old.findViewById(R.id.buttonview).performClick();
        ApiTestSupport.waitFor(() -> popup() != null && popup().isShowing());
        String shown = texts(popup().getContentView());
        assertTrue(shown, shown.contains("ZXM001"));
        // For this user, the popup shows the user's code and a count of scholarships received and
        // still pending.
        assertTrue(shown, shown.contains("您已获得0张乐友奖学金，还有1张正在路上..."));
    }
}
