/*
 * Runs the app's start and shell flows under Robolectric as a user meets them: launcher, guide,
 * start ad, home tabs, push routing, update, expired session, server stop, WeChat answers and log
 * upload. Each test talks to the in-process server from ApiTestSupport.server() and seeds or edits
 * its store, then puts back what it changed in a finally block, since the store, UserInfo and
 * SpUtils are static and outlive a test. Activities are built through start, which records every
 * controller so tearDown can destroy it. nextStarted polls for the next started intent, so a test
 * can follow whatever the app opened next.
 */
package com.lornevel.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;
import com.jiongbull.jlog.Logger;
import com.jiongbull.jlog.util.LogUtils;
import com.lornevel.library.common.LogApplication;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parent.uis.ADActivity;
import com.lornevel.parent.uis.GuideActivity;
import com.lornevel.parent.uis.LauncherActivity;
import com.lornevel.parent.wxapi.WXEntryActivity;
import com.lornevel.parent.wxapi.WXPayEntryActivity;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.network.ApkDownloader;
import com.lornevel.parentxstudy.parentlibs.request.model.BannerBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.LogisticsDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.PayResultActivity;
import com.lornevel.parentxstudy.parentlibs.upload.LogUploader;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/** The start and shell jobs, run from the app's start, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * The Robolectric application, set in setUp. Starts made from a service or from ARouter
     * without a context land in its queue, not in an activity's.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Called only for its effect, before the application is fetched, so the server exists
        // before any test step reaches it.
        ApiTestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Pending requests are answered before the logout and the destroys, so no late reply lands
        // on a logged-out user or a dead activity.
        ApiTestSupport.settle();
        UserInfo.getInstance().exit();
        // Every activity built by start goes down, including ones the app already finished; a
        // failure on one is swallowed so the rest still go down.
        for (ActivityController<?> started : this.started) {
            try {
                started.pause().stop().destroy(); // off the app's static registers (EventBus, ActivityStack)
            } catch (RuntimeException e) {
                // already gone
            }
        }
    }

    /**
     * Filled by start in build order and never emptied. JUnit makes a new test instance per test,
     * so it only holds this test's activities.
     */
    private final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and first
     * requests exist when this returns.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /** The activity the app started last (from an activity, a service or ARouter), waiting for it. */
    private Intent nextStarted(Activity from) throws Exception {
        // A one-element array, so the lambda can hand the found intent back out.
        Intent[] next = new Intent[1];
        // getNextStartedActivity pops the intent it returns. The activity's queue is tried first
        // and the application's only if it is empty; a null from skips straight to the
        // application. The loop runs until one of them yields an intent.
        ApiTestSupport.waitFor(() -> (next[0] = from == null ? null : shadowOf(from).getNextStartedActivity()) != null
                || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private Activity launch() throws Exception {
        // The launch intent comes from the package manager, as a tap on the launcher icon would
        // send it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(LauncherActivity.class, intent).get();
    }

    /** The home screen, started by its route as the guide, the ad and the launcher do. */
    private ActivityController<MainActivity> home() throws Exception {
        // ARouter navigates here with no context, so the start lands in the application's queue,
        // which is why nextStarted gets null.
        ARouter.getInstance().build("/main/main").navigation();
        ActivityController<MainActivity> home = start(MainActivity.class, nextStarted(null));
        ApiTestSupport.waitFor(() -> true);
        return home;
    }

    /** The update dialog, once the update check has answered. */
    private static Dialog updateDialog() throws Exception {
        // found keeps its value across polls. Each pass takes the last shown dialog that has a
        // confirm view, which is how the update dialog is told apart from other dialogs.
        Dialog[] found = new Dialog[1];
        ApiTestSupport.waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                found[0] = shown.findViewById(R.id.confirm) != null ? shown : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Tabs are the children of tabLayout, counted from 0. The tests read each tab as a ViewGroup
     * whose child 0 is the title and whose child 1 is the red point.
     */
    private static View tab(MainActivity home, int index) {
        return ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(index);
    }

    private static boolean shown(MainActivity home, String tag) {
        // The fragment with this tag must already be added; if it is not, the lookup gives null
        // and the call throws.
        return home.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    /**
     * params alternate key and value. For example, "courseId", "101" gives {courseId=101}. An odd
     * count throws ArrayIndexOutOfBoundsException at the last key. The call is always a GET with
     * no body.
     */
    private static JSONObject call(String path, String token, String... params) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        return ApiTestSupport.server().call("GET", path, map, null, token);
    }

    @Test
    public void firstRunShowsTheGuideToHomeLaterRunsTheAdOrHome() throws Exception {
        // On the first run the launcher opens the guide.
        Intent guideIntent = nextStarted(launch());
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = start(GuideActivity.class, guideIntent).get(); // shown once
        ViewPager pages = guide.findViewById(com.lornevel.parent.R.id.guide_viewpager);
        // With no animation, page 3 is current at once.
        pages.setCurrentItem(3, false);
        ApiTestSupport.waitFor(() -> true);
        // Every child gets a touch because which child holds the current page is not known. Each
        // gets a down event at (1, 1).
        for (int i = 0; i < pages.getChildCount(); i++) { // a touch on the last page goes home
            pages.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        UserInfo.getInstance().saveCityCode("350100"); // a city with no start ad
        // A second launch skips the guide, which is shown once. With this city code it goes
        // straight to home.
        Intent next = nextStarted(launch());
        MainActivity home = start(MainActivity.class, next).get();
        // Home opens on the course fragment with the first tab selected.
        assertTrue(shown(home, "fragment_tag_course") && !shown(home, "fragment_tag_mine"));
        assertTrue(((TextView) ((ViewGroup) tab(home, 0)).getChildAt(0)).isSelected());
        UserInfo.getInstance().saveCityCode("350200");
        // Another city code makes the launcher open the start ad.
        assertEquals(ADActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());
    }

    @Test
    public void startAdCountsDownOrIsSkippedToHomeAndItsTapOpensTheLinkThenHome() throws Exception {
        // Marking the guide as seen makes the first launch of this test go to the ad.
        SpUtils.putBoolean(SpUtils.showGuideKey, true);
        Intent adIntent = nextStarted(launch());
        ADActivity ad = start(ADActivity.class, adIntent).get();
        TextView time = ad.findViewById(com.lornevel.parent.R.id.tvtime);
        ApiTestSupport.waitFor(() -> time.getText().length() > 0); // the image came, the countdown runs
        // The countdown has started and shows 3S or 4S, depending on how far it got before the
        // check.
        assertTrue(time.getText().toString().matches("[34]S"));
        // Idling the main looper for four seconds lets the countdown run out, after which the ad
        // opens home by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), nextStarted(ad).getComponent().getClassName());
        // The same ad intent is started again for the skip path and once more for the tap.
        ad = start(ADActivity.class, adIntent).get();
        ad.findViewById(com.lornevel.parent.R.id.jump).performClick(); // skip
        assertEquals(MainActivity.class.getName(), nextStarted(ad).getComponent().getClassName());

        ad = start(ADActivity.class, adIntent).get();
        TextView time2 = ad.findViewById(com.lornevel.parent.R.id.tvtime);
        ApiTestSupport.waitFor(() -> time2.getText().length() > 0);
        // stored is the store's live object, so the click the ad reports can be seen on it without
        // reading it again. clicks is read before the tap so the assertion needs exactly one more.
        JSONObject stored = ApiTestSupport.server().store().find("ads", "adId", "1");
        int clicks = stored.getIntValue("clicks");
        ad.findViewById(com.lornevel.parent.R.id.adView).performClick();
        Intent page = nextStarted(ad);
        assertEquals("https://topic.example/ad/1", page.getStringExtra(WebViewActivity.PARAM_WEB_URL));
        ApiTestSupport.waitFor(() -> stored.getIntValue("clicks") == clicks + 1);
        WebViewActivity web = start(WebViewActivity.class, page).get();
        // Back on a page opened from the ad leads to home, not only out of the web page.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), nextStarted(web).getComponent().getClassName());
    }

    @Test
    public void homeHasFourTabsAGateDeepLinksAndBackKeepsIt() throws Exception {
        ActivityController<MainActivity> controller = home();
        MainActivity home = controller.get();
        // The tab titles are compared as literal text, in tab order 0 to 3.
        String[] titles = {"课程", "选课单", "学习", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) ((ViewGroup) tab(home, i)).getChildAt(0)).getText().toString());
        }
        // The taps at 1 and 3 open login but leave the course fragment shown.
        tab(home, 1).performClick(); // logged out: the cart tab asks for a login
        assertEquals(NewLoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        tab(home, 3).performClick(); // and so does the mine tab
        assertEquals(NewLoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(shown(home, "fragment_tag_course"));
        // Once logged in, the study tab (index 2) switches the shown fragment.
        ApiTestSupport.login("2026000000002", "123456");
        tab(home, 2).performClick();
        ApiTestSupport.waitFor(() -> true);
        assertTrue(shown(home, "fragment_tag_report") && !shown(home, "fragment_tag_course"));
        // A new intent with the mine extra switches the same home to the mine fragment.
        controller.newIntent(new Intent(home, MainActivity.class).putExtra("main_new_intent_mine", true));
        ApiTestSupport.waitFor(() -> true);
        assertTrue(shown(home, "fragment_tag_mine"));
        // Back on home does not finish it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeShowsCartCountAndRedPoint() throws Exception {
        ApiTestSupport.login("2026000000002", "123456");
        String token = UserInfo.getInstance().getToken();
        // Five courses are added through the server's own cart endpoint.
        for (String course : new String[] {"101", "102", "103", "104", "105"}) {
            call("shopping/cart/add", token, "courseId", course);
        }
        // The badge is compared with the count the server reports, not with five.
        int count = call("shopping/cart/course/count/userId", token).getIntValue("data");
        assertTrue(count > 0);
        long student = Long.parseLong(UserInfo.getInstance().getUserId());
        // An unread message, seeded straight into the store, is what makes the mine tab's red
        // point show. Its id 5901 is what the cleanup removes it by.
        ApiTestSupport.server().store().list("messages").add(new JSONObject().fluentPut("id", 5901).fluentPut("messageId", "1007")
                .fluentPut("studentId", student).fluentPut("iconType", 13).fluentPut("messageTitle", "通知")
                .fluentPut("messageContent", "你有一条新通知").fluentPut("messageDay", 0).fluentPut("read", false));
        try {
            MainActivity home = home().get();
            TextView badge = home.findViewById(R.id.cartcountView);
            ApiTestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
            assertEquals(String.valueOf(count), badge.getText().toString());
            ViewGroup mine = (ViewGroup) tab(home, 3);
            ApiTestSupport.waitFor(() -> mine.getChildAt(1).getVisibility() == View.VISIBLE);
        } finally { // the child's cart and messages as they were
            // Only this student's cart rows and the one seeded message are removed. The store
            // lists hold plain objects, hence the casts.
            ApiTestSupport.server().store().list("carts").removeIf(c -> ((JSONObject) c).getLongValue("studentId") == student);
            ApiTestSupport.server().store().list("messages").removeIf(m -> ((JSONObject) m).getIntValue("id") == 5901);
        }
    }

    @Test
    public void pushRegistersTheDeviceAndRoutesMessages() throws Exception {
        ApiTestSupport.login("2026000000003", "abc123");
        ActivityController<MainActivity> controller = home();
        // The push client id must exist once home is up, and the server must end up with a device
        // record under that id.
        String cid = PushManager.getInstance().getClientid(app);
        assertNotNull(cid);
        ApiTestSupport.waitFor(() -> ApiTestSupport.server().store().find("devices", "registrationId", cid) != null);

        // The push for an order is delivered as raw UTF-8 bytes. The order number is carried in
        // linkUrl's query.
        PushService.deliverMessage(app, "{\"messageType\":1007,\"iconType\":30,\"linkUrl\":\"x?orderNo=NO123\"}".getBytes("UTF-8"));
        Intent pushed = nextStarted(controller.get());
        // The push first restarts MainActivity. Passing that intent back through newIntent is what
        // makes home open the logistics screen.
        assertEquals(MainActivity.class.getName(), pushed.getComponent().getClassName());
        controller.newIntent(pushed);
        Intent logistics = nextStarted(controller.get());
        assertEquals(LogisticsDetailActivity.class.getName(), logistics.getComponent().getClassName());

        // This push opens nothing and only shows a toast.
        PushService.deliverMessage(app, "{\"messageType\":1005,\"iconType\":5,\"linkUrl\":\"\"}".getBytes("UTF-8"));
        assertEquals("您有新的学习动态!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        // update is the store's live update record. A versionName above 1.0.0, the value the
        // finally block puts back, makes the check offer an update.
        JSONObject update = ApiTestSupport.server().store().object("update");
        update.put("versionName", "1.1.0");
        update.put("updateLog", "修复了已知问题");
        // the download folder is fixed by the JVM's first app (a static), the providers' roots by the
        // first use: both are pointed at this test's storage, as one app on a device has one
        ShadowEnvironment.setExternalStorageDirectory(new File(ApkDownloader.apkDir).getParentFile().getParentFile().getParentFile().toPath());
        // sCache is a private static, so it is read through reflection with a null target.
        // Clearing it makes FileProvider work out its roots again under the new storage.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        try {
            home();
            Dialog dialog = updateDialog();
            assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
            dialog.findViewById(R.id.confirm).performClick();
            // The install intent comes from the application queue. It is an ACTION_VIEW with the
            // APK MIME type.
            Intent install = nextStarted(null);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            update.put("versionName", "1.0.0");
        }
    }

    @Test
    public void expiredSessionAsksToLogInAgain() throws Exception {
        ApiTestSupport.login("2026000000003", "abc123");
        MainActivity home = home().get();
        // Ending the token on the server side makes the next authenticated request fail as a
        // session error.
        ApiTestSupport.server().store().endSession(UserInfo.getInstance().getToken());
        tab(home, 1).performClick(); // the cart asks the server
        // The prompt must carry the other-device message and a confirm button. Confirming logs out
        // and opens login.
        Dialog dialog = ApiTestSupport.promptDialog();
        assertEquals("您的账号已在其他设备登录，请检测后重新登录", ((TextView) dialog.findViewById(R.id.tt_messageView)).getText().toString());
        TextView confirm = dialog.findViewById(R.id.btn_right);
        assertEquals("确认", confirm.getText().toString());
        confirm.performClick();
        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals(NewLoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void serverStopShowsTheNoticeUntilTheServerIsBack() throws Exception {
        // The stop flag and notice text are set before home starts, so its first check sees them.
        ApiTestSupport.server().store().setServerStop(true, "系统维护中，预计10点恢复");
        try {
            ActivityController<MainActivity> controller = home();
            // The notice is a DialogFragment found by its tag; the test waits until it has been
            // added.
            ApiTestSupport.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("himufasa_parent_serverstop") != null);
            DialogFragment notice = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("himufasa_parent_serverstop");
            assertEquals("系统维护中，预计10点恢复", ((TextView) notice.getDialog().findViewById(R.id.tv_dialog_stopserver)).getText().toString());
            // The activity goes through pause, stop, restart and resume so it checks again. The
            // SpUtils flag under the same tag then clears and the notice is removed.
            ApiTestSupport.server().store().setServerStop(false, "");
            controller.pause().stop().restart().start().resume();
            ApiTestSupport.waitFor(() -> !SpUtils.getBoolean("himufasa_parent_serverstop"));
            assertFalse(notice.isAdded());
        } finally {
            // Reset again here so a failed assertion does not leave the server stopped for later
            // tests.
            ApiTestSupport.server().store().setServerStop(false, "");
        }
    }

    @Test
    public void webPageSharesToWeChatOrSaysItIsMissing() throws Exception {
        ApiTestSupport.login("2026000000003", "abc123");
        BannerBean banner = new BannerBean();
        MainActivity home = home().get();
        // A banner page whose share needs WeChat. WeChat is not installed under Robolectric, so
        // the toast says so, yet one share log entry is still written.
        WebViewActivity.start(home, "https://topic.example/banner/1", true, banner);
        WebViewActivity web = start(WebViewActivity.class, nextStarted(home)).get();
        int before = ApiTestSupport.server().store().list("shareLog").size();
        web.findViewById(R.id.tv_operate).performClick();
        assertEquals("设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        ApiTestSupport.waitFor(() -> ApiTestSupport.server().store().list("shareLog").size() == before + 1);
        // a lesson report (no banner) logs the course and lesson of its link
        WebViewActivity.start(home, "课堂报告", "https://topic.example/parents/lessonreport?stuCourseId=301&seq=2", "第2讲");
        start(WebViewActivity.class, nextStarted(home)).get().findViewById(R.id.tv_operate).performClick();
        ApiTestSupport.waitFor(() -> ApiTestSupport.server().store().list("shareLog").size() == before + 2);
        // The second new log entry sits at index before + 1.
        JSONObject log = (JSONObject) ApiTestSupport.server().store().list("shareLog").get(before + 1);
        assertEquals("301/2", log.getString("courseId") + "/" + log.getString("seq"));
    }

    /** WeChat answers a share or a payment: its result reaches the app's entry activity through the SDK's channel. */
    private <T extends Activity> T weChatAnswered(BaseResp resp, Class<T> entry) throws Exception {
        // The args are addressed to the app's entry class. The response is packed into the bundle
        // with toBundle, so the entry activity unpacks it as a real reply.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = new android.os.Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // The started intent comes from the application queue. The token extra is added before the
        // start so the entry activity gets it with the bundle.
        Intent fromWeChat = nextStarted(null).putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return start(entry, fromWeChat).get();
    }

    private WXEntryActivity shareAnswered(int errCode) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return weChatAnswered(resp, WXEntryActivity.class);
    }

    @Test
    public void weChatShareAndPayResultsAreTold() throws Exception {
        // A cancelled share finishes the entry activity and tells the user with a toast. A denied
        // share and a successful one each get their own toast.
        assertTrue(shareAnswered(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        shareAnswered(BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        shareAnswered(BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        ApiTestSupport.login("2026000000003", "abc123");
        // A real order is created on the server, so the detail screen has an order number to load.
        String orderNo = ApiTestSupport.server().call("POST", "erp/parent/createOrder", null,
                JSON.parseObject("{\"courseList\":[{\"courseId\":\"104\",\"buyType\":1,\"courseCount\":8}]}"),
                UserInfo.getInstance().getToken()).getJSONObject("data").getString("orderNo");
        try {
            OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderNo", orderNo)).get();
            PayResp pay = new PayResp();
            pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            assertTrue(weChatAnswered(pay, WXPayEntryActivity.class).isFinishing());
            Intent result = nextStarted(detail);
            assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
            // The default of getIntExtra is 0, the same as ERR_OK, so a missing extra fails here
            // instead of passing as a cancel.
            assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, result.getIntExtra("payResult", 0));
        } finally { // the child's orders as they were
            // Requests still pending for the order are settled before it is removed from the
            // store.
            ApiTestSupport.settle();
            ApiTestSupport.server().store().list("orders").removeIf(o -> orderNo.equals(((JSONObject) o).getString("orderNo")));
        }
    }

    /** As on a device, a host name is not a numeric address (Robolectric resolves it). */
    @Implements(InetAddresses.class)
    public static class ShadowInetAddresses {
        @Implementation
        public static boolean isNumericAddress(String address) {
            return address.matches("[0-9.]+|.*:.*");
        }
    }

    @Test
    @Config(shadows = ShadowInetAddresses.class)
    public void anErrorLineIsFiledAndGoesUpOnWifiOnly() throws Exception {
        ApiTestSupport.login("2026000000003", "abc123");
        // ossEndpoint is a private static of LogUploader. It is pointed at the local server and
        // put back in finally.
        java.lang.reflect.Field endpoint = LogUploader.class.getDeclaredField("ossEndpoint");
        endpoint.setAccessible(true);
        endpoint.set(null, "http://localhost:" + ApiTestSupport.server().port()); // the bucket's own domain
        try {
            Logger logger = LogApplication.getLogger();
            // One error line is written. The file is then found from the same logger settings and
            // the current time that the logger names files by.
            Logger2.e("支付结果查询失败");
            long now = System.currentTimeMillis();
            File dir = new File(LogUtils.genDirPath(logger.getLogDir()));
            File log = new File(dir, LogUtils.genFileName(logger.getLogPrefix(), now, logger.getZoneOffset(), logger.getLogSegment()));
            assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("LorneVel: 支付结果查询失败\n"));
            // the segment is over: the file now carries the name of an earlier one
            File ended = new File(dir, LogUtils.genFileName(logger.getLogPrefix(), now - 24 * 3600 * 1000L,
                    logger.getZoneOffset(), logger.getLogSegment()));
            assertTrue(log.renameTo(ended));
            java.util.List<Object> stored = ApiTestSupport.server().store().list("ossObjects");
            int before = stored.size();
            ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // On a mobile network the upload leaves the store unchanged.
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            BaseApp.getInstance().getLogStorage().upload(logger); // as the logger does when a segment ends
            ApiTestSupport.waitFor(() -> true);
            assertEquals(before, stored.size());
            // On Wi-Fi the same upload stores one object. Its path has the fixed prefix and its
            // text holds the error line.
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            BaseApp.getInstance().getLogStorage().upload(logger);
            ApiTestSupport.waitFor(() -> stored.size() == before + 1);
            JSONObject object = (JSONObject) stored.get(before);
            assertTrue(object.getString("path").startsWith("/applogs/LorneVel/production/data/Android/XParent/"));
            assertTrue(object.getString("text").contains("LorneVel: 支付结果查询失败\n"));
            // The uploaded segment file is deleted after the upload.
            ApiTestSupport.waitFor(() -> !ended.exists());
        } finally {
            endpoint.set(null, "oss-cn-hangzhou.aliyuncs.com");
        }
    }

    @Test
    public void rules_pushMessagesOpenTheirScreensOrNothingAndKickedOutLogsOut() throws Exception {
        ApiTestSupport.login("2026000000002", "123456");
        ActivityController<MainActivity> controller = home();
        // Each push restarts MainActivity, and newIntent hands that intent to home. What home
        // opens next is then read from the application queue, and null stands for nothing opened.
        // The third push logs the user out.
        String[] pushes = {"{\"messageType\":1007,\"iconType\":13,\"linkUrl\":\"\"}", "{\"messageType\":3000,\"iconType\":1}",
                "{\"messageType\":1006,\"iconType\":0}"};
        String[] opens = {"com.lornevel.parentxstudy.parentlibs.ui.message.MessageListActivity", null, NewLoginActivity.class.getName()};
        for (int i = 0; i < pushes.length; i++) {
            PushService.deliverMessage(app, pushes[i].getBytes("UTF-8"));
            controller.newIntent(nextStarted(controller.get()));
            ApiTestSupport.waitFor(() -> true);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(opens[i], opened == null ? null : opened.getComponent().getClassName());
        }
        assertFalse(UserInfo.getInstance().isLogin());
    }

    @Test
    public void rules_aForcedUpdateHasNoCancelAndABadPackageIsFetchedTwiceAtMost() throws Exception {
        JSONObject update = ApiTestSupport.server().store().object("update");
        update.put("versionName", "1.2.0");
        // Mode 4 is the case whose dialog hides cancel, as asserted below. The download URL points
        // at the local server, whose package does not match androidMd5.
        update.put("mode", 4);
        update.put("updateUrl", "http://127.0.0.1:" + ApiTestSupport.server().port() + "/download/app-1.2.0.apk");
        update.put("androidMd5", "0123456789abcdef0123456789abcdef");
        try {
            MainActivity home = home().get();
            Dialog dialog = updateDialog();
            assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
            dialog.findViewById(R.id.confirm).performClick();
            // Confirming a forced update finishes home.
            ApiTestSupport.waitFor(home::isFinishing);
            // The sleep gives the download retries time to run off the main looper before the
            // final pass.
            Thread.sleep(500);
            ApiTestSupport.waitFor(() -> true);
            assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());
            // After two retries the download gives up with the network toast, and no install is
            // started.
            assertEquals(3, ShadowToast.shownToastCount()); // two "incomplete, downloading again", then this
            assertTrue(shadowOf(app).getNextStartedActivity() == null);
        } finally {
            // All four update fields are put back, so later tests see no update.
            update.put("versionName", "1.0.0");
            update.put("mode", 1);
            update.put("updateUrl", "");
            update.put("androidMd5", "");
        }
    }
}
