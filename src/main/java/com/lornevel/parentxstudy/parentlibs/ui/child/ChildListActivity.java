/*
 * Shows the signed-in parent's children and lets the parent switch the active child, delete
 * children in an edit mode, add a child or call customer service. getData runs on every onStart.
 * It stores the server list in children and sets the edit button and footers, and the click
 * handlers later read children by list position, so they depend on that fetch having succeeded.
 * Edit mode is kept in isEditor, mirrored in the adapter and reflected in which footers are
 * attached. A successful switch stores the new user profile, posts events on EventBus and closes
 * the screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.child;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.PrefsStore;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.adapter.ChildListAdapter;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.BaseEvent;
import com.lornevel.parentxstudy.parentlibs.event.EnableEvent;
import com.lornevel.parentxstudy.parentlibs.event.VisibilityEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.ChildInfoBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.PermissionUtils;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 孩子列表
 */
public class ChildListActivity extends ParentActivity {

    private ImageView backButton;
    private TextView titleText;
    private ListView childListView;
    /**
     * Footer that opens CreateNewChildActivity; it is shown only while fewer than five children
     * are listed and is detached during edit mode.
     */
    private View addChildFooter;
    private TextView editButton;
    private ChildListAdapter childAdapter;
    /**
     * True while the list is in delete mode; item taps do nothing then and the edit button shows
     * the cancel label.
     */
    private boolean isEditor = false;
    /**
     * Last list received from the server, indexed by list position; the delete and switch handlers
     * read it, and delete also removes from it.
     */
    private List<ChildInfoBean.ChildrenBean> children;
    private TextView messageText;
    /**
     * Footer used only in edit mode; it is swapped in for the add and message footers and is not
     * attached when the screen first builds.
     */
    private View promptFooter;
    /**
     * Read from the launch intent; when true, a successful switch also starts MainActivity with
     * the main_new_intent_mine extra before finishing.
     */
    private boolean fromRelatedKid = false;
    /**
     * Holds the time of the last switch tap under the key lastTime, so the throttle is kept in the
     * preferences store rather than in a field of this activity.
     */
    private PrefsStore cache;
    private View messageFooter;

    /**
     * Puts the flag in the fromRelatedKid extra, which onCreate reads back with false as the
     * default.
     */
    public static void start(Context context, boolean fromRelatedKid) {
        Intent intent = new Intent(context, ChildListActivity.class);
        intent.putExtra("fromRelatedKid", fromRelatedKid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childlist);
        fromRelatedKid = getIntent().getBooleanExtra("fromRelatedKid", false);
        initViews();
        setListener();
        // The listeners read cache only when clicked, which is after onCreate returns, so it need
        // not exist when they are attached.
        this.cache = new PrefsStore(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refetching here rather than in onCreate reloads the list each time the screen returns to
        // the foreground, for example after a child was added in CreateNewChildActivity.
        getData();
    }

    public void initViews() {
        titleText = (TextView) findViewById(R.id.tv_child_title);
        childListView = (ListView) findViewById(R.id.list_child);
        editButton = (TextView) findViewById(R.id.tv_editor);
        backButton = (ImageView) findViewById(R.id.img_child_back);
        childAdapter = new ChildListAdapter(this);
        childListView.setAdapter(childAdapter);
        // Footers are attached before any data arrives and start hidden; getData decides which one
        // becomes visible.
        addChildFooter = LayoutInflater.from(this).inflate(R.layout.footer_child_list, childListView, false);
        addChildFooter.setVisibility(View.GONE);
        childListView.addFooterView(addChildFooter);
        messageFooter = LayoutInflater.from(this).inflate(R.layout.footer_child_msg, childListView, false);
        messageFooter.setVisibility(View.GONE);
        childListView.addFooterView(messageFooter);
        messageText = (TextView) messageFooter.findViewById(R.id.tv_foot_child_msg);
        // The contact text is built from an HTML string resource; tapping it opens the call
        // confirmation set up in setListener.
        messageText.setText(Html.fromHtml(getString(R.string.contact_message)));

        // Inflated but not attached; setListener attaches it only while edit mode is on.
        promptFooter = LayoutInflater.from(this).inflate(R.layout.footer_child_prompt, childListView, false);
    }

    public void setListener() {

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode detaches the add and message footers and attaches the prompt;
                // leaving reverses this, re-adding add before message so their order matches
                // initViews.
                if (!isEditor) {
                    editButton.setText("取消");
                    isEditor = true;
                    childAdapter.setEditor(true);
                    childListView.removeFooterView(addChildFooter);
                    childListView.removeFooterView(messageFooter);
                    childListView.addFooterView(promptFooter);
                } else {
                    childAdapter.setEditor(false);
                    editButton.setText("编辑");
                    isEditor = false;
                    childListView.removeFooterView(promptFooter);
                    childListView.addFooterView(addChildFooter);
                    childListView.addFooterView(messageFooter);
                    // On leaving edit mode only the add footer is re-shown, and only below five
                    // children; its visibility is not otherwise recomputed, and the message footer
                    // keeps whatever visibility it had.
                    if (children.size() < 5) {
                        addChildFooter.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        childAdapter.setOnDeleteListener(new ChildListAdapter.OnDeleteListener() {
            @Override
            public void onDelete(final int position) {
                // Edit mode is turned off in the adapter and the button label, and the footers
                // are swapped back as the edit toggle does.
                childAdapter.setEditor(false);
                editButton.setText("编辑");
                isEditor = false;
                childListView.removeFooterView(promptFooter);
                childListView.addFooterView(addChildFooter);
                childListView.addFooterView(messageFooter);
                showProgressBar();
                // The id is read from children at the tapped position now, and that same position
                // is removed on success, so children must not change while the request is pending.
                getApiHelper().deleteChild(children.get(position).getUserId() + "", new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleDeleteSuccess((String) o);
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideProgressBar();
                        showToast(msg);
                    }

                    public void handleDeleteSuccess(String info) {
                        hideProgressBar();
                        showToast("删除成功");
                        childListView.setEnabled(true);
                        // The list is updated locally instead of refetched; for example, with 5
                        // children, deleting one leaves 4, so the add footer becomes visible
                        // again.
                        children.remove(position);
                        childAdapter.setData(children);
                        if (children.size() < 5) {
                            addChildFooter.setVisibility(View.VISIBLE);
                        } else {
                            addChildFooter.setVisibility(View.GONE);
                        }
                        // With one child or none left there is nothing more to delete, so the edit
                        // button is hidden.
                        if (children.size() <= 1) {
                            editButton.setVisibility(View.GONE);
                        } else {
                            editButton.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        });
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                BitmapUtils.sendRequest("mine-switchStudent-goback");
                // Taps in edit mode are ignored here; deletion goes through the adapter's delete
                // listener instead.
                if (!isEditor) {

                    final long now = System.currentTimeMillis();
                    // Example: a previous tap stored 100000 ms and now is 110000 ms; the gap of
                    // 10000 is under 15000, so only the toast is shown and no request is sent.
                    long lastTime = cache.getLong("lastTime", 0);
                    // switching is throttled to once every 15 seconds
                    if (now - lastTime < 15000) {

                        showToast("操作频繁，请稍后再试");

                    } else {
                        showProgressBar();
                        // The login phone and the chosen child's id go to the server; the reply is
                        // cast to UserProfileBean and handled in handleProfile.
                        getApiHelper().switchChild(UserInfo.getInstance().getUserInfo().loginPhone,
                                children.get(position).getUserId() + "", 3, new HttpCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        handleProfile((UserProfileBean) o);
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        hideProgressBar();
                                        showToast(msg);
                                    }

                                    public void handleProfile(final UserProfileBean profile) {
                                        hideProgressBar();
                                        // When the reply's first child has isRefresh set, the code
                                        // treats the chosen child as deleted: it shows that toast
                                        // and reloads the list instead of switching.
                                        if (profile.user.children.get(0).isRefresh) {
                                            showToast("学员已删除");
                                            getData();
                                        } else {
                                            showToast("切换成功");
                                            // Sets the saved-profile flag, so the Mine header
                                            // rebinds, then stores the new user info and that
                                            // child's grade.
                                            BaseApp.getInstance().setHasSavedProfile(true);
                                            UserInfo.getInstance().synchronizedUserInfo(profile);
                                            UserInfo.getInstance().saveGradeCode(profile.user.children.get(0).grade);
                                            // The events are posted only after the new profile and
                                            // grade are stored, so any subscriber that reads
                                            // UserInfo sees the new child.
                                            EventBus.getDefault().post(new EnableEvent());
                                            EventBus.getDefault().post(new VisibilityEvent(false));
                                            EventBus.getDefault().post(new BaseEvent());
                                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                            // Cancels every notification this app has posted.
                                            mNotificationManager.cancelAll();

                                            if (fromRelatedKid) {
                                                Intent toMainIntent = new Intent(ChildListActivity.this, MainActivity.class);
                                                toMainIntent.putExtra("main_new_intent_mine", true);
                                                startActivity(toMainIntent);
                                            }
                                            finish();
                                        }
                                    }
                                });

                    }
                    // The timestamp is saved after every tap outside edit mode, including
                    // throttled taps and before the request completes, so repeated taps keep
                    // moving the 15-second window forward.
                    cache.putLong("lastTime", now);
                }
            }
        });
        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // double tap opens only one create screen.
        RxView.clicks(addChildFooter).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                //去创建学员
                Intent intent = new Intent(ChildListActivity.this, CreateNewChildActivity.class);
                startActivity(intent);
                BitmapUtils.sendRequest("mine-switchStudent-add");
            }
        });
        RxView.clicks(messageFooter).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without changing the active child.
                finish();
                BitmapUtils.sendRequest("mine-switchStudent-goback");
            }
        });
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call goes through only from the positive button; the negative button just
                // dismisses the dialog.
                new AlertDialog.Builder(ChildListActivity.this)
                        .setMessage("确定拨打客服电话？\n客服时间：工作日10:00-19:00")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callPhone("4000000000");
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
            }
        });
    }

    /**
     * Fetches the children for the login phone. The edit button appears only when the
     * primary-account flag equals 1, children and the adapter are replaced, and exactly one of the
     * add and message footers is shown. On failure the previous list and footers stay as they
     * were.
     */
    private void getData() {
        showProgressBar();
        getApiHelper().getChildren(
                UserInfo.getInstance().getUserInfo().loginPhone, 2, new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleChildInfo((ChildInfoBean) o);
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideProgressBar();
                        showToast(msg);
                    }

                    public void handleChildInfo(ChildInfoBean info) {
                        hideProgressBar();
                        if (info.getIsPrimaryAccount() == 1) {
                            editButton.setVisibility(View.VISIBLE);
                        } else {
                            editButton.setVisibility(View.GONE);
                        }
                        children = info.getChildren();
                        childAdapter.setData(children);
                        // Example: 4 children show the add footer and hide the message; 5 or more
                        // hide the add footer and show the contact message instead.
                        if (info.getChildren().size() < 5) {
                            addChildFooter.setVisibility(View.VISIBLE);
                            messageFooter.setVisibility(View.GONE);
                        } else {
                            addChildFooter.setVisibility(View.GONE);
                            messageFooter.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Requests both phone permissions with request code 1; the call is placed only from onGranted.
     */
    private void callPhone(final String phoneNum) {
        String[] permissions = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
        PermissionUtils.requestPermissions(this, 1, permissions, new PermissionUtils.PermissionCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onGranted() {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // A non-empty subscriber id is the test for a usable SIM; without one, a toast is
                // shown and no call intent is started.
                if (!TextUtils.isEmpty(telephonyManager.getSubscriberId())) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                    startActivity(intent);
                } else {
                    showToast("请确认sim卡是否插入或者sim卡暂时不可用！");
                }
            }

            @Override
            public void onDenied() {
                PermissionUtils.handlePermissionDenied(ChildListActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result lets PermissionUtils invoke the callback registered in callPhone.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
