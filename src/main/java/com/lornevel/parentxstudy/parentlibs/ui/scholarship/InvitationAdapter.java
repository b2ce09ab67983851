/*
 * Binds rows of invited users in a RecyclerView. Each row shows the student name, the avatar
 * loaded from the head picture URI, and a tag image for the invite status. onCreateViewHolder and
 * onBindViewHolder only forward to createItemViewHolder and bindItemView, and both work with the
 * VH holder type.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.InvitationUserBean;

class InvitationAdapter extends BaseRecyclerViewAdapter {
    public InvitationAdapter(Context context) {
        super(context);
    }

    public VH createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.layout_popup_invitation_item, parent, false);
        VH h = new VH(itemView);
        return h;
    }

    public static class VH extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView tagView;
        private SimpleDraweeView avatarView;

        public VH(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            tagView = (ImageView) itemView.findViewById(R.id.tag);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        }
    }

    @SuppressLint("ResourceType")
    public void bindItemView(VH holder, int position) {
        InvitationUserBean bean = (InvitationUserBean) getItem(position);
        // A null item leaves the row's views as they were last bound.
        if (bean == null) {
            return;
        }
        String inviteStatus = bean.getInviteStatus();
        holder.nameView.setText(bean.getStudentName());
        holder.avatarView.setImageURI(bean.getHeadPic());
        // With an empty or null status, the tag image is not set here.
        if(TextUtils.isEmpty(inviteStatus)){
            return;
        }
        // The match is exact and case-sensitive. "SUCCESS" and "FAIL" get their own tags, and any
        // other non-empty value, such as "success", gets the waiting tag.
        if(inviteStatus.equals("SUCCESS")){
            holder.tagView.setImageResource(R.drawable.success_tag);
        }else if(inviteStatus.equals("FAIL")){
            holder.tagView.setImageResource(R.drawable.failed_tag);
        }else {
            holder.tagView.setImageResource(R.drawable.wait_tag);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates VH instances.
        bindItemView((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
