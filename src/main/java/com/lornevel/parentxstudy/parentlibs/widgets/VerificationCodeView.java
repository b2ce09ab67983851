/*
 * Shows a 4-digit code in separate cells while all typing goes to one EditText laid over them,
 * with invisible text, cursor and background. Every text change runs onCodeChanged. It copies
 * character i into cell i, then reports the content, the finished code and any change in
 * completeness to the listener. The complete flag carries the last completeness from one change to
 * the next, so onCompleteChange fires only on transitions.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SMS code entry: a row of cells, one digit each, fed by one hidden number field. Reports every
 * change, the full code once all cells are filled, and whether the code is complete.
 */
public class VerificationCodeView extends FrameLayout {

    /**
     * Sets both the number of cells and the input length filter.
     */
    private static final int CODE_LENGTH = 4;

    public interface OnCodeFinishListener {
        void onCodeFinish(String content);

        void onContentChange(String content);

        void onCompleteChange(boolean isComplete);
    }

    private final EditText input;
    private final TextView[] cells = new TextView[CODE_LENGTH];
    private OnCodeFinishListener listener;
    /**
     * Updated even when no listener is set, so a listener added later hears only the next real
     * transition.
     */
    private boolean complete;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(22);
            cell.setTextColor(Color.parseColor("#333333"));
            cell.setBackgroundColor(Color.parseColor("#F2F2F2"));
            // Each cell is 48dp tall in a zero-width slot with weight 1, so four cells share the
            // row evenly with 6dp on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            params.setMargins((int) (6 * density), 0, (int) (6 * density), 0);
            row.addView(cell, params);
            cells[i] = cell;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at CODE_LENGTH, so digits beyond the fourth are cut off,
        // pasted ones included.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        input.setCursorVisible(false);
        // With transparent text and background only the cells show, while the field above them
        // still takes focus and input.
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        // Added after the row, so it lies on top at the same 48dp height and receives the touches.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onCodeChanged(s.toString());
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Empties every cell.
     */
    public void clearCode() {
        // Goes through the text watcher like typing does. The cells empty, the listener hears the
        // empty content, and onCompleteChange(false) follows if the code was complete.
        input.setText("");
    }

    private void onCodeChanged(String content) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Cells beyond the typed length are blanked. With "37", cells 0 and 1 show 3 and 7,
            // and cells 2 and 3 are empty.
            cells[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
        }
        boolean nowComplete = content.length() == CODE_LENGTH;
        if (listener == null) {
            complete = nowComplete;
            return;
        }
        listener.onContentChange(content);
        if (nowComplete) {
            // For a full code, onCodeFinish comes right after onContentChange.
            listener.onCodeFinish(content);
        }
        // Typing the fourth digit reports true and deleting one from a full code reports false;
        // other edits report nothing here.
        if (nowComplete != complete) {
            listener.onCompleteChange(nowComplete);
        }
        complete = nowComplete;
    }
}
