/*
 * Lays out a course's coupons as one header row followed by one row per coupon. The header, at
 * position 0, stacks a CoupleCouponsView for each subject coupon. Each later position shows
 * couponList at position minus one, with its colours, amount and one of two buttons chosen by
 * couponType and isDraw. setData swaps in both lists and redraws. Taps are reported through
 * CouponActionListener, whose owner must be set with setActionListener before the user taps
 * anything.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailCouponseAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CouponBean> couponList;
    private List<CouponBean> subjectList;
    private final int viewTypeHeader = 0;
    private final int viewTypeItem = 1;
    private CouponActionListener actionListener;

    /**
     * Both lists start empty, so getItemCount returns 0 until setData is called.
     */
    public DetailCouponseAdapter(Context context) {
        this.context = context;
        couponList = new ArrayList<>();
        subjectList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both view types use CouponItemHolder, so the cast holds for every position.
        bindItem((CouponItemHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; with three coupons, for example, positions 1 to 3
        // are items.
        if (position == 0) {
            return viewTypeHeader;
        } else {
            return viewTypeItem;
        }
    }

    public CouponItemHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated on each call and one of them is dropped. A holder built from
        // either layout leaves the other layout's fields null, so bindItem touches header fields
        // only at position 0 and item fields only after it.
        View headerView = LayoutInflater.from(context).inflate(R.layout.head_couponlist, parent, false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_coupons, parent, false);
        if (viewType == viewTypeHeader) {
            return new CouponItemHolder(headerView);
        } else {
            return new CouponItemHolder(contentView);
        }
    }

    public void bindItem(CouponItemHolder holder, final int position) {
        if (position == 0) {
            //用于绑定头

            holder.titleLayout.setVisibility(View.VISIBLE);
            // The header view may be rebound, so old subject rows are removed before the current
            // ones are added; otherwise they would pile up.
            holder.containerLayout.removeAllViews();

            // A null subject list leaves the header with its title and no rows.
            if (subjectList == null) {
                return;
            }

            for (int i = 0; i < subjectList.size(); i++) {

                CoupleCouponsView couponView = new CoupleCouponsView(context);
                couponView.setData(subjectList.get(i));
                holder.containerLayout.addView(couponView);
                couponView.setOnItemClickListener(new CoupleCouponsView.CouponClickListener() {
                    @Override
                    public void onCouponClick(CouponBean couponBean) {
                        // A tap on a subject coupon asks the owner to show that coupon's details.
                        actionListener.onShowDetail(couponBean);
                    }
                });
            }
        }

        if (position > 0) {

            if (couponList == null) {
                return;
            }
            // Position 3, for example, shows couponList.get(2), because the header takes position
            // 0.
            final CouponBean bean = couponList.get(position - 1);
            ParentUtils.setBoldText(holder.saleView, 1f);
            ParentUtils.setBoldText(holder.titleView, 0.8f);

            holder.titleView.setText(bean.couponName);
            holder.contentView.setText(bean.introduction);
            holder.timeView.setText("有效期：" + bean.startDate + "-" + bean.endDate);

            //1：优惠券；2：折扣券
            if (bean.couponType == 1) {
                holder.rootLayout.setBackgroundResource(R.drawable.img_coupons_purple);
                holder.saleView.setTextColor(Color.parseColor("#C500FF"));
                holder.primaryButton.setBackground(context.getResources().getDrawable(R.drawable.bg_coupons_use_purple));
                holder.secondaryButton.setBackground(context.getResources().getDrawable(R.drawable.bg_coupons_use_purple));
            } else if (bean.couponType == 2) {
                holder.rootLayout.setBackgroundResource(R.drawable.img_coupons_red);
                holder.saleView.setTextColor(Color.parseColor("#FF3B30"));
                holder.primaryButton.setBackground(context.getResources().getDrawable(R.drawable.bg_coupons_use_red));
                holder.secondaryButton.setBackground(context.getResources().getDrawable(R.drawable.bg_coupons_use_red));
            }

            //是否已领取  0:未领取; 1:已领取
            if (bean.isDraw == 0) {
                holder.primaryButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.VISIBLE);
            } else if (bean.isDraw == 1) {
                holder.primaryButton.setVisibility(View.VISIBLE);
                holder.secondaryButton.setVisibility(View.GONE);
            }

            // Listeners are replaced on each bind so they carry this row's position and couponId.
            holder.primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onCouponAction(position, 1, bean.couponId);
                }
            });

            holder.secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onCouponAction(position, 2, bean.couponId);
                }
            });

            //1：优惠券；2：折扣券
            if (bean.couponType == 1) {
                // Type 1 shows couponContent with the yuan unit, so 50 becomes 50元; type 2 below
                // uses the discount unit instead.
                holder.saleView.setText(bean.couponContent + "元");
            } else if (bean.couponType == 2) {
                holder.saleView.setText(bean.couponContent + "折");
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty coupon list gives no rows at all, so the header is hidden even if subject
        // coupons exist. Otherwise the count is the coupons plus one; for example, 3 coupons give
        // 4 rows.
        if (couponList.size() == 0) {
            return 0;
        }
        return couponList.size() + 1;
    }

    public void setData(List<CouponBean> couponList, List<CouponBean> subjectcouponList) {
        // The given lists are kept by reference. couponList must not be null, because getItemCount
        // reads its size.
        this.couponList = couponList;
        this.subjectList = subjectcouponList;
        this.notifyDataSetChanged();
        Logger2.e("DetailCouponseAdater-->" + couponList + " , subjectList->" + (subjectList == null ? 0 : subjectList.size()));
    }

    /**
     * One holder type covers both layouts, and each field is looked up by id in whichever layout
     * was inflated.
     */
    class CouponItemHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView timeView;
        private TextView saleView;
        private TextView statusView;
        private TextView primaryButton;
        private TextView secondaryButton;
        private CheckBox checkBox;
        private RelativeLayout rootLayout;
        private LinearLayout titleLayout;
        private LinearLayout containerLayout;

        public CouponItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_coupons_title);
            contentView = (TextView) itemView.findViewById(R.id.item_coupons_content);
            timeView = (TextView) itemView.findViewById(R.id.item_coupons_time);
            saleView = (TextView) itemView.findViewById(R.id.item_coupons_sale);
            statusView = (TextView) itemView.findViewById(R.id.item_coupons_status);
            primaryButton = (TextView) itemView.findViewById(R.id.item_coupons_use1);
            secondaryButton = (TextView) itemView.findViewById(R.id.item_coupons_use2);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_coupons_checkbox);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.ll_coupons_rootview);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_dialog_coupon_title);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_coupon_container);

        }
    }

    public void setActionListener (CouponActionListener actionListener){
        this.actionListener = actionListener;
    }

    /**
     * actionType is 1 for the primary button and 2 for the secondary button; position is the
     * adapter position, with the header counted.
     */
    public interface CouponActionListener {
        void onCouponAction(int position, int actionType, String couponId);
        void onShowDetail(CouponBean couponBean);
    }
}
