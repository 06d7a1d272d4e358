package com.welvatia.duoxue.comment;

import static com.welvatia.duoxue.my.TestAccounts.idleUntil;
import static com.welvatia.duoxue.my.TestAccounts.signIn;
import static com.welvatia.duoxue.my.TestAccounts.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.course.CourseListActivity;
import com.welvatia.duoxue.course.SchoolIntroductionActivity;
import com.welvatia.duoxue.images.ImageFileUtils;
import com.welvatia.duoxue.images.ImageStore;
import com.welvatia.duoxue.model.Comment;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** Comment screens against the backend replacement of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {

	private static Intent item(int type, String id) {
		return new Intent().putExtra("KEY_COMMENT_TYPE", type).putExtra("KEY_ITEM_ID", id);
	}

	private static DetailedCommentActivity loadedComments(int type, String id) throws Exception {
		BackendServer.shared();
		DetailedCommentActivity activity = Robolectric.buildActivity(DetailedCommentActivity.class, item(type, id))
				.setup().get();
		idleUntil(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
		return activity;
	}

	@Test
	public void schoolPageCommentBlockOpensAllCommentsOfTheSchool() throws Exception {
		BackendServer.shared();
		SchoolIntroductionActivity school = Robolectric.buildActivity(SchoolIntroductionActivity.class,
				new Intent().putExtra("id", "2")).setup().get();
		CommentFunctionView block = (CommentFunctionView) school.findViewById(R.id.comment_function);
		idleUntil(() -> ViewUtils.getText(block, R.id.comments_num).length() > 0);
		assertEquals("查看全部点评（1）", ViewUtils.getText(block, R.id.comments_num));
		block.findViewById(R.id.view_comment).performClick();
		Intent all = shadowOf(school).getNextStartedActivity();
		assertEquals(DetailedCommentActivity.class.getName(), all.getComponent().getClassName());

		DetailedCommentActivity activity = loadedComments(all.getIntExtra("KEY_COMMENT_TYPE", 0),
				all.getStringExtra("KEY_ITEM_ID"));
		assertEquals(1, activity.comments.size());
		assertEquals("环境不错，作品展很用心。", activity.comments.get(0).getCommentText());
		assertEquals(2, activity.adapter.getCount()); // the summary row, then the comment
		assertEquals("彩虹美术馆", ViewUtils.getText(activity.adapter.getView(0, null, activity.listView), R.id.name));
	}

	@Test
	public void coursePageWithoutCommentsOffersTheFirstAfterLogin() throws Exception {
		BackendServer.shared();
		CourseIntroductionActivity course = Robolectric.buildActivity(CourseIntroductionActivity.class,
				new Intent().putExtra("id", "3")).setup().get();
		CommentFunctionView block = (CommentFunctionView) course.findViewById(R.id.comment_function);
		idleUntil(() -> ViewUtils.getText(block, R.id.comments_num).length() > 0);
		assertEquals("上传第一条点评", ViewUtils.getText(block, R.id.add_comment));
		assertEquals(View.INVISIBLE, block.findViewById(R.id.view_comment).getVisibility());
		block.findViewById(R.id.add_comment).performClick();
		ShadowActivity.IntentForResult login = shadowOf(course).getNextStartedActivityForResult();
		assertEquals(4, login.requestCode);
		signIn(course);
		shadowOf(course).receiveResult(login.intent, Activity.RESULT_OK, null);
		Intent form = shadowOf(course).getNextStartedActivityForResult().intent;
		assertEquals(AddingCommentsActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("3", form.getStringExtra("KEY_ITEM_ID"));
		assertEquals(1, form.getIntExtra("KEY_COMMENT_TYPE", 0));

		AddingCommentsActivity adding = Robolectric.buildActivity(AddingCommentsActivity.class, form).setup().get();
		((RatingBar) adding.findViewById(R.id.rating_total).findViewById(R.id.rating)).setRating(5);
		((EditText) adding.findViewById(R.id.comment_text)).setText("第一条点评：老师耐心，孩子喜欢。");
		adding.submitButton.performClick();
		idleUntil(adding::isFinishing);
		shadowOf(course).receiveResult(form, Activity.RESULT_CANCELED, null); // the form sets no result
		idleUntil(() -> ViewUtils.getText(block, R.id.comments_num).contains("1"));
		assertEquals("查看全部点评（1）", ViewUtils.getText(block, R.id.comments_num));
		assertEquals(View.VISIBLE, block.findViewById(R.id.commentItemView).getVisibility());
		assertEquals("第一条点评：老师耐心，孩子喜欢。", ViewUtils.getText(block, R.id.comment_text));
	}

	@Test
	public void allCommentsComeTwentyAPageAndRowsExpandShowRepliesAndOpenPhotos() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		signIn(app);
		for (int i = 0; i < 20; i++) {
			JSONObject c = new JSONObject().put("id", "1").put("level", 5).put("text", i + "：孩子进步明显，很满意。");
			c.put("imgs", i < 19 ? "" : "http://h/a.png,http://h/b.png,http://h/c.png,http://h/d.png,http://h/e.png");
			assertEquals(10001, ApiClient2.submitComment(UserSession.getInstance(app), 1, c, app).getCode());
		}
		DetailedCommentActivity all = loadedComments(1, "1");
		assertEquals(20, all.comments.size());
		View head = all.adapter.getView(0, null, all.listView);
		assertEquals("少儿钢琴启蒙", ViewUtils.getText(head, R.id.name));
		assertEquals(5f, ((RatingBar) head.findViewById(R.id.rating)).getRating(), 0.01);
		View newest = all.adapter.getView(1, null, all.listView);
		ExpandableTextView text = (ExpandableTextView) newest.findViewById(R.id.comment_text);
		assertEquals(3, text.getMaxLines());
		text.performClick();
		assertEquals(2000, text.getMaxLines());
		GridView photos = (GridView) newest.findViewById(R.id.all_images).findViewById(R.id.noScrollgridview);
		assertEquals(4, photos.getAdapter().getCount());
		photos.performItemClick(null, 2, 0);
		assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("KEY_EXTRA_INDEX", -1));

		all.onLoad(); // the list's end reached
		idleUntil(() -> all.comments.size() > 20);
		assertEquals("0：孩子进步明显，很满意。", all.comments.get(19).getCommentText()); // the oldest of the 20
		assertFalse(all.comments.get(20).getCommentText().endsWith("很满意。")); // page 2 repeats none
		View seeded = all.adapter.getView(all.comments.size(), null, all.listView); // the seed's, last
		assertEquals("老师很耐心，孩子喜欢上了钢琴。", ViewUtils.getText(seeded, R.id.comment_text));
		View replies = seeded.findViewById(R.id.comment_respond_list);
		assertEquals(View.GONE, replies.getVisibility());
		seeded.findViewById(R.id.view_responds).performClick();
		assertEquals(View.VISIBLE, replies.getVisibility());
	}

	@Test
	public void submitWithoutASessionLogsInFirstThenPosts() throws Exception {
		BackendServer.shared();
		AddingCommentsActivity form = Robolectric.buildActivity(AddingCommentsActivity.class, item(3, "4")).setup().get();
		((RatingBar) form.findViewById(R.id.rating_total).findViewById(R.id.rating)).setRating(5);
		((EditText) form.findViewById(R.id.comment_text)).setText("老师专业，环境干净，推荐。");
		assertEquals("4987", form.remindTextNum.getText().toString());
		form.submitButton.performClick();
		ShadowActivity.IntentForResult login = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		signIn(form);
		shadowOf(form).receiveResult(login.intent, Activity.RESULT_OK, null);
		idleUntil(form::isFinishing);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // "正在提交" goes
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("老师专业，环境干净，推荐。", loadedComments(3, "4").comments.get(0).getCommentText());
	}

	@Test
	public void photoCellsOpenThePreviewAndTheAddTileHidesAtNine() {
		AddingCommentsActivity form = Robolectric.buildActivity(AddingCommentsActivity.class, item(1, "5")).setup().get();
		synchronized (ImageStore.class) {
			for (int i = 0; i < 9; i++) {
				ImageStore.bitmapAddressArray.add("/sdcard/yxjx/" + i + ".jpg");
				ImageStore.bitmapArray.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
			}
			ImageStore.currentIndex = 9;
		}
		form.gridView.performItemClick(null, 3, 0);
		assertEquals(3, shadowOf(form).getNextStartedActivity().getIntExtra("ID", -1));
		assertEquals(View.GONE, form.photoAdapter.getView(9, null, form.gridView).findViewById(R.id.default_img).getVisibility());
		ImageStore.bitmapArray.remove(8);
		assertEquals(View.VISIBLE, form.photoAdapter.getView(8, null, form.gridView).findViewById(R.id.default_img).getVisibility());
	}

	@Test
	public void commentWithACameraPhotoIsPostedAndListed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		signIn(app);
		ActivityController<AddingCommentsActivity> controller = Robolectric.buildActivity(
				AddingCommentsActivity.class, item(1, "2")).setup();
		AddingCommentsActivity activity = controller.get();
		assertEquals("请做出总体评价评分", toastAfter(() -> activity.submitButton.performClick()));

		// the device's media store, which the framework asks about the camera's file URI
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// "+" cell, then the camera entry of the popup
		activity.gridView.performItemClick(null, 0, 0);
		shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri out = shoot(capture.intent);
		// back from the camera: restart, then the result, then resume
		controller.pause().stop().restart();
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		controller.resume();
		File copy = new File(ImageFileUtils.SDPATH, new File(out.getPath()).getName().replace(".jpg", ".JPEG"));
		idleUntil(() -> copy.exists()); // the upload copy, saved after the bitmap is stored
		assertEquals(1, ImageStore.bitmapArray.size());

		((RatingBar) activity.findViewById(R.id.rating_total).findViewById(R.id.rating)).setRating(4);
		((EditText) activity.findViewById(R.id.comment_text)).setText("很好");
		assertEquals("评论文字不得少于10字", toastAfter(() -> activity.submitButton.performClick()));
		((EditText) activity.findViewById(R.id.comment_text)).setText("课程安排合理，老师认真负责。");
		activity.submitButton.performClick();
		idleUntil(activity::isFinishing);
		assertEquals("1", app.getSharedPreferences("yxjx", 0).getString("KEY_HAS_APPOINT_OR_BUY_OR_COMMENT", ""));
		assertEquals(0, ImageStore.bitmapAddressArray.size());
		assertEquals(0, new File(ImageFileUtils.SDPATH).list().length);

		Comment posted = loadedComments(1, "2").comments.get(0);
		assertEquals("课程安排合理，老师认真负责。", posted.getCommentText());
		assertTrue(posted.getImages().startsWith("http"));
		MyCommentsActivity mine = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
		idleUntil(() -> mine.comments.size() > 0);
		assertEquals(posted.getCommentText(), mine.comments.get(0).getCommentText());
		mine.adapter.getView(0, null, mine.listView).findViewById(R.id.type_name).performClick();
		Intent course = shadowOf(app).getNextStartedActivity();
		assertEquals(CourseIntroductionActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("2", course.getStringExtra("id"));
	}

	/** The camera app: writes a photo where the capture intent asks. */
	public static Uri shoot(Intent capture) throws Exception {
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		return out;
	}

	/** Media store of the test device: a scanned file keeps its file URI. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void noOwnCommentsShowsOnlyTheEmptyView() throws Exception {
		signIn(RuntimeEnvironment.getApplication());
		MyCommentsActivity mine = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
		idleUntil(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.empty).getVisibility());
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.root).getVisibility());
		((ViewGroup) mine.findViewById(R.id.empty)).getChildAt(1).performClick(); // 去找课程
		Intent next = shadowOf(mine).getNextStartedActivity().getParcelableExtra("EXTRA_INTENT");
		assertEquals(CourseListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(mine.isFinishing());
	}

	@Test
	public void aFailedPageLeavesTheListAsItWas() throws Exception {
		BackendServer.shared(); // no session: each page request gives nothing
		MyCommentsActivity mine = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
		idleUntil(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE);
		new LoadMoreMyCommentsTask(mine).run(); // what onLoad starts on a thread
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, mine.comments.size());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void imageViewerOpensAtTheIndexAndKeepsItsLock() {
		Intent intent = new Intent().putExtra("KEY_EXTRA_IMAGES", "http://h/a.png,,http://h/b.png,x.png,http://h/c.png")
				.putExtra("KEY_EXTRA_INDEX", 2);
		ActivityController<ViewPagerActivity> controller = Robolectric.buildActivity(ViewPagerActivity.class, intent)
				.setup();
		HackyViewPager pager = (HackyViewPager) controller.get().findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		pager.toggleLock();
		controller.recreate();
		assertTrue(((HackyViewPager) controller.get().findViewById(R.id.view_pager)).isLocked());
	}
}
