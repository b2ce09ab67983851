/*
 * Binds teacher records to rows that show the avatar, the name, a type icon and, in one layout, a
 * type label. The constructor's layoutStyle picks the row layout and the text sizes, while
 * setShowArrow switches avatar size, text size and the arrow for rows bound afterwards. Tapping
 * either the avatar or the whole row opens the teacher detail screen with the bound teacher when
 * the user is logged in. In that case it also calls BitmapUtils.sendRequest with two event keys
 * chosen by teacher type. Otherwise it shows a login prompt and opens the login screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.util.DensityUtils;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.TeacherDetailActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;

public class TeacherAdapter extends BaseRecyclerViewAdapter<TeacherBean, RecyclerView.ViewHolder> {

    /**
     * A value of 1 selects layout_teacher_nameview_right_item and shows the type label. Any other
     * value selects layout_teacher_item and hides the label.
     */
    private int layoutStyle;
    private TeacherAdapter.TeacherClickListener teacherListener;
    /**
     * Read only in bindTeacher, so changing it affects rows bound after the change and does not
     * redraw rows already on screen.
     */
    private boolean showArrow;

    public TeacherAdapter(Context context,int layoutStyle) {
        super(context);
        this.layoutStyle = layoutStyle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public TeacherAdapter.VH inflateViewHolder(ViewGroup parent, int viewType) {
        return new TeacherAdapter.VH(mLayoutInflater.inflate(this.layoutStyle == 1 ? R.layout.layout_teacher_nameview_right_item:R.layout.layout_teacher_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTeacher((TeacherAdapter.VH) holder,position);
    }

    public void bindTeacher(TeacherAdapter.VH tvh, int position) {
        final TeacherBean teacher = getItem(position);
        // A null item returns before anything is set, so a recycled holder keeps the content it
        // showed last.
        if(teacher == null) {
            return;
        }
        if (TextUtils.isEmpty(teacher.avatar)) {
            tvh.avatarView.setImageResource(R.drawable.default_avatar_news);
        } else {
            tvh.avatarView.setImageURI(teacher.avatar);
        }
        tvh.nameView.setText(TextUtils.isEmpty(teacher.name) ? "":teacher.name);
        // Only type 2 gets the zhujiang icon and the "主讲老师" label further down; every other type
        // value, including 0, gets the fudao icon and "辅导老师".
        if(teacher.type == 2) {
            tvh.tagView.setImageResource(R.drawable.ico_teachertag_zhujiang);
        } else {
            tvh.tagView.setImageResource(R.drawable.ico_teachertag_fudao);
        }
        // The avatar size is written into its existing layout params on every bind. For example,
        // showArrow true gives 35 dp square with 14/12 sp text, and false gives 33 dp.
        if(showArrow) {
            tvh.avatarView.getLayoutParams().width = DensityUtils.dp2px(mContext,35);
            tvh.avatarView.getLayoutParams().height = DensityUtils.dp2px(mContext,35);
            tvh.nameView.setTextSize(14);
            tvh.typeView.setTextSize(12);
        }else {
            tvh.avatarView.getLayoutParams().width = DensityUtils.dp2px(mContext,33);
            tvh.avatarView.getLayoutParams().height = DensityUtils.dp2px(mContext,33);
            // With showArrow false and layoutStyle other than 1, the text sizes are left as the
            // inflated layout defines them.
            if(this.layoutStyle == 1) {
                tvh.nameView.setTextSize(11);
                tvh.typeView.setTextSize(11);
            }
        }
        // findViewById returns null when the inflated layout has no R.id.arrow view, so the arrow
        // is only toggled in layouts that contain one.
        if(tvh.arrowView != null) {
            tvh.arrowView.setVisibility(this.showArrow ? View.VISIBLE:View.GONE);
        }
        tvh.typeView.setVisibility(this.layoutStyle == 1 ? View.VISIBLE:View.GONE);
        tvh.typeView.setText(teacher.type == 2 ? "主讲老师" : "辅导老师");
        // The listener captures the final teacher of this bind, and rebinding a recycled holder
        // replaces it, so a tap always acts on the teacher currently shown.
        tvh.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfo.getInstance().isLogin()) {
                    TeacherDetailActivity.startTeahcerDetailActivity(mContext, teacher,0);
                    BitmapUtils.sendRequest( teacher.type == 2 ? "courseDetails-masterTeacherEnter" : "courseDetails-slaveTeacherEnter");
                    BitmapUtils.sendRequest( teacher.type == 2 ? "mainPage-masterTeacherEnter" : "mainPage-slaveTeacherEnter");
                } else {
                    ToastUtils.showToast("请先登录");
                    NewLoginActivity.start(mContext,true);
                }
            }
        });
        // Same login check and actions as the avatar listener, so tapping anywhere on the row
        // behaves the same as tapping the avatar.
        tvh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfo.getInstance().isLogin()) {
                    TeacherDetailActivity.startTeahcerDetailActivity(mContext, teacher,0);
                    BitmapUtils.sendRequest( teacher.type == 2 ? "courseDetails-masterTeacherEnter" : "courseDetails-slaveTeacherEnter");
                    BitmapUtils.sendRequest( teacher.type == 2 ? "mainPage-masterTeacherEnter" : "mainPage-slaveTeacherEnter");
                } else {
                    ToastUtils.showToast("请先登录");
                    NewLoginActivity.start(mContext,true);
                }
            }
        });
    }

    /**
     * Looks up every child view once when the row is inflated; arrowView may be null as noted in
     * bindTeacher.
     */
    public static class VH extends RecyclerView.ViewHolder {

        SimpleDraweeView avatarView;
        TextView nameView;
        ImageView tagView;
        TextView typeView;
        ImageView arrowView;


        public VH(View view) {
            super(view);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_teacher_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_teacher_name);
            tagView = (ImageView)view.findViewById(R.id.iv_tag);
            typeView = (TextView) view.findViewById(R.id.tv_teacher_type);
            arrowView = (ImageView) view.findViewById(R.id.arrow);
        }
    }

    public interface TeacherClickListener {

    }

    public void setTeacherListener(TeacherAdapter.TeacherClickListener teacherListener) {
        this.teacherListener = teacherListener;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

}
