/*
 * Runs the settings screen: it shows the cache size, app version and formatted phone number, and
 * sends taps to cache clearing, update checks, logout, phone change or the terms page. Cache work
 * runs on a shared thread pool and reports back through a Handler by message code: 1 for a new
 * size reading and 2 when a clear is done. Only the handler writes the size label. Logout takes
 * two steps: a confirmation dialog, then a server call whose success clears the local user, opens
 * the login screen and posts a GroupEvent.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.GroupEvent;
import com.lornevel.parentxstudy.parentlibs.update.AppUpdater;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.setting.ModifyPhoneNumActivity;
import com.lornevel.parentxstudy.parentlibs.utils.CacheUtils;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PhoneUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ThreadPoolManager;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends ParentActivity implements View.OnClickListener {

    View clearCacheLayout;
    View versionLayout;
    TextView cacheSizeText;
    TextView versionText;
    TextView logoutText;
    TextView phoneText;
    View bindPhoneLayout;
    View privacyLayout;
    /**
     * Built once in onCreate and reused for every tap on the version row.
     */
    AppUpdater updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initHeader("设置");

        clearCacheLayout = findViewById(R.id.layout_clear);
        clearCacheLayout.setOnClickListener(this);
        versionLayout = findViewById(R.id.layout_version);
        versionLayout.setOnClickListener(this);
        cacheSizeText = (TextView) findViewById(R.id.tv_size);
        // Starts the background size read; the label keeps its layout text until message 1
        // arrives.
        getCacheSize();
        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(KeyboardUtils.getVersionName());
        logoutText = (TextView) findViewById(R.id.tv_logout);
        logoutText.setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.tv_setting_phone);
        bindPhoneLayout = findViewById(R.id.layout_bind_phone);
        bindPhoneLayout.setOnClickListener(this);
        privacyLayout = findViewById(R.id.layout_privacy);
        privacyLayout.setOnClickListener(this);
        updateDialog = new AppUpdater(this, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start rather than once in onCreate, so the number follows UserInfo's
        // current value each time the screen comes back into view, for example after returning
        // from the phone-change screen.
        phoneText.setText(PhoneUtils.formatPhone(UserInfo.getInstance().getUserInfo().loginPhone));
    }

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the activity. Pool threads post to it, and the label updates run on that thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message message){
            super.handleMessage(message);
            switch (message.what){
                case 1:
                    String cacheSize = (String) message.obj;
                    cacheSizeText.setText(cacheSize);
                    break;
                case 2:
                    // Balances the showProgressBar call that clearCache makes before it queues its
                    // task.
                    hideProgressBar();
                    String size = (String) message.obj;
                    cacheSizeText.setText("0K");
                    break;
            }
        }
    };

    public void getCacheSize(){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the UI thread; if it throws, the exception is only printed and no
                    // message is sent, so the label keeps its previous text.
                    String cacheSize = CacheUtils.getTotalCacheSize(SettingActivity.this);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = cacheSize;
                    mHandler.sendMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void clearCache() {
        // Shown before queuing so progress is visible while a pool thread clears the cache and
        // measures it again.
        showProgressBar();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheUtils.clearAllCache(SettingActivity.this);
                    String cacheSize = CacheUtils.getTotalCacheSize(SettingActivity.this);
                    Message message = new Message();
                    message.what = 2;
                    message.obj = cacheSize;
                    mHandler.sendMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_clear) {
            clearCache();
        } else if (id == R.id.layout_version) {
            if (updateDialog != null) {
                updateDialog.checkForUpdate();
            }
        } else if (id == R.id.tv_logout) {
            // Only the positive button calls logout(); the negative button just closes the dialog.
            new AlertDialog.Builder(SettingActivity.this).setMessage
                    ("确定退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    logout();
                }
            }).setNegativeButton("取消", null).create().show();
        } else if (id == R.id.layout_bind_phone) {
            startActivity(new Intent(this, ModifyPhoneNumActivity.class));
        } else if (id == R.id.layout_privacy) {
            WebViewActivity.startWithTitle(this, "https://topic.example/parents/message",
                    "用户协议和隐私条款", false);
        }
    }

    private void logout() {
        showProgressBar();
        // Both callbacks hide the progress bar shown just above; onSuccess casts the result to
        // String before passing it on.
        getApiHelper().logout(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onLogoutSuccess((String) result);
            }

            public void onLogoutSuccess(String body) {
                hideProgressBar();
                showToast("退出成功");
                // Local user data is cleared before the login screen opens, and GroupEvent is
                // posted after that.
                UserInfo.getInstance().exit();
                NewLoginActivity.start(SettingActivity.this, false, 0);
                EventBus.getDefault().post(new GroupEvent());
            }

            @Override
            public void onFailure(String error) {
                hideProgressBar();
                showToast(error);
            }
        });
    }
}
