/*
 * Shows an order's payment records as a vertical list that hides itself when there are none.
 * Construction inflates the layout into this view and attaches a PayInfoAdapter to the inner
 * ListView. Callers then push records through setData, which switches visibility and refreshes the
 * adapter. Each row shows a highlighted title followed by plain content, the change time and, when
 * one is present, the amount with a yuan suffix.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseListAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;

import java.util.List;

public class OrderPayInfoView extends LinearLayout {

    Context mContext;
    ListView listView;

    PayInfoAdapter adapter;

    public OrderPayInfoView(Context context) {
        super(context);
        init(context);
    }

    public OrderPayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderPayInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OrderPayInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All four constructors call this, and it must run before setData because setData uses the
     * adapter created here.
     */
    private void init(Context context) {
        this.setOrientation(VERTICAL);
        mContext = context;
        View view = inflate(context, R.layout.view_order_payinfo, this);
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new PayInfoAdapter(mContext);
        listView.setAdapter(adapter);
    }

    /**
     * A null or empty list hides the whole view and leaves the adapter's previous rows as they
     * were. A non-empty list makes the view visible again, so a later call can undo an earlier
     * hide.
     */
    public void setData(List<OrderDetailBean.PayInfoBean> list) {
        if (list == null || list.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter for the payment-record rows. Items come from the data handed over in setData and are
     * read back through getItem.
     */
    public static class PayInfoAdapter extends BaseListAdapter<OrderDetailBean.PayInfoBean> {


        public PayInfoAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in a recycled row's tag, so findViewById runs only when a
            // row is first inflated.
            PayInfoViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_orderdetail_payinfo_item, null);
                holder = new PayInfoViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PayInfoViewHolder) convertView.getTag();
            }
            OrderDetailBean.PayInfoBean item = getItem(position);


            // Title is highlighted, followed by the plain content text
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(item.title);
            spannableStringBuilder.append(item.context);
            // The title is appended first, so the colour span from 0 to the title length covers
            // exactly the title. For title "X" and content "abc", only the first character is
            // coloured. The check keeps an empty title from getting a span.
            if(!TextUtils.isEmpty(item.title)){
                spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ff7400)),0,item.title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            holder.titleView.setText(spannableStringBuilder);
            holder.dateView.setText(item.changeTime);
            // Both branches set visibility because rows are recycled. Without the VISIBLE branch,
            // a row that once had no amount would stay hidden when reused for an item that has
            // one.
            if (TextUtils.isEmpty(item.amount)) {
                holder.costView.setVisibility(GONE);
            } else {
                holder.costView.setVisibility(VISIBLE);
                holder.costView.setText(item.amount + "元");
            }
            return convertView;
        }

        class PayInfoViewHolder {
            TextView titleView;
            TextView dateView;
            TextView costView;

            public PayInfoViewHolder(View convertView) {
                titleView = (TextView) convertView.findViewById(R.id.tv_payinfo_content);
                dateView = (TextView) convertView.findViewById(R.id.tv_payinfo_date);
                costView = (TextView) convertView.findViewById(R.id.tv_payinfo_cost);
            }
        }
    }
}
