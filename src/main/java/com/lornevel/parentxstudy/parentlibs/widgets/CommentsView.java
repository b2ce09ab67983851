/*
 * Builds the comment lines of one feed item by hand rather than through an adapter. setList drops
 * all old lines and adds one TextView per comment, each built by createLine. appendName colours
 * the names with spans. Each line reports a tap, with its index and comment, to the single
 * OnItemClickListener.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.request.model.CommentDetailBean;

import java.util.List;

/**
 * The comments under a moment in the feed, one line each ("name：content", or "name回复other：content"
 * for a reply); child i is the line of comment i.
 */
public class CommentsView extends LinearLayout {

    private static final int NAME_COLOR = Color.parseColor("#586b95");
    /**
     * Read when a line is tapped, not when it is built, so a listener set after setList still
     * receives taps.
     */
    private OnItemClickListener onItemClickListener;

    public CommentsView(Context context) {
        this(context, null);
    }

    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setList(List<CommentDetailBean.CommentListBean> list) {
        // Old lines are removed first, so a null list leaves the view empty. Line positions always
        // match the indexes of the current list.
        removeAllViews();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            addView(createLine(i, list.get(i)));
        }
    }

    private View createLine(final int position, final CommentDetailBean.CommentListBean comment) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#333333"));
        // 3dp above and below, scaled by density and truncated. At density 2.0 that is 6px.
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, comment.getUserName());
        // Type 2 is a reply to another commenter.
        if (comment.getCommentType() == 2) {
            builder.append("回复");
            appendName(builder, comment.getAnswerCommentator());
        }
        builder.append("：");
        // Null content becomes empty text, so the line still shows the name and the colon.
        builder.append(comment.getContent() == null ? "" : comment.getContent());
        textView.setText(builder);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, comment);
                }
            }
        });
        return textView;
    }

    private void appendName(SpannableStringBuilder builder, String name) {
        // The span covers exactly the characters just appended. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text added afterwards, such as the colon, in the default colour. With an empty name,
        // start equals end and nothing is coloured.
        int start = builder.length();
        builder.append(name == null ? "" : name);
        builder.setSpan(new ForegroundColorSpan(NAME_COLOR), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, CommentDetailBean.CommentListBean comment);
    }
}
