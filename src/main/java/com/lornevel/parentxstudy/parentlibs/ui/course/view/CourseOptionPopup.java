/*
 * Shows a full-screen drop-down list of options in a RecyclerView, highlights one row, and reports
 * show, pick and dismiss events to a CourseOptionListener. setData fills the inner adapter.
 * showAtOption toggles the window: when opening, it finds the row whose code matches the given
 * code, scrolls that row to the top through scrollToOption, then shows the popup below the anchor.
 * selectedPosition is shared by the row click handler, which sets it, by the binder, which colors
 * that row, and by the scroll listener, which reads it once scrollToOption has set scrollPending.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;
import com.lornevel.parentxstudy.parentlibs.widgets.CustomPopupWindow;

import java.util.List;

/**
 * 文件描述：课程筛选弹出的popupwindow
 */
public class CourseOptionPopup extends CustomPopupWindow {

    private RecyclerView mRecyclerView;
    private CourseOptionAdapter optionAdapter;
    private LinearLayoutManager layoutManager;
    private CourseOptionListener optionListener;

    /**
     * Index of the highlighted row. It starts at the first row and changes only when a row is
     * clicked while a listener is set. The scroll listener also reads it after a deferred scroll.
     */
    private int selectedPosition = 0;

    public CourseOptionPopup(Context context, CourseOptionListener optionListener) {
        super(context);

        Logger2.d("courseOptionPop 初始化");
        this.optionListener = optionListener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the popup window hosts it. It fills the whole window
        // (MATCH_PARENT below), so taps outside the list land on this root and close the popup.
        View root = inflater.inflate(R.layout.layout_popup_course_option, null);
        // 设置背景点击关闭
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);

        // RecyclerView的scrollToPosition方法只是个初步滚动的效果，不一定真的能滚到对应position的view
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // scrollPending is set only by the third branch of scrollToOption, so the first
                // scroll callback after that jump does one alignment and then clears the flag.
                if (scrollPending) {
                    scrollPending = false;
                    // 预期Position减去当前第一个Position得到的是此Position在当前屏幕的index位置
                    int n = selectedPosition - layoutManager.findFirstVisibleItemPosition();
                    // The bounds check skips the alignment when the target row is still not among
                    // the laid-out children.
                    if (0 <= n && n < mRecyclerView.getChildCount()) {
                        // 获取预期Position的view距离顶部的距离
                        int top = mRecyclerView.getChildAt(n).getTop();
                        // Scrolling by the child's top offset brings that row flush with the
                        // list's top edge.
                        mRecyclerView.scrollBy(0, top);
                    }
                }
            }
        });

        optionAdapter = new CourseOptionAdapter(context);
        mRecyclerView.setAdapter(optionAdapter);

        setContentView(root);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches are not consumed by the window itself; because the content fills the
        // screen, background taps reach the root's click listener instead.
        setOutsideTouchable(false);
        update();

        setBackgroundDrawable(new ColorDrawable(0x00000000));

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether it comes from a background tap, a row click or
                // the second call of showAtOption.
                if (CourseOptionPopup.this.optionListener != null) CourseOptionPopup.this.optionListener.onDismiss();
            }
        });
    }

    /**
     * Replaces the adapter items and rebinds all rows. selectedPosition is not reset, so it keeps
     * pointing at the same index in the new list.
     */
    public final void setData(List<OptionBean> options) {
        optionAdapter.setData(options);
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Works as a toggle: calling it while the popup is showing closes it. The loop counts rows
     * until a code equals defaultOptionCode, so codes ["a","b","c"] with "b" give n = 1. An
     * exception during the lookup or the scroll, such as one caused by a row with a null code, is
     * swallowed so the popup still opens.
     */
    public final void showAtOption(View anchor, String defaultOptionCode) {
        if (isShowing()) {
            dismiss();
        } else {
            int n = 0;
            try {
                List<OptionBean> options = optionAdapter.getOptions();
                for (OptionBean bean : options) {
                    if (bean.code.equals(defaultOptionCode)) break;
                    else n++;
                }
                scrollToOption(n);
            } catch (Exception ignored) {
            }

            showAsDropDown(anchor);
            // onShown fires only on the opening branch, after the window is shown.
            if (optionListener != null) optionListener.onShown();
        }
    }

    /**
     * Set by the third branch of scrollToOption and cleared by the scroll listener after its one
     * alignment.
     */
    private boolean scrollPending;

    /**
     * Compares the target with the visible range and picks one of three approaches. For example,
     * with rows 3–8 visible, target 5 is child index 2 and is scrolled up by its top offset.
     * Target 10 first jumps with scrollToPosition and leaves the exact alignment to the scroll
     * listener.
     */
    public void scrollToOption(int optionPosition) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        if (optionPosition <= firstPosition) {
            // 预期Position不在第一个可见Position之后 - 直接滚动到预期Position
            mRecyclerView.scrollToPosition(optionPosition);
        } else if (optionPosition <= lastPosition) {
            // 预期Position的view在当前视图中 - 转化得到当前界面的偏移index
            int n = optionPosition - firstPosition;
            // 获取预期Position的view距离顶部的距离
            int top = mRecyclerView.getChildAt(n).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            // 预期Position在最后一个可见Position之后 - 先快速滚动到预期Position
            mRecyclerView.scrollToPosition(optionPosition);
            // 由OnScrollListener回调根据标志scrollPending再修正到对应position的view
            scrollPending = true;
        }
    }

    public interface CourseOptionListener {
        void onShown();
        void onOptionSelected(int position, OptionBean option);
        void onDismiss();
    }

    class CourseOptionAdapter extends BaseRecyclerViewAdapter<OptionBean, CourseOptionAdapter.CourseOptionViewHolder> {

        @Override
        public CourseOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CourseOptionViewHolder(mLayoutInflater.inflate(R.layout.layout_course_option_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CourseOptionViewHolder vh, final int position) {
            final OptionBean option = getItem(position);

            vh.nameView.setText(option.name);

            // Both branches set a color because view holders are reused, and a recycled row could
            // otherwise keep the highlight.
            if (position == selectedPosition) {
                vh.nameView.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            } else {
                vh.nameView.setTextColor(mContext.getResources().getColor(R.color.color_6e737a));
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing selectedPosition and dismissing happen only when a listener is
                    // present. The listener receives the choice before the popup closes.
                    if (CourseOptionPopup.this.optionListener != null) {
                        CourseOptionPopup.this.optionListener.onOptionSelected(position, option);
                        selectedPosition = position;
                        dismiss();
                    }
                }
            });
        }

        public CourseOptionAdapter(Context context) {
            super(context);
        }

        public List<OptionBean> getOptions() {
            // Returns the inherited items field directly, not a copy.
            return items;
        }

        class CourseOptionViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            public CourseOptionViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
