/*
 * Binds service icon entries, each a ServiceMoudleBean.IconListBean taken from the base adapter's
 * items, to rows that show a name and a picture loaded with Glide. onCreateViewHolder and
 * onBindViewHolder hand off to inflateViewHolder and bindItem. A tap goes to the listener given
 * through setItemClickListener, if one is set.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.ServiceMoudleBean;

public class ServiceMoudleAdapter extends BaseRecyclerViewAdapter {

    ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only VH instances.
        bindItem((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    public interface ItemClickListener {
        void onItemClick(ServiceMoudleBean.IconListBean iconListBean);
    }

    public ServiceMoudleAdapter(Context context) {
        super(context);
    }

    public VH inflateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceMoudleAdapter.VH(mLayoutInflater.inflate(R.layout.item_main_service_layout, parent, false));
    }


    public void bindItem(ServiceMoudleAdapter.VH holder, int position) {
        // Every item must be an IconListBean, or this cast throws ClassCastException.
        final ServiceMoudleBean.IconListBean iconBean = (ServiceMoudleBean.IconListBean) getItem(position);
        holder.nameText.setText(iconBean.getName());
        Glide.with(holder.iconView.getContext()).load(iconBean.getPicUrl()).into(holder.iconView);
        // A new click listener is set on each bind, so a recycled row reports its current item.
        // With no listener set, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(iconBean);
                }
            }
        });

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class VH extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView iconView;

        public VH(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.iconName);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }

    }

}
