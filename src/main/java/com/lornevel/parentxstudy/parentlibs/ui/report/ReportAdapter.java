/*
 * Binds study update messages into list rows showing time, title, date and content. A detail area
 * with a link label appears only for eight iconType values. A tap on a row is passed to the
 * registered listener only when that detail area is visible, so other rows do not react to taps.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.ReportBean;

public class ReportAdapter extends BaseRecyclerViewAdapter<ReportBean.ItemsBean, ReportAdapter.VH> {

    /**
     * May be null, in which case row taps are ignored.
     */
    OnReportItemClickListener itemClickListener;

    public ReportAdapter(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(mLayoutInflater.inflate(R.layout.layout_reportlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // The item comes from the base adapter's data, which the screens fill through setData and
        // addData.
        final ReportBean.ItemsBean itemBean = getItem(position);
        holder.tvTime.setText(itemBean.messageTime);
        holder.mTitleView.setText(itemBean.messageTitle);
        holder.tvDate.setText(itemBean.messageDate);
        holder.tvContent.setText(itemBean.messageContent);

        // Only types 3, 4, 8, 9, 10, 11, 12 and 27 show the detail area.
        if (itemBean.iconType == 4 || itemBean.iconType == 3 || itemBean.iconType == 8 || itemBean.iconType == 9 || itemBean.iconType == 10 || itemBean.iconType == 11 || itemBean.iconType == 12 || itemBean.iconType == 27) {
            holder.layoutDetail.setVisibility(View.VISIBLE);
            // 老师
            if (itemBean.iconType == 9) {
                // For type 9, the item's remark is placed before 老师 in the link text. The other
                // listed types show the plain 查看详情 label.
                holder.tvMessageDetail.setText("点击查看更多" + itemBean.remark + "老师的课程");
            } else {
                holder.tvMessageDetail.setText("查看详情");
            }
        } else {
            // Set on every bind because holders are reused. A holder last bound to a detail type
            // would otherwise keep the area visible.
            holder.layoutDetail.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, capturing this row's item. The visibility test makes
        // taps work only for the detail types above.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (itemClickListener != null && holder.layoutDetail.getVisibility() == View.VISIBLE) {
                        itemClickListener.onItemClick(itemBean);
                    }
            }
        });
    }

    public void setOnItemClickListener(OnReportItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnReportItemClickListener {
        void onItemClick(ReportBean.ItemsBean bean);
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets text and
     * visibility.
     */
    public static class VH extends RecyclerView.ViewHolder {
        View layoutDetail;
        TextView tvTime;
        TextView mTitleView;
        TextView tvDate;
        TextView tvContent;
        TextView tvMessageDetail;


        public VH(View itemView) {
            super(itemView);

            tvTime = itemView.findViewById(R.id.tv_time);
            mTitleView = itemView.findViewById(R.id.tv_title);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvContent = itemView.findViewById(R.id.tv_content);
            layoutDetail = itemView.findViewById(R.id.layout_detail);
            tvMessageDetail = itemView.findViewById(R.id.tv_message_detail);
        }
    }
}
