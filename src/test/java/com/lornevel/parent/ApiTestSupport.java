/*
 * Gives every test one shared local API server, plus helpers that drive Robolectric's main looper
 * until answers that arrive asynchronously have been handled. server() starts the server lazily
 * and points the ParentApi and upload hosts at it. login() builds on server() and waitFor() to
 * sign a seed user in and store the profile in UserInfo. promptDialog() polls through waitFor(),
 * and settle() uses it on the OkHttp dispatcher behind ParentApi so that no call outlives the test
 * that made it.
 */
package com.lornevel.parent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apistub.ApiServer;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.EncodeUtils;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.SmsCodeLoginBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.upload.QiniuUploader;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.concurrent.Callable;

/** Starts the API server stand-in once for the test JVM and points the app's API and upload hosts at it. */
public final class ApiTestSupport {
    /**
     * Created on the first server() call and kept for the rest of the JVM; server() is
     * synchronized so two first calls cannot both start one.
     */
    private static ApiServer server;

    private ApiTestSupport() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        // Runs on every call, not only the first, so both hosts point at this server whenever a
        // test asks for it; the upload host is built from the port the server reports and carries
        // no scheme.
        ParentApi.prodHost = server.baseUrl();
        QiniuUploader.upHost = "127.0.0.1:" + server.port() + "/qiniu/";
        return server;
    }

    /** Runs the main looper until the condition holds (the server answered), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after a failed check, so the condition always runs at least
        // once; a condition true on its first call costs one idle and no sleep.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's answer");
            }
            // Idling runs callbacks already posted to the main looper, where answers are
            // delivered; the sleep gives background request threads real time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs work posted after the condition turned true, so the caller sees the
        // screen already updated.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the prompt dialog (DialogUtils) shown last, the progress dialog aside. */
    public static android.app.Dialog promptDialog() throws Exception {
        // One-element array because the lambda can only capture effectively final locals; a later
        // match overwrites an earlier one, so the last showing dialog wins.
        android.app.Dialog[] shown = new android.app.Dialog[1];
        waitFor(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                // Only prompt dialogs have btn_right, which is how the progress dialog is left
                // out.
                if (d.isShowing() && d.findViewById(com.lornevel.parentxstudy.parentlibs.R.id.btn_right) != null) {
                    shown[0] = d;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /**
     * Lets the requests a test left running answer within that test (call it first in @After):
     * otherwise their answers reach the next test's main looper, after the screens they were for.
     */
    public static void settle() throws Exception {
        // The client field is private to BaseApi, so it is read by reflection from the ParentApi
        // singleton; when it is null there are no calls to wait for.
        java.lang.reflect.Field field = com.lornevel.library.http.BaseApi.class.getDeclaredField("client");
        field.setAccessible(true);
        final okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) field.get(ParentApi.getInstance());
        if (client == null) {
            return;
        }
        // An answer run here may start another request: settle only when none is left after a pause.
        for (int i = 0; i < 50; i++) {
            waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
            Thread.sleep(50);
            // Settled only when, after the pause, the dispatcher still has no running or queued
            // calls and the main looper is idle; after 50 rounds it returns without error, and
            // each round's waitFor can itself time out after 10 s.
            if (client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** Logs a seed user in by login ID and password through ParentApi and keeps the profile as LoginHelper does. */
    public static UserProfileBean login(String loginNo, String password) throws Exception {
        // Called first so ParentApi points at the local server before the request is sent.
        server();
        SmsCodeLoginBean bean = new SmsCodeLoginBean();
        // Type 4 with a login ID and an encoded password goes through the loginBySms call instead
        // of an SMS code.
        bean.setType(4);
        bean.setLoginNo(loginNo);
        bean.setPassword(EncodeUtils.encode(password));
        // Holds a UserProfileBean on success or the error text on failure, and the instanceof
        // check tells them apart; a failure delivered with null leaves it empty, so waitFor times
        // out.
        final Object[] answer = new Object[1];
        ParentApi.getInstance().loginBySms(bean, new HttpCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean profile) {
                answer[0] = profile;
            }

            @Override
            public void onFailure(String error) {
                answer[0] = error;
            }
        });
        waitFor(() -> answer[0] != null);
        if (!(answer[0] instanceof UserProfileBean)) {
            throw new AssertionError("login failed: " + answer[0]);
        }
        UserProfileBean profile = (UserProfileBean) answer[0];
        // The profile is stored before the account; profile.user must be non-null or the next line
        // throws.
        UserInfo.getInstance().synchronizedUserInfo(profile);
        UserInfo.getInstance().saveLoginAccount(profile.user.phone);
        return profile;
    }
}
