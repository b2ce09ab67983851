/*
 * Shows a coupon list in a RecyclerView: one header row, then one row per CouponBean, so adapter
 * position p maps to coupons index p-1. Each coupon row is styled in stages. First couponType and
 * couponStatus set colors, background and which labels show. Then mode decides whether a check
 * mark shows and what a tap does: mode 1 opens the coupon's course screen, mode 2 reports the
 * tapped coupon index to a CouponClickListener, and mode 3 sets no tap handler. Data comes in
 * through setData or addData, and each one refreshes the whole list.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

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
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponscourseActivity;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw RecyclerView.Adapter, so holders arrive typed as RecyclerView.ViewHolder and are cast to
 * CouponViewHolder before binding.
 */
public class CouponsRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<CouponBean> coupons;

    /**
     * Display mode read in bindItem. Only 1, 2 and 3 change the checkbox and the tap handling; any
     * other value skips that stage.
     */
    private int mode;

    private String userCouponId;

    /**
     * View type codes returned by getItemViewType and tested in createCouponViewHolder to pick the
     * layout.
     */
    private final int viewTypeHeader = 0;

    private final int viewTypeItem = 1;

    /**
     * Called in mode 2 when a coupon with canUse 1 is tapped. It is dereferenced without a check,
     * so it must be set, here or through setClickListener, before such a tap.
     */
    public CouponClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every position goes through bindItem, including the header, and bindItem branches on the
        // position itself.
        bindItem((CouponViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCouponViewHolder(parent, viewType);
    }

    /**
     * Both layouts are inflated on every call, and only the one matching viewType is wrapped. The
     * header is inflated with no parent, so layout params on its XML root are not applied. Items
     * are inflated against parent without attaching, and RecyclerView attaches them later.
     */
    public CouponViewHolder createCouponViewHolder(ViewGroup parent, int viewType) {
        View dialogHeadView = LayoutInflater.from(context).inflate(R.layout.head_couponlist,null);
        View itemsView = LayoutInflater.from(context).inflate(R.layout.item_coupons,parent,false);
        if(viewType == viewTypeHeader){
            return new CouponViewHolder(dialogHeadView);
        }else{
            return new CouponViewHolder(itemsView);
        }
    }

    /**
     * Starts with an empty list, so getItemCount is 0 (no header either) until setData or addData
     * supplies coupons.
     */
    public CouponsRecyclerAdapter(Context contexts, int modes, String userCouponIds) {
        super();
        this.context = contexts;
        coupons = new ArrayList<>();
        mode = modes;
        userCouponId = userCouponIds;
    }

    /**
     * Position 0 is the header. Any p > 0 binds coupons.get(p-1); with three coupons, positions
     * 1..3 show indexes 0..2. The three stages run in a fixed order: type/status styling, then the
     * mode stage, then the shared text. A later stage can undo an earlier one. For example, mode 2
     * hides useView1 after a usable coupon showed it, and the final stage overwrites saleView's
     * text for types 1 and 2.
     */
    public void bindItem(CouponViewHolder holder, final int position) {
        if(position == 0){
            holder.dialogHeadView.setVisibility(View.VISIBLE);
        }
        if(position > 0){
         final CouponBean couponBean = coupons.get(position-1);
        /*
        * 根据优惠券类型 couponType（1 显示元，2 显示折）和使用状态 couponStatus（1 可用，2 显示状态标签，0 不可用）设置样式
        * */
            ParentUtils.setBoldText(holder.saleView,1.0F);

            //couponType 1（元）可用
            if(couponBean.couponType ==1 && couponBean.couponStatus == 1){
                // Usable yuan coupon: purple accent, use label shown, status label hidden. The
                // checkbox is not touched here and is left to the mode stage.
                holder.useView1.setBackground(context.getResources().getDrawable(R.drawable.bg_coupons_use_purple));
                holder.useView1.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                holder.saleView.setTextColor(Color.parseColor("#C500FF"));
                holder.rootView.setBackgroundResource(R.drawable.img_coupons_purple);
            } else if(couponBean.couponType == 2 && couponBean.couponStatus == 1){
                //打折券显示可用
                holder.useView1.setBackground(context.getResources().getDrawable(R.drawable.bg_coupons_use_red));
                holder.useView1.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                holder.saleView.setTextColor(Color.parseColor("#FF3B30"));
                holder.rootView.setBackgroundResource(R.drawable.img_coupons_red);
            } else if(couponBean.couponType == 1 && couponBean.couponStatus == 2){
                //couponType 1（元）状态2，显示状态标签
                holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
                // Status 2 swaps the use label for the status label and grays the card. The
                // checkbox is hidden here, but mode 2 makes it visible again afterwards.
                holder.statusView.setVisibility(View.VISIBLE);
                holder.useView1.setVisibility(View.GONE);
                holder.rootView.setBackgroundResource(R.drawable.img_coupons_gray);
                holder.checkBox.setVisibility(View.GONE);
                holder.saleView.setText(couponBean.couponContent+"元");
                holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
            }else if(couponBean.couponType == 2 && couponBean.couponStatus == 2){
                //打折券状态2，显示状态标签
                holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
                holder.rootView.setBackgroundResource(R.drawable.img_coupons_gray);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.useView1.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.saleView.setText(couponBean.couponContent+"折");
                holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
            }else if(couponBean.couponType ==1 && couponBean.couponStatus ==0){
                //couponType 1（元）不可用
                holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
                // Status 0 hides all three labels and the checkbox, leaving only the grayed amount
                // and the card text.
                holder.useView2.setVisibility(View.GONE);
                holder.rootView.setBackgroundResource(R.drawable.img_coupons_gray);
                holder.useView1.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.saleView.setText(couponBean.couponContent+"元");
                holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
            }else if(couponBean.couponType == 2 &&couponBean.couponStatus == 0){
                //打折券不可用
                holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
                // Same as the status-0 yuan branch except for the 折 suffix.
                holder.useView2.setVisibility(View.GONE);
                holder.rootView.setBackgroundResource(R.drawable.img_coupons_gray);
                holder.useView1.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.saleView.setText(couponBean.couponContent+"折");
                holder.saleView.setTextColor(Color.parseColor("#BDBDBD"));
            }

        /*
        模式1、3   不显示勾选框；模式1 点击可用的券进入对应课程
        模式2   选中的券显示对勾，canUse 为 1 的券可以点击选择
         */
            if(mode == 1 || mode == 3){
                // Modes 1 and 3 never show the checkbox; only mode 1 installs a tap handler.
                holder.checkBox.setVisibility(View.GONE);
                if(mode ==1){
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The status is checked when the tap happens, so in mode 1 tapping a
                            // coupon whose couponStatus is not 1 does nothing. A usable tap opens
                            // the course screen for couponId, then sends the tracking request.
                            if(couponBean.couponStatus ==1){
                                CouponscourseActivity.start(context,couponBean.couponId);
                                BitmapUtils.sendRequest("mine-coupon-payCourseByCoupon");
                            }
                        }
                    });
                }

            }else if(mode == 2){
                // Shown first, then hidden again below when the coupon is not checked, so only
                // checked coupons show a tick. Its drawable follows couponType: purple for 1, red
                // for 2.
                holder.checkBox.setVisibility(View.VISIBLE);
                if(couponBean.isChecked){//被选中
                    //显示对勾
                    if(couponBean.couponType ==1){
                        //紫色对勾
                        holder.checkBox.setBackgroundResource(R.drawable.img_coupons_purple_checked);
                    }else if(couponBean.couponType ==2){
                        //红色对勾
                        holder.checkBox.setBackgroundResource(R.drawable.img_coupons_red_checked);
                    }
                }else{
                    holder.checkBox.setVisibility(View.GONE);
                }
                // In mode 2 all three labels are hidden whatever the status, overriding what the
                // style stage showed.
                holder.useView1.setVisibility(View.GONE);
                holder.useView2.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                //只有可用的券响应点击
                if(couponBean.canUse ==1){
                    // Selectability follows canUse, not couponStatus. The listener gets
                    // position-1, the index into coupons; tapping adapter row 2 reports index 1.
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onCouponClick(position-1);
                            Logger2.e("clickCallback===");
                        }
                    });
                }else{
                    // Clearing the handler keeps a recycled holder from firing the listener of the
                    // coupon it showed before.
                    holder.rootView.setOnClickListener(null);
                }
            }
            // Runs after the style branches, so the amount text is set the same way for every
            // status; only the suffix depends on the type.
            if(couponBean.couponType == 1){
                holder.saleView.setText(couponBean.couponContent+"元");
            }else if(couponBean.couponType ==2){
                holder.saleView.setText(couponBean.couponContent+"折");
            }
            holder.titleView.setText(couponBean.couponName);
            holder.contentView.setText(couponBean.introduction);
            holder.timeView.setText("有效期："+couponBean.startDate+"-"+couponBean.endDate);
            }
    }

    /**
     * An empty list drops the header too, giving 0 rows. Otherwise one extra row is added for the
     * header; 5 coupons give 6 rows.
     */
    @Override
    public int getItemCount() {
        //有数据时在列表前多一个头部
        if(coupons.size() ==0){
            return 0;
        }else{
            return coupons.size()+1;
        }
    }


    public void setClickListener(CouponClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Serves both row types. Every id is looked up in whichever layout it wraps, and findViewById
     * returns null for ids that layout lacks. bindItem uses only dialogHeadView on the header row
     * and only the coupon views on other rows.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView contentView;
        private TextView timeView;
        private TextView saleView;
        private TextView statusView;
        private TextView useView1;
        private TextView useView2;
        private CheckBox checkBox;
        private RelativeLayout rootView;

        private RelativeLayout dialogHeadView;
        private LinearLayout dialogTitleLayout;
        public CouponViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_coupons_title);
            contentView = (TextView) itemView.findViewById(R.id.item_coupons_content);
            timeView = (TextView) itemView.findViewById(R.id.item_coupons_time);
            saleView = (TextView) itemView.findViewById(R.id.item_coupons_sale);
            statusView = (TextView) itemView.findViewById(R.id.item_coupons_status);
            useView1 = (TextView) itemView.findViewById(R.id.item_coupons_use1);
            useView2 = (TextView) itemView.findViewById(R.id.item_coupons_use2);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_coupons_checkbox);
            rootView = (RelativeLayout) itemView.findViewById(R.id.ll_coupons_rootview);
            dialogHeadView = (RelativeLayout) itemView.findViewById(R.id.rl_dialog_head);
            dialogTitleLayout = (LinearLayout) itemView.findViewById(R.id.ll_dialog_coupon_title);
        }
    }


    /**
     * Keeps the given list itself, not a copy, so a later addData appends into that same list;
     * then all rows rebind.
     */
    public void setData(List<CouponBean> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and rebinds every row. The header row appears once the list goes
     * from empty to non-empty.
     */
    public void addData(List<CouponBean> list) {
        this.coupons.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only position 0 is the header, and it exists only while getItemCount is non-zero.
     */
    @Override
    public int getItemViewType(int position) {
            //设置Header布局
            if(position ==0){
                return viewTypeHeader;
            }
            return viewTypeItem;
  }

    /**
     * Receives the coupons index (adapter position minus one) of a tapped coupon. It is called
     * only in mode 2 and only for coupons with canUse 1.
     */
    public interface CouponClickListener{
        void onCouponClick(int position);
    }
}
