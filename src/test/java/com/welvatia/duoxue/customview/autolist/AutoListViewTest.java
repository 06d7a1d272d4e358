package com.welvatia.duoxue.customview.autolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoListViewTest {

	private int loads;
	private int refreshes;

	private static void layout(AutoListView list) {
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	@Test
	public void loadsNextPageAfterAFullPageOnlyAndRefreshesOnAFullPull() {
		AutoListView list = new AutoListView(RuntimeEnvironment.getApplication(), null);
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		list.setOnLoadListener(() -> loads++);
		list.setOnRefreshListener(() -> refreshes++);
		list.setPageSize(2);
		assertEquals(4, list.getCount());
		assertEquals("a", list.getItemAtPosition(1));

		list.setResultSize(2);
		list.loadMore();
		list.loadMore();
		assertEquals(1, loads);
		list.onRefreshComplete();
		list.setResultSize(1);
		list.loadMore();
		assertEquals(1, loads);
		assertEquals("没有更多了", list.footer.getText().toString());

		layout(list);
		assertEquals(0, list.header.getHeight());
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + list.headerHeight, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + list.headerHeight, 0));
		assertEquals(0, refreshes);
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + 3 * list.headerHeight, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + 3 * list.headerHeight, 0));
		assertEquals(1, refreshes);
		layout(list);
		assertTrue(list.header.getHeight() > 0);
		assertEquals(list.headerHeight, list.header.getHeight());
	}
}
