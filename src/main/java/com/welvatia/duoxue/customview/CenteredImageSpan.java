/*
 * Inline image span that centres its drawable vertically on the text line. getSize reports the
 * drawable's right bound as the advance width and, when font metrics are requested, rewrites them
 * so the line is tall enough for the image; draw then shifts the drawable to the middle of the
 * line box it is given.
 */
package com.welvatia.duoxue.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // The metrics span the full drawable height, centred a quarter font height above the
            // baseline: a 40 px drawable with 20 px font height gives ascent -25 and descent 15.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int height = bottom - top;
        // Example: a line box from 100 to 160 and a drawable 40 px tall give a translation to 100
        // + (60 - 40) / 2 = 110.
        int transY = top + (height - b.getBounds().bottom) / 2;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
