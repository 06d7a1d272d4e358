/*
 * Confirm-button handler for the download confirmation overlay. It checks external storage,
 * rejects file names that are not a bare name, deletes any earlier copy of the file, and enqueues
 * a download into the shared rich-media cache directory. It then removes the overlay. For every
 * type except "1", it also starts a RichDownloadHandler on the same task. The DownloadManager is
 * created on the first confirm and kept on the dialog, so later confirms on that dialog reuse it.
 */
package com.syvodor.push.dialog;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.syvodor.push.providers.DownloadManager;
import com.syvodor.push.providers.DownloadRequest;
import com.syvodor.push.tool.LogUtil;
import com.syvodor.push.tool.PushUtil;

import java.io.File;

final class ConfirmClickListener implements View.OnClickListener {
    final DownloadDialog dialog;

    ConfirmClickListener(DownloadDialog dia) {
        this.dialog = dia;
    }

    @Override
    public final void onClick(View view) {
        // Without mounted external storage the user only gets a toast, and the overlay stays open.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(this.dialog.context, "SD卡不存在，不能下载", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog creates the manager lazily here, scoped to this app's package name, and keeps
        // it for later clicks.
        if (this.dialog.downloadStore == null) {
            this.dialog.downloadStore = new DownloadManager(this.dialog.context.getContentResolver(),
                    this.dialog.context.getPackageName());
        }

        LogUtil.log("Log", "RichIsSelectDownView-------------118----->" + this.dialog.task.getFileName());

        // A name that would resolve outside the cache directory closes the overlay without
        // downloading anything.
        if (!isPlainFileName(this.dialog.task.getFileName())) {
            DownloadDialog.removeOverlay(this.dialog);
            return;
        }

        File file = new File(PushUtil.getOrCreateSdDir("ZYDownLoad/cache/rich/"), this.dialog.task.getFileName());
        LogUtil.log("Log", this.dialog.task.getFileName() + "----RichIsSelectDownView----------103--->" + file.getAbsolutePath());
        // An earlier file under the same name is deleted, so the new download writes into a fresh
        // destination.
        if (file.exists() && (file.isFile()) && (file.exists())) {
            file.delete();
        }

        PushUtil.startRichDownload(this.dialog.context, this.dialog.task);

        DownloadRequest downloadRequest = new DownloadRequest(Uri.parse(this.dialog.task.getUrl()));
        downloadRequest.setDestination(PushUtil.getOrCreateSdDir("ZYDownLoad/cache/rich"), this.dialog.task.getFileName());
        downloadRequest.setShowNotification(false);
        downloadRequest.setTitle(this.dialog.task.getTitle());
        this.dialog.downloadStore.enqueue(downloadRequest);
        DownloadDialog.removeOverlay(this.dialog);
        // Type "1" is labelled as a picture in the dialog. Only the other types get the extra
        // RichDownloadHandler thread.
        if (!this.dialog.task.getType().equals("1")) {
            new RichDownloadHandler(this.dialog.context, this.dialog.task).start();
        }
    }

    /**
     * A name counts as plain only when it is non-empty, is not "." or "..", and equals its own
     * last path segment. For example, "clip.mp4" passes, while "a/clip.mp4" fails because getName
     * returns "clip.mp4".
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.equals(new File(name).getName());
    }
}
