package com.welvatia.duoxue.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid that draws a thin line to the right of and below every cell.
 */
public class LineGridView extends GridView {
	private final Paint linePaint = new Paint();

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xffdddddd);
		linePaint.setStrokeWidth(1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
		}
	}
}
