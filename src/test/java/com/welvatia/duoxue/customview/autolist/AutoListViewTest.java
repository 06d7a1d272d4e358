package com.welvatia.duoxue.customview.autolist;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.widget.ArrayAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoListViewTest {

	private int loads;
	private int refreshes;

	@Test
	public void loadsNextPageOnlyAfterAFullPageAndOneAtATime() {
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

		list.refresh();
		assertEquals(1, refreshes);
	}
}
