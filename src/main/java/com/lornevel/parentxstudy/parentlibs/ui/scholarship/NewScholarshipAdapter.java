/*
 * Feeds coupon beans into a RecyclerView, inflating one card per row and styling it by the list
 * type from setType and by each coupon's couponType. Selection lives in two public collections:
 * selectedMap keyed by userCouponId, and selectedCoupons holding the beans. setData rebuilds them
 * from defaultSelectedList, addData extends them and setUserCouponId("-1") empties them. Because
 * setData reads readOnly and defaultSelectedList once, setReadOnly(false) and
 * setDefaultSelectedList must come before it for defaults to be checked. Binding reads selectedMap
 * to check boxes; row taps go to ItemClickListener and branch-icon taps to DirectionClickListener.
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

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新版优惠券Adapter
 */
public class NewScholarshipAdapter extends BaseRecyclerViewAdapter<CouponBean, RecyclerView.ViewHolder> {
    private String userCouponId;

    private boolean readOnly = true; // 优惠券是否只读（不可选择）

    /**
     * Chooses the branch in applyCouponStyle: 1, 200 and 201 get colored cards, 2 the used style
     * and 0 the greyed style, while any other value leaves the card unstyled. Only 200 with
     * readOnly false makes rows selectable.
     */
    private int type; // 列表类型
    /**
     * Checked state per userCouponId, where an absent key binds as unchecked. It is public and
     * replaceable through setSelectedMap, so outside edits show only after the rows are bound
     * again.
     */
    public Map<String, Boolean> selectedMap = new HashMap();
    /**
     * Beans of the checked coupons, kept alongside selectedMap; this same list object, not a copy,
     * is handed to ItemClickListener on every tap.
     */
    public List<CouponBean> selectedCoupons = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private DirectionClickListener directionClickListener;

    /**
     * Ids to pre-check, read by setData and addData only when readOnly is false. The setter stores
     * the caller's list itself.
     */
    private List<String> defaultSelectedList = new ArrayList<>();

    public void setDefaultSelectedList(List<String> defaultSelectedList) {
        this.defaultSelectedList = defaultSelectedList;
    }

    public void setSelectedMap(Map<String, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as a CouponItemHolder whatever the viewType,
        // so this cast holds.
        bindCouponItem((CouponItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCouponHolder(parent, viewType);
    }

    public NewScholarshipAdapter(Context context) {
        super(context);
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
        // "-1" empties selectedCoupons and selectedMap. A null id throws here.
        if(userCouponId.equals("-1")) {
            selectedCoupons.clear();
            selectedMap.clear();
        }
        // Rebinds all rows so that cleared checks disappear from the screen at once.
        notifyDataSetChanged();
    }

    /**
     * 是否只读，只读时不显示选择框，默认只读
     *
     * @param readOnly
     */
    public void setReadOnly(boolean readOnly) {
        // Sends no notify call, so visible rows change only when next bound; it must also precede
        // setData for defaults to be applied.
        this.readOnly = readOnly;
    }

    /**
     * 列表类型，决定优惠券的展示样式
     *
     * @param type
     */
    public void setType(int type) {
        // Like setReadOnly, takes effect on the next bind because nothing is refreshed here.
        this.type = type;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDirectionClickListener(DirectionClickListener directionClickListener) {
        this.directionClickListener = directionClickListener;
    }

    @Override
    public void setData(List<CouponBean> couponBeans) {
        super.setData(couponBeans);
        // Replacing the data drops every earlier selection, so defaults are matched against the
        // new list only.
        selectedCoupons.clear();
        selectedMap.clear();
        if (!readOnly) {
            computeSelectedCoupons(couponBeans, defaultSelectedList);
        }
    }

    @Override
    public void addData(List<CouponBean> couponBeans) {
        super.addData(couponBeans);
        // Appending keeps the current selection, and default selections on the new page are
        // checked.
        if (!readOnly) {
            for (CouponBean couponBean : couponBeans) {
                if (defaultSelectedList.contains(couponBean.userCouponId)) {
                    selectedMap.put(couponBean.userCouponId, true);
                    selectedCoupons.add(couponBean);
                }
            }
        }
    }

    /**
     * Marks an id true when it appears in both the coupon ids and the defaults, by counting: the
     * longer list seeds each key at 1 and each key of the shorter list adds 1, so shared ids reach
     * 2. Ids in only one list, including default ids that match no coupon, are put as false.
     * Example: coupons A, B, C and defaults B give A false, B true, C false, and selectedCoupons
     * holds B's bean.
     */
    private void computeSelectedCoupons(List<CouponBean> couponBeans, List<String> defaultSelectedList) {
        List<String> userCouponIds = new ArrayList<>();
        for (CouponBean couponBean : couponBeans) {
            userCouponIds.add(couponBean.userCouponId);
        }
        // Capacity is the sum of both sizes, enough for every key without the map resizing.
        Map<String, Integer> option2Prices = new HashMap<>(userCouponIds.size() + defaultSelectedList.size());
        // Swaps only the local references so the counting loop below walks the shorter list; the
        // field defaultSelectedList is unaffected because this parameter shadows it.
        if (defaultSelectedList.size() <= userCouponIds.size()) {
            List<String> temp = userCouponIds;
            userCouponIds = defaultSelectedList;
            defaultSelectedList = temp;
        }
        for (String key : defaultSelectedList) {
            option2Prices.put(key, 1);
        }
        for (String key : userCouponIds) {
            Integer value = option2Prices.get(key);
            if (value != null) {
                option2Prices.put(key, value + 1);
            } else {
                option2Prices.put(key, 1);
            }
        }
        for (Map.Entry<String, Integer> entry : option2Prices.entrySet()) {
            if (entry.getValue() == 1) {
                selectedMap.put(entry.getKey(), false);
            } else {
                selectedMap.put(entry.getKey(), true);
                // Every bean carrying the matching id is added, so an id repeated in the data
                // yields repeated entries.
                for (CouponBean couponBean : couponBeans) {
                    if (couponBean.userCouponId.equals(entry.getKey())) {
                        selectedCoupons.add(couponBean);
                    }
                }

            }
        }
        setSelectedMap(selectedMap);
    }

    public CouponItemHolder createCouponHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        View view = mLayoutInflater.inflate(R.layout.layout_scholarship_item_new, parent, false);
        return new CouponItemHolder(view);
    }


    public void bindCouponItem(final CouponItemHolder holder, int position) {
        final CouponBean item = getItem(position);
        // A position with no item returns before any view is touched.
        if (item == null) {
            return;
        }
        holder.dateText.setText(item.startDate + "-" + item.endDate);
        holder.nameText.setText(item.couponName);
        // Both content views receive the yuan-prefixed value because applyCouponStyle later shows
        // only one of them, depending on the list type and willInvalid.
        holder.contentText.setText("¥" + item.couponContent);
        holder.contentWithoutValidText.setText("¥" + item.couponContent);
        holder.descText.setText(item.introduction);
        // The branch icon appears only when excludeBranchList holds at least one entry; null and
        // empty both hide it.
        if (item.excludeBranchList != null && item.excludeBranchList.size() != 0) {
            holder.scholarshipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.scholarshipIcon.setVisibility(View.GONE);
        }
        if (readOnly) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        // Bold styling is reapplied on every bind since holders are reused across rows.
        ParentUtils.setBoldText(holder.contentText, 1.0f);
        ParentUtils.setBoldText(holder.contentWithoutValidText, 1.0f);
        applyCouponStyle(holder, item);
    }

    /**
     * 根据列表类型设置优惠券的样式
     *
     * @param holder
     * @param item
     */
    private void applyCouponStyle(final CouponItemHolder holder, final CouponBean item) {
        // Types 1, 200 and 201 share the colored card; a type outside the listed cases falls
        // through the switch and leaves the views as last bound.
        switch (type) {
            case 1:
            case 200:
            case 201:
                applyTypeColor(holder, item.couponType);
                // A willInvalid of 1 swaps in the red expiring label together with contentText
                // inside contentLayout; any other value shows contentWithoutValidText alone.
                if (item.willInvalid == 1) {
                    holder.validText.setText("即将过期");
                    holder.validText.setTextColor(mContext.getResources().getColor(R.color.color_ff3b30));
                    holder.validText.setVisibility(View.VISIBLE);
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.contentWithoutValidText.setVisibility(View.GONE);
                    holder.contentLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.validText.setVisibility(View.GONE);
                    holder.contentText.setVisibility(View.GONE);
                    holder.contentWithoutValidText.setVisibility(View.VISIBLE);
                    holder.contentLayout.setVisibility(View.GONE);
                }
                // The listener is rebuilt on each bind to capture this row's item, and the null
                // check runs at tap time, so a listener set after binding still receives clicks.
                holder.scholarshipIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (directionClickListener != null) {
                            directionClickListener.onDirectionClick(item);
                        }
                    }
                });
                // 只有类型200且非只读时可以选择优惠券
                if (readOnly || type != 200) {
                    return;
                }
                // The checkbox selector follows couponType so its checked graphic matches the card
                // color.
                setCheckBoxBackground(holder.checkBox, item.couponType);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // Passes the live selectedCoupons list and this row's checkbox; the
                            // adapter itself changes neither on a tap.
                            itemClickListener.onItemClick(item, selectedCoupons, holder.checkBox);
                        }
                    }
                });
                // Checking for null first avoids unboxing a missing Boolean, which would throw a
                // NullPointerException; ids never put in the map, such as non-default coupons from
                // addData, show unchecked.
                if (selectedMap.get(item.userCouponId) == null) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(selectedMap.get(item.userCouponId));
                }
                break;
            case 2: //已使用优惠券
                // Used coupons show a grey status label next to contentText, then take the
                // disabled colors.
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.validText.setVisibility(View.VISIBLE);
                holder.contentWithoutValidText.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.validText.setTextColor(mContext.getResources().getColor(R.color.color_bdbdbd));
                holder.validText.setText("已使用");
                applyDisabledStyle(holder);
                break;
            case 0:
                // Type 0 shows only contentWithoutValidText, with no status label, in the disabled
                // colors.
                holder.contentLayout.setVisibility(View.GONE);
                holder.validText.setVisibility(View.GONE);
                holder.contentWithoutValidText.setVisibility(View.VISIBLE);
                holder.contentText.setVisibility(View.GONE);
                applyDisabledStyle(holder);
                break;
        }
    }

    /**
     * Maps couponType to one color for the description and both value texts plus a matching card
     * background; types 1 and 2 share red, 3 is orange, 4 is green, and any other value leaves
     * colors and background unchanged.
     */
    private void applyTypeColor(final CouponItemHolder holder, int couponType) {
        switch (couponType) {
            case 1:
            case 2:/*乐优 - 红色*/
                holder.descText.setTextColor(mContext.getResources().getColor(R.color.color_ff3b30));
                holder.contentText.setTextColor(mContext.getResources().getColor(R.color.color_ff3b30));
                holder.contentWithoutValidText.setTextColor(mContext.getResources().getColor(R.color.color_ff3b30));
                holder.itemLayout.setBackgroundResource(R.drawable.leyou_bg_normal);
                break;
            case 3: /*乐知 - 橙色*/
                holder.descText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
                holder.contentText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
                holder.contentWithoutValidText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
                holder.itemLayout.setBackgroundResource(R.drawable.lexue_bg_normal);
                break;
            case 4: /*乐衡 - 绿色*/
                holder.descText.setTextColor(mContext.getResources().getColor(R.color.color_00c884));
                holder.contentText.setTextColor(mContext.getResources().getColor(R.color.color_00c884));
                holder.contentWithoutValidText.setTextColor(mContext.getResources().getColor(R.color.color_00c884));
                holder.itemLayout.setBackgroundResource(R.drawable.leheng_bg_normal);
                break;
            default:
                break;
        }
    }

    /**
     * Greys out all three texts and the card background; the date turns white, presumably to stand
     * out on the disabled background.
     */
    private void applyDisabledStyle(final CouponItemHolder holder) {
        holder.contentWithoutValidText.setTextColor(mContext.getResources().getColor(R.color.color_bdbdbd));
        holder.descText.setTextColor(mContext.getResources().getColor(R.color.color_bdbdbd));
        holder.contentText.setTextColor(mContext.getResources().getColor(R.color.color_bdbdbd));
        holder.dateText.setTextColor(mContext.getResources().getColor(R.color.white));
        holder.itemLayout.setBackgroundResource(R.drawable.scholarship_bg_disable);
    }

    /**
     * Looks up each row view once, when the layout is inflated, so binding never searches the view
     * tree again.
     */
    public static class CouponItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private RelativeLayout contentLayout;
        private TextView nameText;
        private TextView descText;
        private TextView contentText;
        private TextView contentWithoutValidText;
        private TextView validText;
        private TextView dateText;
        private ImageView scholarshipIcon;
        private CheckBox checkBox;

        @SuppressLint("CutPasteId")
        public CouponItemHolder(View itemView) {
            super(itemView);
            // 每个字段都赋予初值
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemview);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.layout_scholarship_content);
            nameText = (TextView) itemView.findViewById(R.id.tv_scholarship_name);
            descText = (TextView) itemView.findViewById(R.id.tv_scholarship_desc);
            contentText = (TextView) itemView.findViewById(R.id.tv_scholarship_content);
            contentWithoutValidText = (TextView) itemView.findViewById(R.id.tv_scholarship_content_withoutvalid);
            validText = (TextView) itemView.findViewById(R.id.tv_scholarship_valid);
            scholarshipIcon = (ImageView) itemView.findViewById(R.id.scholarship_icon_img);
            dateText = (TextView) itemView.findViewById(R.id.tv_scholarship_date);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_checkbox);
        }
    }

    /**
     * 选择优惠券
     */
    public interface ItemClickListener {
        /**
         * @param item     点击选择的优惠券
         * @param coupons  已选择的优惠券
         * @param checkBox 选择的checkbox
         */
        public void onItemClick(CouponBean item, List<CouponBean> coupons, CheckBox checkBox);
    }

    /**
     * 点击优惠券适用校区图标
     */
    public interface DirectionClickListener {
        /**
         * @param item 点击优惠券适用校区icon的优惠券
         */
        public void onDirectionClick(CouponBean item);
    }

    /**
     * 设置checkbox的背景
     */

    public void setCheckBoxBackground(CheckBox checkBox, int type) {
        // Uses the same couponType mapping as applyTypeColor, so the selector matches the card
        // color; types other than 1 to 4 keep whatever background the checkbox already had.
        switch (type) {
            case 1:
            case 2:/*乐优 - 红色*/
                checkBox.setBackgroundResource(R.drawable.icon_scholarship_leyou_selector);
                break;
            case 3: /*乐知 - 橙色*/
                checkBox.setBackgroundResource(R.drawable.icon_scholarship_lexue_selector);
                break;
            case 4: /*乐衡 - 绿色*/
                checkBox.setBackgroundResource(R.drawable.icon_scholarship_leheng_selector);
                break;
            default:
                break;
        }
    }
}
