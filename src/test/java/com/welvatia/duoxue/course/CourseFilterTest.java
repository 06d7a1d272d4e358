package com.welvatia.duoxue.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.welvatia.duoxue.course.ad.AdItem;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseFilterTest {

	@Test
	public void defaultQueryAsksForAllAreasWithoutCategoryOrAge() throws Exception {
		JSONObject query = new CourseFilter(RuntimeEnvironment.getApplication()).getQueryCondition(0);
		assertEquals("0_0", query.getString("area"));
		assertFalse(query.has("category"));
		assertFalse(query.has("age"));
		assertEquals("", query.getString("keyword"));
	}

	@Test
	public void ageRangeIsSentWithAnExclusiveEndAndFoundAgain() throws Exception {
		CourseFilter filter = new CourseFilter(RuntimeEnvironment.getApplication());
		filter.setColumn3Ignore(false);
		filter.setStartAge(CourseFilter.indexToBeginAge(2));
		filter.setEndAge(CourseFilter.indexToEndAge(2));
		assertEquals("1_4", filter.getQueryCondition(0).getString("age"));
		assertEquals(2, filter.getSelectedIndexOfColumn3());
		filter.setEndAge(5);
		assertEquals(-1, filter.getSelectedIndexOfColumn3());
	}

	@Test
	public void copiedFilterEqualsUntilTheKeywordChanges() {
		CourseFilter filter = new CourseFilter(RuntimeEnvironment.getApplication());
		CourseFilter copy = filter.copy(0);
		assertEquals(true, copy.equalsToCourseCondition(filter, 0));
		filter.setKeyword("钢琴");
		assertFalse(copy.equalsToCourseCondition(filter, 0));
	}

	@Test
	public void adItemsAreReadFromTheirJsonTextAndEmptyTextGivesNone() {
		assertNull(AdItem.arrayFrom(""));
		assertNull(AdItem.arrayFrom("null"));
		ArrayList<AdItem> items = AdItem.arrayFrom(
				"[{\"adTitle\":\"t\",\"adDes\":\"d\",\"adImage\":\"i\",\"adUrl\":\"duoxueapp://data/course/1\"},3]");
		assertEquals(1, items.size());
		assertEquals("t", items.get(0).getAdTitle());
		assertEquals("duoxueapp://data/course/1", items.get(0).getAdUrl());
		assertEquals(Integer.valueOf(0), items.get(0).getIsShare());
	}
}
