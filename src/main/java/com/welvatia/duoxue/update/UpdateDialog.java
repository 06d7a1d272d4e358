/*
 * Drives an in-app APK update. showNoticeDialog asks the user; UpdateConfirmListener then calls
 * showDownloadDialog, which inflates the progress views and starts DownloadTask on a new thread.
 * The task and DownloadHandler share this object's fields (progress, sizes, cancelled, views and
 * dialog); the handler applies updates and, at completion, calls installApk to pass the saved file
 * to the package installer. showDownloadDialog assigns the views before startDownload so they
 * exist when the first message arrives.
 */
package com.welvatia.duoxue.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatia.duoxue.R;

import java.io.File;

public class UpdateDialog {

	/**
	 * Used for dialogs and resources, and in installApk to start the installer activity.
	 */
	Context context;
	
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_FINISH = 2;
	
	private static final String CACHE_DIR_NAME = "yxjx_cache";	
	private static final String APK_FILE_NAME = "duoxue.apk";
	
	private String message;
	
	private UpdateDialog(Context context) {
		this.context = context;		
		// Same directory DownloadTask writes into and installApk reads from.
		cacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
		message = context.getResources().getString(R.string.download_me_now);
	}
	
	/**
	 * downloadUrl is what DownloadTask opens when the download starts.
	 */
	public UpdateDialog(Context context, String downloadUrl) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		cacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
		message = context.getResources().getString(R.string.download_me_now);
	}
	
	public void test() {
		UpdateDialog downloadUpdateDialog = new UpdateDialog(context);
		downloadUpdateDialog.showDownloadDialog();
		
		UpdateDialog noticeUpdateDialog = new UpdateDialog(context);
		noticeUpdateDialog.showNoticeDialog();
	}
	
	private String getNewVersionText() {
		return "[TODO] new version";
	}
	
	//提示框
	private Dialog noticeDialog;
	
	//正在下载提示框
	Dialog progressDialog;
	
	//下载进度条
	ProgressBar progressBar;
	
	//下载详细进度
	TextView detailText;
	
	//下载百分比
	TextView percentText;
	
	//下载URL
	String downloadUrl = "";
	
	//进度信息
	protected int progress = 0;
	
	//是否取消下载
	volatile boolean cancelled = false;
	
	//单位：mB, 下载文件总大小，当前已下载大小
	float totalMb = 0, downloadedMb = 0;
	
	/**
	 * 显示升级提示框
	 */
	public void showNoticeDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);		
		
		// The title is the "new version found" string followed by getNewVersionText.
		builder.setTitle(context.getResources().getString(R.string.has_checked_new_vers) + getNewVersionText());
		builder.setMessage(message);
		
		builder.setPositiveButton(R.string.update_now, new UpdateConfirmListener(this));
		
		builder.setNegativeButton(R.string.remind_later, new RemindLaterListener(this));
		
		noticeDialog = builder.create();
		
		noticeDialog.show();
	}
	
	/**
	 * Handler() binds to the looper of the thread constructing this object, so UpdateDialog must
	 * be built on the UI thread for the handler to touch views.
	 */
	Handler handler = new DownloadHandler(this);
	
	/**
	 * 显示下载对话框
	 */
	public void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.downloading);
		
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.segment_download_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		detailText = (TextView) v.findViewById(R.id.detail);
		percentText = (TextView) v.findViewById(R.id.percent);
		builder.setView(v);
		
		builder.setNegativeButton(R.string.cancel1, new CancelDownloadListener(this));
		// Back cannot dismiss the dialog; only the cancel button closes it, and that also sets
		// cancelled.
		builder.setCancelable(false);
		
		progressDialog = builder.create();
		progressDialog.show();
		
		//启动下载任务
		startDownload();
	}
	
	/**
	 * One task instance per UpdateDialog; every showDownloadDialog call starts a new thread
	 * running it.
	 */
	private Runnable downloadRunnable = new DownloadTask(this);
	
	//文件保存位置
	File cacheDir;

	private void startDownload() {
		new Thread(downloadRunnable).start();		
	}
	
	final void installApk() {
		File apkFile = new File(cacheDir, APK_FILE_NAME);
		// Nothing happens if the download left no file.
		if (!apkFile.exists()) {
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file:// URI may not leave the app (targetSdkVersion 24 and up): the file goes through
		// the manifest's FileProvider.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context start the installer; the read grant lets the
		// installer open the content URI.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
