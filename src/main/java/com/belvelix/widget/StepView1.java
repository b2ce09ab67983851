/*
 * Draws a horizontal step indicator: one single-line TextView child per step, laid out left to
 * right, with a circle below each label and a line joining neighbouring circles. setSteps adds or
 * removes children so their count matches the step array, then updateStepTexts writes each label.
 * Both setSteps and setProgress mark every step whose index is at most progress as selected.
 * onMeasure and onLayout use the same left-to-right spacing. dispatchDraw lets the children draw
 * first, then paints the lines, then the circles on top. The default progress, -1, marks no step.
 */
package com.belvelix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 自定义进度条样式
 */
public class StepView1 extends ViewGroup {

    /**
     * circlePaint is reconfigured for each circle in dispatchDraw. linePaint keeps the stroke
     * width set in init and only changes color.
     */
    private Paint circlePaint = new Paint();
    private Paint linePaint = new Paint();

    private int textSize;
    private int textColor = 0xff888888;
    private int textSelectedColor = 0xff00ff00;
    private int circleRadius;
    private int circleColor = 0xff888888;
    private int circleSelectedColor = 0xff00ff00;
    private int lineMargin;
    private int lineHeight;
    private int lineColor = 0xff888888;
    private int lineSelectedColor = 0xff00ff00;
    private int progress;
    private int horizontalSpace;
    private int verticalSpace;
    private int circleBorderWidth;
    private String[] stepTexts;

    public StepView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StepView1);
        //设置步骤文字的间距
        horizontalSpace = typedArray.getDimensionPixelOffset(R.styleable.StepView1_sv1_horizontal_space, dpToPx(10));
        verticalSpace = typedArray.getDimensionPixelOffset(R.styleable.StepView1_sv1_vertical_space, dpToPx(2));
        // Read as a plain integer and later passed to TextView.setTextSize(float), which treats it
        // as scaled pixels.
        textSize = typedArray.getInt(R.styleable.StepView1_sv1_text_size, 16);//默认字体大小为16
        textColor = typedArray.getColor(R.styleable.StepView1_sv1_text_color, 0xff00ff00);//默认字体颜色为绿色
        textSelectedColor = typedArray.getColor(R.styleable.StepView1_sv1_text_selected_color, 0xff888888);//默认字体颜色为灰色
        circleBorderWidth = typedArray.getDimensionPixelOffset(R.styleable.StepView1_sv1_circle_border_width, dpToPx(4));//默认圆圈的线宽为4dp
        circleRadius = typedArray.getDimensionPixelOffset(R.styleable.StepView1_sv1_circle_radius, dpToPx(8));
        circleColor = typedArray.getColor(R.styleable.StepView1_sv1_circle_color, 0xff00ff00);//默认圆圈颜色为绿色
        circleSelectedColor = typedArray.getColor(R.styleable.StepView1_sv1_circle_selected_color, 0xff888888);//默认圆圈选中颜色为灰色
        lineHeight = typedArray.getDimensionPixelOffset(R.styleable.StepView1_sv1_line_height, dpToPx(2));//默认线的宽度为2dp
        lineMargin = typedArray.getDimensionPixelOffset(R.styleable.StepView1_sv1_line_margin, dpToPx(4));//默认线的距离圆圈的间隔为4dp
        lineColor = typedArray.getColor(R.styleable.StepView1_sv1_line_color, 0xff00ff00);//默认线的颜色为绿色
        lineSelectedColor = typedArray.getColor(R.styleable.StepView1_sv1_line_selected_color, 0xff888888);//默认选中线的颜色为灰色
        progress = typedArray.getInt(R.styleable.StepView1_sv1_progress, -1);
        int stepArrayId = typedArray.getResourceId(R.styleable.StepView1_sv1_data, -1);
        // setSteps needs textSize, the text colors and progress, which are all read above this
        // point.
        if (stepArrayId != -1) {
            setSteps(getResources().getStringArray(stepArrayId),progress);
        }
        typedArray.recycle();

        // init must run after lineHeight is read, because it copies that value into the line
        // stroke width.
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
        // Children are measured with UNSPECIFIED so each label takes its full single-line width;
        // the parent's sizes serve only as hints.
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
        // Below the tallest label sit the gap and the circle's outer diameter, 2r + border,
        // because the stroke adds half the border on each side. With r 8, border 4 and gap 2, a 20
        // px label gives 42 px before padding.
        height += circleRadius * 2 + verticalSpace + circleBorderWidth;
        height += getPaddingTop() + getPaddingBottom();
        width += getPaddingLeft() + getPaddingRight();

        // The size comes from the content alone. It replaces the size set by super.onMeasure,
        // whatever limit the parent gave.
        setMeasuredDimension(width, height);//设置控件的宽和高
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int subViewCount = getChildCount();
        int paddingTop = getPaddingTop();
        for (int i = 0; i < subViewCount; i++) {
            View child = getChildAt(i);
            // The center x is the label's horizontal middle, halved with integer division before
            // conversion to float. The center y uses this child's own measured height, so labels
            // of different heights put their circles at different heights.
            float cx = (child.getLeft() + child.getRight()) / 2;
            float cy = paddingTop + circleRadius + verticalSpace + child.getMeasuredHeight();
            if (i > 0) {
                View preChild = getChildAt(i - 1);
                float spx = (preChild.getLeft() + preChild.getRight()) / 2;
                float spy = paddingTop + circleRadius + verticalSpace + preChild.getMeasuredHeight();
                if (i <= progress) {
                    linePaint.setColor(lineSelectedColor);//设置线条的画笔颜色
                } else {
                    linePaint.setColor(lineColor);//设置线条的画笔颜色
                }
                // The line stops lineMargin beyond each circle's radius. Centers at 50 and 150
                // with radius 8 and margin 4 give a line from 62 to 138. The segment into step i
                // is selected when i is at most progress.
                canvas.drawLine(spx + circleRadius + lineMargin, spy, cx - circleRadius - lineMargin, cy, linePaint);
            }
        }
        // Circles are drawn in a second pass so they cover the ends of the lines.
        for (int i = 0; i < subViewCount; i++) {
            View child = getChildAt(i);
            float cx = (child.getLeft() + child.getRight()) / 2;
            float cy = paddingTop + circleRadius + verticalSpace + child.getMeasuredHeight();
            if (i <= progress) {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(circleSelectedColor);
                circlePaint.setStrokeWidth(circleBorderWidth);
                // A filled circle of radius r + border/2 reaches the same outer edge as a stroked
                // circle of radius r, whose stroke spreads half its width to each side. With r 8
                // and border 4, both end at 10.
                canvas.drawCircle(cx, cy, circleRadius+circleBorderWidth/2, circlePaint);
            } else {
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setColor(circleColor);
                circlePaint.setStrokeWidth(circleBorderWidth);
                canvas.drawCircle(cx, cy, circleRadius, circlePaint);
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
            // Every label's top is at the top padding. x advances by the label's width plus
            // horizontalSpace, the same sum onMeasure uses.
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
        // children are reused and relabeled by updateStepTexts.
        if (stepTexts.length >= subViewCount) {
            for (int i = 0; i < stepTexts.length - subViewCount; i++) {
                TextView textView = new TextView(getContext());
                // Uses wrap_content in both directions, so each label measures to its own text.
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
            // Each child is cast to TextView and indexed into stepTexts. The child count must
            // therefore not exceed the array length, and every child must be a TextView; setSteps
            // keeps both true for the views it creates.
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
     * Multiplies dp by the screen density and rounds: 10 dp at density 2.75 is 27.5, which rounds
     * to 28.
     */
    public int dpToPx(int dip) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dip * density);
    }

}
