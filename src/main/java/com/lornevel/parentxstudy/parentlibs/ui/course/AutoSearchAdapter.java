/*
 * Lists plain String suggestions from the base adapter's data in item_search_text rows and
 * forwards a tapped row's text to an optional AutoItemClickListener. With no listener set, taps do
 * nothing.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;

public class AutoSearchAdapter extends BaseRecyclerViewAdapter {

    private AutoItemClickListener itemClickListener;

    public AutoSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(mLayoutInflater.inflate(R.layout.item_search_text,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Data items are cast to String, so only strings may be stored in this adapter.
        final String content = (String) getItem(position);
        VH vh = (VH) viewHolder;
        vh.contentView.setText(content);
        vh.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (itemClickListener != null) {
                    itemClickListener.onAutoItemClick(content);
                }
            }
        });
    }

    public void setAutoItemClickListener(AutoItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface AutoItemClickListener {
        void onAutoItemClick(String s);
    }

    public static class VH extends RecyclerView.ViewHolder {
        TextView contentView;
        public VH(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_search_auto_item);
        }
    }
}
