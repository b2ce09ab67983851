/*
 * Binds followed-teacher items to rows showing the name in bold, the teacher label, and an avatar
 * loaded from the headPic URL by a SimpleDraweeView. Each row's tap is forwarded to the registered
 * listener with its item. The separator line is hidden on the last row.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.FollowBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

/**
 * 已关注教师的list页面
 */
public class FollowAdapter extends BaseRecyclerViewAdapter {

    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    OnFollowItemClickListener onItemClickListener;

    public FollowAdapter(Context context) {
        super(context);
    }

    // 重写了onCreateViewHolder如下：
    public VH createHolder(ViewGroup parent, int viewType) {
        VH holder = new VH(mLayoutInflater.inflate(R.layout.layout_follow_teacher_item, parent, false));
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    // 重写了onBindViewHolder如下：
    public void bindHolder(VH holder, int position) {
        final FollowBean.ItemsBean item = (FollowBean.ItemsBean) getItem(position);
        // A null item leaves the row unbound, keeping whatever views and click listener it last
        // had.
        if(item == null) return;
        holder.nameView.setText(item.getName());
        holder.descView.setText(item.getTeacherLabel());
        ParentUtils.setBoldText(holder.nameView, 1.0F);
        holder.avatarView.setImageURI(item.getHeadPic());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(item);
                }
            }
        });
        // Example: with 5 items, row 4 hides its line. INVISIBLE keeps the row the same height as
        // the others, and every other row sets VISIBLE again because recycled views keep the last
        // state they were given.
        if(getItemCount() -1 == position){
            holder.line.setVisibility(View.INVISIBLE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VH) holder, position);
    }

    /**
     * Finds the row's four views once, when the row is inflated, for reuse on every bind.
     */
    public static class VH extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView descView;
        SimpleDraweeView avatarView;
        View line;

        public VH(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.teacherNameView);
            descView = (TextView) itemView.findViewById(R.id.desc);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            line = itemView.findViewById(R.id.line);
        }
    }

    public void setOnItemClickListener(OnFollowItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnFollowItemClickListener {
        void onItemClick(FollowBean.ItemsBean item);
    }
}
