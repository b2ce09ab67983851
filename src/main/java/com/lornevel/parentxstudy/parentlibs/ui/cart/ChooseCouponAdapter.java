/*
 * Binds CouponBean items into coupon rows and marks the row whose userCouponId matches the
 * selected id. A row gets full colour when canUse is 1 and a single grey otherwise. Clicks on any
 * row go to the listener, which decides whether to act. Changing the selected id redraws every
 * row.
 */
package com.lornevel.parentxstudy.parentlibs.ui.cart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;

public class ChooseCouponAdapter extends BaseRecyclerViewAdapter {

    OnCouponClickListener itemClickListener;
    /**
     * Selected id, compared with each item's userCouponId. A null value marks no row.
     */
    String userCouponId;

    public ChooseCouponAdapter(Context ctx) {
        super(ctx);
    }

    public interface OnCouponClickListener {
        void onCouponClick(CouponBean coupon);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createItemViewHolder is the only place here that creates holders, so each holder is a
        // VH.
        VH couponViewHolder = (VH) holder;
        bindItemView(couponViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public VH createItemViewHolder(ViewGroup parent, int viewType) {
        View views = mLayoutInflater.inflate(R.layout.layout_choose_coupon_item, parent, false);
        return new VH(views);
    }

    public void bindItemView(VH holder, int position) {
        // Items come from the base adapter's list and are read as CouponBean.
        final CouponBean coupon = (CouponBean) getItem(position);
        holder.couponNameText.setText(coupon.couponName);
        holder.descText.setText(coupon.introduction);
        holder.contentText.setText(coupon.couponContent);
        holder.endDateText.setText("有效期至：" + coupon.endDate);
        // couponType 1 shows the amount with the yuan suffix. Any other type shows the
        // discount-rate suffix.
        if (coupon.couponType == 1) {
            holder.suffixText.setText("元");
        } else {
            holder.suffixText.setText("折");
        }
        // Colours and visibility are set in both branches because a recycled holder keeps the
        // previous row's state. The expiry notice shows only for a usable coupon whose willInvalid
        // is 1.
        if (coupon.canUse == 1) {
            holder.couponNameText.setTextColor(mContext.getResources().getColor(R.color.color_3b424c));
            holder.descText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
            holder.contentText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            holder.endDateText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
            holder.suffixText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            if (coupon.willInvalid == 1) {
                holder.validText.setVisibility(View.VISIBLE);
            } else {
                holder.validText.setVisibility(View.GONE);
            }
        } else {
            holder.couponNameText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.descText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.contentText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.endDateText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.suffixText.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.validText.setVisibility(View.GONE);
        }
        // Either shows or hides the mark, so a recycled row never keeps a stale selection.
        if (coupon.userCouponId.equals(userCouponId)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        // The listener field is read at click time, so a listener set after binding still takes
        // effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onCouponClick(coupon);
                }
            }
        });
    }

    public void setSelectedCouponId(String id) {
        userCouponId = id;
        // Redraws the whole list, since any row may have gained or lost the selection mark.
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnCouponClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Holds each row's views, looked up once when the holder is created.
     */
    public static class VH extends RecyclerView.ViewHolder {

        TextView couponNameText;
        TextView descText;
        TextView contentText;
        TextView endDateText;
        TextView validText;
        TextView suffixText;

        ImageView selectedIcon;

        public VH(View itemView) {
            super(itemView);
            couponNameText = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            descText = (TextView) itemView.findViewById(R.id.tv_coupon_desc);
            contentText = (TextView) itemView.findViewById(R.id.tv_coupon_content);
            endDateText = (TextView) itemView.findViewById(R.id.tv_coupon_end_date);
            validText = (TextView) itemView.findViewById(R.id.tv_coupon_valid);
            suffixText = (TextView) itemView.findViewById(R.id.tv_coupon_content_suffix);
            selectedIcon = (ImageView) itemView.findViewById(R.id.ivSelected);
        }
    }
}
