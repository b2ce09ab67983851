/*
 * Shows the user's own invitation code and the students they have invited, in a popup built on the
 * shared scholarship layout. The constructor inflates the invitation stub and sets up a horizontal
 * list. bindData must then be called with a non-null bean before showing; it fills in the code and
 * switches between an empty-state prompt and the list with a scholarship summary. Tapping the code
 * closes the popup and copies the code to the clipboard.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.InvitationUserBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ScholarshipInviationBean;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import java.util.List;

/**
 * 邀请码列表弹窗
 */
public class InvitationListPopup extends ScholarshipPopupWindow implements View.OnClickListener {

    private TextView invitationCodeView;
    private TextView invitationCodeTitleView;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private InvitationAdapter invitationAdapter;
    /**
     * Holds the invited-student list from the last bindData call; the adapter receives the same
     * list.
     */
    private List<InvitationUserBean> mDatas;
    ClipboardManager clipboardManager;
    private LinearLayoutManager layoutManager;
    /**
     * Shows the owned and pending scholarship counts; it is hidden when there are no invited
     * students.
     */
    private TextView unobtainedView;

    public InvitationListPopup(Context context) {
        super(context);
        mContext = context;
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        View rootView = invitationCodeStub.inflate();
        mRecyclerView = rootView.findViewById(R.id.recycler);
        invitationCodeView = rootView.findViewById(R.id.invitationcodeView);
        invitationCodeTitleView = rootView.findViewById(R.id.invitationcodeTitleView);
        unobtainedView = rootView.findViewById(R.id.unobtainView);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        titleView.setText("你的邀请码");
        invitationCodeView.setOnClickListener(this);
        // Items are laid out left to right in a single scrolling row.
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        invitationAdapter = new InvitationAdapter(mContext);
        mRecyclerView.setAdapter(invitationAdapter);
    }

    /**
     * @描述：展示被邀请的用户列表
     * @参数：[bean]
     */
    public void bindData(ScholarshipInviationBean bean) {
        // Called with a null bean this would throw, so callers pass the result only after a null
        // check.
        mDatas = bean.getInviteStudentList();
        invitationCodeView.setText(bean.getInviteCode());
        // A null list and an empty list are both treated as no invitations.
        if (mDatas == null || mDatas.size() < 1) {
            mRecyclerView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the space of the summary line, so the layout does
            // not shift.
            unobtainedView.setVisibility(View.INVISIBLE);
            // The title line is reused as the empty-state message, centred, in grey, with 1.3
            // times line spacing.
            invitationCodeTitleView.setText("您还未邀请新学员\r\n赶紧邀请您的同学来体验双师课堂吧~");
            invitationCodeTitleView.setLineSpacing(1f, 1.3f);
            invitationCodeTitleView.setGravity(Gravity.CENTER);
            invitationCodeTitleView.setTextColor(mContext.getResources().getColor(R.color.color_6e737a));
        } else {
            bindUnobtainedText(bean);
            // The adapter is refreshed in full on every bind.
            invitationAdapter.setData(mDatas);
            invitationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @描述：绑定已获得和未获得奖学金的数据
     * @参数：[data]
     * @返回值：void
     */
    private void bindUnobtainedText(ScholarshipInviationBean data) {
        int ownedScholarship = data.getOwned();
        int unobtainedScholarship = data.getToOwn();
        // For owned 2 and toOwn 1 the text reads "您已获得2张乐友奖学金，还有1张正在路上...".
        unobtainedView.setText("您已获得" + ownedScholarship + "张乐友奖学金，还有" + unobtainedScholarship + "张正在路上...");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.invitationcodeView) {
            // The popup closes on every tap of the code, even when there is nothing to copy.
            dismiss();
            if (TextUtils.isEmpty(invitationCodeView.getText().toString())) {
                return;
            }
            // 创建一个新的文本clip对象
            ClipData clipData = ClipData.newPlainText("text", invitationCodeView.getText());
            // 把clip对象放在剪贴板中
            clipboardManager.setPrimaryClip(clipData);
            // Reached only when the code text is non-empty; the clip is labelled "text".
            ToastUtils.showToast("邀请码已复制");
        }

    }
}
