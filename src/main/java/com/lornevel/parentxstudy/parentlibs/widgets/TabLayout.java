/*
 * A bottom tab bar built entirely in code. init creates one equal-width cell per title with a
 * centred label, adds the red dot to the last cell, and marks tab 0 selected without telling the
 * listener. Taps and selectTab share one path: the login gate comes first, then updateTabs
 * recolours the labels and the listener hears selected. Selecting still happens when no
 * OnItemChangedListener is set; it is just not reported.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

/**
 * Bottom bar of the home screen with four tabs: 0 course, 1 cart, 2 study, 3 mine. The cart,
 * study and mine tabs need a login: selecting one while logged out asks the listener to log in
 * (checkLogin) instead of selecting it. The red point sits on the mine tab.
 */
public class TabLayout extends LinearLayout {

    public interface OnItemChangedListener {
        void selected(int index);

        void checkLogin(int index);
    }

    /**
     * TITLES and NEED_LOGIN are read with the same index and must have the same length. The number
     * of tabs follows TITLES.
     */
    private static final String[] TITLES = {"课程", "选课单", "学习", "我的"};
    private static final boolean[] NEED_LOGIN = {false, true, true, true};

    private final TextView[] tabViews = new TextView[TITLES.length];
    private View redPointView;
    private OnItemChangedListener listener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        init(context);
    }

    private void init(Context context) {
        for (int i = 0; i < TITLES.length; i++) {
            FrameLayout cell = new FrameLayout(context);
            TextView textView = new TextView(context);
            textView.setText(TITLES[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // The label fills the whole cell. The click listener is on the cell, so a tap anywhere
            // in the cell selects the tab.
            cell.addView(textView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Copied to a final local so that each click listener keeps its own tab index.
            final int index = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // Only the last cell gets the red point, which is the view showRedPoint changes.
            if (i == TITLES.length - 1) {
                redPointView = new View(context);
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(Color.RED);
                redPointView.setBackground(dot);
                int size = dpToPx(8);
                // An 8dp dot placed at the top centre, then moved right by 14dp and down by 4dp.
                // At density 2 it is 16px wide and offset 28px.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                params.leftMargin = dpToPx(14);
                params.topMargin = dpToPx(4);
                redPointView.setVisibility(GONE);
                cell.addView(redPointView, params);
            }
            tabViews[i] = textView;
            // Width 0 with weight 1 splits the bar evenly among the cells.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The first selection is applied directly, skipping both the login check and the listener.
        updateTabs(0);
    }

    public void setOnItemChangedCallback(OnItemChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the tab at index and tells the listener, as a tap on it does. A tab that needs a
     * login is left unselected while logged out, and the listener is asked to log in.
     */
    public void selectTab(int index) {
        // index must be from 0 to 3; any other value throws from the array lookup.
        if (NEED_LOGIN[index] && !UserInfo.getInstance().isLogin()) {
            if (listener != null) {
                listener.checkLogin(index);
            }
            // The previously selected tab stays highlighted while the login request is pending.
            return;
        }
        updateTabs(index);
        if (listener != null) {
            // Also called when index is already selected, so a second tap notifies the listener
            // again.
            listener.selected(index);
        }
    }

    public void showRedPoint(boolean show) {
        redPointView.setVisibility(show ? VISIBLE : GONE);
    }

    private void updateTabs(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
            // Exactly one label gets the selected state and colour; every other label is reset.
            tabViews[i].setTextColor(i == index ? Color.parseColor("#FF7400") : Color.parseColor("#666666"));
        }
    }

    private int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. 3dp at density 1.5 gives 4.5 +
        // 0.5, so 5px rather than 4px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
