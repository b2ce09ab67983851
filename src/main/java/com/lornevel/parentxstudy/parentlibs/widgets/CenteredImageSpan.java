/*
 * Draws an image span vertically centred on the text line, by aligning the drawable's midpoint
 * with the midpoint between the font's ascent and descent.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The line's text centre is the average of y+descent and y+ascent, and half the drawable's
        // bounds height is subtracted from it. For example, y=100, ascent=-40, descent=10 and
        // bounds bottom 20 give (110+60)/2-10=75, so the image spans 75 to 95, centred on 85.
        int transY = (y + fm.descent + y + fm.ascent ) / 2 - drawable.getBounds().bottom / 2;

        canvas.save();

        canvas.translate(x, transY);
        drawable.draw(canvas);

        canvas.restore();
    }
}
