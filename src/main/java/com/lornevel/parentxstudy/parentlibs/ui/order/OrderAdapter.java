/*
 * Adapter for the order list. Each row shows the creation time, a status label, a nested list of
 * course titles, a total line and an optional logistics button. For unpaid orders the label shows
 * the time left as countdownSeconds minus elapsedSeconds; the hosting activity raises
 * elapsedSeconds on each tick and then rebinds the visible rows. Row and logistics taps go to an
 * OnOrderActionListener when one is set.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderListBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

public class OrderAdapter extends BaseRecyclerViewAdapter<OrderListBean.ListBean, OrderAdapter.VH> {
    LinearLayoutManager layoutManager;
    OrderCourseAdapter courseAdapter;
    OnOrderActionListener listener;
    /**
     * Seconds elapsed in the current countdown, written by the activity on each tick. It starts at
     * 0 and is shared by every row.
     */
    int elapsedSeconds = 0;

    public void setElapsedSeconds(int elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
    }

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(mLayoutInflater.inflate(R.layout.layout_orderlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final OrderListBean.ListBean item = getItem(position);
        holder.orderTimeText.setText(item.createTime);
        holder.statusText.setText(ParentUtils.getOrderStatusText(item.status));
        if (item.status == 1) { //待支付
            holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            // Example: countdownSeconds 900 and elapsedSeconds 100 show formatDuration(800). Once
            // elapsed reaches 900, the grey colour and a fixed label replace the countdown.
            if (item.countdownSeconds > elapsedSeconds) {
                holder.statusText.setText("待支付 " + ParentUtils.formatDuration(item.countdownSeconds - elapsedSeconds));
            } else {
                holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
                holder.statusText.setText("已取消");
            }
        } else {
            holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
        }
        // A fresh course adapter and layout manager are built on every bind, so a recycled holder
        // never keeps the previous order's courses.
        courseAdapter = new OrderCourseAdapter(mContext);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.mRecyclerView.setLayoutManager(layoutManager);
        holder.mRecyclerView.setAdapter(courseAdapter);
        courseAdapter.setData(item.classTitleList);

        // Touches on the nested course list are forwarded to the row itself, so tapping the course
        // area still fires the row's click listener.
        holder.mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return holder.itemView.onTouchEvent(motionEvent);
            }
        });
        // The count in the total line comes from classTitle, while the nested list shows
        // classTitleList.
        int size = item.classTitle.size();
        String actualAmount = item.actualAmount;
        holder.totalInfoText.setText(mContext.getString(R.string.order_total_info, size, actualAmount));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        // Only mailingAddressStatus 1 shows the logistics button.
        if (item.mailingAddressStatus == 1) {
            holder.logisticsButton.setVisibility(View.VISIBLE);
        } else {
            holder.logisticsButton.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so they capture the order bound now, not the one a
        // recycled holder showed before.
        holder.logisticsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLogisticsClick(item.orderNo);
                }
            }
        });

    }

    public void setOnOrderActionListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    public interface OnOrderActionListener {
        void onItemClick(OrderListBean.ListBean item);

        void onLogisticsClick(String orderNo);
    }

    /**
     * Looks up the row's views once, when the row is inflated.
     */
    public static class VH extends RecyclerView.ViewHolder {

        TextView orderTimeText, statusText, totalInfoText, logisticsButton;
        RecyclerView mRecyclerView;

        public VH(View itemView) {
            super(itemView);
            orderTimeText = (TextView) itemView.findViewById(R.id.tv_order_time);
            statusText = (TextView) itemView.findViewById(R.id.tv_order_status);
            totalInfoText = (TextView) itemView.findViewById(R.id.tv_total_info);
            logisticsButton = (TextView) itemView.findViewById(R.id.tv_logistics_info);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.courseRecyclerview);
        }
    }
}
