package com.welvatia.duoxue.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Context;

import com.welvatia.duoxue.app.AppState;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SortOptionTest {

	@After
	public void forgetSortOptions() {
		AppState.getInstance(RuntimeEnvironment.getApplication()).setSortBysCourse(null);
		AppState.getInstance(RuntimeEnvironment.getApplication()).setSortBysSchool(null);
	}

	@Test
	public void tagIsTheLabelOfTheTabsOptionOrEmpty() {
		Context context = RuntimeEnvironment.getApplication();
		AppState state = AppState.getInstance(context);
		state.setSortBysCourse(null);
		assertEquals("", SortOption.getTag(context, 0, 0));

		ArrayList<SortOption> course = new ArrayList<SortOption>();
		course.add(SortOption.from("{\"id\":3,\"name\":\"最新发布\"}"));
		ArrayList<SortOption> school = new ArrayList<SortOption>();
		school.add(SortOption.from("{\"id\":5,\"name\":\"距离最近\"}"));
		state.setSortBysCourse(course);
		state.setSortBysSchool(school);
		assertEquals("最新发布", SortOption.getTag(context, 0, 0));
		assertEquals("距离最近", SortOption.getTag(context, 1, 0));
		assertEquals("", SortOption.getTag(context, 0, 1));
		assertNull(SortOption.from("{\"name\":\"no id\"}"));
	}
}
