/*
 * Base activity for the parent app. On creation it pushes itself onto ActivityStack, tints the
 * status bar and registers with EventBus, and setContentView wraps every layout inside a shared
 * base frame. Status-code events show either a non-cancelable server-stop dialog, persisting a
 * flag through SpUtils, or a re-login dialog that clears the user and opens the login screen. Each
 * onStart rereads that flag and, while it is set, fetches config so the stop dialog can be
 * dismissed once the server answers. onDestroy undoes the registrations.
 */
package com.lornevel.parentxstudy.parentlibs.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lornevel.library.http.BaseApi;
import com.lornevel.library.http.HttpErrorCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.ErrorEvent;
import com.lornevel.parentxstudy.parentlibs.event.StatusCodeEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.DeviceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PermissionUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.widgets.ServerStopDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends FragmentActivity {

    private ParentApi apiHelper;
    private FrameLayout contentFrame = null;
    private com.maning.mndialoglibrary.MProgressDialog progressDialog;
    private Dialog tokenDialog = null;
    protected ServerStopDialogFragment serverStopDialog;
    /**
     * Copied from the persisted server-stop flag on every onStart; subclasses can read it.
     */
    protected boolean serverStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here is swallowed, so if one step throws, the steps after it are skipped
        // without a crash.
        try {
            ActivityStack.getInstance().push(this);
            statusBarColor();
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void setContentView(int resourceID) {
        try {
            // The child layout is inflated with attachToRoot false and then added, so its layout
            // params come from the base frame; an OutOfMemoryError only leaves the screen without
            // content.
            super.setContentView(R.layout.base_content_view);
            contentFrame = (FrameLayout) findViewById(R.id.base_content_view);
            contentFrame.addView(this.getLayoutInflater().inflate(resourceID, contentFrame, false));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public void statusBarColor() {
        // MIUI and Meizu devices get a white bar in light mode; all other devices get a light gray
        // bar.
        if (DeviceUtils.isMiui() || DeviceUtils.isMeizu()){
            com.jaeger.library.StatusBarUtil.setLightMode(this);
            com.jaeger.library.StatusBarUtil.setColor(this, Color.WHITE, 0);
        } else{
            com.jaeger.library.StatusBarUtil.setColor(this, Color.LTGRAY, 0);
        }
    }

    public BaseActivity() {
        super();
    }

    public void showProgressBar() {
        showProgressBar(null);
    }

    public void showProgressBar(String message) {
        // Built on first use and reused afterwards, so the background color and outside-touch
        // cancel are fixed by the first call.
        if (null == progressDialog)
            progressDialog = new com.maning.mndialoglibrary.MProgressDialog.Builder(this)
                    .setBackgroundViewColor(getResources().getColor(R.color.color_999999))
                    .isCanceledOnTouchOutside(true)
                    .build();
        progressDialog.show(message);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenInvalid(StatusCodeEvent event) {
        // The stop dialog is created only while serverStopDialog is null, and the persisted flag
        // makes later onStart calls poll the config.
        if (event.statusCode == BaseApi.CODE_SERVER_STOP) {
            if (serverStopDialog == null) {
                serverStopDialog = ServerStopDialogFragment.newInstance(event.message);
                serverStopDialog.setCancelable(false);
                serverStopDialog.show(getSupportFragmentManager(), "himufasa_parent_serverstop");
                SpUtils.putBoolean("himufasa_parent_serverstop", true);
            }
            return;
        }

        String msg = "";

        // Status 8014 selects the signed-in-elsewhere message; every other code reaching here gets
        // the expired-session message.
        if (event.getStatusCode() == 8014){
            msg = "您的账号已在其他设备登录，请检测后重新登录";
        } else{
            msg = "您的账号已过期，请重新登录";
        }

        // No new dialog while this activity's previous one is still showing, so a burst of events
        // gives one prompt per activity; the dialog is hosted by the top of ActivityStack.
        if (tokenDialog == null || !tokenDialog.isShowing()) {
            tokenDialog = DialogUtils.showDialog(ActivityStack.getInstance().peek(), "提示", msg, null, null, "确认", new DialogUtils.DialogButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    // Confirming clears the user info, opens the login screen and finishes this
                    // activity.
                    dialog.dismiss();
                    UserInfo.getInstance().exit();
                    NewLoginActivity.start(BaseActivity.this, true, 0);
                    finish();
                }
            }, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Rereading the flag each time the activity becomes visible lets a stop reported while
        // another activity was on top take effect here too.
        serverStopped = SpUtils.getBoolean("himufasa_parent_serverstop");

        if (serverStopped) {
            ParentApi.getInstance().fetchConfig(new HttpErrorCallback() {
                @Override
                public void onSuccess(Object o) {
                    onServerRestored((String) o);
                }

                @Override
                public void onError(int code, String message) {

                }

                // The persisted flag is cleared only when this activity holds the dialog;
                // otherwise it stays true and the config is fetched again on the next onStart.
                public void onServerRestored(String config) {
                    if (serverStopDialog != null) {
                        serverStopDialog.dismiss();
                        SpUtils.putBoolean("himufasa_parent_serverstop", false);
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking; the onPause and onResume calls pair up per activity.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before super.onDestroy so it does not outlive the
        // window; removeAndFinish then drops this activity from the stack.
        hideProgressBar();
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            ActivityStack.getInstance().removeAndFinish(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtils sees the result before the framework handler does.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void hideProgressBar() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public ParentApi getApiHelper() {
        // Lazily cached reference to the ParentApi singleton.
        if (null == apiHelper) {
            apiHelper = ParentApi.getInstance();
        }
        return apiHelper;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Null or empty text and the exact text "未授权" produce no toast.
        if (!msg.equals("未授权")) {
            Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resID) {
        Toast.makeText(BaseActivity.this, resID, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(ErrorEvent event) {
        // Every subscribed activity receives the same ErrorEvent, so one post closes all of them.
        finish();
    }

    //隐藏键盘
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        //隐藏输入法
        if (getCurrentFocus() != null) {
            // A focused view is needed for the window token; with no focus nothing happens.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    //显示键盘
    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        //显示输入法
        if (getCurrentFocus() != null) {
            // The keyboard is shown for the focused view; with no focus nothing happens.
            imm.showSoftInput(getCurrentFocus(), 0);
        }
    }

}
