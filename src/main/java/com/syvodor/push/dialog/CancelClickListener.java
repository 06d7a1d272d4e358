/*
 * Cancel-button handler for the download confirmation overlay: a click removes the shared overlay
 * window through DownloadDialog.removeOverlay, and nothing is downloaded.
 */
package com.syvodor.push.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final DownloadDialog dialog;

    CancelClickListener(DownloadDialog dia) {
        this.dialog = dia;
    }

    @Override
    public final void onClick(View view) {
        DownloadDialog.removeOverlay(this.dialog);
    }
}
