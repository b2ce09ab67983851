/*
 * Drives the login request for the login screens. A caller fills in phone, type, user id and
 * whichever of login number, password and verify code apply through the setters, then calls login;
 * login shows a progress dialog, builds a SmsCodeLoginBean and sends it through ParentApi. The
 * response decides where the user goes. A new user is sent to create a child, and a parent with
 * several shown children is sent to pick one. Everyone else has the profile stored and login
 * events posted, and the screen is either restarted into MainActivity or closed with RESULT_OK.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.EncodeUtils;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.event.BaseEvent;
import com.lornevel.parentxstudy.parentlibs.event.EnableEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.SmsCodeLoginBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.CreateChildForNewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.RelatedKidActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginHelper {

    /**
     * Used only to build the progress dialog; the Activity passed to login is the one used for
     * navigation, so the two may differ.
     */
    private Context context;
    /**
     * Built once on first show and then reused; dismissed on every response, success or failure.
     */
    private com.maning.mndialoglibrary.MProgressDialog progressDialog;

    private String phone;
    private String verifyCode;
    private String loginNo;
    private String password;
    /**
     * Sent as the login type; the value 4 also makes saveCredentials store the login number and
     * password after a plain success.
     */
    private int type;
    private boolean studentAccount;

    /**
     * Boxed so it can stay null when no user id is known; it is put into the request as is.
     */
    private Long userId;

    public boolean isStudentAccount() {
        return studentAccount;
    }

    public void setStudentAccount(boolean studentAccount) {
        this.studentAccount = studentAccount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getLoginNo() {
        return loginNo;
    }

    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private ParentApi apiHelper;

    /**
     * Fetches the shared ParentApi instance on first use and keeps it for later calls on this
     * helper.
     */
    public ParentApi getApiHelper() {
        if (apiHelper == null) {
            apiHelper = ParentApi.getInstance();
        }
        return apiHelper;
    }

    public LoginHelper(Context context) {
        this.context = context;
    }

    /**
     * The setters must be called before this, because the request is built from the fields at call
     * time. An empty login number, password or verify code is left out of the bean rather than
     * sent. The password goes through EncodeUtils.encode. Phone, type and user id are always set,
     * even when null.
     */
    public void login(Activity activity) {
        showProgressBar(null);
        SmsCodeLoginBean smsCodeLoginBean = new SmsCodeLoginBean();
        smsCodeLoginBean.setPhone(getPhone());
        smsCodeLoginBean.setType(getType());
        smsCodeLoginBean.setUserId(getUserId());
        if(!TextUtils.isEmpty(getLoginNo()))
        smsCodeLoginBean.setLoginNo(getLoginNo());
        if(!TextUtils.isEmpty(getPassword()))
        smsCodeLoginBean.setPassword(EncodeUtils.encode(getPassword()));
        if(!TextUtils.isEmpty(getVerifyCode()))
        smsCodeLoginBean.setVerifyCode(getVerifyCode());
        requestLogin(activity, smsCodeLoginBean);
    }

    private void requestLogin(final Activity activity, SmsCodeLoginBean smsCodeLoginBean) {
        getApiHelper().loginBySms(smsCodeLoginBean, new HttpCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean userProfileBean) {
                onLoginSuccess(userProfileBean);
            }

            @Override
            public void onFailure(String msg) {
                hideProgressBar();
                ToastUtils.showToast(msg);
            }

            // Chooses one of three outcomes. isNewUser == 1 opens the child-creation screen and
            // leaves the calling activity open. Two or more entries in showChlidren open the child
            // picker with the whole result and finish the activity. With zero or one child the
            // login is completed here. A null result only hides the dialog, and result.user is
            // read without a null check.
            public void onLoginSuccess(UserProfileBean result) {
                hideProgressBar();
                if (result == null) return;
                if (result.user.isNewUser == 1) {
                    CreateChildForNewLoginActivity.start(activity,getPhone());
                }else {
                    if(result.user.showChlidren!=null && result.user.showChlidren.size() >1){
                        RelatedKidActivity.startRelatedKidActivity(activity,result,getPhone());
                        activity.finish();
                    }else {
                        // Storage and events come before navigation, so MainActivity, or the
                        // caller receiving RESULT_OK, already sees the synchronized UserInfo and
                        // saved account.
                        saveCredentials();
                        BaseApp.getInstance().setHasSavedProfile(true);
                        UserInfo.getInstance().synchronizedUserInfo(result);
                        UserInfo.getInstance().saveLoginAccount(getPhone());
                        EventBus.getDefault().post(new EnableEvent());
                        showLoginMessage(result);
                        if (isStudentAccount()) {
                            ToastUtils.showToast("学员账号密码已短信发送至你的手机");
                        }else {
                            EventBus.getDefault().post(new BaseEvent());
                        }
                        // A kicked session or a student account restarts MainActivity; otherwise
                        // the login screen just returns RESULT_OK to whoever opened it.
                        if (NewLoginActivity.isKicked || isStudentAccount()) {
                            startMainActivity(true, activity);
                        } else {
                            NewLoginActivity.isKicked = false;
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks only at the first child: when its studentRelationStatus is 2, its removeLoginMessage
     * is toasted. A null or empty list shows nothing.
     */
    private void showLoginMessage(UserProfileBean userProfileBean) {
        List<UserProfileBean.UserBean.ChildrenBean> children = userProfileBean.user.children;
        if (children != null && children.size() > 0 && children.get(0).studentRelationStatus == 2) {
            ToastUtils.showToast(children.get(0).removeLoginMessage);
        }
    }

    /**
     * Clears the kicked flag before leaving, so the next login takes the normal path. With
     * isMainIntent true the intent carries main_new_intent_init=true; in both cases the calling
     * activity finishes.
     */
    private void startMainActivity(boolean isMainIntent, Activity activity) {
        NewLoginActivity.isKicked = false;
        if (isMainIntent) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("main_new_intent_init", true);
            activity.startActivity(intent);
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        activity.finish();
    }

    private void showProgressBar(String msg) {
        if (progressDialog == null) {
            progressDialog = new com.maning.mndialoglibrary.MProgressDialog.Builder(context)
                    .setBackgroundViewColor(context.getResources().getColor(R.color.color_999999))
                    .build();
        }
        progressDialog.show(msg);
    }

    /**
     * Does nothing if the dialog was never built.
     */
    private void hideProgressBar() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    // account logins (type 4) keep their login number and password
    private void saveCredentials() {
        if (getType() == 4) {
            SpUtils.putString("account_key", getLoginNo());
            SpUtils.putString("account_password_key", getPassword());
        }
    }
}
