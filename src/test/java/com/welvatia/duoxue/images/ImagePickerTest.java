package com.welvatia.duoxue.images;

import static com.welvatia.duoxue.my.TestAccounts.idleUntil;
import static com.welvatia.duoxue.my.TestAccounts.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.comment.CommentScreensTest;

import java.io.File;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Picking photos for a comment: the album grid and the preview, both on ImageStore. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

	@Before
	public void emptyStore() {
		ImageStore.bitmapAddressArray.clear();
		ImageStore.bitmapArray.clear();
		ImageStore.currentIndex = 0;
	}

	@Test
	public void albumGridAddsTheChosenPathsUpToNineInAll() throws Exception {
		for (int i = 0; i < 7; i++) {
			ImageStore.bitmapAddressArray.add("/sdcard/yxjx/" + i + ".jpg");
		}
		ArrayList<ImageItem> album = new ArrayList<ImageItem>();
		for (int i = 0; i < 4; i++) {
			ImageItem item = new ImageItem();
			item.imagePath = "/sdcard/DCIM/p" + i + ".jpg";
			album.add(item);
		}
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class,
				new Intent().putExtra(ImageGridActivity.EXTRA_IMAGE_LIST, album)).setup().get();
		GridView view = (GridView) grid.findViewById(R.id.gridview);
		view.performItemClick(null, 0, 0);
		view.performItemClick(null, 1, 1);
		assertEquals("最多选择9张图片", toastAfter(() -> view.performItemClick(null, 2, 2)));
		view.performItemClick(null, 0, 0); // unselects
		view.performItemClick(null, 3, 3);
		assertEquals("完成(2)", grid.button.getText().toString());

		grid.findViewById(R.id.bt).performClick();
		assertTrue(grid.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		assertEquals(9, ImageStore.bitmapAddressArray.size());
		assertEquals("/sdcard/DCIM/p1.jpg", ImageStore.bitmapAddressArray.get(7));
		assertEquals("/sdcard/DCIM/p3.jpg", ImageStore.bitmapAddressArray.get(8));
	}

	/** Media store of the test device with three photos in two albums. */
	public static class Gallery extends CommentScreensTest.MediaScanner {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "3", "/sdcard/DCIM/c.jpg", "Camera" });
			cursor.addRow(new Object[] { "2", "/sdcard/WeiXin/w.jpg", "WeiXin" });
			cursor.addRow(new Object[] { "1", "/sdcard/DCIM/a.jpg", "Camera" });
			return cursor;
		}
	}

	@Test
	public void albumListOpensTheAlbumAndReturnsOnceItIsPicked() {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		TestPicActivity albums = Robolectric.buildActivity(TestPicActivity.class).setup().get();
		ListView list = (ListView) albums.findViewById(R.id.list);
		assertEquals("Camera (2)", list.getAdapter().getItem(0));
		assertEquals("WeiXin (1)", list.getAdapter().getItem(1));
		list.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult grid = shadowOf(albums).getNextStartedActivityForResult();
		@SuppressWarnings("unchecked")
		ArrayList<ImageItem> album = (ArrayList<ImageItem>) grid.intent.getSerializableExtra(ImageGridActivity.EXTRA_IMAGE_LIST);
		assertEquals("/sdcard/DCIM/a.jpg", album.get(1).imagePath);
		shadowOf(albums).receiveResult(grid.intent, Activity.RESULT_OK, null);
		assertTrue(albums.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
	}

	@Test
	public void previewDeletesTheShownPhotoFromTheStore() {
		for (int i = 0; i < 2; i++) {
			ImageStore.bitmapAddressArray.add("/sdcard/yxjx/" + i + ".jpg");
			ImageStore.bitmapArray.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		}
		ImageStore.currentIndex = 2;
		PhotoActivity preview = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("ID", 1))
				.setup().get();
		preview.findViewById(R.id.photo_bt_del).performClick();
		assertEquals("/sdcard/yxjx/0.jpg", ImageStore.bitmapAddressArray.get(0));
		assertEquals(1, ImageStore.bitmapArray.size());
		assertEquals(1, ImageStore.currentIndex);
		preview.findViewById(R.id.photo_bt_del).performClick();
		assertEquals(0, ImageStore.bitmapAddressArray.size());
		assertTrue(preview.isFinishing());
	}

	@Test
	public void publishScreenShowsACameraPhotoAndSendDropsTheUploadCopies() throws Exception {
		Robolectric.setupContentProvider(CommentScreensTest.MediaScanner.class, MediaStore.AUTHORITY);
		ActivityController<PublishedActivity> controller = Robolectric.buildActivity(PublishedActivity.class).setup();
		PublishedActivity screen = controller.get();
		screen.gridView.performItemClick(null, 0, 0); // "+"
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
		CommentScreensTest.shoot(capture.intent);
		controller.pause().stop().restart();
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
		controller.resume();
		File copies = new File(ImageFileUtils.SDPATH);
		idleUntil(() -> copies.list() != null && copies.list().length == 1); // saved after the bitmap is stored
		assertEquals(2, screen.adapter.getCount());
		screen.findViewById(R.id.activity_selectimg_send).performClick();
		assertEquals(0, new File(ImageFileUtils.SDPATH).list().length);
	}

	@Test
	public void anUnreadableFileDecodesToNothing() throws Exception {
		assertNull(ImageStore.revitionImageSize("/no/such/photo.jpg"));
	}
}
