/*
 * Displays a list of children as rows, each with an avatar, name, grade, login number and an add
 * button; tapping add passes that row's child bean to the listener registered through
 * setAddListener. Rows are read from the children list, which the constructor starts empty, so
 * getCount returns zero until entries exist in it. getView recycles rows through a view holder
 * stored in the view's tag, and Glide loads each avatar asynchronously using the context kept from
 * the constructor.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.ChildInfoBean;
import com.lornevel.parentxstudy.parentlibs.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子创建适配器
 */

public class ChildCreateAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Backing rows; getCount and getView index straight into this list by position.
     */
    private List<ChildInfoBean.ChildrenBean> children;
    private Context context;

    public ChildCreateAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        children = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        CreateViewHolder viewHolder;
        // A null convertView means there is no row to recycle: inflate one and cache its child
        // views in a holder tag, so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new CreateViewHolder();
            view = inflater.inflate(R.layout.item_create_child, parent, false);
            viewHolder.addView = view.findViewById(R.id.tv_child_item_add);
            viewHolder.nameView = view.findViewById(R.id.tv_child_item_name);
            viewHolder.gradeView = view.findViewById(R.id.tv_child_item_grade);
            viewHolder.idView = view.findViewById(R.id.tv_child_item_id);
            viewHolder.avatarView = view.findViewById(R.id.img_item_child_head);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CreateViewHolder) convertView.getTag();
            view = convertView;
        }

        // The listener is replaced on every bind, so a recycled row reports the child at its
        // current position rather than the one it first showed.
        viewHolder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addListener.onAdd(children.get(position));
            }
        });
        viewHolder.nameView.setText(children.get(position).getName());
        viewHolder.gradeView.setText(children.get(position).getGradeName());
        viewHolder.idView.setText("ID:" + children.get(position).getLoginNo());
        Glide.with(context)
                .load(children.get(position).getAvatar())
                .into(viewHolder.avatarView);
        return view;
    }

    /**
     * 设置添加按钮的点击事件
     */
    public void setAddListener(OnAddListener addListener) {
        this.addListener = addListener;
    }

    /**
     * Called from each add button click, so it must be set before any row's add button is tapped.
     */
    private OnAddListener addListener;

    public interface OnAddListener {
        void onAdd(ChildInfoBean.ChildrenBean bean);
    }

    class CreateViewHolder {
        TextView nameView;
        TextView addView;
        TextView gradeView;
        TextView idView;
        CircleImageView avatarView;
    }
}
