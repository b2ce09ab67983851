/*
 * Shows moment message items from the base adapter's data, one row per item with avatar, commenter
 * name, content, time and a tag icon. Row taps go to an optional MessageClickListener.
 * onCreateViewHolder and onBindViewHolder hand off to createMessageViewHolder and bindItem, and
 * the cast in onBindViewHolder holds because every holder is a MessageViewHolder.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.MomentMessageBean;

public class MomentMessageAdapter extends BaseRecyclerViewAdapter<MomentMessageBean.ItemsBean, RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView teacherNameView;
        TextView contentView;
        SimpleDraweeView avatarView;
        TextView createTimeView;
        ImageView tagView;
        View line;

        public MessageViewHolder(View itemView) {
            super(itemView);
            teacherNameView = (TextView) itemView.findViewById(R.id.teacherNameView);
            contentView = (TextView) itemView.findViewById(R.id.content);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            createTimeView = (TextView) itemView.findViewById(R.id.createTime);
            tagView = (ImageView) itemView.findViewById(R.id.tagView);
            line = itemView.findViewById(R.id.line);
        }
    }

    public MomentMessageAdapter(Context context) {
        super(context);
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        // Uses the inflater supplied by the base class constructor.
        return new MessageViewHolder(mLayoutInflater.inflate(R.layout.layout_moment_message_item, parent, false));
    }

    public void bindItem(MessageViewHolder holder, int position) {
        // A null item returns early, leaving the row's views as its last binding set them.
        final MomentMessageBean.ItemsBean item = getItem(position);

        if (item == null) {
            return;
        }
        holder.avatarView.setImageURI(item.getHeadPic());
        holder.teacherNameView.setText(item.getCommentUserName());
        holder.contentView.setText(item.getContent());
        holder.createTimeView.setText(item.getCreateTime());
        // The tag icon shows only when isView equals 1.
        holder.tagView.setVisibility(item.getIsView() == 1 ? View.VISIBLE : View.GONE);
        // The item is final so the click handler reports the object bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        // Hides the divider under the last row only: with 5 items, position 4 gets INVISIBLE and
        // positions 0 to 3 get VISIBLE.
        if (getItemCount() - 1 == position) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Null until setListener is called; the click handler then does nothing.
     */
    MessageClickListener listener;

    public void setListener(MessageClickListener listener) {
        this.listener = listener;
    }

    public interface MessageClickListener {

        void onItemClick(MomentMessageBean.ItemsBean item);
    }
}
