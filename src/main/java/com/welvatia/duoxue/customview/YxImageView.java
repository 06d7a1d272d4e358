/*
 * ImageView that sizes itself to its image's aspect ratio and clips what it draws to a rounded
 * rectangle or a circle. The shape and aspect modes come from styled attributes read once in the
 * constructor. onMeasure and adjustSizeToDrawable use the aspect mode to derive one side from the
 * other. onDraw clips the canvas before letting ImageView draw, and getCroppedBitmap makes a new
 * bitmap cut to the same shapes.
 */
package com.welvatia.duoxue.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.Styleables;

public class YxImageView extends ImageView {
    private static final int SHAPE_CIRCLE = 0;
    private static final int SHAPE_ROUND_RECT = 1;
    private static final int SHAPE_SQUARE = 2;

    /**
     * By width keeps the measured width and derives the height from the image ratio; by height
     * does the reverse.
     */
    private static final int ASPECT_BY_WIDTH = 0;
    private static final int ASPECT_BY_HEIGHT = 1;

    private static final int SHAPE_NONE = -1;

    private PaintFlagsDrawFilter drawFilter;
    /**
     * Starts at 0, so a view that does not set the shape attribute is treated as SHAPE_CIRCLE.
     */
    private int shapeMode;
    /**
     * Starts at 0, ASPECT_BY_WIDTH, when the attribute is absent.
     */
    private int aspectMode;

    public YxImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YxImageView(Context context) {
        this(context, null);
    }

    public YxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.YxImageViewStyleable.YxImageView, defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            // getIndex returns a position within the styleable array, so cases 0 and 1 are that
            // array's first and second attributes.
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    // shape mode
                    shapeMode = a.getInt(attr, SHAPE_NONE);
                    break;
                case 1:
                    // 0 - according to width, 1 - according to height
                    aspectMode = a.getInt(attr, ASPECT_BY_WIDTH);
                    break;
                default:
                    ;
            }
        }
        // The TypedArray is returned for reuse and must not be read after this.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = this.getMeasuredWidth();
        int measuredHeight = this.getMeasuredHeight();

        Drawable drawable = this.getDrawable();
        // Circle views keep the size ImageView measured.
        if (drawable != null && shapeMode != SHAPE_CIRCLE) {
            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();

            // adjust the image view to keep the original aspect ratio of the image
            if (imageWidth > 0 && imageHeight > 0) {
                if (aspectMode == ASPECT_BY_HEIGHT) {
                    // Example: a measured height of 200 and a 300×150 image give a width of 200 ×
                    // 300 / 150 = 400; integer division drops fractions.
                    int toWidth = measuredHeight * imageWidth / imageHeight;
                    this.setMeasuredDimension(toWidth, measuredHeight);
                } else if (aspectMode == ASPECT_BY_WIDTH) {
                    // Example: a width of 300 and a 600×400 image give a height of 300 × 400 / 600
                    // = 200.
                    int toHeight = this.getMeasuredWidth() * imageHeight / imageWidth;
                    this.setMeasuredDimension(measuredWidth, toHeight);
                } else if (aspectMode == SHAPE_SQUARE) {
                    this.setMeasuredDimension(measuredWidth, measuredHeight);
                }
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Applies the ratio at once from the current measured size rather than waiting for the
        // next measure pass.
        adjustSizeToDrawable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Only bitmap drawables are drawn; with any other drawable, or none, the view draws no
        // image at all.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap b = ((BitmapDrawable) drawable).getBitmap();

        if (shapeMode == SHAPE_ROUND_RECT) {
            Path p = new Path();
            int rad = this.getResources().getDimensionPixelSize(R.dimen.round_radius);
            p.addRoundRect(new RectF(0,0,this.getWidth(), this.getHeight()), rad, rad, Path.Direction.CW);
            try {
                // If the canvas rejects clipPath, the exception is printed and the image is drawn
                // unclipped.
                canvas.clipPath(p);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        } else if (shapeMode == SHAPE_CIRCLE) {
            int width = this.getWidth();
            int height = this.getHeight();
            // The circle uses the shorter side and is anchored at the top left: a 300×200 view
            // gets a 100 px radius centred at (100, 100).
            int side = Math.min(width, height);
            Path p = new Path();
            p.addCircle(side / 2, side / 2, side / 2, Path.Direction.CW);
            try {
                canvas.clipPath(p);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }

        // ImageView draws only after the clip is set, so only the shaped area shows.
        super.onDraw(canvas);
    }

    /**
     * Returns a copy of the bitmap cut to the view's shape, or null when the shape is neither
     * rounded rectangle nor circle. It scales to the view's current size, so the view must be laid
     * out with a non-zero width and height.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        Bitmap output = null;

        int width = this.getWidth();
        int height = this.getHeight();
        Bitmap target = null;
        if (shapeMode == SHAPE_ROUND_RECT) {
            target = Bitmap.createScaledBitmap(bitmap, width, height, false);
        } else if (shapeMode == SHAPE_CIRCLE) {
            int side = Math.min(width, height);
            target = Bitmap.createScaledBitmap(bitmap, side, side, false);
        }
        if (target != null) {
            output = Bitmap.createBitmap(target.getWidth(),
                    target.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // Clears the new bitmap to transparent so pixels outside the mask stay empty.
            canvas.drawARGB(0, 0, 0, 0);
            // Under SRC_IN only the mask's alpha matters, so this colour never shows in the
            // result.
            paint.setColor(Color.parseColor("#BAB399"));

            if (shapeMode == SHAPE_ROUND_RECT) {
                int rad = this.getResources().getDimensionPixelSize(R.dimen.round_radius);
                canvas.drawRoundRect(new RectF(rect), rad, rad, paint);
            } else if (shapeMode == SHAPE_CIRCLE) {
                int side = Math.min(width, height);
                canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
            }
            // SRC_IN keeps bitmap pixels only where the mask shape was drawn, which crops the
            // bitmap to that shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(target, rect, rect, paint);
        }

        return output;
    }

    /**
     * Re-derives the view size from the drawable's ratio using the current measured size, so a
     * newly set image resizes the view straight away.
     */
    private void adjustSizeToDrawable() {
        Drawable drawable = this.getDrawable();
        if (drawable == null) return;
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // adjust the image view to keep the original aspect ratio of the image
        if (imageWidth > 0 && imageHeight > 0) {
            if (aspectMode == ASPECT_BY_HEIGHT) {
                int toWidth = this.getMeasuredHeight() * imageWidth / imageHeight;
                this.setMeasuredDimension(toWidth, this.getMeasuredHeight());
            } else if (aspectMode == ASPECT_BY_WIDTH) {
                int toHeight = this.getMeasuredWidth() * imageHeight / imageWidth;
                this.setMeasuredDimension(this.getMeasuredWidth(), toHeight);
                // Layout params exist only once the view has been added to a parent.
                if (this.getLayoutParams() != null) {
                    this.getLayoutParams().height = toHeight;
                }
                // Asks for a new layout so the parent measures again with the updated height.
                this.requestLayout();

                // Expects the view inside a row whose parent is a YxListView. That list's height
                // is then recomputed so the new row height shows. A detached view skips this.
                ViewParent parent = this.getParent() != null ? this.getParent().getParent() : null;
                if (parent instanceof YxListView) {
                    ListViewHeightUtil.setListViewHeightBasedOnChildren((ListView) parent);
                }
            } else if (aspectMode == SHAPE_SQUARE) {
                // do nothing
            }
        }
    }
}
