/*
 * Shows a full-screen drop-down list of course options in a popup and reports the user's choice
 * through CourseOptionListener. setData fills the adapter. showForCode then finds the option whose
 * code matches the given id, scrolls toward it and shows the popup below an anchor, or dismisses
 * it if it is already showing. A tap on a row records its position in selectedIndex, which the
 * adapter uses to colour that row, and dismisses the popup. Each dismissal is passed on to the
 * listener's onDismiss.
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
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.SubjectViewBena;
import com.lornevel.parentxstudy.parentlibs.widgets.CustomPopupWindow;

import java.util.List;

public class CourseOptionPopup2 extends CustomPopupWindow {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private CourseOptionAdapter adapter;
    /**
     * May be null; then row taps do nothing and the shown and dismiss callbacks are skipped.
     */
    private CourseOptionListener listener;
    //默认选中
    private int selectedIndex = 0;
    /**
     * Set by scrollToItem when the target lies below the visible rows; the next onScrolled
     * callback uses it up once.
     */
    private boolean pendingScroll;

    public CourseOptionPopup2(Context context, CourseOptionListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_popup_course_option, null);
        // Taps on the content view that no row consumes close the popup, so the area around the
        // list acts as a backdrop.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs once after scrollToPosition has brought a far row in at the bottom. n is
                // that row's index among the attached child views; e.g. selectedIndex 12 with
                // first visible position 8 gives child 4, and scrolling by its top offset lifts it
                // to the top edge. The row used is selectedIndex, the last tapped one, not the
                // position handed to scrollToItem.
                if (pendingScroll) {
                    pendingScroll = false;
                    int n = selectedIndex - layoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < mRecyclerView.getChildCount()) {
                        int top = mRecyclerView.getChildAt(n).getTop();
                        mRecyclerView.scrollBy(0, top);
                    }
                }
            }
        });
        adapter = new CourseOptionAdapter(context);
        mRecyclerView.setAdapter(adapter);


        setContentView(view);
        // Full size with a transparent background and outside touch off, so the popup closes
        // through the root click, a row tap or a second showForCode call.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        update();
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (CourseOptionPopup2.this.listener != null) {
                    CourseOptionPopup2.this.listener.onDismiss();
                }
            }
        });
    }


    public final void setData(List<SubjectViewBena.ListBean> options) {
        adapter.setData(options);
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts as a toggle: a call while showing only dismisses. Codes are compared as strings, and
     * with no match courseIndex ends equal to the list size. Any exception from the lookup or the
     * scroll is swallowed, so the popup is still shown.
     */
    public final void showForCode(View anchor, String courseId) {
        if (isShowing()) {
            dismiss();
        } else {
            try {
                int courseIndex = 0;
                List<SubjectViewBena.ListBean> listBeen = adapter.getOptionList();
                for (SubjectViewBena.ListBean listBean : listBeen) {
                    if ((listBean.getCode() + "").equals(courseId)) {
                        break;
                    }
                    courseIndex++;
                }
                scrollToItem(courseIndex);
            } catch (Exception e) {
            }

            showAsDropDown(anchor);
            if (listener != null) {
                listener.onShown();
            }
        }
    }

    class CourseOptionAdapter extends BaseRecyclerViewAdapter {

        public CourseOptionAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindOption((CourseOptionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        public CourseOptionViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            return new CourseOptionViewHolder(mLayoutInflater.inflate(R.layout.layout_course_option_item, parent, false));
        }

        public void bindOption(CourseOptionViewHolder holder, final int position) {
            final SubjectViewBena.ListBean option = (SubjectViewBena.ListBean) getItem(position);
            holder.nameView.setText(option.getName());
            // The row at selectedIndex gets the highlight colour and every other row the normal
            // one; both branches are needed because row views are recycled.
            if (position == selectedIndex) {
                holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            } else {
                holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_6e737a));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing, not even updating selectedIndex.
                    if (listener != null) {
                        listener.onSelected(position, option);
                        selectedIndex = position;
                        dismiss();
                    }
                }
            });
        }

        class CourseOptionViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public CourseOptionViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }

        public List<SubjectViewBena.ListBean> getOptionList() {
            return items;
        }
    }

    /**
     * Picks one of three moves by where position sits against the visible rows. At or above the
     * first visible row, scrollToPosition makes it the first row. Inside the visible range its
     * child index is position minus the first visible position, e.g. 5 minus 3 gives child 2, and
     * scrolling by that child's top aligns it with the top edge.
     */
    public void scrollToItem(int position) {
        // Items below the visible range are aligned to the top on the next scroll callback
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (position <= firstVisibleItemPosition) {
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastVisibleItemPosition) {
            int top = mRecyclerView.getChildAt(position - firstVisibleItemPosition).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(position);
            pendingScroll = true;
        }
    }


    /**
     * Host callbacks: onShown after showAsDropDown, onSelected before the tap's dismiss, and
     * onDismiss on every dismissal.
     */
    public interface CourseOptionListener {

        void onShown();

        void onSelected(int index, SubjectViewBena.ListBean option);

        void onDismiss();
    }

}
