/*
 * Builds share text and an image URL for an object by its runtime type: Course, ActivityInfo2 or
 * AdBanner. Any other type gets fixed text and an empty URL.
 */
package com.welvatia.duoxue;

import com.welvatia.duoxue.model.ActivityInfo2;
import com.welvatia.duoxue.model.AdBanner;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.util.ViewUtils;

public class ShareContentHelper {

	public static String getShareText(Object object) {
		String text = "";
		if (object instanceof Course) {
			Course data = (Course) object;
			// A supportBook value of 1 picks the first wording and any other value picks the
			// second; both end with the school's full name and the course name.
			text = data.getSupportBook() == 1 ? "免费试听来啦，快来多学预约试听"
					+ data.getSchoolFullName() + "的" + data.getCourseName()
					: "孩子素质如何提升？快来多学看看" + data.getSchoolFullName() + "的"
							+ data.getCourseName();
		} else if (object instanceof ActivityInfo2) {
			// Appended to "", so a null name gives the text "null".
			text += ((ActivityInfo2) object).getActivityName();
		} else if (object instanceof AdBanner ) {
			AdBanner data = (AdBanner) object;
			// An empty description, as judged by ViewUtils.isEmpty, falls back to the title.
			text = ViewUtils.isEmpty(data.getDes()) ? data.getTitle() : data.getDes();
		} else {
			text = "多学为您的孩子推荐精选的兴趣课程和活动！";
		}
		return text;
	}

	public static String getShareImageUrl(Object object) {
		String url = "";
		if (object instanceof Course) {
			url = ((Course) object).getHeadImageUrl();
		} else if (object instanceof ActivityInfo2) {
			url = ((ActivityInfo2) object).getHeadImageUrl();
		} else if (object instanceof AdBanner) {
			url = ((AdBanner) object).getImageUrl();
		}
		return url;
	}
}
