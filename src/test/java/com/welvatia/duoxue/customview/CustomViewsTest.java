package com.welvatia.duoxue.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.course.ad.AdItem;
import com.welvatia.duoxue.course.ad.HomeAdInfo;
import com.welvatia.duoxue.model.PromotionInfo;
import com.welvatia.duoxue.model.AreaInfo;
import com.welvatia.duoxue.model.course.Course;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomViewsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private int selectedTab = -1;
	private String picked;

	@Test
	public void tappedTabIsSelectedAndReported() {
		YxTabHost tabs = new YxTabHost(activity, null);
		tabs.setCallback(i -> selectedTab = i);
		tabs.findViewById(R.id.tab3).performClick();
		assertEquals(2, selectedTab);
		assertTrue(tabs.findViewById(R.id.tab3).isSelected());
	}

	@Test
	public void tappedOptionIsSelected() {
		YxRadioGroup group = new YxRadioGroup(activity, null);
		group.findViewById(R.id.select_2).performClick();
		assertEquals(2, group.getSelectedIndex());
		group.findViewById(R.id.select_1).performClick();
		assertEquals(1, group.getSelectedIndex());
	}

	@Test
	public void secondColumnPickReportsBothIndexes() {
		TwoColumnListView<AreaInfo> columns = new TwoColumnListView<AreaInfo>(activity, null);
		columns.setCallback((first, second) -> picked = first + "/" + second);
		ArrayList<ArrayList<AreaInfo>> rows = new ArrayList<ArrayList<AreaInfo>>();
		rows.add(areas("全城"));
		rows.add(areas("海淀区", "全部", "中关村", "五道口"));
		columns.setData(rows, -1, -1);
		ListView first = (ListView) columns.findViewById(R.id.list1);
		first.performItemClick(null, 1, 1);
		ListView second = (ListView) columns.findViewById(R.id.list2);
		assertEquals(3, second.getCount());
		second.performItemClick(null, 2, 2);
		assertEquals("1/2", picked);
		first.performItemClick(null, 0, 0);
		assertEquals("0/2", picked);
	}

	@Test
	public void homeAdsShowTheOfferAndOpenATappedItem() {
		HomeAdInfo ads = new HomeAdInfo();
		ads.setRush(PromotionInfo.from("{\"adTitle\":\"新用户专享\",\"adUrl\":\"\","
				+ "\"endTime\":" + (System.currentTimeMillis() + 3630000L) + "}"));
		ads.setArea4(AdItem.arrayFrom("[{\"adTitle\":\"钢琴\",\"adUrl\":\"duoxueapp://data/course/12\"}]"));
		AppState.getInstance(activity).setAllAdsData(ads);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		}
		HomeAllAdsView view = new HomeAllAdsView(activity, null);
		view.updateUI();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(((TextView) view.findViewById(R.id.rush_counter)).getText().toString().startsWith("剩余 1:00:"));
		assertEquals(View.GONE, view.findViewById(R.id.area5).getVisibility());
		ViewGroup area4 = (ViewGroup) view.findViewById(R.id.area4);
		area4.getChildAt(0).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseIntroductionActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("12", open.getStringExtra("id"));
		AppState.getInstance(activity).setAllAdsData(null);
	}

	private static ArrayList<AreaInfo> areas(String... names) {
		ArrayList<AreaInfo> row = new ArrayList<AreaInfo>();
		for (String name : names) {
			AreaInfo area = new AreaInfo();
			area.setAreaName(name);
			row.add(area);
		}
		return row;
	}

	@Test
	public void foldButtonShowsAllCoursesAndFoldsBack() {
		YxFoldableListView list = new YxFoldableListView(activity, null);
		YxFoldableListView.FoldableListAdapter<Course> adapter = list.new FoldableListAdapter<Course>();
		ArrayList<Course> courses = new ArrayList<Course>();
		for (int i = 0; i < 5; i++) {
			courses.add(new Course());
		}
		adapter.setData(courses);
		assertEquals(4, adapter.getCount());
		TextView toggle = (TextView) adapter.getView(3, null, list).findViewById(R.id.foldable_text);
		assertEquals("查看全部5门课程", toggle.getText().toString());
		adapter.getView(3, null, list).performClick();
		assertEquals(6, adapter.getCount());
	}
}
