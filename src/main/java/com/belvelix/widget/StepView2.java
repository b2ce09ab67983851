/*
 * Draws a horizontal step indicator: one single-line TextView child per step, laid out left to
 * right, with a state drawable below each label and a line between neighbouring icons. setSteps
 * matches the child count to the step array, and updateStepTexts labels and colors each child.
 * Steps whose index is at most progress are marked as selected. dispatchDraw draws the children,
 * then the connecting lines, then the selected or normal drawable for each step. The line leading
 * to the first unselected step is split into two colors.
 */
package com.belvelix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 自定义进度条样式
 */
public class StepView2 extends ViewGroup {

    private Paint linePaint = new Paint();

    private int textSize;
    private int textColor = 0xff888888;
    private int textSelectedColor = 0xff00ff00;
    /**
     * Both come from the single sv2_state_size attribute, so the icon box is square.
     */
    private int stateWidth,stateHeight;
    private Drawable stateDrawable = null;
    private Drawable stateSelectedDrawable = null;
    private int lineMargin;
    private int lineHeight;
    private int lineColor = 0xff888888;
    private int lineSelectedColor = 0xff00ff00;
    private int progress;
    private int horizontalSpace;
    private int verticalSpace;
    private String[] stepTexts;

    public StepView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StepView2);
        //设置步骤文字的间距
        horizontalSpace = typedArray.getDimensionPixelOffset(R.styleable.StepView2_sv2_horizontal_space, dpToPx(10));
        verticalSpace = typedArray.getDimensionPixelOffset(R.styleable.StepView2_sv2_vertical_space, dpToPx(2));
        textSize = typedArray.getInt(R.styleable.StepView2_sv2_text_size, 16);//默认字体大小为16
        textColor = typedArray.getColor(R.styleable.StepView2_sv2_text_color, 0xff00ff00);//默认字体颜色为绿色
        textSelectedColor = typedArray.getColor(R.styleable.StepView2_sv2_text_selected_color, 0xff888888);//默认字体颜色为灰色
        // Either drawable is null when its attribute is absent; dispatchDraw then draws no icon
        // for steps in that state.
        stateDrawable = typedArray.getDrawable(R.styleable.StepView2_sv2_state_drawable);
        stateSelectedDrawable = typedArray.getDrawable(R.styleable.StepView2_sv2_state_selected_drawable);
        stateWidth = typedArray.getDimensionPixelOffset(R.styleable.StepView2_sv2_state_size, dpToPx(16));//默认状态图标宽度为16dp
        stateHeight = typedArray.getDimensionPixelOffset(R.styleable.StepView2_sv2_state_size, dpToPx(16));//默认状态图标高度为16dp
        lineHeight = typedArray.getDimensionPixelOffset(R.styleable.StepView2_sv2_line_height, dpToPx(2));//默认线的宽度为2dp
        lineMargin = typedArray.getDimensionPixelOffset(R.styleable.StepView2_sv2_line_margin, dpToPx(4));//默认线的距离圆圈的间隔为4dp
        lineColor = typedArray.getColor(R.styleable.StepView2_sv2_line_color, 0xff00ff00);//默认线的颜色为绿色
        lineSelectedColor = typedArray.getColor(R.styleable.StepView2_sv2_line_selected_color, 0xff888888);//默认选中线的颜色为灰色
        progress = typedArray.getInt(R.styleable.StepView2_sv2_progress, -1);
        int stepArrayId = typedArray.getResourceId(R.styleable.StepView2_sv2_data, -1);
        // setSteps relies on the text size, text colors and progress read above. init follows so
        // that lineHeight is already set.
        if (stepArrayId != -1) {
            setSteps(getResources().getStringArray(stepArrayId),progress);
        }
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        linePaint.setStrokeWidth(lineHeight);//设置图形轮廓画笔的宽度
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentViewWidthMeasureSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int parentViewHeightMeasureSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED lets each label take its full single-line width; the parent's sizes are only
        // hints.
        measureChildren(MeasureSpec.makeMeasureSpec(parentViewWidthMeasureSpecSize, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(parentViewHeightMeasureSpecSize, MeasureSpec.UNSPECIFIED));

        int width = 0;
        int height = 0;
        int subViewCount = getChildCount();
        for (int i = 0; i < subViewCount; i++) {
            View child = getChildAt(i);
            width += child.getMeasuredWidth();
            if (i > 0) {
                width += horizontalSpace;
            }
            if (child.getMeasuredHeight() > height) {
                height = child.getMeasuredHeight();
            }
        }
        // The icon height and the gap go below the tallest label. A 20 px label with a 16 px icon
        // and a 2 px gap gives 38 px before padding.
        height += stateHeight + verticalSpace;
        height += getPaddingTop() + getPaddingBottom();
        width += getPaddingLeft() + getPaddingRight();

        // The size comes from the content alone and replaces the one super.onMeasure set, whatever
        // limit the parent gave.
        setMeasuredDimension(width, height);//设置控件的宽和高
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int subViewCount = getChildCount();
        int paddingTop = getPaddingTop();
        for (int i = 0; i < subViewCount; i++) {
            View child = getChildAt(i);
            float cx = (child.getLeft() + child.getRight()) / 2;
            // The icon center sits half an icon below the gap under this child's label;
            // stateHeight/2 uses integer division. Labels of different heights therefore put their
            // icons at different heights.
            float cy = paddingTop + stateHeight/2 + verticalSpace + child.getMeasuredHeight();
            if (i > 0) {
                View preChild = getChildAt(i - 1);
                float spx = (preChild.getLeft() + preChild.getRight()) / 2;
                float spy = paddingTop + stateHeight/2 + verticalSpace + preChild.getMeasuredHeight();
                if (i <= progress) {
                    linePaint.setColor(lineSelectedColor);//设置线条的画笔颜色
                } else {
                    linePaint.setColor(lineColor);//设置线条的画笔颜色
                }
                // The line into the first unselected step is split at the midpoint between the two
                // centers. The half nearer the last selected step takes the selected color, and
                // the rest takes the normal color. With progress 1 and centers at 150 and 250, the
                // split falls at 200.
                if (i == progress + 1) {
                    linePaint.setColor(lineSelectedColor);//设置线条的画笔颜色
                    canvas.drawLine(spx + stateWidth/2 + lineMargin, spy, (spx + cx) / 2, cy, linePaint);
                    linePaint.setColor(lineColor);//设置线条的画笔颜色
                    canvas.drawLine((spx + cx) / 2, spy, cx - stateWidth/2 - lineMargin, cy, linePaint);
                } else {
                    // Every other line is drawn whole, stopping lineMargin beyond half the icon
                    // width on each side.
                    canvas.drawLine(spx + stateWidth/2 + lineMargin, spy, cx - stateWidth/2 - lineMargin, cy, linePaint);
                }
            }
        }
        // Icons are drawn in a second pass so they cover the line ends.
        for (int i = 0; i < subViewCount; i++) {
            View child = getChildAt(i);
            float cx = (child.getLeft() + child.getRight()) / 2;
            float cy = paddingTop + stateHeight/2 + verticalSpace + child.getMeasuredHeight();
            if (i <= progress) {
                if (stateSelectedDrawable != null) {
                    // One drawable instance serves every step, so its bounds are reset before each
                    // draw. The bounds form a stateWidth by stateHeight box centered on the step.
                    stateSelectedDrawable.setBounds((int)(cx-stateWidth/2),
                            (int)(cy-stateHeight/2),
                            (int)(cx+stateWidth/2),
                            (int)(cy+stateHeight/2));
                    stateSelectedDrawable.draw(canvas);
                }
            } else {
                if (stateDrawable != null) {
                    stateDrawable.setBounds((int)(cx-stateWidth/2),
                            (int)(cy-stateHeight/2),
                            (int)(cx+stateWidth/2),
                            (int)(cy+stateHeight/2));
                    stateDrawable.draw(canvas);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int subViewCount = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        for (int i = 0; i < subViewCount; i++) {
            View child = getChildAt(i);
            // Each label's top is at the top padding, and x advances by width plus
            // horizontalSpace, matching the sum in onMeasure.
            child.layout(paddingLeft,
                    paddingTop,
                    paddingLeft + child.getMeasuredWidth(),
                    paddingTop + child.getMeasuredHeight());
            paddingLeft += child.getMeasuredWidth() + horizontalSpace;
        }
    }

    /**
     * Only recolors the existing labels. It reads stepTexts, so setSteps must have run first
     * whenever the view has children.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        updateStepTexts();
        postInvalidate();
    }

    public void setSteps(String[] stepTexts,int progress) {
        this.progress = progress;
        this.stepTexts = stepTexts;
        int subViewCount = getChildCount();
        // Children are added or removed at the end until their count equals stepTexts.length. Kept
        // children are relabeled by updateStepTexts.
        if (stepTexts.length >= subViewCount) {
            for (int i = 0; i < stepTexts.length - subViewCount; i++) {
                TextView textView = new TextView(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                addView(textView);
            }
        } else {
            for (int i = 0; i < subViewCount - stepTexts.length; i++) {
                removeViewAt(getChildCount() - 1);
            }
        }
        updateStepTexts();
        postInvalidate();
    }

    private void updateStepTexts() {
        int subViewCount = getChildCount();
        int i;
        for (i = 0; i < subViewCount; i++) {
            // Each child is cast to TextView and indexed into stepTexts, so the child count must
            // not exceed the array length.
            TextView child = (TextView) getChildAt(i);
            child.setMaxLines(1);
            child.setEllipsize(TextUtils.TruncateAt.END);
            child.setText(stepTexts[i]);
            child.setTextSize(textSize);
            if (i <= progress) {
                child.setTextColor(textSelectedColor);
            } else {
                child.setTextColor(textColor);
            }
        }
    }

    /**
     * Rounds dp times the screen density: 16 dp at density 1.5 gives 24.
     */
    public int dpToPx(int dip) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dip * density);
    }

}
