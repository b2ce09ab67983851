/*
 * Binds message items from the BaseRecyclerViewAdapter data into rows that show time, title and
 * content. The item's icon type decides whether a detail button shows and what it says. A tap on
 * that button hands the whole item to the MessageClickListener.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.MessageBean;

public class MessageListAdapter extends BaseRecyclerViewAdapter {

    /**
     * Dereferenced on every detail tap, so it must be set before a button can be tapped.
     */
    public MessageClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    public MessageListAdapter(Context context) {
        super(context);
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        // Uses the base class's mLayoutInflater and inflates without attaching, leaving that to
        // RecyclerView.
        return new MessageViewHolder(mLayoutInflater.inflate(R.layout.layout_reportlist_item,parent,false));
    }

    public void bindItem(MessageViewHolder holderView, int position) {
        // getItem's result is cast to MessageBean.ItemsBean, so every item in the base adapter's
        // data has to be of that type.
        final MessageBean.ItemsBean itemsBean = (MessageBean.ItemsBean)getItem(position);
        holderView.timeView.setText(itemsBean.getMessageTime());
        holderView.mTitleView.setText(itemsBean.getMessageTitle());
        holderView.contentView.setText(itemsBean.getMessageContent());
        // Label by icon type: 18 gives 去付款, 13-16 give 去选课, 19-24 or 30 give 去查看. Any other value,
        // such as 17 or 25, hides the button.
        int type = itemsBean.getIconType();
        if(type ==18){
            holderView.detailTextView.setText("去付款");
            holderView.detailLayout.setVisibility(View.VISIBLE);
        }else if(type>=13&&type<17){
            holderView.detailTextView.setText("去选课");
            holderView.detailLayout.setVisibility(View.VISIBLE);
        }else if((type>=19&&type<=24)||type==30){
            holderView.detailTextView.setText("去查看");
            holderView.detailLayout.setVisibility(View.VISIBLE);
        }else{
            holderView.detailLayout.setVisibility(View.GONE);
        }
        // The handler is set even when the button is hidden. It captures the item bound now, so a
        // recycled row reports its current item, not an earlier one.
        holderView.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemDetailClick(itemsBean);
            }
        });

    }

    public void setClickListener(MessageClickListener clickListener){
        this.clickListener = clickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder{
        TextView mTitleView;
        TextView dateView;
        TextView contentView;
        TextView timeView;
        TextView detailTextView;
        RelativeLayout detailLayout;
        public MessageViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            mTitleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            detailTextView = (TextView) itemView.findViewById(R.id.tv_message_detail);
            detailLayout = (RelativeLayout) itemView.findViewById(R.id.layout_detail);
        }
    }

    /**
     * Receives the full item whose detail button was tapped, not its position.
     */
    public interface MessageClickListener{
        void onItemDetailClick(MessageBean.ItemsBean itemsBean);
    }

}
