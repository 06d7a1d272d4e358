package com.welvatia.duoxue.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.ScoreDialog;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.customview.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsAndFilesTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void scoreIsAskedOnlyAfterABookingAndNotAfterFiveStars() {
		AppState.getInstance(activity).setShowingDialog(false);
		CommonUtils.askUserToScore(activity);
		assertNull(ShadowDialog.getLatestDialog());

		CommonUtils.writeToSharePreference(activity, "KEY_HAS_APPOINT_OR_BUY_OR_COMMENT", "1");
		CommonUtils.askUserToScore(activity);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ScoreDialog);
		ShadowDialog.reset();

		AppState.getInstance(activity).setShowingDialog(false);
		CommonUtils.writeToSharePreference(activity, "KEY_GIVE_FIVE_STAR", "1");
		CommonUtils.askUserToScore(activity);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void loadingDialogShowsItsMessage() {
		ProgressDialog dialog = LoadingDialog.show(activity, "", "正在登录…");
		TextView text = (TextView) dialog.findViewById(R.id.loading_text);
		assertEquals("正在登录…", text.getText().toString());
	}

	@Test
	public void uploadFieldsAreTheFilesMd5AndSize() throws Exception {
		File file = File.createTempFile("upload", ".jpg");
		Files.write(file.toPath(), "abc".getBytes("UTF-8"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtils.getFileMD5(file));
		assertEquals(3, FileUtils.getFileSize(file));
		// a digest that begins with a zero keeps all 32 digits
		Files.write(file.toPath(), "abc5".getBytes("UTF-8"));
		assertEquals("08b23036b726919c08cfe8703a339035", FileUtils.getFileMD5(file));
		assertNull(FileUtils.getFileMD5(file.getParentFile()));
	}
}
