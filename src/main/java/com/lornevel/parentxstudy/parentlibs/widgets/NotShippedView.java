/*
 * Inflates a one-line notice for a course textbook that has not shipped yet and fills it from a
 * logistics record through setShippedData.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.LogisticsDomin;

public class NotShippedView extends LinearLayout {
    private TextView titleText;

    public NotShippedView(Context context) {
        this(context, null);
    }

    public NotShippedView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NotShippedView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_not_shipped, this, false);
        titleText = (TextView) view.findViewById(R.id.tv_shipped_title);

        addView(view);
    }

    /**
     * bean must not be null; a null title is still concatenated by Java and shows up as the text
     * "null" between the fixed prefix and suffix.
     */
    public void setShippedData(LogisticsDomin.LogisticsBean bean) {

        titleText.setText("课程教材：" + bean.getTitle() +"，教材未发货");
    }
}
