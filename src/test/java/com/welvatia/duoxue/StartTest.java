package com.welvatia.duoxue;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startEndsOnHomeShowingSeedCourses() throws Exception {
		StartExample.fresh();
		List<String> home = StartExample.run(false);

		List<String> recommended = new ArrayList<String>();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("backend-seed.json")) {
			JSONArray courses = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
					.getJSONArray("courses");
			for (int i = 0; i < courses.length(); i++) {
				if (courses.getJSONObject(i).optInt("recommend") == 1) {
					recommended.add(courses.getJSONObject(i).getString("courseName"));
				}
			}
		}
		recommended.retainAll(home);
		assertTrue("home shows " + home, recommended.size() > 0);
	}
}
