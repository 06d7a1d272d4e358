/*
 * Fragment whose layout resource comes from its arguments. getSegment copies the caller's bundle
 * and adds that layout id. onCreateView inflates the layout, finds the outer scroll view through
 * the container's root, and hands it to the inner view. For the H5 layout it loads the KEY_URL
 * argument in a web view. For the teacher and course lists it creates an adapter, registers a
 * notifier with the hosting activity so that later changes call bindData, and binds the data
 * already there.
 */
package com.welvatia.duoxue;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.course.SchoolIntroductionActivity;
import com.welvatia.duoxue.course.TeacherIntroductionActivity;
import com.welvatia.duoxue.course.YxItemList;
import com.welvatia.duoxue.customview.InnerWebView;
import com.welvatia.duoxue.customview.OutScrollView;

import java.util.ArrayList;

public class SegmentFragment extends Fragment {

	/**
	 * Same text as Constants.KEY_URL, so either constant reads the same argument.
	 */
	public static final String KEY_URL = "KEY_URL";
	public static final String KEY_LAYOUT_ID = "KEY_LAYOUT_ID";
	public static final String KEY_SEGMENT_TYPE = "KEY_SEGMENT_TYPE";
	private Context context;

	public static SegmentFragment getSegment(int typeId, Bundle extra) {
		SegmentFragment segment = new SegmentFragment();
		// The copy keeps putInt below from adding a key to the caller's bundle.
		Bundle b = new Bundle(extra);
		// The value is stored as the layout id and inflated directly, so it must be a layout
		// resource id, such as R.layout.segment_h5.
		b.putInt(KEY_LAYOUT_ID, typeId);
		segment.setArguments(b);
		return segment;
	}

	private void reset() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@android.support.annotation.Nullable ViewGroup container,
			@android.support.annotation.Nullable Bundle savedInstanceState) {
		int layoutId = getArguments().getInt(KEY_LAYOUT_ID);
		View contentView = inflater.inflate(layoutId, container, false);
		context = contentView.getContext();
		// The container's hierarchy must contain R.id.scrollView; it is given to each inner view
		// through parentScrollView.
		OutScrollView outerScrollView = (OutScrollView) container
				.getRootView().findViewById(R.id.scrollView);
		if (layoutId == R.layout.segment_h5) {
			// setup webview
			InnerWebView webView = (InnerWebView) contentView
					.findViewById(R.id.inner);
			webView.parentScrollView = outerScrollView;
			webView.getSettings().setAppCacheEnabled(true);

			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setJavaScriptEnabled(true);
			String url = getArguments().getString(KEY_URL);
			webView.loadUrl(url);
		} else if (layoutId == R.layout.segment_teacher_list) {
			// setup teacher list
			YxItemList teacherList = (YxItemList) contentView
					.findViewById(R.id.inner);
			teacherList.parentScrollView = outerScrollView;
			// An inner-class instance, so the adapter belongs to this particular list.
			YxItemList.YxItemAdapter adapter = teacherList.new YxItemAdapter();
			teacherList.setAdapter(adapter);
			// The notifier is registered before the first bind so that later changes reach this
			// adapter; if the host is neither activity type, the adapter stays without data.
			if (getActivity() instanceof CourseIntroductionActivity) {
				CourseIntroductionActivity activity = (CourseIntroductionActivity) getActivity();
				activity.setTeachersDataChangeNotifier(new CourseTeacherNotifier(
						this, adapter, activity));
				bindData(adapter, activity.getTeachers());
			} else if (getActivity() instanceof SchoolIntroductionActivity) {
				SchoolIntroductionActivity activity = (SchoolIntroductionActivity) getActivity();
				activity.setTeachersDataChangeNotifier(new SchoolTeacherNotifier(
						this, adapter, activity));
				bindData(adapter, activity.getTeachers());
			}
		} else if (layoutId == R.layout.segment_course_list) {
			// setup course list
			YxItemList list = (YxItemList) contentView.findViewById(R.id.inner);
			list.parentScrollView = outerScrollView;
			YxItemList.YxItemAdapter adapter = list.new YxItemAdapter();
			list.setAdapter(adapter);
			if (getActivity() instanceof SchoolIntroductionActivity) {
				SchoolIntroductionActivity activity = (SchoolIntroductionActivity) getActivity();
				activity.setCoursesDataChangeNotifier(new SchoolCourseNotifier(
						this, adapter, activity));
				bindData(adapter, activity.getCourses());
			} else if (getActivity() instanceof TeacherIntroductionActivity) {
				TeacherIntroductionActivity activity = (TeacherIntroductionActivity) getActivity();
				activity.setCoursesDataChangeNotifier(new TeacherCourseNotifier(
						this, adapter, activity));
				bindData(adapter, activity.getCourses());
			}
		}
		return contentView;
	}

	/**
	 * A null list returns without touching the adapter. Otherwise the data is set, and once the
	 * fragment has a view, the default page is hidden for a non-empty list and shown for an empty
	 * one. During onCreateView, getView() is still null, so the first bind sets data only.
	 */
	final void bindData(YxItemList.YxItemAdapter adapter, ArrayList<? extends Object> data) {
		if (data == null) {
			return;
		}
		adapter.setData(data);
		View v = getView();
		if (v != null) {
			View defaultPage = v.findViewById(R.id.default_page);
			if (data != null && data.size() > 0) {
				if (defaultPage != null) {
					defaultPage.setVisibility(View.INVISIBLE);
				}
			} else {
				if (defaultPage != null) {
					defaultPage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
