/*
 * ListView whose height spec is replaced by AT_MOST with a near-maximum size, so it grows to show
 * every row. The size is shifted right by 2 to fit beside the MeasureSpec mode bits.
 */
package com.welvatia.duoxue.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class YxListView extends ListView {
    public YxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
