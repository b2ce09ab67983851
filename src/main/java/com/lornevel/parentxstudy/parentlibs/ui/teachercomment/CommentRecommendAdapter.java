/*
 * Builds the list of recommended moments, one row per item with its order number and title. A tap
 * on a row hands that item's moment id, as a string, to the registered listener. Padding is set by
 * position on every bind, so the first row gets top space and the last row gets a larger bottom
 * gap.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.library.util.DensityUtils;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CommentDetailBean;

public class CommentRecommendAdapter extends BaseRecyclerViewAdapter {
    /**
     * Stays null until setOnRecommendClickListener is called; row taps are ignored until then.
     */
    OnRecommendClickListener onItemClickListener;

    public CommentRecommendAdapter(Context context) {
        super(context);
    }

    // 重写了onCreateViewHolder如下：
    public VH createHolder(ViewGroup parent, int viewType) {
        VH holder = new VH(mLayoutInflater.inflate(R.layout.item_recommend_view, parent, false));
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    // 重写了onBindViewHolder如下：
    public void bindHolder(VH holder, int position) {
        final CommentDetailBean.RecommendBean recommendBean = (CommentDetailBean.RecommendBean) getItem(position);
        // Concatenating with "" turns the order value into text, so setText shows it as a string
        // and no int overload can read it as a resource id.
        holder.orderIdView.setText(recommendBean.getReOrder() + "");
        holder.contentView.setText(recommendBean.getMomentTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener != null) {
                    onItemClickListener.onRecommendClick(String.valueOf(recommendBean.getMomentId()));
                }
            }
        });

        // Padding is set on every bind because recycled rows keep the padding of the position they
        // last showed.
        if(position == 0){
            holder.itemView.setPadding(0, DensityUtils.dp2px(mContext, 14), 0, DensityUtils.dp2px(mContext, 7));
        }else{
            holder.itemView.setPadding(0, 0, 0, DensityUtils.dp2px(mContext, 4));
        }

        // The last row overrides the rules above. With 3 items, row 0 gets 14dp top and 7dp
        // bottom, row 1 gets 4dp bottom, and row 2 gets 20dp bottom. With a single item, row 0 is
        // also the last row, so it ends with 14dp top and 20dp bottom.
        if(items != null && items.size() > 0 && position == items.size() - 1){
            if(items.size() > 1) {
                holder.itemView.setPadding(0, 0, 0, DensityUtils.dp2px(mContext, 20));
            } else {
                holder.itemView.setPadding(0, DensityUtils.dp2px(mContext, 14), 0, DensityUtils.dp2px(mContext, 20));
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VH) holder, position);
    }

    /**
     * Looks up the two text views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class VH extends RecyclerView.ViewHolder {
        TextView orderIdView;
        TextView contentView;

        public VH(View itemView) {
            super(itemView);
            orderIdView = (TextView) itemView.findViewById(R.id.orderId);
            contentView = (TextView) itemView.findViewById(R.id.content);
        }
    }

    public void setOnRecommendClickListener(OnRecommendClickListener listener){
        this.onItemClickListener = listener;
    }

    public interface OnRecommendClickListener {
        void onRecommendClick(String momentId);
    }
}
