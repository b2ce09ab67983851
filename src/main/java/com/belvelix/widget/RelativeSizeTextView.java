/*
 * Shows a text with an optional prefix and suffix string, each drawn at its own relative size and,
 * when set, its own color. The constructor reads the prefix, suffix, size ratios and colors from
 * layout attributes, then decorates the text the base class already received. setTagText builds a
 * SpannableString from the stored undecorated text and hands it to the base class. Every setter
 * stores its value and calls setTagText again with that stored text, so a change shows at once.
 */
package com.belvelix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

/**
 * Description: 可调整大小的TextView；可以在文本前后附加字符串，并对其单独设置字体大小比例和颜色
 * 继承自AppCompatTextView
 *
 */
public class RelativeSizeTextView extends AppCompatTextView {

    //起始字符串
    private String startText;
    //起始字符串颜色
    private int startTextColor = 0;

    //起始字符串大小比例
    private float startProportion;

    //结束字符串
    private String endText;
    //结束字符串颜色
    private int endTextColor = 0;

    //结束字符串大小比例
    private float endProportion;

    //源字符串
    private CharSequence originText;

    public RelativeSizeTextView(Context context){
        this(context,null);
    }

    public RelativeSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RelativeSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RelativeSizeTextView);

        //纯文本的
        startText = typedArray.getString(R.styleable.RelativeSizeTextView_startText);
        endText = typedArray.getString(R.styleable.RelativeSizeTextView_endText);

        // The shared proportion attribute, default 1.0, seeds both ratios. The start and end
        // attributes read next override it only when present, because their defaults are the
        // values just read.
        startProportion = typedArray.getFloat(R.styleable.RelativeSizeTextView_proportion,1.0f);
        endProportion = typedArray.getFloat(R.styleable.RelativeSizeTextView_proportion,1.0f);

        startProportion = typedArray.getFloat(R.styleable.RelativeSizeTextView_start_proportion,startProportion);
        endProportion = typedArray.getFloat(R.styleable.RelativeSizeTextView_end_proportion,endProportion);

        //颜色
        startTextColor = typedArray.getColor(R.styleable.RelativeSizeTextView_start_end_text_color, startTextColor);
        endTextColor = typedArray.getColor(R.styleable.RelativeSizeTextView_start_end_text_color, endTextColor);

        // Colors follow the same precedence: the shared color applies unless a start or end color
        // is given. A color left at 0 means no color span is added, so a fully transparent color
        // cannot be chosen this way.
        startTextColor = typedArray.getColor(R.styleable.RelativeSizeTextView_start_text_color, startTextColor);
        endTextColor = typedArray.getColor(R.styleable.RelativeSizeTextView_end_text_color, endTextColor);
        typedArray.recycle();
        // getText holds what the base constructor read from the layout, so the layout text appears
        // decorated from the start. An empty text is still decorated; only null is skipped.
        setTagText(getText());
    }

    /**
     * 重新设置显示标签内容
     * @param text 源内容
     */
    public void setTagText(CharSequence text){
        // Null leaves both the display and originText unchanged, so setters called before any
        // non-null text was set change nothing visible.
        if (text == null){
            return;
        }
        // The undecorated text is kept so the setters can rebuild the display without stacking
        // prefixes or suffixes.
        originText = text;
        if (!TextUtils.isEmpty(startText)){
            // The String concatenation turns text into a plain String, so spans the caller passed
            // are lost once a prefix or suffix is added.
            text = startText + text;
        }
        if (!TextUtils.isEmpty(endText)){
            text = text + endText;
        }

        SpannableString spannableString = new SpannableString(text);
        RelativeSizeSpan startRelativeSizeSpan = new RelativeSizeSpan(startProportion);
        RelativeSizeSpan endRelativeSizeSpan = new RelativeSizeSpan(endProportion);


        if (!TextUtils.isEmpty(startText)){
            spannableString.setSpan(startRelativeSizeSpan,
                    0,
                    startText.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (startTextColor != 0){
                spannableString.setSpan(new ForegroundColorSpan(startTextColor),
                        0,
                        startText.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        if (!TextUtils.isEmpty(endText)){
            // The suffix span covers the last endText.length() characters. With prefix "A", text
            // "99" and suffix "BC", the full text "A99BC" has length 5, so the prefix span runs
            // from 0 to 1 and the suffix span from 3 to 5.
            spannableString.setSpan(endRelativeSizeSpan,
                    text.length()-endText.length(),
                    text.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (endTextColor != 0){
                spannableString.setSpan(new ForegroundColorSpan(endTextColor),
                        text.length()-endText.length(),
                        text.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // setText itself is not overridden here. Plain setText calls therefore show their text
        // undecorated and leave originText as it was.
        super.setText(spannableString);
    }

    /**
     * 设置起始字符串
     * @param startText 起始字符串
     */
    public void setStartText(String startText) {
        this.startText = startText;
        setTagText(originText);
    }

    /**
     * 设置起始字符串颜色
     * @param startTextColor 起始字符串颜色
     */
    public void setStartTextColor(int startTextColor) {
        this.startTextColor = startTextColor;
        setTagText(originText);
    }

    /**
     * 设置结束字符串
     * @param endText 结束字符串
     */
    public void setEndText(String endText) {
        this.endText = endText;
        setTagText(originText);
    }

    /**
     * 设置结束字符串颜色
     * @param endTextColor 结束字符串颜色
     */
    public void setEndTextColor(int endTextColor) {
        this.endTextColor = endTextColor;
        setTagText(originText);
    }

    /**
     * 设置起始字符串大小比例
     * @param startProportion 起始字符串大小比例
     */
    public void setStartProportion(float startProportion) {
        this.startProportion = startProportion;
        setTagText(originText);
    }

    /**
     * 设置结束字符串大小比例
     * @param endProportion 结束字符串大小比例
     */
    public void setEndProportion(float endProportion) {
        this.endProportion = endProportion;
        setTagText(originText);
    }

    public String getStartText() {
        return startText;
    }

    public int getStartTextColor() {
        return startTextColor;
    }

    public String getEndText() {
        return endText;
    }

    public int getEndTextColor() {
        return endTextColor;
    }

    public float getStartProportion() {
        return startProportion;
    }

    public float getEndProportion() {
        return endProportion;
    }

    /**
     * Returns the last non-null text passed to setTagText, without the prefix or suffix.
     */
    public CharSequence getOriginText() {
        return originText;
    }

}
