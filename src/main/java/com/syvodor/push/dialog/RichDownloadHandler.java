package com.syvodor.push.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.syvodor.push.bean.DownloadBean2;
import com.syvodor.push.providers.DownloadManager;
import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.PushUtil;

import java.io.File;

/**
 * Follows the download of a rich-media file: when it ends, broadcasts RICH_DOWNLOAD_COMPLETE with
 * the bean's status ("1" done, "2" failed); startDownload then opens the file, cancelDownload drops
 * it.
 */
public class RichDownloadHandler extends Thread {
	private final Context context;
	private final DownloadBean2 bean;

	public RichDownloadHandler(Context context, DownloadBean2 bean) {
		this.context = context;
		this.bean = bean;
	}

	File file() {
		return new File(PushUtil.getOrCreateSdDir("ZYDownLoad/cache/rich"), bean.getFileName());
	}

	@Override
	public void run() {
		try {
			int status;
			do {
				Thread.sleep(500L);
				status = DownloadManager.getStatus(DownloadManager.findByDestination(file()));
			} while (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING);
			bean.setStatus(status == DownloadManager.STATUS_SUCCESSFUL ? "1" : "2");
			Intent done = new Intent(AppConstants.getActionRichDownloadComplete(context));
			done.putExtra("bean", bean);
			context.sendBroadcast(done);
		} catch (InterruptedException e) {
		}
	}

	/** Opens the downloaded file in a player or viewer. */
	public void startDownload() {
		String mime = "2".equals(bean.getType()) ? "audio/*" : "3".equals(bean.getType()) ? "video/*" : "image/*";
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setDataAndType(Uri.fromFile(file()), mime);
		view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(view);
		} catch (Exception e) {
			Toast.makeText(context, "没有可以打开" + bean.getFileName() + "的应用", Toast.LENGTH_SHORT).show();
		}
	}

	public void cancelDownload() {
		file().delete();
		Toast.makeText(context, bean.getFileName() + "下载失败", Toast.LENGTH_SHORT).show();
	}
}
