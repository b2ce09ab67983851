/*
 * A footer row that shows only centred grey loading text. It builds its one TextView in code and
 * has no state to switch.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Foot view of the course lists: XRecyclerView shows it while the next page loads.
 */
public class CourseLoadingMoreFooter extends LinearLayout {

    public CourseLoadingMoreFooter(Context context) {
        this(context, null);
    }

    public CourseLoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Full width so the text centres across the list; the height follows the text plus
        // padding.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 12dp of padding above and below, scaled by density and truncated to whole pixels.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        TextView textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setTextColor(Color.parseColor("#999999"));
        // setTextSize with a single argument takes sp.
        textView.setTextSize(13);
        addView(textView);
    }
}
