/*
 * Compound view that inflates the teacher layout into itself and keeps handles to its type label,
 * name label and avatar image for callers in the package to fill.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.parentxstudy.parentlibs.R;

public class CourseTeachView extends RelativeLayout {
    Context mContext;

    TextView typeView;
    TextView nameView;
    SimpleDraweeView avatarView;

    public CourseTeachView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseTeachView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this view as the root attaches the layout as its children, so the lookups
        // below search those children.
        View root = inflate(mContext, R.layout.view_course_teacher, this);

        typeView = (TextView) root.findViewById(R.id.tv_teacher_type);
        nameView = (TextView) root.findViewById(R.id.tv_teacher_name);
        avatarView = (SimpleDraweeView) root.findViewById(R.id.iv_teacher_avatar);
    }
}
