/*
 * Binds scholarship coupons to list rows and keeps track of which ones are checked. The checked
 * state lives in selectedMap, keyed by userCouponId, next to the selectedCoupons list of checked
 * beans. setData resets both and addData keeps them; when selectable is false, both are seeded
 * from defaultSelectedList. Each row's style and clickability follow couponStatus, canUse and
 * willInvalid. Row and icon taps go to the two listener interfaces, and the row listener receives
 * the shared selectedCoupons list and the row's CheckBox so it can change the selection.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelix.widget.RelativeSizeTextView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ScholarshipAdapter extends BaseRecyclerViewAdapter {

    /**
     * When true, every row's checkbox is hidden and every available coupon gets the valid style;
     * when false, checkboxes show, default selections are applied and available rows report taps.
     */
    private boolean selectable = true;
    private ItemClickListener itemClickListener;
    private DirectionClickListener directionClickListener;
    /**
     * These are public and mutable, so callers and the item click listener can edit them directly;
     * bindCouponStatus reads selectedMap for the checkbox each time a row is bound.
     */
    public Map<String, Boolean> selectedMap = new HashMap<>();
    public List<CouponBean> selectedCoupons = new ArrayList<>();
    private List<String> defaultSelectedList = new ArrayList<>();
    private String userCouponId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds a VH for every view type.
        bindItemView((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ScholarshipAdapter(Context context) {
        super(context);
    }

    /**
     * The list is stored by reference and is only read in setData and addData, so it must be set
     * before those calls for the defaults to take effect.
     */
    public void setDefaultSelectedList(List<String> defaultSelectedList) {
        this.defaultSelectedList = defaultSelectedList;
    }

    public void setSelectedMap(Map<String, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDirectionClickListener(DirectionClickListener directionClickListener) {
        this.directionClickListener = directionClickListener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setUserCouponId(String id) {
        userCouponId = id;
        notifyDataSetChanged();
    }

    /**
     * A full reload discards the previous selection and then, in checkbox mode, re-checks any
     * default ids present in the new list.
     */
    @Override
    public void setData(List data) {
        super.setData(data);
        selectedCoupons.clear();
        selectedMap.clear();
        if (!selectable) {
            restoreSelection(data, defaultSelectedList);
        }
    }

    @Override
    public void addData(List data) {
        super.addData(data);
        // Appending a page keeps the current selection. Default selections on the new page are
        // checked when selectable is false.
        if (!selectable) {
            for (CouponBean coupon : (List<CouponBean>) data) {
                if (defaultSelectedList.contains(coupon.userCouponId)) {
                    selectedMap.put(coupon.userCouponId, true);
                    selectedCoupons.add(coupon);
                }
            }
        }
    }

    /**
     * Marks every coupon id found in both the coupon list and the default selection as checked,
     * the others as unchecked.
     */
    private void restoreSelection(List<CouponBean> list, List<String> selectedIds) {
        List<String> unSelectedIds = new ArrayList<>();
        for (CouponBean couponBean : list) {
            unSelectedIds.add(couponBean.userCouponId);
        }
        // Counts how often each id appears across both lists; an id whose total is above one is
        // checked. For example, coupons a, b, c with defaults b, d give a=1, b=2, c=1, d=1, so
        // only b becomes true and its bean joins selectedCoupons. a, c and d are set to false, and
        // d gets an entry even though no coupon carries it.
        Map<String, Integer> map = new HashMap<>(unSelectedIds.size() + selectedIds.size());
        // Swapping which list is counted first leaves every total unchanged, so the result is the
        // same either way.
        if (selectedIds.size() <= unSelectedIds.size()) {
            List<String> temp = unSelectedIds;
            unSelectedIds = selectedIds;
            selectedIds = temp;
        }
        for (String str : selectedIds) {
            map.put(str, 1);
        }
        for (String str : unSelectedIds) {
            Integer integer = map.get(str);
            if (integer != null) {
                map.put(str, integer + 1);
            } else {
                map.put(str, 1);
            }
        }
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 1) {
                selectedMap.put(entry.getKey(), false);
            } else {
                selectedMap.put(entry.getKey(), true);
                // Every bean whose id matches is added, so two beans sharing one id would both
                // land in selectedCoupons.
                for (CouponBean couponBean : list) {
                    if (couponBean.userCouponId.equals(entry.getKey())) {
                        selectedCoupons.add(couponBean);
                    }
                }
            }
        }
        setSelectedMap(selectedMap);
    }

    public VH createItemViewHolder(ViewGroup parent, int viewType) {
        VH viewHolder = new VH(mLayoutInflater.inflate(R.layout.layout_scholarship_item, parent, false));
        return viewHolder;
    }

    public void bindItemView(final VH holder, int position) {
        final CouponBean coupon = (CouponBean) getItem(position);
        if (coupon == null) {
            return;
        }
        holder.dateView.setText(coupon.startDate + "-" + coupon.endDate);
        holder.nameView.setText(coupon.couponName);
        holder.contentView.setStartText("¥");
        holder.contentView.setEndText(coupon.couponContent);
        holder.contentView.setStartProportion(1.2f);
        holder.contentView.setEndProportion(1.8f);
        holder.descView.setText(coupon.introduction);
        // The checkbox is visible only when selectable is false.
        holder.mCheckBox.setVisibility(selectable ? View.GONE : View.VISIBLE);
        // The icon, whose tap goes to DirectionClickListener, is shown only when the coupon lists
        // at least one excluded branch.
        if (coupon.excludeBranchList == null || coupon.excludeBranchList.size() == 0) {
            holder.iconImg.setVisibility(View.GONE);
        } else {
            holder.iconImg.setVisibility(View.VISIBLE);
        }
        bindCouponStatus(holder, coupon);
    }

    private void bindCouponStatus(final VH holder, final CouponBean coupon) {
        // Only statuses 0, 1 and 2 are handled; for any other value the row keeps whatever styling
        // and listeners it had from its last binding.
        switch (coupon.couponStatus) {
            // Statuses 0 and 2 share the disabled style and differ only in the label: 0 shows
            // "已失效" (expired) and 2 shows "已使用" (used). Row clicks are turned off and the icon
            // listener is removed.
            case 0:
            case 2:
                holder.validView.setEnabled(false);
                holder.itemLayout.setClickable(false);
                holder.iconImg.setOnClickListener(null);
                setInvalidStyle(holder);
                holder.validView.setVisibility(View.VISIBLE);
                if (coupon.couponStatus == 0) {
                    holder.validView.setText("已失效");
                } else if (coupon.couponStatus == 2) {
                    holder.validView.setText("已使用");
                }
                break;
            // Status 1 is an available coupon; a willInvalid of 1 adds the "即将过期" (expiring soon)
            // label, and any other value hides the label.
            case 1:
                holder.validView.setEnabled(true);
                holder.itemLayout.setClickable(true);
                if (coupon.willInvalid == 1) {
                    holder.validView.setText("即将过期");
                    holder.validView.setVisibility(View.VISIBLE);
                } else {
                    holder.validView.setVisibility(View.GONE);
                }
                // In checkbox mode, a coupon whose canUse is not 1 is still tappable but drawn in
                // the invalid style; the listener decides what a tap does.
                if (!selectable) {
                    if (coupon.canUse == 1) {
                        setValidStyle(holder);
                    } else {
                        setInvalidStyle(holder);
                    }
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(coupon, selectedCoupons, holder.mCheckBox);
                            }
                        }
                    });
                } else {
                    setValidStyle(holder);
                }
                holder.iconImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (directionClickListener != null) {
                            directionClickListener.onDirectionClick(coupon);
                        }
                    }
                });
                // A coupon with no entry in selectedMap is shown unchecked, and checking for null
                // first avoids unboxing a null Boolean.
                if (selectedMap.get(coupon.userCouponId) == null) {
                    holder.mCheckBox.setChecked(false);
                } else {
                    holder.mCheckBox.setChecked(selectedMap.get(coupon.userCouponId));
                }
                break;
        }
    }

    /**
     * Changes the same views as setInvalidStyle, so switching a recycled row between the two
     * styles leaves no stale colour, image or background.
     */
    private void setValidStyle(VH holder) {
        holder.defaultImg.setImageResource(R.drawable.scholarship_default);
        holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_724c47));
        holder.descView.setTextColor(mContext.getResources().getColor(R.color.color_c0756a));
        holder.dateView.setTextColor(mContext.getResources().getColor(R.color.color_c0756a));
        holder.contentView.setStartTextColor(mContext.getResources().getColor(R.color.color_c0756a));
        holder.contentView.setEndTextColor(mContext.getResources().getColor(R.color.color_c0756a));
        holder.itemLayout.setBackgroundResource(R.drawable.bg_pink_radius);
    }

    private void setInvalidStyle(VH holder) {
        holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
        holder.descView.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
        holder.dateView.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
        holder.contentView.setStartTextColor(mContext.getResources().getColor(R.color.color_dddddd));
        holder.contentView.setEndTextColor(mContext.getResources().getColor(R.color.color_dddddd));
        holder.itemLayout.setBackgroundResource(R.drawable.bg_invalid_radius);
        holder.defaultImg.setImageResource(R.drawable.scholarship_unavailable);
    }

    public static class VH extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView dateView;
        private TextView nameView;
        private RelativeSizeTextView contentView;
        private TextView descView;
        private TextView validView;
        private ImageView defaultImg;
        private ImageView iconImg;
        private CheckBox mCheckBox;

        @SuppressLint("CutPasteId")
        public VH(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemlayout);
            nameView = (TextView) itemView.findViewById(R.id.tv_scholarship_name);
            descView = (TextView) itemView.findViewById(R.id.tv_scholarship_desc);
            contentView = (RelativeSizeTextView) itemView.findViewById(R.id.tv_scholarship_content);
            validView = (TextView) itemView.findViewById(R.id.tv_scholarship_valid);
            defaultImg = (ImageView) itemView.findViewById(R.id.scholarship_default_img);
            iconImg = (ImageView) itemView.findViewById(R.id.scholarship_icon_img);
            dateView = (TextView) itemView.findViewById(R.id.tv_scholarship_date);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.cb_checkbox);
        }
    }

    /**
     * Receives the tapped coupon, the adapter's own selectedCoupons list and the row's CheckBox,
     * so edits to the list change the adapter's selection directly.
     */
    public interface ItemClickListener {
        void onItemClick(CouponBean bean, List<CouponBean> selectedCoupons, CheckBox checkBox);
    }

    /**
     * Called with the coupon whose icon was tapped; the listener is attached only on status 1
     * rows.
     */
    public interface DirectionClickListener {
        void onDirectionClick(CouponBean couponBean);
    }
}
