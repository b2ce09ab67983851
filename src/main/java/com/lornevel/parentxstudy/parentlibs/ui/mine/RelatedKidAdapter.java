/*
 * Shows one row per child record from the base adapter's data in layout_kid_item. Each row shows
 * the avatar, name, grade name and an "ID：" label with the login number. A tap hands the row's
 * record to the single OnItemClickListener, which may be set at any time because it is read at
 * click time.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;

public class RelatedKidAdapter extends BaseRecyclerViewAdapter {

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public RelatedKidAdapter(Context context) {
        super(context);
    }

    /**
     * Caches a row's views once so each bind can skip findViewById.
     */
    public static class VH extends RecyclerView.ViewHolder{
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView gradeView;
        private TextView idView;

        private ImageView defaultImageView;
        public VH(View itemView) {
            super(itemView);
            avatarView  = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
            gradeView = (TextView) itemView.findViewById(R.id.grade);
            idView = (TextView) itemView.findViewById(R.id.userId);
            defaultImageView = (ImageView) itemView.findViewById(R.id
                    .img_child_default);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is created by newViewHolder.
        bindItem((VH) holder,position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent,viewType);
    }

    public VH newViewHolder(ViewGroup parent,int type){
        return new VH(mLayoutInflater.inflate(R.layout.layout_kid_item,parent,false));
    }

    public void bindItem(VH holder, int position){
        // The base adapter stores untyped items, so each one is cast to ChildrenBean. A null item
        // returns early, and a recycled row then keeps what it showed before.
        final UserProfileBean.UserBean.ChildrenBean bean= (UserProfileBean.UserBean.ChildrenBean) getItem(position);
        if(bean==null) return;
        holder.avatarView.setImageURI(bean.avatar);
        holder.nameView.setText(bean.name);
        holder.gradeView.setText(bean.gradeName);
        holder.idView.setText("ID："+bean.loginNo);

        // A new listener is attached on every bind so that it captures this position's bean, and a
        // null listener makes the tap do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(bean);
                }
            }
        });

    }

    /**
     * Receives the record of the tapped row; RelatedKidActivity uses it to start a login.
     */
    public interface OnItemClickListener{

        void onItemClick(UserProfileBean.UserBean.ChildrenBean bean);

    }
}
