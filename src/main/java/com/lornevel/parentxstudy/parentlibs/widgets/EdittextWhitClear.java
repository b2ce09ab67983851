/*
 * Wraps an inflated layout holding an EditText and a clear icon, and shows the icon only while
 * there is text. The constructor reads size, colour, hint and length limit from XML attributes
 * first, because init copies them into the EditText once. The internal text watcher and focus
 * listener switch the icon's visibility. Tapping the icon empties the field, which in turn hides
 * the icon through the watcher. Callers reach the EditText through the forwarding methods or
 * getEditText.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornevel.parentxstudy.parentlibs.R;

/**
 * 带清除几按钮的输入框
 */

public class EdittextWhitClear extends RelativeLayout {

    private float mTextSize;
    private int mTextColor;
    private String hintText;
    private int inputType;
    private int maxLength;

    public EdittextWhitClear(Context context) {
        this(context, null);
    }

    public EdittextWhitClear(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdittextWhitClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EdittextWhitClear);
        // getDimension returns pixels, and the default is 16 sp converted with the screen metrics,
        // which is why init sets the size in pixel units.
        mTextSize = ta.getDimension(R.styleable.EdittextWhitClear_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        mTextColor = ta.getColor(R.styleable.EdittextWhitClear_textColor, Color.BLACK);
        hintText = ta.getString(R.styleable.EdittextWhitClear_hintText);
        inputType = ta.getInt(R.styleable.EdittextWhitClear_inputType, InputType.TYPE_CLASS_TEXT);
        // Character limit enforced by the length filter in init; 100 if the attribute is missing.
        maxLength = ta.getInt(R.styleable.EdittextWhitClear_maxLength, 100);
        ta.recycle();
        init(context);
    }

    public float getmTextSize() {
        return mTextSize;
    }

    /**
     * Only stores the value; the EditText took its size from this field once, in init.
     */
    public void setmTextSize(float mTextSize) {
        this.mTextSize = mTextSize;
    }

    public int getmTextColor() {
        return mTextColor;
    }

    /**
     * Only stores the value; the EditText's colour was set from this field once, in init.
     */
    public void setmTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    private EditText editText;
    private ImageView imageView;

    private void init(Context context) {
        // Inflated without attaching so it can be configured first and then added once with
        // addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_edittext_whit_clear, this, false);
        editText = (EditText) view.findViewById(R.id.edit_with_clear);
        editText.setHint(hintText);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        editText.setTextColor(mTextColor);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        // Removes the EditText's own background drawable, leaving the look to the inflated layout.
        editText.setBackground(null);
        editText.setLineSpacing(0, 1);

        imageView = (ImageView) view.findViewById(R.id.img_with_clear);

        // Starts hidden because the field starts empty.
        imageView.setVisibility(GONE);
        addView(view);

        setListener(context);
    }

    private void setListener(Context context) {
        editText.addTextChangedListener(textWatcher);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });
        editText.setOnFocusChangeListener(focusListener);
    }

    OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {


            // Uses trimmed text, so on focus a field holding only spaces hides the icon, while
            // typing those spaces shows it through onTextChanged.
            if (b && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                imageView.setVisibility(VISIBLE);
            } else {
                imageView.setVisibility(GONE);
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any character, spaces included, shows the icon; deleting the last one hides it.
            if (charSequence.length() > 0) {
                imageView.setVisibility(VISIBLE);
            } else {
                imageView.setVisibility(GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Adds a second watcher alongside the internal one; both run on each change.
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * 获取内容
     */
    public String getText() {
        // Trimmed, so leading and trailing spaces typed by the user are not returned.
        return editText.getText().toString().trim();
    }

    public void setSelection(int index) {
        // index must lie between 0 and the current text length.
        editText.setSelection(index);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void clear() {
        // Setting empty text runs the internal watcher, which hides the clear icon.
        editText.setText("");
    }
}
