package com.syvodor.push.popup;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvodor.push.bean.DownloadBean;
import com.syvodor.push.bean.NotificationInfo;
import com.syvodor.push.dialog.CircleProgressView;
import com.syvodor.push.providers.DownloadManager;
import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.PushUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The recommended-app popup of a push (respondType 6 or 9): the app offered in downResult, with
 * download, pause, resume and install on one button, its progress ring, and close. Built in code
 * and added to the WindowManager; "show" / "disShow" broadcasts show and hide it.
 */
public class PushWindow {
	public static boolean sEnabled, sShowing;
	public final Context context;
	ContentObserver downloadObserver;
	Handler handler;
	DownloadBean currentItem;
	String listType;
	DownloadManager downloadManager;
	int downloadStatus;
	long downloadId = -1;
	private final ProgressPoller poller = new ProgressPoller(this);
	private final DisplayReceiver displayReceiver = new DisplayReceiver(this);
	private LinearLayout view;
	private Button button;
	private CircleProgressView progressView;

	public PushWindow(Context context, NotificationInfo info, String listType) throws Exception {
		this.context = context;
		this.listType = listType;
		String result = info.getDownResult();
		JSONObject first = result.trim().startsWith("[") ? new JSONArray(result).getJSONObject(0) : new JSONObject(result);
		currentItem = DownloadBean.fromJson(first);
		List<DownloadBean> list = new ArrayList<DownloadBean>();
		list.add(currentItem);
		AppConstants.downList = list;
		downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 3)
					refreshProgress();
			}
		};
		downloadObserver = new ContentChangeObserver(this);
		context.getContentResolver().registerContentObserver(DownloadManager.CONTENT_URI, true, downloadObserver);
		IntentFilter filter = new IntentFilter("show");
		filter.addAction("disShow");
		context.registerReceiver(displayReceiver, filter);
		build(info);
		poller.start();
	}

	private void build(NotificationInfo info) {
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		view.setBackgroundColor(Color.WHITE);
		view.setPadding(20, 20, 20, 20);
		TextView title = new TextView(context);
		title.setText(info.getTitle());
		title.setTextColor(Color.BLACK);
		view.addView(title);
		TextView name = new TextView(context);
		name.setText(currentItem.getName());
		name.setTextColor(Color.DKGRAY);
		view.addView(name);
		progressView = new CircleProgressView(context);
		progressView.setProgress(0);
		view.addView(progressView, new LinearLayout.LayoutParams(120, 120));
		button = new Button(context);
		button.setText("下载");
		button.setOnClickListener(new DownloadClickListener(this));
		view.addView(button);
		Button close = new Button(context);
		close.setText("关闭");
		close.setOnClickListener(new CloseClickListener(this));
		view.addView(close);
	}

	public void showWindow() {
		if (sShowing)
			return;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		lp.format = PixelFormat.RGBA_8888;
		lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		lp.gravity = Gravity.BOTTOM;
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, lp);
		sShowing = true;
		sEnabled = true;
		refreshProgress();
	}

	public void hideWindow() {
		if (!sShowing)
			return;
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(view);
		sShowing = false;
	}

	void stopController() {
		poller.stop();
	}

	/** Reads the download's state into the button's word and the progress ring. */
	void refreshProgress() {
		downloadId = DownloadManager.findByDestination(new File(getDownloadDir(this, context), currentItem.getName() + ".apk"));
		downloadStatus = DownloadManager.getStatus(downloadId);
		String word = downloadStatus == DownloadManager.STATUS_RUNNING ? "暂停"
				: downloadStatus == DownloadManager.STATUS_PAUSED ? "继续"
				: downloadStatus == DownloadManager.STATUS_SUCCESSFUL ? "安装" : "下载";
		button.setText(word);
		progressView.setProgress(DownloadManager.getProgress(downloadId));
	}

	boolean isTopActivity(String packageName) {
		try {
			List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
			return !tasks.isEmpty() && tasks.get(0).topActivity != null
					&& packageName.equals(tasks.get(0).topActivity.getPackageName());
		} catch (Exception e) {
			return false;
		}
	}

	static void resetState(PushWindow window) {
		sShowing = false;
		window.downloadStatus = 0;
		try {
			window.context.unregisterReceiver(window.displayReceiver);
		} catch (Exception e) {
		}
	}

	static File getDownloadDir(PushWindow window, Context context) {
		return PushUtil.getOrCreateSdDir(AppConstants.DOWNLOAD_DIR + "/apk");
	}

	static void installApk(PushWindow window, Context context, String apkPath) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}
}
