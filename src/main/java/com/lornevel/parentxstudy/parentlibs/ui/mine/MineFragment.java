/*
 * Builds the account screen of a parent app: it looks up every row, badge and header view once,
 * then shows the first child's avatar, name and grade from the shared UserInfo singleton. Each
 * onResume fires independent requests for the profile, the unread message and moment counts, and
 * the order count. Each response updates only its own badge or section. A tap is routed in onClick
 * to another screen, usually with a tracking request. The support row runs a chain: confirm
 * dialog, then a runtime permission check on API 23 and above, then a direct call that first
 * checks the SIM.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.lornevel.library.util.DensityUtil;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.RefreshProfileEvent;
import com.lornevel.parentxstudy.parentlibs.event.EnableEvent;
import com.lornevel.parentxstudy.parentlibs.event.VisibilityEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.MessageCountBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.active.ActiveActivity;
import com.lornevel.parentxstudy.parentlibs.ui.child.ChildListActivity;
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponsActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.MineCourseActivity;
import com.lornevel.parentxstudy.parentlibs.ui.information.MyCollectionActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.message.MessageListActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderActivity;
import com.lornevel.parentxstudy.parentlibs.ui.scholarship.MineScholarShipActivity;
import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.AllTeacherMomentActivity;
import com.lornevel.parentxstudy.parentlibs.ui.testrecord.AbilityTestRecordActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.PermissionUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the click listener of every tappable row in onViewCreated, so all navigation lives
 * in one onClick dispatch keyed on view id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Row containers looked up by id in onViewCreated; most only need to be clickable, while
     * orderLayout and activeLayout also change layout and visibility.
     */
    View activeLayout, kefuLayout, courseLayout, collectionLayout, orderAllLayout, orderNeedPayLayout, orderPayLayout, orderCancelLayout, messageLayout, feedbackLayout, couponsLayout, settingLayout, awardLayout, recordLayout, orderLayout, teacherMomentLayout;
    RelativeLayout infoLayout;
    TextView changeChildText, orderCountText, messageCountText, inviteTitleText, inviteDescText, momentMessageCountText;
    ImageView arrowImage, invitePic1Image, invitePic2Image;
    com.lornevel.parentxstudy.parentlibs.widgets.CircleImageView avatarImage;
    TextView nameText, idText;

    private ScrollView scrollView;
    /**
     * Saved in onAttach so callPhone can check the SIM without depending on getActivity().
     */
    private Context context;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lookups go through getView(), which returns the view just inflated in onCreateView, so
        // every field is non-null once this method finishes, provided the layout has these ids.
        momentMessageCountText = (TextView)getView().findViewById(R.id.tv_mine_moment_msg_count);
        avatarImage = (com.lornevel.parentxstudy.parentlibs.widgets.CircleImageView) getView().findViewById(R.id.iv_avatar);
        nameText = (TextView) getView().findViewById(R.id.tv_name);
        idText = (TextView) getView().findViewById(R.id.tv_id);
        infoLayout = (RelativeLayout) getView().findViewById(R.id.infolayout);
        courseLayout = getView().findViewById(R.id.rl_mine_course);
        collectionLayout = getView().findViewById(R.id.rl_my_collection);
        orderAllLayout = getView().findViewById(R.id.ll_mine_order_all);
        orderNeedPayLayout = getView().findViewById(R.id.ll_mine_order_need_pay);
        orderPayLayout = getView().findViewById(R.id.ll_mine_order_pay);
        orderCancelLayout = getView().findViewById(R.id.ll_mine_order_cancel);
        messageLayout = getView().findViewById(R.id.rl_mine_message);
        feedbackLayout = getView().findViewById(R.id.layout_feedback);
        couponsLayout = getView().findViewById(R.id.layout_coupons);
        settingLayout = getView().findViewById(R.id.layout_setting);
        awardLayout = getView().findViewById(R.id.rl_mine_award);
        recordLayout = getView().findViewById(R.id.rl_mine_record);
        orderCountText = (TextView) getView().findViewById(R.id.tv_mine_order_count);
        messageCountText = (TextView) getView().findViewById(R.id.tv_mine_msg_count);
        arrowImage = (ImageView) getView().findViewById(R.id.img_mine_arrow);
        changeChildText = (TextView) getView().findViewById(R.id.tv_change_child);
        scrollView = (ScrollView) getView().findViewById(R.id.scroll_main);
        kefuLayout = getView().findViewById(R.id.layout_kefu);
        activeLayout = getView().findViewById(R.id.activelayout);
        orderLayout =  getView().findViewById(R.id.orderlayout);
        inviteTitleText = (TextView) getView().findViewById(R.id.inviteTitle);
        inviteDescText = (TextView) getView().findViewById(R.id.inviteDesc);
        invitePic1Image = (ImageView) getView().findViewById(R.id.invitePic1);
        invitePic2Image = (ImageView) getView().findViewById(R.id.invitePic2);
        teacherMomentLayout = getView().findViewById(R.id.rl_mine_teacher_monent);

        activeLayout.setOnClickListener(this);
        kefuLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        couponsLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        courseLayout.setOnClickListener(this);
        orderAllLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        awardLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        orderNeedPayLayout.setOnClickListener(this);
        orderPayLayout.setOnClickListener(this);
        orderCancelLayout.setOnClickListener(this);
        changeChildText.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        teacherMomentLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);

        // Fills the header from whatever profile is already cached, before any network refresh in
        // onResume replaces it.
        bindChildInfo();
        updateActiveSection();
    }

    /**
     * Hides the switch-child link for one login type, read from stored preferences on every
     * resume.
     */
    private void updateChangeChildVisibility() {
        Logger2.d("showChangeChildView loginType ->" + SpUtils.getInt("LOGIN_TYPE_KEY"));
        // The default of 1 keeps the link visible when nothing is stored. Only a stored value of
        // exactly 2 hides it.
        if (SpUtils.getInt("LOGIN_TYPE_KEY", 1) == 2) {
            changeChildText.setVisibility(View.GONE);
        } else {
            changeChildText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the activity banner from UserInfo's active switch and moves the order section to
     * match. This runs only once per view creation, so a later change to the switch appears only
     * after the view is rebuilt.
     */
    private void updateActiveSection() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)orderLayout.getLayoutParams();
        Logger2.e("active switch onOff->"+UserInfo.getInstance().getActiveSwitch());
        if (UserInfo.getInstance().getActiveSwitch()) {
            activeLayout.setVisibility(View.VISIBLE);
            // The margin is given in dp and converted to pixels for the screen density. For
            // example, 18dp at density 2.0 gives 36px, and the -40dp branch below gives -80px.
            params.topMargin = DensityUtil.dpToPx(getContext(),18);
        } else {
            // pull the order section up over the hidden activity banner
            activeLayout.setVisibility(View.GONE);
            params.topMargin = DensityUtil.dpToPx(getContext(),-40);
        }
    }

    /**
     * Called from onViewCreated and again after a profile sync in requestProfileData, so it must
     * tolerate being run on an already-filled header.
     */
    private void bindChildInfo() {
        // Only the first child is shown. With no user or a null or empty children list, the header
        // keeps its layout defaults.
        if (UserInfo.getInstance().getUserInfo() == null || UserInfo.getInstance().getUserInfo().children == null
                || UserInfo.getInstance().getUserInfo().children.isEmpty()) {
            return;
        }

        // The same first child supplies the avatar URL, the name and the grade name shown in the
        // id slot.
        Glide.with(getActivity()).load(UserInfo.getInstance().getUserInfo().children.get(0).avatar)
                .into(avatarImage);
        nameText.setText(UserInfo.getInstance().getUserInfo().children.get(0).name);
        idText.setText(UserInfo.getInstance().getUserInfo().children.get(0).gradeName);
    }

    @Override
    public void onFragmentRefresh() {
        super.onFragmentRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three refreshes run on every resume, so returning from any screen opened by onClick
        // re-fetches the badges.
        requestProfileData();
        loadOrderCount();
        updateChangeChildVisibility();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Resets the scroll position to the top each time the fragment starts, for example when
        // returning from another app.
        scrollView.smoothScrollTo(0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshProfileEvent event) {
    }

    /**
     * Skips everything when logged out, which leaves the badges and invite texts as they were. The
     * three requests are issued back to back and do not wait on each other. A failure in any of
     * them is ignored, so the previous badge state stays on screen.
     */
    private void requestProfileData() {
        if (!UserInfo.getInstance().isLogin()) {
            return;
        }
        getApiHelper().fetchUserByType(1, new HttpCallback<UserProfileBean.UserBean>() {
            @Override
            public void onSuccess(UserProfileBean.UserBean user) {
                // The profile is synced into UserInfo only while BaseApp's saved-profile flag is
                // set. The token is taken from the current session because the response carries
                // only the user.
                if (BaseApp.getInstance().isHasSavedProfile()) {
                    UserProfileBean bean = new UserProfileBean();
                    bean.token = UserInfo.getInstance().getToken();
                    bean.user = user;
                    UserInfo.getInstance().synchronizedUserInfo(bean);
                    // An empty children list returns before the flag is cleared and before the
                    // invite section below. The sync is therefore repeated on every resume until a
                    // child exists.
                    if (user.children == null || user.children.size() == 0) {
                        return;
                    }
                    // Clearing the flag first means later resumes skip this block. The first
                    // child's grade code and name are then stored, an EnableEvent(true) is posted,
                    // and the header is rebound with the fresh data.
                    BaseApp.getInstance().setHasSavedProfile(false);
                    UserInfo.getInstance().saveGradeCode(user.children.get(0).grade);
                    UserInfo.getInstance().saveGrade(user.children.get(0).gradeName);
                    EventBus.getDefault().post(new EnableEvent(true));
                    bindChildInfo();
                }

                // The invite texts and images are filled only when the active banner is switched
                // on, which matches the visibility chosen in updateActiveSection.
                if (UserInfo.getInstance().getActiveSwitch()) {
                    inviteTitleText.setText(user.inviteTitle);
                    inviteDescText.setText(user.inviteDesc);
                    Glide.with(getActivity()).load(user.invitePic1).dontAnimate().into(invitePic1Image);
                    Glide.with(getActivity()).load(user.invitePic2).dontAnimate().into(invitePic2Image);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
        getApiHelper().getUnreadMessageCount(new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // The unread count is shown in full, so 150 shows as "150". Zero hides the badge.
                if (count > 0) {
                    messageCountText.setText(count + "");
                    messageCountText.setVisibility(View.VISIBLE);
                } else {
                    messageCountText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });

        getApiHelper().getMomentMessageCount(new HttpCallback<MessageCountBean>() {
            @Override
            public void onSuccess(MessageCountBean bean) {
                if (bean != null) {
                    int count = bean.getMessageCount();
                    if (count > 0) {
                        momentMessageCountText.setVisibility(View.VISIBLE);
                        // Moment counts are capped for display: 5 shows "5" and 150 shows "99+". A
                        // null bean leaves the badge untouched.
                        momentMessageCountText.setText(count > 99 ? "99+" : String.valueOf(count));
                    } else {
                        momentMessageCountText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Needs only a cached user, not a login check, because the order request is keyed by the
     * stored userId.
     */
    public void loadOrderCount() {
        if (UserInfo.getInstance().getUserInfo() == null) {
            return;
        }
        getApiHelper().fetchOrderList(UserInfo.getInstance().getUserInfo().userId, 1, 1, new HttpCallback<OrderListBean>() {
            @Override
            public void onSuccess(OrderListBean bean) {
                // The badge shows the number of entries in the returned list, so an empty or null
                // list hides it. The failure callback also hides it, so a stale count is never
                // left showing.
                if (bean.list == null || bean.list.size() == 0) {
                    orderCountText.setText("");
                    orderCountText.setVisibility(View.GONE);
                } else {
                    orderCountText.setVisibility(View.VISIBLE);
                    orderCountText.setText(bean.list.size() + "");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                orderCountText.setText("");
                orderCountText.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The four order rows open the same order screen and differ only in the order_status
        // extra: 0 for all, 1 for pending payment, 2 for paid, 3 for cancelled. Each row sends its
        // own tracking tag.
        int id = v.getId();
        if (id == R.id.ll_mine_order_all) {
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("order_status", 0);
            startActivity(intent);
            BitmapUtils.sendRequest("mine-allOrder");
        } else if (id == R.id.ll_mine_order_need_pay) {
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("order_status", 1);
            startActivity(intent);
            BitmapUtils.sendRequest("mine-pendingPaymentOrder");
        } else if (id == R.id.ll_mine_order_pay) {
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("order_status", 2);
            startActivity(intent);
            BitmapUtils.sendRequest("mine-paidOrder");
        } else if (id == R.id.ll_mine_order_cancel) {
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("order_status", 3);
            startActivity(intent);
            BitmapUtils.sendRequest("mine-invalidOrder");
        } else if (id == R.id.rl_mine_course) {
            startActivity(new Intent(getActivity(), MineCourseActivity.class));
            BitmapUtils.sendRequest("mine-myCourse");
        } else if (id == R.id.rl_mine_message) {
            // Posts VisibilityEvent(false) before the message list opens, so subscribers get the
            // event ahead of the screen change.
            EventBus.getDefault().post(new VisibilityEvent(false));
            startActivity(new Intent(getActivity(), MessageListActivity.class));
            BitmapUtils.sendRequest("mine-messageCenter");
        } else if (id == R.id.rl_mine_award) {
            MineScholarShipActivity.startScholarShipActivity(getActivity());
            BitmapUtils.sendRequest("mine-scholarshipEnter");
        } else if (id == R.id.layout_coupons) {
            BitmapUtils.sendRequest("mine-couponEnter");
            startActivity(new Intent(getActivity(), CouponsActivity.class));
        } else if (id == R.id.rl_mine_record) {
            startActivity(new Intent(getActivity(), AbilityTestRecordActivity.class));
            BitmapUtils.sendRequest("mine-courseTestEnter");
        } else if (id == R.id.layout_feedback) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (id == R.id.layout_setting) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (id == R.id.rl_mine_teacher_monent) {
            AllTeacherMomentActivity.start(getActivity(), null, null);
            BitmapUtils.sendRequest("mine-teacherStatus");
        } else if (id == R.id.rl_my_collection) {
            startActivity(new Intent(getActivity(), MyCollectionActivity.class));
            BitmapUtils.sendRequest("mine-myCollection");
        } else if (id == R.id.infolayout || id == R.id.img_mine_arrow || id == R.id.iv_avatar) {
            startActivity(new Intent(getActivity(), ProfileActivity.class));
            BitmapUtils.sendRequest("mine-account-settingEnter");
        } else if (id == R.id.tv_change_child) {
            startActivity(new Intent(getActivity(), ChildListActivity.class));
            BitmapUtils.sendRequest("mine-switchStudent");
        } else if (id == R.id.layout_kefu) {
            // Goes through a confirm dialog rather than dialling straight away.
            showCallConfirmDialog("4000000000");
        } else if (id == R.id.activelayout) {
            // The tracking request is sent before the login check, so taps by logged-out users are
            // counted as well.
            BitmapUtils.sendRequest("mine-scholarshipActivityEnter");
            if (!UserInfo.getInstance().isLogin()) {
                NewLoginActivity.start(getActivity(), true);
                return;
            }

            MobclickAgent.onEvent(getActivity(), "active_invite_mine");
            // The unread-count request serves here only as a round trip before opening the
            // activity page; its count is not used. The page opens only when the cached user has a
            // non-empty activityUrl, and otherwise nothing happens.
            getApiHelper().getUnreadMessageCount(new HttpCallback<Integer>() {
                @Override
                public void onSuccess(Integer count) {
                    if (UserInfo.getInstance().getUserInfo() != null &&!TextUtils.isEmpty(UserInfo.getInstance().getUserInfo().activityUrl) ) {
                    ActiveActivity.Companion.start(getActivity(), UserInfo.getInstance().getUserInfo().activityUrl,"");}


                }

                @Override
                public void onFailure(String errorMsg) {
                }
            });
        }
    }

    /**
     * The positive button starts the permission check and the call. The negative button has no
     * listener, so the dialog just closes.
     */
    private void showCallConfirmDialog(final String phoneNumber) {
        new AlertDialog.Builder(getActivity())
                .setMessage("确定拨打客服电话？\n客服时间：工作日10:00-19:00")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkCallPermissionAndCall(phoneNumber);
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Reached directly only below API 23, or from onGranted after the runtime grant, which is why
     * the lint warning is suppressed here.
     */
    @SuppressLint("MissingPermission")
    private void callPhone(String phoneNumber) {
        try {
            // A missing or unusable SIM ends the method with a toast before any call intent is
            // built.
            if (!ParentUtils.hasSimCard(context)) {
                showToast("请确认sim卡是否插入或者sim卡暂时不可用！");
                return;
            }
            // ACTION_CALL places the call at once instead of opening the dialer. Any exception
            // from starting it, such as a denied permission or no handler, is caught and reported
            // with a generic toast.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } catch (Exception e) {
            showToast("拨打电话异常");
        }
    }

    /**
     * Asks for both CALL_PHONE and READ_PHONE_STATE before calling, with request code 1.
     */
    private void checkCallPermissionAndCall(final String phoneNumber) {
        // Below API 23 permissions are granted at install time, so there is no runtime request and
        // the call goes straight through.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callPhone(phoneNumber);
        } else {
            PermissionUtils.requestPermissions(MineFragment.this, 1, new String[] {Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE}, new PermissionUtils.PermissionCallback() {
                @SuppressLint("MissingPermission")
                @Override
                public void onGranted() {
                    callPhone(phoneNumber);
                }

                @Override
                public void onDenied() {
                    // When permission is refused, the follow-up UI is left to PermissionUtils with
                    // the hosting activity.
                    PermissionUtils.handlePermissionDenied(getActivity());
                }
            });
        }
    }

    /**
     * Hands every result to PermissionUtils before the default handling, so the answer to the code
     * 1 request made in checkCallPermissionAndCall reaches that helper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
