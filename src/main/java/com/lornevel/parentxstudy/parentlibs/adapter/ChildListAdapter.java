/*
 * Shows a child list where each row has an avatar, name, grade, login number, a default marker and
 * a two-step delete button. setData swaps in the list and setEditor flags every bean for edit
 * mode. getView then derives the marker and the delete button from each bean's login status,
 * operation value, editor flag and confirm flag. A first tap on delete animates the button into a
 * red confirm state and clears the confirm flag on every other row; a second tap hands the
 * position to the OnDeleteListener. Confirm state lives on the beans, so it survives row recycling
 * and is redrawn on each notifyDataSetChanged.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.ChildInfoBean;
import com.lornevel.parentxstudy.parentlibs.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子列表适配器
 */

public class ChildListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ChildInfoBean.ChildrenBean> children;
    /**
     * Receives the position on a second tap, so it must be set before any row reaches the confirm
     * state.
     */
    private OnDeleteListener deleteListener;

    public ChildListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        children = new ArrayList<>();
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
        final ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            view = inflater.inflate(R.layout.item_menu_main, parent, false);
            viewHolder.deleteView = view.findViewById(R.id.tv_child_item_delete);
            viewHolder.defaultView = view.findViewById(R.id.img_child_default);
            viewHolder.avatarView = view.findViewById(R.id.img_child_head);
            viewHolder.nameView = view.findViewById(R.id.tv_child_name);
            viewHolder.gradeView = view.findViewById(R.id.tv_child_grade);
            viewHolder.idView = view.findViewById(R.id.tv_child_id);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
            view = convertView;
        }

        // Login status 1 marks the default child: its marker shows and its delete button hides.
        // Other rows hide the marker and show delete when operation is 1.
        if (children.get(position).getLoginStatus() == 1) {
            viewHolder.defaultView.setVisibility(View.VISIBLE);
            viewHolder.deleteView.setVisibility(View.GONE);
        } else {
            viewHolder.defaultView.setVisibility(View.GONE);
            if (children.get(position).getOperation() == 1)
                viewHolder.deleteView.setVisibility(View.VISIBLE);
        }
        // This check decides the delete button's final visibility and overrides the block above.
        // The button shows only in edit mode for a child with login status 0 and operation 1.
        // Otherwise it is hidden, restyled to plain red-on-white delete, and the bean's confirm
        // flag is cleared, so leaving edit mode drops any pending confirmation.
        if (children.get(position).isEditor() && children.get(position).getLoginStatus() == 0
                && children.get(position).getOperation() == 1) {
            viewHolder.deleteView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteView.setVisibility(View.GONE);
            viewHolder.deleteView.setText("删除");
            viewHolder.deleteView.setTextColor(0xffff0000);
            viewHolder.deleteView.setBackgroundColor(Color.WHITE);
            children.get(position).setConfirm(false);
        }
        // Styles the button from the bean's confirm flag, which matters for recycled rows whose
        // button may still carry another row's colors.
        if (children.get(position).isConfirm()) {
            viewHolder.deleteView.setText("确认删除");
            viewHolder.deleteView.setTextColor(Color.WHITE);
            viewHolder.deleteView.setBackgroundColor(0xffff0000);
        } else {
            viewHolder.deleteView.setText("删除");
            viewHolder.deleteView.setTextColor(0xffff0000);
            viewHolder.deleteView.setBackgroundColor(Color.WHITE);
        }

        Glide.with(context)
                .load(children.get(position).getAvatar())
                .into(viewHolder.avatarView);
        viewHolder.nameView.setText(children.get(position).getName());
        viewHolder.gradeView.setText(children.get(position).getGradeName());
        viewHolder.idView.setText("ID：" + children.get(position).getLoginNo());

        setDeleteClick(viewHolder.deleteView, position);
        return view;
    }

    /**
     * 删除按钮的点击事件
     *
     * @param deleteView
     */
    private void setDeleteClick(final TextView deleteView, final int position) {
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: the flag is still false, so the button animates into confirm. Second
                // tap: the flag is true, so the delete is reported.
                if (!children.get(position).isConfirm()) {
                    final int width = deleteView.getMeasuredWidth();
                    Animation animation = new Animation() {
                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }

                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // At the end of the animation the confirm flag is set and
                            // clearOtherConfirms redraws the list, so from then on the bean flags
                            // drive the styling in getView.
                            if (interpolatedTime == 1) {
                                children.get(position).setConfirm(true);
                                clearOtherConfirms(position);
                            } else {
                                // The red background waits until 10 percent of the 100 ms run,
                                // while the text and its color switch at once.
                                if (interpolatedTime > 0.1f) {
                                    deleteView.setBackgroundColor(0xffff0000);
                                }
                                deleteView.setText("确认删除");
                                deleteView.setTextColor(Color.WHITE);
                                // 通过右边距逐渐展开确认删除按钮
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) deleteView.getLayoutParams();
                                // The right margin shrinks from minus the full width to zero. With
                                // a width of 120 and interpolatedTime 0.5, value is 60 and the
                                // margin is -60, so half the button lies past the right edge.
                                int value = (int) (width - width * interpolatedTime);
                                lp.setMargins(0, 0, -value, 0);
                                deleteView.requestLayout();
                            }
                        }
                    };
                    animation.setDuration(100);
                    deleteView.startAnimation(animation);
                } else {
                    deleteListener.onDelete(position);
                }
            }
        });
    }

    /**
     * 删除时清除其他的确认缓存
     *
     * @param position
     */
    private void clearOtherConfirms(int position) {
        // Only one row may wait for confirmation, so every other bean's flag is cleared before the
        // list redraws.
        for (int i = 0; i < children.size(); i++) {
            if(i != position)
                children.get(i).setConfirm(false);
        }
        notifyDataSetChanged();

    }

    /**
     * Replaces the list reference and redraws; the beans keep their editor and confirm flags as
     * they are.
     */
    public void setData(List<ChildInfoBean.ChildrenBean> children) {
        this.children = children;
        notifyDataSetChanged();
    }

    /**
     * Sets the editor flag on every current bean, and getView reads it to decide whether delete
     * buttons appear. With an empty list nothing is redrawn.
     */
    public void setEditor(boolean isEditor) {
        for (ChildInfoBean.ChildrenBean b : children) {
            b.setEditor(isEditor);
            notifyDataSetChanged();
        }
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    class ChildViewHolder {
        TextView nameView;
        TextView gradeView;
        TextView idView;
        ImageView defaultView;
        TextView deleteView;
        CircleImageView avatarView;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
