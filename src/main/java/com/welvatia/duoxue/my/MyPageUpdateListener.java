/*
 * Receives the result of an update check for the my page. Depending on the status it shows the
 * update dialog or a status toast. It then dismisses the progress dialog, turns automatic update
 * popups back on and clears the agent's listener.
 */
package com.welvatia.duoxue.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class MyPageUpdateListener implements UmengUpdateListener {

  final MyPageFragment fragment;

  final Context context;

  final ProgressDialog dialog;

  MyPageUpdateListener(MyPageFragment fragment,
      Context context,
      ProgressDialog dialog) {

    this.fragment = fragment;

    this.context = context;

    this.dialog = dialog;
  }

  @Override
  public void onUpdateReturned(int updateStatus,
      UpdateResponse updateInfo) {
    // A status outside 0 to 3 shows nothing, but it still reaches the cleanup below.
    switch (updateStatus) {
      case 0: // has update
        UmengUpdateAgent.showUpdateDialog(context,
            updateInfo);
        break;
      case 1: // has no update
        Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT)
            .show();
        break;
      case 2:
        // Show the update dialog here as well
        UmengUpdateAgent.showUpdateDialog(context,
            updateInfo);
        break;
      case 3: // time out
        Toast.makeText(context, "请求超时", Toast.LENGTH_SHORT)
            .show();
        break;
    }
    // Cleanup runs for every status. The progress dialog closes, and the update agent is left with
    // automatic popups enabled and no listener attached.
    dialog.dismiss();
    UmengUpdateAgent.setUpdateAutoPopup(true);
    UmengUpdateAgent.setUpdateListener(null);
  }
}
