/*
 * Draws a square ring-style progress indicator. A white full circle is the track, a blue arc
 * sweeps clockwise from twelve o'clock in proportion to progress/max, and the percentage text is
 * centred inside. setProgress stores the value and calls invalidate, so the next onDraw pass
 * repaints the ring with the new value.
 */
package com.syvodor.push.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public final class CircleProgressView extends View {
    private int max = 100;
    private int progress = 30;
    private int strokeWidth = 4;
    Paint paint;
    RectF arcBounds = new RectF();

    public CircleProgressView(Context context) {
        super(context);
        this.paint = new Paint();
    }

    public final void resetMax(int max) {
        this.max = 100;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // A non-square view is drawn in a square whose side is the shorter dimension, anchored at
        // the top-left corner, so the ring stays circular.
        if (width != height) {
            height = Math.min(width, height);
            width = height;
        }
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.WHITE);
        canvas.drawColor(Color.TRANSPARENT);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        // The bounds are inset by half the stroke width so the stroke lies fully inside the view.
        // With a stroke of 4 and a side of 200, the rect is 2..198.
        arcBounds.left = this.strokeWidth / 2;
        arcBounds.top = this.strokeWidth / 2;
        arcBounds.right = width - this.strokeWidth / 2;
        arcBounds.bottom = height - this.strokeWidth / 2;
        canvas.drawArc(arcBounds, -90, 360, false, this.paint);
        this.paint.setColor(Color.rgb(87, 135, 182));
        // With progress 30 and max 100 the sweep is 0.3 * 360 = 108 degrees, drawn from -90 (the
        // top). The value is not clamped to max.
        float sweep = ((float) this.progress) / ((float) this.max) * 360f;
        canvas.drawArc(arcBounds, -90, sweep, false, this.paint);
        this.paint.setStrokeWidth(1f);
        String text = "" + (this.progress) + "%";
        // The text size is a quarter of the side. The x position centres the measured text width,
        // and the baseline is pushed half a text height below the centre to roughly centre the
        // glyphs vertically.
        int textSize = ((height) / 4);
        this.paint.setTextSize(textSize);
        int textWidth = ((int) (this.paint.measureText(text, 0, text.length())));
        this.paint.setStyle(Paint.Style.FILL);
        float textX = ((float) (width / 2 - (textWidth) / 2));
        int centerY = (height) / 2;
        canvas.drawText(text, textX, ((float) (centerY + (textSize) / 2)), this.paint);
    }
}
