/*
 * Runs the course-detail, coupon, recommendation and suggestion screens under Robolectric on a 360
 * by 1600 dp screen, checking both what they show and what the server's Store holds afterwards.
 * clearLiHua empties the LI_HUA student's carts, orders, user coupons and assessment records
 * before login and again after logout, so every test starts with none. find, shows and rowOf
 * search a view tree by substring and climb to the enclosing list row. openDetail, waitStarted and
 * next wrap the usual wait-then-take steps for screens whose data and navigation follow a server
 * answer.
 */
package com.lornevel.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponsDialogActivity;
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponscourseActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseSuggestionActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.EnterTestActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.MineCourseActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.RecomCourseActivity;
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExaminationJsBridge;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExamRedyActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderConfirmActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderDetailActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Buying a course, sharing it, its coupons, and the course lists around purchase. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PurchaseJobsTest {
    private static final long LI_HUA = 10003L;

    @Before
    public void setUp() throws Exception {
        // Clearing before login as well as after logout means even the first test starts empty,
        // whatever the Store held.
        clearLiHua();
        ApiTestSupport.login("2026000000003", "abc123");
    }

    @After
    public void tearDown() throws Exception {
        ApiTestSupport.settle();
        UserInfo.getInstance().exit();
        clearLiHua();
    }

    /** Li Hua (no seed cart, orders, coupons or records) starts and leaves each test with none. */
    private static void clearLiHua() {
        apistub.Store st = ApiTestSupport.server().store();
        for (String list : new String[]{"carts", "orders", "userCoupons", "assessmentRecords"}) {
            // getLongValue compares studentId as a long, so records that store the id as an int or
            // as a long both match.
            st.list(list).removeIf(o -> ((JSONObject) o).getLongValue("studentId") == LI_HUA);
        }
    }

    /**
     * Matches by substring through find and does not check visibility, so text in a hidden view
     * still counts.
     */
    static boolean shows(View v, String text) {
        return find(v, text) != null;
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /**
     * Depth first, returns the first TextView whose text contains the given text, so a short text
     * can match a longer title that comes earlier.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (RecyclerView child) that shows the text. */
    static View rowOf(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        // Climbs parents until the view's parent is a RecyclerView, so the result is the row
        // itself. It gives null when the text is absent or is not inside a list.
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** Opens a course as the list rows do and waits for its detail. */
    private CourseDetailActivity openDetail(String courseId, String title) throws Exception {
        // Only courseId is passed, as the list rows do; the title wait means the detail has loaded
        // from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("courseId", courseId);
        CourseDetailActivity a = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        ApiTestSupport.waitFor(() -> shows(a, title));
        return a;
    }

    private static Intent waitStarted(Activity a, Class<?> screen) throws Exception {
        Intent next = next(a);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent next(Activity a) throws Exception {
        // Polls because screens start the next activity only after a server answer.
        // getNextStartedActivity then consumes the intent, so each started intent is taken only
        // once.
        ApiTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void clickPopupConfirm() {
        // Takes the application's latest popup, so it must be called right after the wanted popup
        // appears and before another one shows.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.confirm).performClick();
    }

    /** Presses a dialog button the user can see. */
    private static void press(Dialog dialog, int id) {
        // The visibility check keeps a test from pressing a button the user could not see.
        assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        dialog.findViewById(id).performClick();
    }

    /** Enroll now on a started course, pick "remaining sessions" in the popup, land on order confirm. */
    @Test
    public void enrollNowOpensOrderConfirmWithTheChosenSessions() throws Exception {
        // Course 101 has started, so signing up opens a popup. Ticking the remaining-sessions box
        // makes the item's courseCount smaller than 12.
        CourseDetailActivity a = openDetail("101", "四年级数学思维秋季班");
        a.findViewById(R.id.tv_signup).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rest_course_checkbox).performClick();
        clickPopupConfirm();
        Intent next = waitStarted(a, OrderConfirmActivity.class);
        // The course list and the confirm bean come through the intent as serializable extras; the
        // list is cast without a check.
        List<NewOrderCreateRequest.RequestCourseBean> items =
                (List<NewOrderCreateRequest.RequestCourseBean>) next.getSerializableExtra("courseList");
        assertEquals("101", items.get(0).getCourseId());
        assertEquals(1, items.get(0).getBuyType());
        assertTrue(items.get(0).getCourseCount() < 12);
        assertNotNull(next.getSerializableExtra("orderConfirmBean"));
    }

    /** Add to the selection list from the detail; the server holds it and the button says so. */
    @Test
    public void addToCartFromDetail() throws Exception {
        CourseDetailActivity a = openDetail("104", "四年级语文写作寒假班");
        a.findViewById(R.id.tv_add).performClick();
        // The button text changes once the server has stored the item, so it signals that the
        // Store and the badge count of 1 can be checked.
        ApiTestSupport.waitFor(() -> ((TextView) a.findViewById(R.id.tv_add)).getText().toString().equals("已加入选课单"));
        assertEquals(1, ApiTestSupport.server().store().all("carts", "studentId", LI_HUA).size());
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_cart_num)).getText().toString());
    }

    /** A course that needs an assessment sends the user to the test; an unpaid one to its order. */
    @Test
    public void assessmentGateAndUnpaidOrderRouting() throws Exception {
        CourseDetailActivity a = openDetail("102", "四年级数学培优寒假班");
        a.findViewById(R.id.tv_signup).performClick();
        // Course 102 needs an assessment, so the prompt's right button leads to the assessment
        // screen with the course's subject and grade ids.
        Dialog dialog = ApiTestSupport.promptDialog();
        press(dialog, R.id.btn_right);
        Intent exam = waitStarted(a, ExamRedyActivity.class);
        assertEquals("2", exam.getStringExtra("subjectId"));
        assertEquals("14", exam.getStringExtra("gradeId"));

        String token = UserInfo.getInstance().getToken();
        // An order for course 107 is created directly on the server with the user's token, so the
        // detail of 107 must route to that order instead of signing up again.
        JSONObject body = JSON.parseObject("{\"courseList\":[{\"courseId\":\"107\",\"buyType\":1,\"courseCount\":8}]}");
        String orderNo = ApiTestSupport.server().call("POST", "erp/parent/createOrder", null, body, token)
                .getJSONObject("data").getString("orderNo");
        CourseDetailActivity b = openDetail("107", "高一英语寒假班");
        b.findViewById(R.id.tv_signup).performClick();
        assertEquals(orderNo, waitStarted(b, OrderDetailActivity.class).getStringExtra("orderNo"));
    }

    /** The share sheet shows the course poster with its QR code; "save" writes the poster image; friends need WeChat. */
    @Test
    public void shareCoursePosterWithQrCode() throws Exception {
        // The share button shows only while the active switch is on.
        UserInfo.getInstance().saveActiveSwitch(true);
        CourseDetailActivity a = openDetail("107", "高一英语寒假班");
        assertEquals(View.VISIBLE, a.findViewById(R.id.sharebtn).getVisibility());
        a.findViewById(R.id.sharebtn).performClick();
        // The wait covers both the sheet and its QR image, since the sheet can exist before its
        // image is set.
        ApiTestSupport.waitFor(() -> shareSheet(a) != null
                && ((ImageView) shareSheet(a).findViewById(R.id.iv_course_qrcode1)).getDrawable() != null);
        View poster = shareSheet(a);
        assertTrue(shows(poster, "高一英语寒假班") && shows(poster, "鼓楼校区"));
        poster.findViewById(R.id.img_share_save).performClick();
        // Saving must write exactly one poster file under shareimages in external storage and then
        // close the sheet, so the sheet is opened again to test the second button.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "shareimages").listFiles();
        assertEquals(1, saved.length);
        ApiTestSupport.waitFor(() -> shareSheet(a) == null);
        a.findViewById(R.id.sharebtn).performClick();
        ApiTestSupport.waitFor(() -> shareSheet(a) != null);
        shareSheet(a).findViewById(R.id.img_share_friend).performClick();
        assertEquals("设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    private static View shareSheet(CourseDetailActivity a) {
        // Null before the dialog fragment is added and after it is removed, which both waits rely
        // on.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("courseDetailShareDialogFragment");
        return f == null ? null : f.getView();
    }

    /** The location icon offers the map apps; an installed one gets the route, a missing one the market. */
    @Test
    public void mapNavigationFromACourse() throws Exception {
        // Only the first map package is installed. The first choice therefore gets a route URI,
        // and the second gets a toast plus a market link to its package.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        CourseDetailActivity a = openDetail("107", "高一英语寒假班");
        a.findViewById(R.id.iv_location).performClick();
        ApiTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "高德地图").performClick();
        String route = next(a).getDataString();
        // The route must carry the course's destination coordinates and place name.
        assertTrue(route, route.startsWith("amapuri://route/plan/") && route.contains("dlat=26.087&dlon=119.303&dname=五四路300号 201室"));

        a.findViewById(R.id.iv_location).performClick();
        ApiTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "百度地图").performClick();
        assertEquals("请先安装地图客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.baidu.BaiduMap", next(a).getDataString());
    }

    /** The detail's coupon strip opens its coupons; claim one, then "use" lists the courses it covers. */
    @Test
    public void claimCourseCouponAndSeeTheCoursesItCovers() throws Exception {
        CourseDetailActivity detail = openDetail("107", "高一英语寒假班");
        View strip = detail.findViewById(R.id.tagRecyclerView);
        // A touch-down and touch-up pair at (10, 10) is dispatched to the strip as a tap.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent intent = waitStarted(detail, CouponsDialogActivity.class);
        // fromType 1 is the value the detail passes to the coupon screen.
        assertEquals(1, intent.getIntExtra("fromType", 0));
        CouponsDialogActivity a = Robolectric.buildActivity(CouponsDialogActivity.class, intent).setup().get();
        ApiTestSupport.waitFor(() -> rowOf(a, "英语课9折") != null);
        rowOf(a, "英语课9折").findViewById(R.id.item_coupons_use2).performClick();
        // Claiming adds a user coupon for coupon 203 to the Store. The row then shows its use
        // button, which opens the list of courses that coupon covers.
        ApiTestSupport.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("203", ApiTestSupport.server().store().all("userCoupons", "studentId", LI_HUA).get(0).getString("couponId"));
        ApiTestSupport.waitFor(() -> rowOf(a, "英语课9折").findViewById(R.id.item_coupons_use1).getVisibility() == View.VISIBLE);
        rowOf(a, "英语课9折").findViewById(R.id.item_coupons_use1).performClick();
        CouponscourseActivity courses = Robolectric.buildActivity(CouponscourseActivity.class,
                waitStarted(a, CouponscourseActivity.class)).setup().get();
        ApiTestSupport.waitFor(() -> shows(courses, "高一英语寒假班"));
        // The covered list must include the two named courses and leave out the third.
        assertTrue(shows(courses, "四年级英语阅读秋季班") && !shows(courses, "四年级数学思维秋季班"));
    }

    /** My courses lists the child's enrolled courses; a tap opens the course in owned mode. */
    @Test
    public void myCourses() throws Exception {
        // Logs in the second account, which replaces the session from setUp; this account is the
        // one enrolled in course 105.
        ApiTestSupport.login("2026000000002", "123456");
        MineCourseActivity a = Robolectric.buildActivity(MineCourseActivity.class).setup().get();
        ApiTestSupport.waitFor(() -> rowOf(a, "初二物理秋季班") != null);
        assertTrue(shows(a, "我的课程"));
        rowOf(a, "初二物理秋季班").performClick();
        Intent detail = waitStarted(a, CourseDetailActivity.class);
        assertEquals("105", detail.getStringExtra("courseId"));
        // CourseDetail_type 1 is the extra the list sets when it opens a course the child owns.
        assertEquals(1, detail.getIntExtra("CourseDetail_type", 0));
    }

    /** A report's teacher-recommendation link (iconType 9), tapped in a screen, opens the list. */
    private static RecomCourseActivity openTeacherRecommendations() {
        // A plain Activity serves as the caller. With iconType 9, the intent it starts is used to
        // build RecomCourseActivity.
        Activity report = Robolectric.buildActivity(Activity.class).setup().get();
        ParentUtils.openLinkUrl(report, 9, "https://x.example/r?recommendId=2", "李强", false);
        return Robolectric.buildActivity(RecomCourseActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();
    }

    /** A report link opens the teacher's recommended courses; a row's cart adds it. */
    @Test
    public void teacherRecommendedCoursesAndAddToCartFromARow() throws Exception {
        RecomCourseActivity a = openTeacherRecommendations();
        ApiTestSupport.waitFor(() -> rowOf(a, "四年级英语阅读秋季班") != null);
        assertTrue(shows(a, "李强老师的推荐课程") && shows(a, "高一英语寒假班"));
        // The row's cart icon opens the buy popup; confirming it stores an item for course 103
        // with buyType 2.
        rowOf(a, "四年级英语阅读秋季班").findViewById(R.id.shoppingcar).performClick();
        clickPopupConfirm();
        ApiTestSupport.waitFor(() -> !ApiTestSupport.server().store().all("carts", "studentId", LI_HUA).isEmpty());
        JSONObject item = ApiTestSupport.server().store().all("carts", "studentId", LI_HUA).get(0);
        assertEquals("103", item.getString("courseId"));
        assertEquals(2, item.getIntValue("buyType"));
    }

    /** The entrance-test page loads with the grade and token; its goTest call opens the assessment. */
    @Test
    public void entranceTestPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterTestActivity.class).putExtra("gradeId", "14");
        EnterTestActivity a = Robolectric.buildActivity(EnterTestActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.web_enter_test);
        // The loaded URL must carry the grade from the extra and the current session token.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/topicparents/assessmentList?gradeId=14&token=" + UserInfo.getInstance().getToken()));
        ExaminationJsBridge bridge = (ExaminationJsBridge) shadowOf(web).getJavascriptInterface("appBridge");
        String json = "{\"classSeasonId\":\"4\",\"gradeId\":\"14\",\"subjectId\":\"2\",\"year\":\"2027\"}";
        // The bridge takes its payload as Base64 of UTF-8 JSON with no line wraps. goTest then
        // starts the assessment screen with the payload's subject.
        bridge.bridgeJS("goTest", Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP));
        Intent exam = waitStarted(a, ExamRedyActivity.class);
        assertEquals("2", exam.getStringExtra("subjectId"));
    }

    /** Suggested courses after a test; where none are open the parent calls a campus. */
    @Test
    public void suggestedCoursesAndCampusPhone() throws Exception {
        // The seeded assessment record gives the suggestion screen a record to load; the saved
        // city code decides which city's courses are offered.
        ApiTestSupport.server().store().list("assessmentRecords").add(JSON.parseObject(
                "{\"assessmentRecordId\":\"9931\",\"studentId\":10003,\"paperId\":\"802\",\"level\":\"A\"}"));
        UserInfo.getInstance().saveCityCode("350200");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseSuggestionActivity.class).putExtra("courseId", "")
                .putExtra("stuCourseId", "").putExtra("classType", "").putExtra("assessmentRecordId", "9931").putExtra("courseType", 1);
        CourseSuggestionActivity a = Robolectric.buildActivity(CourseSuggestionActivity.class, intent).setup().get();
        ApiTestSupport.waitFor(() -> shows(a, "四年级英语阅读秋季班"));

        UserInfo.getInstance().saveCityCode("350100");
        UserInfo.getInstance().saveCityName("福州");
        CourseSuggestionActivity b = Robolectric.buildActivity(CourseSuggestionActivity.class, intent).setup().get();
        // In a city with no matching courses, the screen shows the not-opened message with the
        // city name. The wait also requires the call button's listener, which is attached later
        // than the message.
        ApiTestSupport.waitFor(() -> shows(b, "福州地区还未开通对应等级课程") && b.findViewById(R.id.btn_course_tel).hasOnClickListeners());
        b.findViewById(R.id.btn_course_tel).performClick();
        ListView phones = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_schllo_pop);
        // The call permission is granted before the item click, so the first campus number is
        // dialled and its tel URI started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(phones).performItemClick(0);
        assertEquals("tel:0591-5550003", next(b).getDataString());
    }

    /** Rules on a list row that is out of date: a course already in the cart is replaced; one in an unpaid order routes there. */
    @Test
    public void staleListRowAlreadyInCartOrInAnUnpaidOrder() throws Exception {
        RecomCourseActivity a = openTeacherRecommendations();
        ApiTestSupport.waitFor(() -> rowOf(a, "高一英语寒假班") != null && rowOf(a, "四年级英语阅读秋季班") != null);
        String token = UserInfo.getInstance().getToken();
        // The cart item and the unpaid order are created on the server after the list has loaded.
        // The rows still show the old state, so the app must find out about both when the row is
        // clicked.
        ApiTestSupport.server().call("POST", "shopping/cart/add", null, JSON.parseObject("{\"courseId\":\"107\",\"buyType\":1}"), token);
        String orderNo = ApiTestSupport.server().call("POST", "erp/parent/createOrder", null,
                JSON.parseObject("{\"courseList\":[{\"courseId\":\"103\",\"buyType\":2,\"courseCount\":10}]}"), token)
                .getJSONObject("data").getString("orderNo");

        rowOf(a, "高一英语寒假班").findViewById(R.id.shoppingcar).performClick();
        Dialog replace = ApiTestSupport.promptDialog();
        assertTrue(shows(replace.getWindow().getDecorView(), "该课程已在选课单中"));
        // Confirming the replace prompt adds the course again, and the popup then reports it as in
        // the cart.
        press(replace, R.id.btn_right);
        ApiTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "已加入选课单"));

        rowOf(a, "四年级英语阅读秋季班").findViewById(R.id.shoppingcar).performClick();
        clickPopupConfirm();
        // Waits for the first prompt to close, so promptDialog returns the new prompt about the
        // unpaid order.
        ApiTestSupport.waitFor(() -> !replace.isShowing());
        Dialog unpaid = ApiTestSupport.promptDialog();
        assertTrue(shows(unpaid.getWindow().getDecorView(), "该课程已在待支付订单中"));
        press(unpaid, R.id.btn_right);
        assertEquals(orderNo, waitStarted(a, OrderDetailActivity.class).getStringExtra("orderNo"));
    }

    /** Rules the detail's buttons follow: a course in the cart, an ended one, a bought one cannot be added. */
    @Test
    public void detailRefusesACourseInTheCartEndedOrBought() throws Exception {
        // The cart item for course 107 is created through the server call. Each detail's add
        // button must then show its refusal label and be disabled; the bought case needs the
        // second account.
        ApiTestSupport.server().call("POST", "shopping/cart/add", null, JSON.parseObject("{\"courseId\":\"107\"}"),
                UserInfo.getInstance().getToken());
        assertRefused(openDetail("107", "高一英语寒假班"), "已加入选课单");
        assertRefused(openDetail("108", "四年级数学春季班"), "已下架");
        ApiTestSupport.login("2026000000002", "123456");
        assertRefused(openDetail("105", "初二物理秋季班"), "已购买该课程");
    }

    /**
     * Checks both the label and the enabled state, since a label alone would not stop a tap.
     */
    private static void assertRefused(CourseDetailActivity a, String label) {
        TextView add = a.findViewById(R.id.tv_add);
        assertEquals(label, add.getText().toString());
        assertFalse(add.isEnabled());
    }
}
