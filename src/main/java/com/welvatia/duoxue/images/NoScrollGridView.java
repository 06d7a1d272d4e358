/*
 * A GridView that lays out every row at full height instead of scrolling inside itself, so it can
 * sit inside a ScrollView.
 */
package com.welvatia.duoxue.images;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 适应ScrollView滑动并且ListView的Item自动换行的GridView
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
		
	public NoScrollGridView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE shifted right by two is the largest size the 30-bit MeasureSpec size field can
		// hold, and with AT_MOST the grid reports the full height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
