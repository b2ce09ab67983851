/*
 * Draws a carousel page indicator. With up to upLimit pages it draws one stroked circle per page
 * in a row and a filled circle over the current page; above that limit it switches to text showing
 * the page number and total. setCount triggers a new measure and a redraw because the width
 * depends on the page count, while setCurrentPage only redraws. Measuring and drawing share the
 * same geometry: each circle slot is 2 * radius wide, followed by circleInterval.
 */
package com.belvelix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图指示器，示例如下：
 *
 * <pre>
 *     &lt;com.belvelix.widget.XCircleIndicator
 *         android:id="@+id/circleIndicator"
 *         android:layout_width="wrap_content"
 *         android:layout_height="wrap_content"
 *         android:layout_marginTop="-40dp"
 *         app:fillColor="#FF517FFF"
 *         app:strokeColor="#FFFFFFFF" 
 *         app:indicator_radius="4dp"/>
 * </pre>
 */
public class XCircleIndicator extends View {

    /**
     * 半径像素值
     */
    private int radius = 4;
    private final Paint strokePaint;
    private final Paint fillPaint;
    private int shiftOffset = 0;
    private int baseOffset = 0;
    private int count = 1;
    private int currentPage = 0;
    private int circleInterval = radius;
    /**
     * Default of 10; once count is above this, both measuring and drawing switch to text mode.
     */
    private int upLimit = 10; //如果超过指定数则采用文字显示页码
    private final TextPaint textPaint;
    /**
     * Computed once in initPaints from the text font metrics plus two pixels; it is the content
     * height in text mode.
     */
    private int textHeight;
    private float density;
    public XCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.XCircleIndicator);
        try {
            int fillColor = typedArray.getColor(R.styleable.XCircleIndicator_fillColor, 0XFFFFFFFF);
            int strokeColor = typedArray.getColor(R.styleable.XCircleIndicator_strokeColor, 0XFFFFFFFF);
            // getDimension returns pixels; without the attribute, the starting value 4 is used as
            // raw pixels. The spacing then defaults to the resulting radius.
            radius = (int) typedArray.getDimension(R.styleable.XCircleIndicator_indicator_radius, radius);
            circleInterval = (int) typedArray.getDimension(R.styleable.XCircleIndicator_circleInterval, radius);
            // density must be set before initPaints, because the text size is 18 * density and
            // would be zero if density were still unset.
            this.density = getContext().getResources().getDisplayMetrics().density;
            initPaints(fillColor, strokeColor);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            typedArray.recycle();
        }
    }

    /**
     * Does not request a layout or redraw; the new limit takes effect at the next measure and
     * draw.
     */
    public void setUpLimit(int limit) {
        this.upLimit = limit;
    }

    public void setCount(int count){
        this.count = count;
        requestLayout();
        invalidate();
    }

    /**
     * Only redraws, because the measured size depends on count and not on the current page.
     */
    public void setCurrentPage(int currentPage){
        this.currentPage = currentPage;
        invalidate();
    }

    private void initPaints(int fillColor, int strokeColor) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        textPaint.setColor(Color.parseColor("#F96A0E"));
        textPaint.setTextSize(18 * density);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(count <= upLimit) {
            for (int i = 0; i < count; i++) {
                // Circle centres are spaced by 2 * radius + circleInterval; for example, with
                // radius 8, interval 8 and no padding, the centres fall at x = 8, 32 and 56.
                int dX = getPaddingLeft() + radius + (2 * radius + circleInterval) * i;
                canvas.drawCircle(dX, getPaddingTop() + radius, radius, strokePaint);
            }
            //绘制当前显示的实心点
            int currentXOffset = (2 * radius + circleInterval) * currentPage;
            canvas.drawCircle(getPaddingLeft() + radius + currentXOffset, getPaddingTop()
                    + radius, radius, fillPaint);
        } else{
            //绘制第几页
            String txt = currentPage+"/"+(count -1);
            // x centres the text in the measured width using the text's desired width; y is the
            // baseline passed to drawText.
            float drawX = (getMeasuredWidth() - Layout.getDesiredWidth(txt, textPaint)) / 2;
            canvas.drawText((1+currentPage)+"/"+count, drawX, getPaddingTop() + getMeasuredHeight(), textPaint);
        }
    }

    private int measureWidth(int width) {
        int specModel = MeasureSpec.getMode(width);
        int specSize = MeasureSpec.getSize(width);
        // For example, 5 pages with radius 8, interval 8 and no padding need 80 + 32 = 112 px.
        // EXACTLY uses the spec size, AT_MOST caps the result at it, and UNSPECIFIED keeps 112.
        int viewWidth = getPaddingLeft() + getPaddingRight() + 2 * radius * count + (count - 1) * circleInterval;
        if(specModel != MeasureSpec.EXACTLY) {
            if (specModel == MeasureSpec.AT_MOST) {
                viewWidth = Math.min(viewWidth, specSize);
            }
        } else {
            viewWidth = specSize;
        }
        return viewWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureHeight(int heightMeasureSpec) {
        int specModel = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int viewHeight = getPaddingTop() + getPaddingBottom() + 2 * radius;
        // In text mode the height is always the text height plus padding, whatever the spec mode.
        if(count > upLimit) {
            viewHeight = this.textHeight + getPaddingTop() + getPaddingBottom();
        }else {
            if (specModel != MeasureSpec.EXACTLY) {
                if (specModel == MeasureSpec.AT_MOST) {
                    viewHeight = Math.min(viewHeight, specSize);
                }
            } else {
                viewHeight = specSize;
            }
        }
        return viewHeight;
    }

    public void setFillColor(int fillColor){
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor){
        strokePaint.setColor(strokeColor);
        invalidate();
    }
}
