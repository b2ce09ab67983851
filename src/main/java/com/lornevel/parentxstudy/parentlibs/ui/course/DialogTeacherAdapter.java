/*
 * Lists teachers in a dialog, each row with an avatar, a name and an optional role label. The
 * showRole flag fixed at construction decides for every row whether the label shows.
 * onBindViewHolder casts each item to TeacherBean, so the data must hold only that type.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;

public class DialogTeacherAdapter extends BaseRecyclerViewAdapter {

    /**
     * Only the value 1 shows role labels; any other value hides them on every row.
     */
    private int showRole;

    public DialogTeacherAdapter(Context context, int showRole) {
        super(context);
        this.showRole = showRole;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTeacherItem((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTeacherViewHolder(parent, viewType);
    }

    public VH createTeacherViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_dialog_teacher, parent, false);
        return new VH(itemView);
    }

    public void bindTeacherItem(VH holder, int position) {
        TeacherBean data = (TeacherBean) getItem(position);
        holder.avatarView.setImageURI(data.avatar);
        holder.nameView.setText(data.name);

        // Both branches set visibility because a recycled holder keeps whatever state the previous
        // row left on it.
        if (showRole == 1) {
            holder.roleView.setVisibility(View.VISIBLE);
            // A type of 2 gets the first label; every other type, including 0 or unknown values,
            // gets the second.
            holder.roleView.setText(data.type == 2 ? "主讲老师" : "辅导老师");
        } else {
            // GONE rather than INVISIBLE, so the hidden label takes up no space in the row.
            holder.roleView.setVisibility(View.GONE);
        }
    }

    public static class VH extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView, roleView;

        public VH(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_teacher_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            roleView = (TextView) itemView.findViewById(R.id.tv_teacher_type);
        }
    }
}
