/*
 * A GridView that measures with a huge AT_MOST height, so it takes the full height of all its rows
 * rather than scrolling.
 */
package com.welvatia.duoxue.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class YxGridView extends GridView {

	public YxGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
