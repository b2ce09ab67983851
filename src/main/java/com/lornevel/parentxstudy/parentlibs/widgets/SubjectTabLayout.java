/*
 * Builds a horizontally scrolling row of CustomTextView tabs from a list of titles and keeps their
 * selected look in step with a ViewPager. setupWithPager rebuilds the row, selects the first tab,
 * wires throttled click handlers that notify the TabSelectListener, and adds a page-change
 * listener that restyles the tabs and scrolls the strip. Both paths share tabViews and style tabs
 * the same way: the chosen tab gets LEFT_TO_RIGHT, middle size 1 and selected, every other tab
 * RIGHT_TO_LEFT, 0 and unselected. A click does not move the pager itself.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.ScreenUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SubjectTabLayout extends HorizontalScrollView {
    private Context context;
    /**
     * Index in this list equals the title index and the page position used by both handlers.
     */
    private List<CustomTextView> tabViews = new ArrayList<>();
    private TabSelectListener tabSelectListener;

    public SubjectTabLayout(Context context) {
        this(context, null);
    }

    public SubjectTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    /**
     * Titles must not be empty, since index 0 is used directly, and every page position must have
     * a title, or tabViews.get(position) throws.
     */
    public void setupWithPager(final ViewPager viewPager, List<String> titles) {
        // Clearing both the list and the child views lets a repeated call rebuild instead of
        // appending to old tabs.
        tabViews.clear();
        removeAllViews();
        final LinearLayout topView = new LinearLayout(context);
        topView.setOrientation(LinearLayout.HORIZONTAL);
        topView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        topView.setLayoutParams(params1);
        addView(topView);
        for (int i = 0; i < titles.size(); i++) {
            CustomTextView customTextView = new CustomTextView(context);
            // The fixed width of 65 is in pixels, as LayoutParams take raw pixel sizes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(65, LinearLayout.LayoutParams.WRAP_CONTENT);
            customTextView.setLayoutParams(params);
            customTextView.setText(titles.get(i));
            tabViews.add(customTextView);
            topView.addView(customTextView);

        }
        // The first tab starts selected whatever page the pager is currently on.
        tabViews.get(0).setSelecte(true);
        tabViews.get(0).setDirection(CustomTextView.Direction.LEFT_TO_RIGHT);
        tabViews.get(0).setMiddleSize(1f);
        for (int i = 0; i < tabViews.size(); i++) {
            // A final copy is needed so the anonymous consumer can capture the loop index.
            final int finalI = i;
            // Tab clicks, limited to one per second
            com.jakewharton.rxbinding2.view.RxView.clicks(tabViews.get(i)).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) {
                    // The field is read at click time, so the listener may be set before or after
                    // this setup.
                    if (tabSelectListener!=null)
                        tabSelectListener.onTabSelected(finalI);
                    tabViews.get(finalI).setDirection(CustomTextView.Direction.LEFT_TO_RIGHT);
                    tabViews.get(finalI).setSelecte(true);
                    tabViews.get(finalI).setMiddleSize(1f);
                    Logger2.e("finalI ====" + finalI);

                    // Every other tab is reset so only one tab looks selected.
                    for (int j = 0; j < tabViews.size(); j++) {
                        if (j != finalI) {
                            Logger2.e("j ====" + j);
                            tabViews.get(j).setDirection(CustomTextView.Direction.RIGHT_TO_LEFT);
                            tabViews.get(j).setMiddleSize(0f);
                            tabViews.get(j).setSelecte(false);

                        }

                    }
                }
            });

        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Rect r = new Rect();
                // Fills r with the tab's visible bounds in screen coordinates, used to tell
                // whether it reaches the right edge.
                tabViews.get(position).getGlobalVisibleRect(r);
                // Returning to page 0 scrolls the strip back to its start.
                if (position == 0) {
                    SubjectTabLayout.this.smoothScrollTo(0, 0);
                }
                // HorizontalScrollView clamps the target, so scrolling to 1200 moves the strip as
                // far right as its content allows when it is shorter than that.
                if (r.right >= ScreenUtils.getScreenWidth(context)) {
                    SubjectTabLayout.this.smoothScrollTo(1200, 0);
                }
                Logger2.e("rect.right=====" + r.left);
                for (int i = 0; i < tabViews.size(); i++) {
                    if (i == position) {
                        try {
                            tabViews.get(position).setSelecte(true);
                            tabViews.get(position).setDirection(CustomTextView.Direction.LEFT_TO_RIGHT);
                            tabViews.get(position).setMiddleSize(1f);
                        } catch (Exception e) {
                        }
                    } else {
                        tabViews.get(i).setSelecte(false);
                        tabViews.get(i).setDirection(CustomTextView.Direction.RIGHT_TO_LEFT);
                        tabViews.get(i).setMiddleSize(0f);
                    }
                }

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Receives the index of the clicked tab.
     */
    public interface TabSelectListener{
        public void onTabSelected(int position);
    }
    public void setOnTabSelectListener(TabSelectListener tabSelectListener){
        this.tabSelectListener=tabSelectListener;
    }

}
