/*
 * Shows the teacher moment list, but first asks the server how many new moment messages there are.
 * Once that answer arrives, or fails, it puts a TeacherMomentFragment into R.id.layout and passes
 * the count, or 0 when no count came back. The header's right icon opens a popup menu. The menu is
 * built on the first tap, measured, placed under the icon, and the window is dimmed until the menu
 * is dismissed. Both menu entries close the menu, open the follow screen or the all-messages
 * screen, and pass an event key to BitmapUtils.sendRequest.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.DensityUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.MessageCountBean;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.widgets.MorePopupWindow;

/**
 * 所有教师动态
 */
public class AllTeacherMomentActivity extends ParentActivity implements MorePopupWindow.OnMenuClickListener {
    // 模块类型：全部老师
    public static final int ALL_TEAHCER_DATATYPE = 1;

    // 模块类型：单个老师
    public static final int SINGLE_TEAHCER_DATATYPE = 2;

    /**
     * Null until the first tap on the header icon, then reused for every later tap.
     */
    private MorePopupWindow moreMenu;

    private String teacherId;

    private String pushMomentId;


    /**
     * 跳转数据
     */
    public static void start(Context context, String teacherId, String pushMomentId) {
        // The extra keys must match the ones getArgument reads back; either id may be null.
        Intent intent = new Intent(context, AllTeacherMomentActivity.class);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("pushMomentId", pushMomentId);
        context.startActivity(intent);
    }

    private void getArgument() {
        teacherId = getIntent().getStringExtra("teacherId");
        pushMomentId = getIntent().getStringExtra("pushMomentId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachermoment_with_newmesasge_layout);
        // Must run before getData, because showMomentFragment reads teacherId and pushMomentId
        // when the response arrives.
        getArgument();
        initViews();
        getData();
    }

    private void showMomentFragment(int newMessageCount){
        // This always uses the all-teachers data type, even when teacherId is set. newMessageCount
        // is 0 when the count is unknown.
        TeacherMomentFragment momentFragment = TeacherMomentFragment.newInstance(teacherId, pushMomentId, ALL_TEAHCER_DATATYPE, newMessageCount);
        // The callback can land after the activity has saved its state, and
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit would throw
        // then; replace swaps out any fragment already in the container rather than stacking
        // another on top.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout, momentFragment)
                .commitAllowingStateLoss();
    }

    private void initViews() {
        initHeader("教师动态");
        imgWenhao.setVisibility(View.VISIBLE);
        imgWenhao.setImageResource(R.drawable.btn_nav_more);
        imgWenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onClick(View v) {
                // Order matters: prepareMoreMenu creates and measures the content, so
                // showMoreMenuAt can read its measured width, and the dim listener is attached to
                // a menu that now exists.
                prepareMoreMenu();
                showMoreMenuAt(imgWenhao);
                dimWindowForMenu();
            }
        });
    }

    private void getData() {
        showProgressBar();
        getApiHelper().getMomentMessageCount(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleCount((MessageCountBean)data);
            }

            public void handleCount(MessageCountBean messageCountBean){
                hideProgressBar();
                // Stays 0 when the response body is null, so the fragment is still shown.
                int newMessageCount = 0;
                if (messageCountBean != null) {
                    newMessageCount = messageCountBean.getMessageCount();
                }
                showMomentFragment(newMessageCount);
            }

            @Override
            public void onFailure(String msg) {
                // A failed count request still shows the list, with 0 new messages, so the screen
                // is never left empty.
                hideProgressBar();
                showMomentFragment(0);
                Logger2.e("getMomentNewMessageCount failed:" + msg);
            }
        });
    }

    private void prepareMoreMenu() {
        // Created once and kept in the field; the listener and the measurement are redone on every
        // tap.
        if (moreMenu == null) {
            moreMenu = new MorePopupWindow(this);
        }
        moreMenu.setOnMenuClickListener(this);
        View contentView = moreMenu.getContentView();
        // The content is measured before it is shown, because the x offset below needs its
        // measured width.
        contentView.measure(MorePopupWindow.makeDropDownMeasureSpec(moreMenu.getWidth()),
                MorePopupWindow.makeDropDownMeasureSpec(moreMenu.getHeight()));
    }

    private void showMoreMenuAt(View anchorView) {
        // Worked example at density 3: anchor width 48, content width 300, and 20dp is 60, so xOff
        // is 48 - 300 - 60 = -312. With START gravity the menu's right edge then sits 60px (20dp)
        // left of the anchor's right edge.
        int xOff = anchorView.getWidth() - moreMenu.getContentView().getMeasuredWidth() - DensityUtils.dp2px(this, 20);
        int yOff = anchorView.getHeight() - DensityUtils.dp2px(this, 44);
        PopupWindowCompat.showAsDropDown(moreMenu, anchorView, xOff, yOff, Gravity.START);
    }

    private void dimWindowForMenu() {
        // Lowers the whole activity window's alpha; the dismiss listener puts it back to 1.0
        // however the menu closes, including the dismiss calls in the menu handlers.
        setWindowAlpha(0.7f);
        if (moreMenu != null) {
            moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });
        }
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The changed attributes take effect only when they are written back with setAttributes.
        getWindow().setAttributes(lp);
    }

    @Override
    public void onFollowClick() {
        // The menu is closed before navigating, which also fires the dismiss listener that
        // restores the window alpha.
        moreMenu.dismiss();
        FollowActivity.start(this);
        BitmapUtils.sendRequest("mine-teacherStatus-likeTeacherEnter");
    }

    @Override
    public void onMessageClick() {
        moreMenu.dismiss();
        // The flag 0 makes DynamicMessageActivity load all messages rather than only the new ones.
        DynamicMessageActivity.start(this, 0);
        BitmapUtils.sendRequest("mine-teacherStatus-allMessagesEnter");
    }
}
