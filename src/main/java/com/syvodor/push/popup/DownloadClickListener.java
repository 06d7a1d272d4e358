/*
 * Click handler for the push window's single action button, whose current label chooses the
 * action. "下载" starts a download of the current item's APK into the window's download directory
 * and sends a count broadcast. "暂停" pauses the download, and "继续" resumes it. "安装" hides the
 * window and installs the downloaded APK. For pause and resume, the label must match and the
 * window's downloadStatus must also be 2 or 4 respectively, so a stale label does nothing.
 */
package com.syvodor.push.popup;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.syvodor.push.providers.DownloadRequest;
import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.DateFormatter;
import com.syvodor.push.tool.LogUtil;
import com.syvodor.push.tool.PushUtil;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener {
    final PushWindow owner;

    DownloadClickListener(PushWindow win) {
        this.owner = win;
    }

    @Override
    public final void onClick(View view) {
        Button downloadBtn = (Button) view;
        Intent downloadIntent;

        if (downloadBtn.getText().toString().equals("下载")) {
            // Without mounted external storage only a toast is shown, and nothing is queued.
            if (!Environment.getExternalStorageState().equals("mounted")) {
                Toast.makeText(this.owner.context, "SD卡不存在，不能下载", Toast.LENGTH_SHORT).show();
                return;
            }

            // An item name that would not stay inside the download directory ends the click
            // silently, before the download service is started.
            if (!isPlainApkName(this.owner.currentItem.getName())) {
                return;
            }
            PushUtil.startDownloadService(this.owner.context);
            File apkFile = new File(PushWindow.getDownloadDir(this.owner, this.owner.context),
                    this.owner.currentItem.getName() + ".apk");
            // Any existing APK with this name is deleted, so the new download writes into a fresh
            // file.
            if (apkFile.exists() && apkFile.isFile() && apkFile.exists()) {
                apkFile.delete();
            }

            try {
                // The download time is stored on the item before the broadcast, so receivers get
                // it inside the "DownBean" extra.
                String downLoadTime = DateFormatter.format(System.currentTimeMillis());
                this.owner.currentItem.setDownloadTime(downLoadTime);
                LogUtil.log("Log", "WindowViewHuTui--------804------->" + this.owner.listType);
                // listType "0" broadcasts with type "0", and "1" broadcasts with type "3". A null
                // or any other listType sends no count broadcast, but the download is still
                // queued.
                if (this.owner.listType == null || !this.owner.listType.equals("0")) {
                    if (this.owner.listType != null && this.owner.listType.equals("1")) {
                        LogUtil.log("Log", "WindowViewHuTui--------814------->");
                        downloadIntent = new Intent(AppConstants.getActionHutuiCount(this.owner.context));
                        downloadIntent.putExtra("DownBean", this.owner.currentItem);
                        downloadIntent.putExtra("type", "3");
                        this.owner.context.sendBroadcast(downloadIntent);
                    }
                } else {
                    downloadIntent = new Intent(AppConstants.getActionHutuiCount(this.owner.context));
                    downloadIntent.putExtra("DownBean", this.owner.currentItem);
                    downloadIntent.putExtra("type", "0");
                    this.owner.context.sendBroadcast(downloadIntent);
                }

                DownloadRequest request = new DownloadRequest(Uri.parse(this.owner.currentItem.getUrl()));
                PushWindow window = this.owner;

                request.setDestination(PushWindow.getDownloadDir(window, window.context),
                        new StringBuilder(this.owner.currentItem.getName() + "").append(".apk").toString());
                request.setShowNotification(false);
                request.setTitle(this.owner.currentItem.getName());

                // Any exception from the broadcast, the URL parsing or the enqueue is caught here
                // and reported with a failure toast instead of the "downloading" toast.
                this.owner.downloadManager.enqueue(request);
                Toast.makeText(this.owner.context, "正在下载:" + this.owner.currentItem.getName(), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.owner.context, "下载失败:" + this.owner.currentItem.getName(), Toast.LENGTH_SHORT).show();
            }

        } else if ((downloadBtn.getText().toString().equals("暂停"))
                && (this.owner.downloadStatus == 2)) {
            // Status 2 is the only state in which a pause is sent. The downloadId must already be
            // set on the window.
            this.owner.downloadManager.pause(this.owner.downloadId);

        } else if ((downloadBtn.getText().toString().equals("继续"))
                && (this.owner.downloadStatus == 4)) {
            this.owner.downloadManager.resume(this.owner.downloadId);

        } else if (downloadBtn.getText().toString().equals("安装")) {
            if (!isPlainApkName(this.owner.currentItem.getName())) {
                return;
            }
            // The window is hidden and the flag cleared before the installer starts, so a later
            // "show" broadcast can bring the window back.
            PushWindow.sEnabled = false;
            this.owner.hideWindow();
            PushWindow.installApk(this.owner, this.owner.context, new File(
                    PushWindow.getDownloadDir(this.owner, this.owner.context), this.owner.currentItem.getName() + ".apk")
                            .getAbsolutePath());
        }
    }

    /**
     * ".apk" is appended before the check, so the check matches the path built for the download.
     * For example, "game" passes as "game.apk", while "../game" fails because getName returns
     * "game.apk".
     */
    private static boolean isPlainApkName(String name) {
        String fileName = name + ".apk";
        return fileName.equals(new File(fileName).getName());
    }
}
