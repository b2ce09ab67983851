/*
 * Adapter for the course titles nested inside each order row. Each item shows its title and, when
 * sub-titles exist, one small grey text line per sub-title in the layout beneath it. The first
 * sub-title line starts with a newline and the last ends with one, padding the block above and
 * below.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderListBean;

import java.util.List;

public class OrderCourseAdapter extends BaseRecyclerViewAdapter<OrderListBean.ListBean.ClassTitleBean, OrderCourseAdapter.VH> {
    public OrderCourseAdapter(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(mLayoutInflater.inflate(R.layout.item_orderlist_sublist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderCourseAdapter.VH holder, int position) {
        OrderListBean.ListBean.ClassTitleBean classTitleBean = getItem(position);
        String classTitle = classTitleBean.classTitle;
        holder.classTitleText.setText("" + classTitle);
        List<String> subClassTitle = classTitleBean.subClassTitle;
        // A null or empty sub-title list hides the whole layout, so no empty space is left.
        if (subClassTitle != null && subClassTitle.size() != 0) {
            holder.subClassTitleLayout.setVisibility(View.VISIBLE);
            // Holders are recycled, so views added for an earlier item are removed before the new
            // ones go in.
            holder.subClassTitleLayout.removeAllViews();
            for (int i = 0; i < subClassTitle.size(); i++) {
                StringBuilder builder = new StringBuilder();
                // Example: sub-titles A and B become "\nA" and "B\n", while a single sub-title A
                // becomes "\nA\n".
                if (i == 0) {
                    builder.append("\n");
                }
                TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(mContext.getResources().getColor(R.color.color_929292));
                // setTextSize with one argument uses scaled pixels, so 12 follows the user's font
                // size setting.
                textView.setTextSize(12);
                builder.append(subClassTitle.get(i));
                if (i == subClassTitle.size() - 1) {
                    builder.append("\n");
                }
                textView.setText(builder.toString());
                holder.subClassTitleLayout.addView(textView);
            }
        } else {
            holder.subClassTitleLayout.setVisibility(View.GONE);
        }

    }

    public static class VH extends RecyclerView.ViewHolder {
        TextView classTitleText;
        LinearLayout subClassTitleLayout;

        public VH(View itemView) {
            super(itemView);
            classTitleText = (TextView) itemView.findViewById(R.id.tv_courses);
            subClassTitleLayout = (LinearLayout) itemView.findViewById(R.id.sub_course_layout);
        }
    }
}
