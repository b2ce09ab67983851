/*
 * Base fragment that must be attached to a BaseActivity and forwards API access, the progress
 * dialog and toasts to it. It registers with EventBus in onCreate and unregisters in onDestroy,
 * swallowing any exception from either, so subclasses can declare @Subscribe methods.
 */
package com.lornevel.parentxstudy.parentlibs.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lornevel.library.widget.LazyFragment;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;

import org.greenrobot.eventbus.EventBus;

public class BaseFragment extends LazyFragment {

    public BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host throws IllegalStateException ("Activity必须继承BaseActivity"), so activity is
        // non-null from onAttach on.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else {
            throw new IllegalStateException("Activity必须继承BaseActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // BaseFragment declares no @Subscribe method itself; EventBus throws for a subscriber
            // class without one, and that exception is swallowed here.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    protected ParentApi getApiHelper() {
        return activity.getApiHelper();
    }

    protected void showProgressBar() {
        activity.showProgressBar();
    }

    protected void hideProgressBar(){
        activity.hideProgressBar();
    }

    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Repeats BaseActivity's "未授权" filter before forwarding.
        if(!msg.equals("未授权"))
            activity.showToast(msg);
    }

    public void onFragmentRefresh() {
    }

    @Override
    protected void onVisibleToUser() {
        super.onVisibleToUser();
    }

    @Override
    protected void onInvisibleToUser() {
        super.onInvisibleToUser();
    }

}
