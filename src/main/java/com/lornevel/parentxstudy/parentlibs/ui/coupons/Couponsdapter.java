/*
 * Binds coupon rows for a RecyclerView list. Each row shows a coupon's name, introduction, amount
 * with a yuan or discount unit, and end date, and rows whose couponStatus is 0 or 2 are greyed
 * out. onCreateViewHolder inflates one row layout into a VH that caches its views, and
 * onBindViewHolder hands each row to bindCouponItem. The claim button calls drawCoupon through the
 * hosting BaseActivity, sending a logged-out user to the login screen first, and on success flips
 * the bean's isDraw and rebinds the list. The choose-course button opens CouponscourseActivity for
 * the row's couponId.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponsBeans;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

/**
 * Items come from the base adapter's getItem and each one is cast to CouponBean, so the data set
 * must hold only CouponBean objects.
 */
public class Couponsdapter extends BaseRecyclerViewAdapter {

    private int type;

    /**
     * Holds the row's views, looked up once from layout_couponslist_item so that binding does not
     * search the view tree again.
     */
    public static class VH extends RecyclerView.ViewHolder{
        TextView couponTitle;
        TextView couponIntroduce1;
        TextView couponIntroduce2;
        TextView couponNumber;
        TextView couponUnit;
        TextView getCouponButton;
        TextView chooseCourseButton;
        TextView couponTime;
        TextView couponTimeClose;

        public VH(View itemView) {
            super(itemView);
            couponTitle = (TextView) itemView.findViewById(R.id.tv_coupons_title);
            couponIntroduce1 = (TextView) itemView.findViewById(R.id.tv_coupons_introduce1);
            couponIntroduce2 = (TextView) itemView.findViewById(R.id.tv_coupons_introduce2);
            couponNumber = (TextView) itemView.findViewById(R.id.tv_coupons_number);
            couponUnit = (TextView) itemView.findViewById(R.id.tv_coupons_unit);
            getCouponButton = (TextView) itemView.findViewById(R.id.tv_getcoupons);
            chooseCourseButton = (TextView) itemView.findViewById(R.id.tv_choosecoupons);
            couponTime = (TextView) itemView.findViewById(R.id.tv_coupons_time);
            couponTimeClose = (TextView) itemView.findViewById(R.id.tv_coupons_time_close);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is passed on but does not change the result.
        return inflateViewHolder(parent, viewType);
    }

    public VH inflateViewHolder(ViewGroup parent, int viewType){
        return new VH(mLayoutInflater.inflate(R.layout.layout_couponslist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VH instances.
        bindCouponItem((VH) holder, position);
    }

    protected Couponsdapter() {
        super(null);
    }

    public void bindCouponItem (final VH holder, int position){
        final CouponBean bean = (CouponBean) getItem(position);
        if (type == 0){
            holder.getCouponButton.setVisibility(View.GONE);
            holder.chooseCourseButton.setVisibility(View.VISIBLE);
        }else{
            if (bean.isDraw == 0){
                holder.getCouponButton.setVisibility(View.VISIBLE);
                holder.chooseCourseButton.setVisibility(View.GONE);
            }else {
                holder.getCouponButton.setVisibility(View.GONE);
                holder.chooseCourseButton.setVisibility(View.VISIBLE);
            }
        }
        // Rows are recycled, so each branch sets both buttons' visibility, the backgrounds and
        // every text colour; leaving one out would carry a previous coupon's look into this row.
        // Status 0 labels the grey button as expired and status 2 labels it as used, and the label
        // goes on the claim button because only that button is shown.
        if (bean.couponStatus == 0 || bean.couponStatus == 2){//已经使用或过期
            holder.chooseCourseButton.setClickable(false);
            holder.getCouponButton.setClickable(false);
            holder.couponTitle.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.couponIntroduce1.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.couponIntroduce2.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.couponNumber.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.couponUnit.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
            holder.getCouponButton.setBackgroundResource(R.drawable.bg_gray_radius);
            holder.chooseCourseButton.setBackgroundResource(R.drawable.bg_gray_radius);
            holder.getCouponButton.setVisibility(View.VISIBLE);
            holder.chooseCourseButton.setVisibility(View.GONE);
            if (bean.couponStatus == 0){
                holder.getCouponButton.setText("已过期");
            }else{
                holder.getCouponButton.setText("已使用");
            }
            holder.couponTime.setTextColor(mContext.getResources().getColor(R.color.color_dddddd));
        }else {//可使用
            // For a usable coupon, isDraw 0 shows the claim button and any other value shows the
            // choose-course button.
            if (bean.isDraw == 0){//可领取
                holder.getCouponButton.setVisibility(View.VISIBLE);
                holder.chooseCourseButton.setVisibility(View.GONE);
                holder.getCouponButton.setText("可领取");

            }else {
                //去选课
                holder.getCouponButton.setVisibility(View.GONE);
                holder.chooseCourseButton.setVisibility(View.VISIBLE);
                holder.chooseCourseButton.setText("去选课");
            }
            holder.chooseCourseButton.setClickable(false);
            holder.getCouponButton.setClickable(false);
            holder.couponTitle.setTextColor(mContext.getResources().getColor(R.color.color_3b424c));
            holder.couponIntroduce1.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
            holder.couponIntroduce2.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
            holder.couponNumber.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            holder.couponUnit.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            holder.getCouponButton.setBackgroundResource(R.drawable.bg_orange_radius);
            holder.chooseCourseButton.setBackgroundResource(R.drawable.bg_orange_radius);
            holder.couponTime.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
        }

        // willInvalid 1 shows the closing-soon marker and any other value hides it, so a recycled
        // row does not keep the marker.
        if (bean.willInvalid == 1){//即将到期
            holder.couponTimeClose.setVisibility(View.VISIBLE);
        }else {
            holder.couponTimeClose.setVisibility(View.GONE);
        }

        holder.couponTitle.setText(bean.couponName);
        Logger2.i("CLP","introduction:"+bean.introduction);
        Logger2.i("CLP","bean:"+bean.toString());
        holder.couponIntroduce1.setText(bean.introduction);
        holder.couponNumber.setText(bean.couponContent);
        // couponType 1 pairs the number with the yuan unit and any other type with the discount
        // unit; for example couponContent "8" reads 8 元 with type 1 and 8 折 with type 2.
        if (bean.couponType == 1){
            holder.couponUnit.setText("元");
        }else {
            holder.couponUnit.setText("折");
        }
        // Only the end date is shown, after the fixed valid-until prefix.
        holder.couponTime.setText("有效期至："+bean.endDate);

        // A new listener is set on each bind so that it captures the bean now in this row, not one
        // the recycled view showed before.
        holder.getCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the context is not a BaseActivity, because the login
                // screen, progress bar and API helper all come from it.
                // An expired or used coupon's grey label claims nothing.
                if (mContext instanceof BaseActivity && bean.couponStatus != 0 && bean.couponStatus != 2) {
                    final BaseActivity activity = (BaseActivity) mContext;
                    // A logged-out user only gets a prompt and the login screen; the claim is not
                    // retried after login.
                    if (!UserInfo.getInstance().isLogin()) {
                        activity.showToast("请先登录");
                        Intent intent = new Intent(activity, NewLoginActivity.class);
                        activity.startActivity(intent);
                    } else {
                        // The progress bar is hidden in both callbacks, so it stays up until
                        // drawCoupon answers.
                        activity.showProgressBar();
                        activity.getApiHelper().drawCoupon(bean.couponId, new HttpCallback<CouponsBeans>() {
                            // The coupon is marked claimed and the list rebound, so whichever row
                            // shows it now gets the choose-course button.
                            @Override
                            public void onSuccess(CouponsBeans t) {
                                activity.hideProgressBar();
                                bean.isDraw = 1;
                                notifyDataSetChanged();
                                ToastUtils.showToast("领取成功");
                            }

                            @Override
                            public void onFailure(String desc) {
                                // On failure isDraw stays unchanged and the server's description
                                // is shown.
                                activity.hideProgressBar();
                                activity.showToast(desc);
                            }
                        });
                    }
                }
            }
        });

        holder.chooseCourseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens course selection for this coupon with no status or login check; this
                // button can only be tapped where the status branch above made it visible.
                CouponscourseActivity.start(mContext,bean.couponId);
            }
        });
    }
}
