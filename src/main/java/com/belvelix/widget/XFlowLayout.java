/*
 * Places children left to right and starts a new row when the next child would pass the right
 * padding edge or when the row already holds maxColumns children, with hSpace between children and
 * vSpace between rows. onMeasure and onLayout repeat the same row-breaking walk. The first adds up
 * each row's tallest child to get the height, and the second places each child at the top of its
 * row. When maxLines is at least 1, the walk stops once that many rows are full, and later
 * children are never positioned.
 */
package com.belvelix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局，示例代码：
 <pre>
 &lt;com.belvelix.widget.XFlowLayout
 android:id="@+id/all_class_flowlayout"
 android:layout_width="match_parent"
 android:layout_height="wrap_content"
 android:paddingLeft="20dp"
 app:h_space="20dp"
 app:v_space="20dp"&gt;
 </pre>
         */
public class XFlowLayout extends ViewGroup {
    /**
     * A value of 0 or less means no limit, because both checks require at least 1.
     */
    private int maxLines = 0;
    private int maxColumns = 0;
    /**
     * Pixel values; the constructor replaces these defaults with 10dp when the attributes are
     * absent.
     */
    private int hSpace = 20;
    private int vSpace = 20;
    public XFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XFlowLayout);
        hSpace = typedArray.getDimensionPixelSize(R.styleable.XFlowLayout_h_space, dpToPx(10));
        vSpace = typedArray.getDimensionPixelSize(R.styleable.XFlowLayout_v_space, dpToPx(10));
        maxLines = typedArray.getInt(R.styleable.XFlowLayout_maxlines, maxLines);
        maxColumns = typedArray.getInt(R.styleable.XFlowLayout_maxcolums, maxColumns);
        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取父容器为FlowLayout指定的大小
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);

        //获取父容器对FlowLayout设定的高度测量模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //记录流式布局的宽高
        int width;
        int height;

        //得到内部元素的个数
        int childCount = getChildCount();

        //首先测量所有子元素
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        //获取自身的padding
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // Right edge of the content area. A child fits if its own right edge is within it, so the
        // hSpace after a child never forces a wrap. For example, with width 300, padding 20 on
        // each side, 100px children and hSpace 20: children end at 120 and 240, and the third
        // would end at 360, past 280, so it wraps.
        int maxWidth = widthVal - paddingRight;

        int columns = 0;
        //从左上角开始，紧挨着布局。不会定位到右边缘。
        int x = paddingLeft;
        //第一行开始布局
        int y = paddingTop;
        //计数器
        int rowLine = 1;
        int startRow = 0;

        for(int index = 0;index<childCount;index++){
            View child = getChildAt(index);
            //获取宽
            int childMeasuredWidth = child.getMeasuredWidth();
            /*
              * 判断，如果加上新元素后的宽，超出父元素能给定的，则进行换行。
              * 如果列数限制了，判断当前列数是否超出最大列数
              */
            if(x + childMeasuredWidth > maxWidth || (maxColumns >= 1
                    && columns >= maxColumns)){
                //如果设置了最大行数，而且当前已达到最大行数，那么停止添加子元素
                if(maxLines >= 1 && rowLine >= maxLines){
                    break;
                }
                //如换行后该行高度，并且Y累加，组装另一行
                y += maxHeightInRange(startRow, index - 1) + vSpace;
                //行数加1
                rowLine++;
                //重新开始X起点
                x = paddingLeft;
                //重新计数列数
                columns = 0;
                //重新记录本行新元素起点
                startRow = index;
            }
            //累加挪动X轴
            x = x + childMeasuredWidth + hSpace;
            //列数计数
            columns++;
        }
        //加上最后一行的行高
        y += maxHeightInRange(startRow, getChildCount()-1);
        //加上自身的padding
        y += paddingBottom;


        /*
          * 设置自身的宽、高：
          * 宽度直接使用父容器传递过来的值
          * 如果高度模式是精确模式，则直接使用父容器传递过来的值
          * 如果高度模式是AT_MOST，则使用计算后的y值，但不超过父容器传递过来的值
          * 其他情况使用计算后的y值
          */
        width = widthVal;
        if(heightMode == MeasureSpec.EXACTLY){
            height = heightVal;
        }else if(heightMode == MeasureSpec.AT_MOST){
            height = y;
            if(y > heightVal){
                height = heightVal;
            }
        }else{
            height = y;
        }

        setMeasuredDimension(width,height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 定义当前的X，Y
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int maxWidth = getWidth() - getPaddingRight();
        int columns = 0;
        int rowLine = 1;
        int startRow = 0;
        //逐个进行布局
        int childCount = getChildCount();
        for(int index = 0;index<childCount;index++){
            View child = getChildAt(index);
            int measuredWidth = child.getMeasuredWidth();

            // Must match the break test in onMeasure; if only one is changed, rows are measured
            // and placed differently.
            if(x + measuredWidth > maxWidth || (maxColumns >= 1 && columns >= maxColumns)){

                //如果设置了最大行数，而且当前已达到最大行数，那么停止添加子元素
                if(maxLines >= 1 && rowLine >= maxLines){
                    break;
                }
                //列数重新计数
                columns = 0;
                //换行了
                x = getPaddingLeft();
                y += maxHeightInRange(startRow, index - 1) + vSpace;
                rowLine++;
                startRow = index;
            }

            //摆放子元素
            child.layout(x, y, x + measuredWidth, y + child.getMeasuredHeight());
            //累加位置
            x += child.getMeasuredWidth() + hSpace;
            //累加列
            columns++;
        }
    }

    /**
     * 返回指定范围View的最大高度
     * @param from 起始下标（包含）
     * @param to 结束下标（包含）
     * @return 范围内子View的最大测量高度
     */
    private int maxHeightInRange(int from, int to){
        // Returns 0 when to is below from, for example at the empty range before the first row.
        int height = 0;
        for (;from<=to;from++){
            View child = getChildAt(from);
            if(child.getMeasuredHeight() > height){
                height = child.getMeasuredHeight();
            }
        }
        return height;
    }

    /**
     * Rounds instead of truncating; for example, 10dp at density 2.75 is 27.5, which rounds to 28.
     */
    public int dpToPx(int value){
        return Math.round(value*getResources().getDisplayMetrics().density);
    }
    /**
     * Neither setter requests a layout, so new spacing applies only at the next measure and layout
     * pass.
     */
    public void setHSpace(int hSpace){
        this.hSpace = hSpace;
    }
    public void setVSpace(int vSpace){
        this.vSpace = vSpace;
    }
}
