/*
 * When submit is tapped, checks the network and the length of the feedback text, then sends the
 * text on a background thread. Each failed check shows a toast and stops.
 */
package com.welvatia.duoxue.my;

import android.view.View;
import android.widget.Toast;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.CommonUtils;

class FeedbackSubmitClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackSubmitClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The text is read once at click time and handed unchanged to the worker.
        final String con = activity.inputView.getText().toString();

        switch (v.getId()) {
            case R.id.submit:
                if (CommonUtils.getNetworkInfo(activity) == "NO_CONN") {
                    Toast.makeText(activity, "无网络链接！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Accepts 1 to 200 characters, so an empty box or 201 characters is rejected.
                if (con.length() <= 0 || con.length() > 200) {
                    Toast.makeText(activity, "输入文字长度必须大于0并且不超过200",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // The request runs off the UI thread. The clicked view goes along so the result
                // can be posted back through it.
                Thread thread = new Thread(new FeedbackSubmitTask(this, con, v));
                thread.start();
                break;
            default:
                break;
        }
    }
}
