/*
 * Handles home page messages on the looper it is given. Messages 2 and 3 check whether home
 * categories and recommended courses have both loaded; if so they draw the page, and if not they
 * ask for another course load. Message 3 also ends the pull-to-refresh. Message 4 shows the forced
 * update dialog.
 */
package com.welvatia.duoxue.course;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.update.VersionInfo;

import java.util.ArrayList;

class HomePageHandler extends Handler {
	final HomePageFragment owner;
	
	HomePageHandler(HomePageFragment owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
		case 3:
			ArrayList<CourseCategory> x = AppState.getInstance(owner.context)
					.getHomeCourseCategories();
			ArrayList<Course> y = AppState.getInstance(owner.context)
					.getRecommendCourses();
			// A null or empty list from either source counts as not loaded.
			if (x == null || x.size() == 0 || y == null || y.size() == 0) {
				owner.postCourseRefresh();
			} else {
				// View.post runs the drawing on the UI thread.
				owner.rootView.post(new HomeDataReadyRunnable(this));
			}

			if (msg.what == 3)
				owner.refreshScrollView.onRefreshComplete();
			// Runs on both paths, whether the data loaded or not.
			owner.updateActionBar();
			break;

		case 4:
			VersionInfo cur_version_info = (VersionInfo) msg.obj;
			owner.showForceUpdateDialog(cur_version_info);
			break;
		default:
			// Any other code goes to the base Handler.
			super.handleMessage(msg);
		}
	}
}
