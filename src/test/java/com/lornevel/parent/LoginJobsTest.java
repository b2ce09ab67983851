/*
 * Robolectric tests walk login by SMS code and by login ID, choosing or creating a child, the Mine
 * tab, profile edits, settings and phone and password changes. They run against the stub
 * ApiServer. SMS codes are read from the server store rather than received. Results are checked
 * both in the UI (toasts, started intents, finishing screens) and in server state (sessions,
 * students, uploads). The helpers build screens with setup(), and click idles the main looper
 * after each tap so posted work runs before the next step. The tests share the UserInfo singleton,
 * SpUtils, the static NewLoginActivity.isKicked flag and the server store: setUp resets the flag
 * and tearDown settles requests and logs out.
 */
package com.lornevel.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import apistub.ApiServer;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.service.CountDownService;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.CreateChildForNewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.ProfileActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.RelatedKidActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.SettingActivity;
import com.lornevel.parentxstudy.parentlibs.ui.setting.ModifyPasswordActivity;
import com.lornevel.parentxstudy.parentlibs.ui.setting.ModifyPasswordActivity2;
import com.lornevel.parentxstudy.parentlibs.ui.setting.ModifyPhoneNumActivity;
import com.lornevel.parentxstudy.parentlibs.ui.setting.SettingNewPwdActivity;
import com.lornevel.parentxstudy.parentlibs.upload.QiniuUploader;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Logins, picking/creating a child, the Mine tab, profile, settings, phone and password changes. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.server();
        // This is a static flag, reset so a value left by an earlier test does not carry into this
        // one.
        NewLoginActivity.isKicked = false;
    }

    @After
    public void tearDown() throws Exception {
        ApiTestSupport.settle();
        UserInfo.getInstance().exit();
    }

    @Test
    public void codeLoginFromTheTabGate() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The cart tab requires a login, so the home starts the login screen for a result. Its
        // intent is kept as the gate.
        home.get().tabLayout.selectTab(1); // the cart tab needs a login
        Intent gate = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        ApiTestSupport.settle(); // the tabs' requests answer while their screen is there
        home.pause().stop().destroy(); // off the EventBus
        // The login screen is built from the gate intent, so it reports its result back to that
        // request.
        NewLoginActivity login = start(NewLoginActivity.class, gate);
        codeLogin(login, "13800000002");
        ApiTestSupport.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("张小明", UserInfo.getInstance().getUserInfo().children.get(0).name);
        // The default passed here (0) differs from the expected value 1, so the assertion cannot
        // pass on a missing key. The same holds at the ID login check, with default 1 and expected
        // 2.
        assertEquals(1, SpUtils.getInt(NewLoginActivity.LOGIN_TYPE_KEY, 0));
    }

    @Test
    public void loginIdAndPassword() throws Exception {
        NewLoginActivity login = start(NewLoginActivity.class, null);
        // The tab with id tv_tab_create shows the login-ID and password fields this test fills.
        click(login, R.id.tv_tab_create);
        type(login, R.id.et_account_id, "2026000000003");
        type(login, R.id.et_password, "abc123");
        // Every login in these tests ticks the privacy checkbox before tapping login.
        click(login, R.id.privacy_checkbox);
        click(login, R.id.loginBtn);
        ApiTestSupport.waitFor(login::isFinishing);
        assertEquals("李华", UserInfo.getInstance().getUserInfo().children.get(0).name);
        assertEquals(2, SpUtils.getInt(NewLoginActivity.LOGIN_TYPE_KEY, 1));
        assertEquals("2026000000003", SpUtils.getString("account_key"));
    }

    @Test
    public void pickAChildWhenThePhoneHasSeveral() throws Exception {
        NewLoginActivity login = start(NewLoginActivity.class, null);
        // Requesting a code for a child's login ID first starts the code button's countdown, which
        // has to run out before codeLogin can request again for the phone.
        type(login, R.id.et_account, "2026000000002"); // a code by a child's login ID first
        click(login, R.id.getverifycodetv);
        ApiTestSupport.settle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60)); // its countdown ends
        codeLogin(login, "13800000001");
        ApiTestSupport.waitFor(login::isFinishing);
        // A phone with several children opens the child picker rather than finishing straight into
        // the app.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("logged in without the child picker", next);
        assertEquals(RelatedKidActivity.class.getName(), next.getComponent().getClassName());
        RelatedKidActivity pick = start(RelatedKidActivity.class, next);
        clickText(pick.getWindow().getDecorView(), "张小红");
        ApiTestSupport.waitFor(pick::isFinishing);
        assertEquals("张小红", UserInfo.getInstance().getUserInfo().children.get(0).name);
        // The server session now points at the chosen child, not just the local profile.
        assertEquals(10002L, server.store().session(UserInfo.getInstance().getToken()).studentId);
    }

    @Test
    public void newUserCreatesAChild() throws Exception {
        String phone = "13700001004";
        NewLoginActivity login = codeLogin(start(NewLoginActivity.class, null), phone);
        // A phone with no account gets the create-child screen, started for a result.
        ApiTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        CreateChildForNewLoginActivity create = start(CreateChildForNewLoginActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent);
        click(create, R.id.tv_tab_create);
        type(create, R.id.nameEd, "王小五");
        // The grade picker is opened only after the grade list is cached in SpUtils.
        ApiTestSupport.waitFor(() -> SpUtils.getString("sp_grade_list") != null);
        click(create, R.id.grade);
        // Confirming without scrolling accepts the picker's first grade.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        click(create, R.id.confirm);
        ApiTestSupport.waitFor(create::isFinishing);
        assertEquals("学员账号密码已短信发送至你的手机", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(server.store().find("students", "name", "王小五"));
        assertEquals("王小五", UserInfo.getInstance().getUserInfo().children.get(0).name);
    }

    @Test
    public void mineTabShowsTheChildAndOpensItsScreens() throws Exception {
        ApiTestSupport.login("2026000000003", "abc123");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // Tab 3 is the Mine tab, whose fragment is found by its tag.
        main.tabLayout.selectTab(3);
        View mine = main.getSupportFragmentManager().findFragmentByTag("fragment_tag_mine").getView();
        ApiTestSupport.waitFor(() -> "李华".contentEquals(((TextView) mine.findViewById(R.id.tv_name)).getText()));
        mine.findViewById(R.id.layout_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.infolayout).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Pending answers are settled before the home is destroyed, so none reach a destroyed
        // screen.
        ApiTestSupport.settle();
        home.pause().stop().destroy();
    }

    @Test
    public void profileGenderAndAvatar() throws Exception {
        String loginNo = newUser("13700001006");
        ProfileActivity profile = start(ProfileActivity.class, null);
        click(profile, R.id.layout_sex);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(sheet, NumberPicker.class).setValue(1); // 女
        clickText(sheet, "确定");
        ApiTestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Picker value 1 is stored by the server as gender 2.
        assertEquals(2, server.store().find("students", "loginNo", loginNo).getIntValue("gender"));

        click(profile, R.id.layout_avatar);
        ApiTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File photo = new java.io.File(profile.getCacheDir(), "avatar.jpg");
        // The picked photo is a real three-byte file, so the upload size can be checked
        // afterwards.
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        // The static upload host is pointed at the stub server's /qiniu/ path, so the avatar
        // upload stays local.
        QiniuUploader.upHost = "127.0.0.1:" + server.port() + "/qiniu/";
        click(profile, R.id.tv_operate);
        ApiTestSupport.waitFor(() -> server.store().find("students", "loginNo", loginNo).getString("avatar").startsWith("http"));
        // The last upload recorded has size 3, matching the bytes written above.
        assertEquals(3, server.store().list("uploads").getJSONObject(server.store().list("uploads").size() - 1).getIntValue("size"));
    }

    @Test
    public void settingsClearCacheAndLogOut() throws Exception {
        ApiTestSupport.login("2026000000003", "abc123");
        // The token is read before logout, because the session check at the end needs it after
        // UserInfo is cleared.
        String token = UserInfo.getInstance().getToken();
        SettingActivity setting = start(SettingActivity.class, null);
        click(setting, R.id.layout_clear);
        ApiTestSupport.waitFor(() -> "0K".contentEquals(((TextView) setting.findViewById(R.id.tv_size)).getText()));
        click(setting, R.id.tv_logout);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Logout finishes asynchronously after the confirm button, so the login flag is awaited.
        ApiTestSupport.waitFor(() -> !UserInfo.getInstance().isLogin());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.store().session(token));
    }

    @Test
    public void changeTheLoginPhone() throws Exception {
        newUser("13700001008");
        SettingActivity setting = start(SettingActivity.class, null);
        click(setting, R.id.layout_bind_phone);
        ModifyPhoneNumActivity modify = start(ModifyPhoneNumActivity.class, shadowOf(setting).getNextStartedActivity());
        type(modify, R.id.edit_modify_phone, "13700001018");
        click(modify, R.id.btn_modify_phone);
        // peek leaves the intent queued, so enterCode can still take it.
        ApiTestSupport.waitFor(() -> shadowOf(modify).peekNextStartedActivity() != null);
        enterCode(shadowOf(modify).getNextStartedActivity(), "13700001018");
        ApiTestSupport.waitFor(() -> "替换手机号成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13700001018", UserInfo.getInstance().getUserInfo().loginPhone);
        // The change shows both in the local profile and in the server session of the current
        // token.
        assertEquals("13700001018", server.store().session(UserInfo.getInstance().getToken()).phone);
    }

    @Test
    public void changeTheStudentPassword() throws Exception {
        String loginNo = newUser("13700001009");
        ProfileActivity profile = start(ProfileActivity.class, null);
        click(profile, R.id.rl_profile_password);
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, shadowOf(profile).getNextStartedActivity());
        click(modify, R.id.btn_modify_sendcode);
        ModifyPasswordActivity2 code = enterCode(shadowOf(modify).getNextStartedActivity(), "13700001009");
        ApiTestSupport.waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        SettingNewPwdActivity pwd = start(SettingNewPwdActivity.class, shadowOf(code).getNextStartedActivity());
        type(pwd, R.id.edit_modify_pwd, "New#pass1");
        click(pwd, R.id.btn_modify_pwd);
        ApiTestSupport.waitFor(pwd::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        UserInfo.getInstance().exit();
        // After a logout, a login with the new password must return the same login ID.
        assertEquals(loginNo, ApiTestSupport.login(loginNo, "New#pass1").user.loginNo);
    }

    @Test
    public void loginRejectsAMalformedPhoneAndClearsAWrongCode() throws Exception {
        NewLoginActivity login = start(NewLoginActivity.class, null);
        type(login, R.id.et_account, "1380000");
        click(login, R.id.getverifycodetv);
        // A seven-digit number is rejected before any request, so the toast is there straight
        // after the click.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_account, "13700001099");
        click(login, R.id.getverifycodetv);
        ApiTestSupport.waitFor(() -> server.store().lastSmsCode("13700001099") != null);
        // Adding one modulo 10000 always gives a different four-digit code: "0420" becomes "0421",
        // and "9999" wraps to "0000".
        String wrong = String.format("%04d", (Integer.parseInt(server.store().lastSmsCode("13700001099")) + 1) % 10000);
        type(login, R.id.et_verifycode, wrong);
        click(login, R.id.privacy_checkbox);
        click(login, R.id.loginBtn);
        ApiTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code empties the field and keeps the screen open.
        assertEquals("", ((EditText) login.findViewById(R.id.et_verifycode)).getText().toString());
        assertFalse(UserInfo.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Types the phone, gets the code the server logged, types it, agrees and taps login. */
    private NewLoginActivity codeLogin(NewLoginActivity login, String phone) throws Exception {
        type(login, R.id.et_account, phone);
        click(login, R.id.getverifycodetv);
        ApiTestSupport.settle(); // the new code is in, though an older one may be left
        // lastSmsCode gives the newest code, so a leftover older one is not typed.
        type(login, R.id.et_verifycode, server.store().lastSmsCode(phone));
        click(login, R.id.privacy_checkbox);
        click(login, R.id.loginBtn);
        return login;
    }

    /** The code screen: the SMS goes out once the countdown service is bound; types the code and taps next. */
    private ModifyPasswordActivity2 enterCode(Intent intent, String phone) throws Exception {
        ComponentName service = new ComponentName(RuntimeEnvironment.getApplication(), CountDownService.class);
        // Binding the countdown service hands back this real binder, so the code screen gets a
        // working connection.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service,
                Robolectric.setupService(CountDownService.class).onBind(null));
        ModifyPasswordActivity2 code = start(ModifyPasswordActivity2.class, intent);
        // Android connects a ServiceConnection once; Robolectric on every bind, and its timers never tick
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(service);
        ApiTestSupport.waitFor(() -> server.store().lastSmsCode(phone) != null);
        Thread.sleep(300); // a send started before that may still answer
        ApiTestSupport.waitFor(() -> true);
        // The code view wraps its input, so the code goes into the first EditText inside it.
        find(code.findViewById(R.id.codeview_modify2), EditText.class).setText(server.store().lastSmsCode(phone));
        click(code, R.id.btn_modify_next);
        return code;
    }

    /** A new parent with one child, logged in (as SMS login + create child would leave it); answers the login ID. */
    private String newUser(String phone) {
        // Builds a parent and child entirely through server calls, bypassing the screens. It
        // requests an SMS code, logs in with it as type 1, creates the child through the no-login
        // profile call, then logs in again as type 2 for that child.
        server.call("POST", "sms/validate/code", params("phone", phone, "type", "3"), null, null);
        JSONObject login = new JSONObject();
        login.put("phone", phone);
        login.put("verifyCode", server.store().lastSmsCode(phone));
        login.put("type", 1);
        server.call("POST", "parent/account/verification/login", null, login, null);
        JSONObject kid = server.call("POST", "parent/account/no/login/profile",
                params("phone", phone, "studentName", "周小乐", "grade", "11"), null, null).getJSONObject("data");
        login.put("type", 2);
        // The same body is reused with its verifyCode still set. Only the type and the new child's
        // userId change.
        login.put("userId", kid.getLong("userId"));
        UserProfileBean profile = server.call("POST", "parent/account/verification/login", null, login, null)
                .getJSONObject("data").toJavaObject(UserProfileBean.class);
        // The type-2 login profile is written into UserInfo, so screens built afterwards see a
        // logged-in user.
        UserInfo.getInstance().synchronizedUserInfo(profile);
        UserInfo.getInstance().saveLoginAccount(phone);
        return kid.getString("loginNo");
    }

    private static Map<String, String> params(String... kv) {
        // Arguments are read as key, value pairs. A later duplicate key overwrites an earlier one,
        // and an odd count throws on the last key.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs work the click posted, such as dialogs and toasts, before
        // the test reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        // The first EditText at or under the id is used, so ids on wrapper layouts also work.
        find(activity.findViewById(id), EditText.class).setText(text);
    }

    private static void clickText(View root, String text) {
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static TextView findText(View view, String text) {
        // Unlike the course tests' search, this needs an exact text match and does not skip
        // invisible views.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <V extends View> V find(View view, Class<V> type) {
        // The search is depth-first and returns the first view of the type, the root included; it
        // returns null when none exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
