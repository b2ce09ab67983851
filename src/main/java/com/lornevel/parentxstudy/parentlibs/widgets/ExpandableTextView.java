/*
 * Shows a text cut to maxExpandLines with a toggle label under it, and animates the height when
 * the label is tapped. onMeasure does the work only when needsRemeasure is set. It measures the
 * full text, and when that has more lines than the limit, it records the full text height, shows
 * the toggle, and caps the lines if collapsed. A post after layout then stores the collapsed total
 * height and the space taken by everything except the source text. The click handler and
 * ExpandAnimation use these as end heights. The two child TextViews must come from the inflated
 * XML with the expected ids.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;

/**
 * Description: 可展开的TextView
 */

public class ExpandableTextView extends LinearLayout {
    TextView sourceTextView;
    TextView expandTextView;
    /**
     * 最大展开行数
     */
    int maxExpandLines = 0;
    /**
     * 动画时长
     */
    int duration = 0;
    /**
     * 是否需要重新测量
     */
    boolean needsRemeasure = false;

    /**
     * 全部文本的高度
     */
    int collapsedHeight = 0;
    /**
     * 是否收缩
     */
    boolean isCollapsed = true;

    /**
     * 收缩状态下的测量高度
     */
    int expandedHeight = 0;
    /**
     * 文本偏移值
     */
    int textOffset = 0;
    /**
     * 回调
     */
    OnExpandListener listener;
    /**
     * 是否拦截点击
     */
    boolean interceptTouch = false;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextViewAttr);
        // Defaults: 6 lines before cutting and a 200 ms animation.
        maxExpandLines = array.getInteger(R.styleable.ExpandableTextViewAttr_maxExpandLines, 6);
        duration = array.getInteger(R.styleable.ExpandableTextViewAttr_duration, 200);
        array.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist in the inflated XML under these ids; otherwise setting the
        // click listener below fails on null.
        sourceTextView = (TextView) findViewById(R.id.id_source_textview);
        expandTextView = (TextView) findViewById(R.id.id_expand_textview);
        expandTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing animates to the stored collapsed height. Expanding animates to the
                // full text height plus the space of the rest of the view.
                isCollapsed = !isCollapsed;
                if (isCollapsed) {
                    expandTextView.setText("全文");
                    if (listener != null) {
                        // The listener receives the new isCollapsed value.
                        listener.onExpandChanged(true);
                    }
                    startAnimation(new ExpandAnimation(getHeight(), expandedHeight));
                } else {
                    expandTextView.setText("收起");
                    if (listener != null) {
                        listener.onExpandChanged(false);
                    }
                    startAnimation(new ExpandAnimation(getHeight(), collapsedHeight + textOffset));
                }
                // Makes the next measure pass redo the line-count steps in the new state.
                needsRemeasure = true;
                requestLayout();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // false by default, so touches go to the children, such as the toggle; with true, this
        // layout keeps the events.
        return interceptTouch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getVisibility() == GONE || !needsRemeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsRemeasure = false;//是否需要重新测量
        //第一步，隐藏expandTextView，测量source高度
        expandTextView.setVisibility(GONE);
        sourceTextView.setMaxLines(Integer.MAX_VALUE);//去掉最大行数限制
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//重测，假设高度为sourceH

        int lineCount = sourceTextView.getLineCount();//原文案总的行数
        // Short text stops here, with the toggle left hidden and no line cap.
        if (lineCount <= maxExpandLines) {
            return;
        }
        //第二步，若行数超过maxExpandLines，测量并加上展开textView高度
        collapsedHeight = getTextHeight(sourceTextView);//全部文案的高度，假设为textH
        if (isCollapsed) {
            sourceTextView.setMaxLines(maxExpandLines);
        }
        expandTextView.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//再次测量，高度为heightH

        if (isCollapsed) {
            // Posted so the values come from the finished layout instead of this measure pass. For
            // example, a 300 px view with a 240 px source gives textOffset 60 and expandedHeight
            // 300.
            sourceTextView.post(new Runnable() {
                @Override
                public void run() {
                    //布局完成后再取高度
                    textOffset = getHeight() - sourceTextView.getHeight();//textOffset是两个view的高之差
                    expandedHeight = getMeasuredHeight();
                }
            });
        }

    }

    private int getTextHeight(TextView textView) {
        Layout layout = textView.getLayout();
        // getLineTop with the line count gives the bottom of the last line, which is the text
        // height without padding. The layout exists only after the view has been measured.
        int atParent = layout.getLineTop(textView.getLineCount());
        int allPadding = textView.getCompoundPaddingBottom() + textView.getCompoundPaddingTop();
        return atParent + allPadding;
    }

    public void setText(String text) {
        // Set before the text so the next measure pass recomputes the cut and the toggle.
        needsRemeasure = true;
        sourceTextView.setText(text);
    }

    public void setText(String text, boolean collapsed) {
        isCollapsed = collapsed;
        if (isCollapsed) {
            expandTextView.setText("全文");
        } else {
            expandTextView.setText("收起");
        }
        // Stops a running height animation so it doesn't overwrite the height reset below.
        clearAnimation();
        setText(text);
        // The animation leaves a fixed pixel height in the layout params; going back to
        // wrap_content lets the new text size the view. The view needs layout params here, so it
        // must already be in a parent.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setListener(OnExpandListener listener) {
        this.listener = listener;
    }

    private class ExpandAnimation extends Animation {
        int startHeight = 0;
        int endHeight = 0;

        public ExpandAnimation(int startHeight, int endHeight) {
            setDuration(duration);
            this.startHeight = startHeight;
            this.endHeight = endHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear between the two heights. For example, going from 300 to 476, at 0.5 the
            // height is 388 and the source text gets 388 minus textOffset.
            int newHeight = (int) ((endHeight - startHeight) * interpolatedTime + startHeight);
            sourceTextView.setMaxHeight(newHeight - textOffset);
            ExpandableTextView.this.getLayoutParams().height = newHeight;
            requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the animation system that the view's bounds change during the animation.
            return true;
        }
    }

    public interface OnExpandListener {
        void onExpandChanged(boolean isCollapsed);
    }
}
