/*
 * ProgressDialog helpers that show a dialog and then replace its content with a custom loading
 * layout.
 */
package com.welvatia.duoxue.customview;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.ViewUtils;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Shows a dialog with the loading_dialog layout and puts the message into its loading_text
     * view. The title is not used. The dialog is already showing when it is returned, and the
     * message must be a String or the cast fails.
     */
    public static ProgressDialog show(Context context, CharSequence title, CharSequence message) {
        ProgressDialog d = ProgressDialog.show(context, "", "");
        LayoutInflater inflater = LayoutInflater.from(context);
        View loadingView = inflater.inflate(R.layout.loading_dialog, null);
        d.setContentView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ViewUtils.setText(loadingView, R.id.loading_text, (String) message);
        return d;
    }

    /**
     * Shows a dialog whose loading layout fills the window, with what lies behind it blurred.
     * Neither title nor message is used.
     */
    public static ProgressDialog showFullWindow(Context context, CharSequence title, CharSequence message) {
        ProgressDialog d = ProgressDialog.show(context, "", "");
        LayoutInflater inflater = LayoutInflater.from(context);
        View loadingView = inflater.inflate(R.layout.loading, null);
        d.setContentView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        d.show();
        return d;
    }
}
