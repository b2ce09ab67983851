/*
 * Draws one line of text centred in the view and splits it at a vertical dividing line into a
 * highlighted part and a normal part, plus an arc near the bottom that sweeps with the same
 * progress. setMiddleSize sets the fraction of the width that is highlighted, and setDirection
 * picks the side it grows from; both store the value and redraw. onDraw rebuilds all paints from
 * textSize and selected, then draws the text twice, each time clipped to its own strip. setSelecte
 * and setText also request a new measure, because the text bounds change.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lornevel.library.util.DensityUtil;
import com.lornevel.parentxstudy.parentlibs.R;

/**
 * 自定义“XXX正在讲”
 * 可选择,有设置文字的属性
 */

public class CustomTextView extends View {

    /**
     * Chooses which edge the highlighted strip and the arc start from.
     */
    public enum Direction {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT
    }

    /**
     * Text size in pixels: 45 unless the attribute or setSelecte changes it. It is copied into the
     * text paints each time initPaints runs.
     */
    private int textSize = 45;
    private int textColor = Color.parseColor("#000000");
    private int mWidth = 0;
    private int mHeight = 0;
    private String text = "";
    private Context context;
    private int normalColor = Color.parseColor("#000000");
    private int highlightColor = Color.parseColor("#ff7400");
    private Paint highlightPaint, textPaint, accentPaint, arcPaint;
    /**
     * Fraction of the width drawn with highlightPaint. It is not clamped, so values outside 0 to 1
     * push the dividing line past an edge.
     */
    private float progress = 0;
    private Direction direction = Direction.LEFT_TO_RIGHT;
    /**
     * 是否被选中
     */
    private boolean selected;


    /**
     * @param context   上下文
     * @param attrs     属性集
     * @param defStyles 样式资源文件
     */
    public CustomTextView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        initAttributes(context, attrs);
    }


    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 属性初始化
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // Reads size, colour and text from the view's XML attributes; the text stays empty when
        // the attribute is absent.
        TypedArray setTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        textSize = setTypedArray.getDimensionPixelSize(R.styleable.CustomTextView_customTextViewTextSize, 45);
        textColor = setTypedArray.getColor(R.styleable.CustomTextView_customTextViewTextColor, Color.parseColor("#000000"));
        String attrText = setTypedArray.getString(R.styleable.CustomTextView_customTextViewText);
        if (attrText != null) {
            text = attrText;
        }
        // Paints must exist here because onMeasure uses textPaint to measure the text before the
        // first draw.
        initPaints();

        setTypedArray.recycle();

    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(normalColor);
        textPaint.setTextSize(textSize);
        if (selected) {
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setStrokeWidth(1f);
        }

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setColor(highlightColor);
        if (selected) {
            highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            highlightPaint.setStrokeWidth(1f);
        }

        accentPaint = new Paint();
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(Color.parseColor("#ff7400"));
        accentPaint.setStrokeWidth(10f);

        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.parseColor("#ff7400"));
        arcPaint.setStrokeWidth(5f);
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //当layout_width = "wrap_content"时，由于无法确定宽度，系统会将宽度设成为match_parent
        //在父视图中能显示的最大尺寸作为当前视图的宽度
        //通过super.onMeasure(widthMeasureSpec,heightMeasureSpec)得到系统测量之后的W和H
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * MeasureSpec：通过宽高携带的信息再将该视图进行一个测量，每个View的MeasureSpec由该View的父类决定
         * MeasureSpec是View的静态内部类
         * 3种模式：      数值           父视图建议
         * EXACTLY       1073741824          是何值，就应该是多大
         * UNSPECIFIED   0                   无建议
         * AT_MOST       -2147483648         不能超过父视图指定大小
         */
        //获取测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //获得指定尺寸
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        //包裹内容
        if (widthMode == MeasureSpec.AT_MOST) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            mWidth = bounds.width();
        } else {
            mWidth = width;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            mHeight = rect.height();
        } else {
            mHeight = height;
        }
        //加上内边距
        mWidth = mWidth + getPaddingLeft() + getPaddingRight() + DensityUtil.dpToPx(context, 20);
        mHeight = mHeight + getPaddingTop() + getPaddingBottom() + DensityUtil.dpToPx(context, 40);

        //保存测量宽度和测量高度
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints are rebuilt on every draw, so they always match the current textSize and
        // selected.
        initPaints();
        // For example, progress 0.3 and width 200 give 60. Left to right highlights 0–60 and
        // leaves 60–200 normal; right to left highlights 140–200 and leaves 0–140 normal.
        int dividingLine = (int) (progress * getWidth());
        if (direction == Direction.LEFT_TO_RIGHT) {
            drawClippedText(highlightPaint, canvas, 0, dividingLine);

            drawClippedText(textPaint, canvas, dividingLine, getWidth());
            Path arcPath = new Path();
            // The arc's box is 40 px wide and 35 px tall, centred horizontally near the bottom.
            // The arc starts at the left (180°), and the negative sweep runs through the bottom
            // toward the right, reaching a half circle at progress 1.
            arcPath.arcTo(new RectF(getWidth() / 2 - 20, getHeight() - 50, getWidth() / 2 + 20, getHeight() - 15), 180, -180 * progress, true);
            canvas.drawPath(arcPath, arcPaint);

        } else {//Direction.RIGHT_TO_LEFT
            drawClippedText(highlightPaint, canvas, getWidth() - dividingLine, getWidth());

            drawClippedText(textPaint, canvas, 0, getWidth() - dividingLine);
            Path arcPath = new Path();
            // Mirror of the other branch: the arc starts at the right (0°) and sweeps clockwise
            // through the bottom toward the left.
            arcPath.arcTo(new RectF(getWidth() / 2 - 20, getHeight() - 50, getWidth() / 2 + 20, getHeight() - 15), 0, 180 * progress, true);
            canvas.drawPath(arcPath, arcPaint);
        }


    }

    private void drawClippedText(Paint paint, Canvas canvas, int clipLeft, final int clipRight) {

        // Metrics come from highlightPaint for both calls. Both paints share the same text size
        // and style, so the baseline is the same either way.
        Paint.FontMetricsInt fm = highlightPaint.getFontMetricsInt();

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);//文字的最小边框
        //y计算居中坐标，参考：中心+居中偏移-(上+下)/2
        int y = getHeight() / 2 + ((fm.bottom - fm.top) / 2 - fm.bottom);
        // save and restore keep this clip from limiting the next call's drawing.
        canvas.save();
        canvas.clipRect(clipLeft, 0, clipRight, getHeight());
        // x centres the text's tight bounds horizontally, so the highlighted and normal halves
        // line up exactly.
        canvas.drawText(text, getWidth() / 2 - rect.width() / 2, y, paint);
        canvas.restore();
    }


    public void setMiddleSize(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        invalidate();
    }

    /**
     * 是否被选中
     *
     * @param selected true 被选中
     */
    public void setSelecte(boolean selected) {
        // Selected text is drawn at 55 px with a 1 px fill-and-stroke, so it looks bolder;
        // unselected text goes back to 45 px.
        this.selected = selected;
        if (selected) {
            textSize = 55;
        } else {
            textSize = 45;
        }
        initPaints();
        // The text size changed, so the view is measured again.
        requestLayout();
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

}
