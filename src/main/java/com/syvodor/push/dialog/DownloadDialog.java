/*
 * Builds and shows a full-window confirmation overlay for one download task. The overlay shows the
 * media type, the file name without its extension, a size formatted from kilobytes, and Cancel and
 * Confirm buttons. It is added directly through WindowManager rather than as an Activity dialog.
 * The overlay view is held in a static field, so at most one overlay is tracked across all
 * instances: show() removes any previous one before building a new one, and removeOverlay (used by
 * both button listeners) detaches and clears it. The listeners reach back into the package-private
 * context, task and downloadStore fields.
 */
package com.syvodor.push.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvodor.push.bean.DownloadBean2;
import com.syvodor.push.providers.DownloadManager;
import com.syvodor.push.tool.LogUtil;
import com.syvodor.push.tool.PushUtil;

public final class DownloadDialog {
    Context context;
    DownloadBean2 task;
    DownloadManager downloadStore;
    /**
     * Static and shared by all instances. It is non-null only while an overlay built by show() is
     * attached or pending attachment.
     */
    static RelativeLayout overlayView = null;

    private Button confirmButton;
    private Button cancelButton;

    /**
     * This is one third of the display height and serves as the size unit for the window height,
     * the title row and the buttons.
     */
    private int partHeight;

    public DownloadDialog(Context context, DownloadBean2 task) {
        this.context = context;
        this.task = task;
    }

    /**
     * The removal is done through the application context's WindowManager, and any failure is
     * swallowed. The field is cleared only when removeView succeeds.
     */
    static void removeOverlay(DownloadDialog dialog) {
        try {
            if (overlayView != null) {
                WindowManager wm = (WindowManager) dialog.context.getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(overlayView);
                overlayView = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The previous overlay is always detached first, so repeated calls replace the window instead
     * of stacking windows.
     */
    public final void show() {
        try {
            if (overlayView != null) {
                Context ctx = context.getApplicationContext();
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(overlayView);
                overlayView = null;
            }
        } catch (Exception ex) {
            // An overlay that was never attached can't be removed; it is dropped all the same.
            overlayView = null;
        }
        // The view tree is built inside a try block. If any step throws, overlayView stays null,
        // the method returns before addView, and the buttons get no listeners.
        if (overlayView == null) {
            LogUtil.log("Log", "RichIsSelectDownView-----------59---->");
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            lp.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_FOCUSABLE keeps key input with the window behind. FLAG_NOT_TOUCH_MODAL lets
            // touches outside the overlay's bounds pass through to it.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            int height = wm.getDefaultDisplay().getHeight();

            // On a 1920-pixel-tall display, partHeight is 640, so the window is 660 high. The
            // window is 50 pixels narrower than the display and centred.
            partHeight = height / 3;
            lp.height = partHeight + 20;
            lp.width = wm.getDefaultDisplay().getWidth() - 50;
            lp.gravity = Gravity.CENTER;
            lp.format = PixelFormat.RGBA_8888;

            if (overlayView != null) {
                wm.removeView(overlayView);
                overlayView = null;
            }

            LogUtil.log("Log", "RichIsSelectDownView-----------83---->" + task.getFileName());

            try {

                // 根view-----1
                RelativeLayout layout = new RelativeLayout(context);
                {
                    RelativeLayout.LayoutParams icdParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layout.setLayoutParams(icdParams);
                }
                // 第一层-----2
                layout.setBackgroundColor(Color.argb(240, 187, 199, 208));

                RelativeLayout inLayout = new RelativeLayout(context);
                {
                    RelativeLayout.LayoutParams iplParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    iplParams.leftMargin = 2;
                    iplParams.rightMargin = 2;
                    iplParams.topMargin = 2;
                    iplParams.bottomMargin = 2;
                    inLayout.setLayoutParams(iplParams);
                }
                inLayout.setBackgroundColor(Color.argb(240, 247, 249, 251));

                // 标题层-----3
                RelativeLayout toLayout = new RelativeLayout(context);
                {
                    RelativeLayout.LayoutParams fllParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, partHeight / 5);
                    fllParams.leftMargin = 15;
                    fllParams.rightMargin = 15;
                    fllParams.topMargin = 10;
                    fllParams.bottomMargin = 10;
                    toLayout.setLayoutParams(fllParams);
                }
                // The numeric ids exist only so RelativeLayout rules can refer to siblings: the
                // divider sits BELOW id 1, and the content block sits BELOW the divider's id 7.
                toLayout.setId(1);

                {
                    TextView txt = new TextView(context);
                    RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    txt.setLayoutParams(txtParams);
                    txt.setId(2);
                    txt.setTextSize(20);
                    txt.setTextColor(Color.argb(255, 0, 0, 0));
                    // The type string picks the title: "2" audio, "3" video, "1" picture. Any
                    // other type leaves the title empty.
                    if (task.getType().equals("2")) {
                        txt.setText("音频");
                    } else if (task.getType().equals("3")) {
                        txt.setText("视频");
                    } else if (task.getType().equals("1")) {
                        txt.setText("图片");
                    }
                    toLayout.addView(txt);
                }

                inLayout.addView(toLayout);

                TextView txtLine = new TextView(context);
                {
                    RelativeLayout.LayoutParams LineParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                    LineParams.addRule(RelativeLayout.BELOW, 1);
                    txtLine.setLayoutParams(LineParams);
                    txtLine.setBackgroundColor(Color.argb(255, 187, 199, 208));
                    txtLine.setId(7);
                }
                inLayout.addView(txtLine);

                // 内容层-----4
                RelativeLayout cmLayout = new RelativeLayout(context);
                {
                    RelativeLayout.LayoutParams clmParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    clmParams.addRule(RelativeLayout.BELOW, 7);
                    cmLayout.setLayoutParams(clmParams);
                    cmLayout.setId(10);
                }

                RelativeLayout ccmLayout = new RelativeLayout(context);
                {
                    RelativeLayout.LayoutParams ccmParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ccmParams.leftMargin = 15;
                    ccmParams.rightMargin = 15;
                    ccmParams.topMargin = 10;
                    ccmParams.bottomMargin = 10;
                    ccmLayout.setLayoutParams(ccmParams);
                    ccmLayout.setId(9);
                }
                {
                    TextView txt = new TextView(context);
                    RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    txt.setLayoutParams(txtParams);
                    txt.setId(10);
                    String fileName = "";
                    // Only the part before the last dot is shown, so "song.mp3" becomes "song". A
                    // name with no dot leaves fileName empty, and only the label is shown.
                    if (task.getFileName().contains(".")) {
                        int last = task.getFileName().lastIndexOf(".");
                        fileName = task.getFileName().substring(0, last);
                    }
                    txt.setSingleLine();

                    txt.setText("文件名字：" + fileName);
                    txt.setTextSize(20);
                    txt.setTextColor(Color.argb(255, 82, 92, 102));
                    ccmLayout.addView(txt);
                }

                cmLayout.addView(ccmLayout);

                RelativeLayout ccmLayout2 = new RelativeLayout(context);
                {
                    RelativeLayout.LayoutParams ccmParams2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ccmParams2.leftMargin = 15;
                    ccmParams2.rightMargin = 15;
                    ccmParams2.topMargin = 10;
                    ccmParams2.bottomMargin = 10;

                    ccmParams2.addRule(RelativeLayout.BELOW, ccmLayout.getId());
                    ccmLayout2.setLayoutParams(ccmParams2);
                    ccmLayout2.setId(8);
                }
                {
                    TextView txt2 = new TextView(context);
                    RelativeLayout.LayoutParams txtParams2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    txt2.setLayoutParams(txtParams2);
                    txt2.setId(3);
                    String fileSize = "";
                    // A decimal size is truncated and written back into the task, so "2048.7"
                    // becomes "2048" both here and for any later reader of the task.
                    if (task.getFileSize().contains(".")) {
                        int last = task.getFileSize().lastIndexOf(".");
                        fileSize = task.getFileSize().substring(0, last);
                        task.setFileSize(fileSize);
                    }
                    // The size is read as kilobytes and multiplied by 1024 to get bytes, so "2048"
                    // becomes 2097152. Non-numeric text makes parseLong throw: the catch
                    // below leaves overlayView null and nothing is shown.
                    long size = Long.parseLong(task.getFileSize()) * 1024;
                    txt2.setText("文件大小：" + PushUtil.formatFileSize(context, size));
                    txt2.setTextSize(20);
                    txt2.setTextColor(Color.argb(255, 82, 92, 102));
                    ccmLayout2.addView(txt2);
                }

                cmLayout.addView(ccmLayout2);

                RelativeLayout btLayout = new RelativeLayout(context);
                {
                    RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    btnParams.addRule(RelativeLayout.BELOW, ccmLayout2.getId());
                    // The second argument only switches the rule on, because any non-zero value
                    // means true for ALIGN_PARENT_BOTTOM. Together with BELOW, this stretches the
                    // button row from below the size row to the bottom of the content block.
                    btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, cmLayout.getId());
                    btnParams.leftMargin = 15;
                    btnParams.rightMargin = 15;
                    btnParams.topMargin = 5;
                    btnParams.bottomMargin = 10;
                    btLayout.setLayoutParams(btnParams);
                }
                {
                    LinearLayout LL = new LinearLayout(context);
                    LL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                    cancelButton = new Button(context);
                    // Both buttons have width MATCH_PARENT and weight 1 inside a horizontal
                    // LinearLayout, so they split the row evenly. Each is partHeight/5 + 20 tall,
                    // which is 148 for a partHeight of 640.
                    LinearLayout.LayoutParams btn0Params = new LinearLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, partHeight / 5 + 20);
                    btn0Params.weight = 1;
                    btn0Params.rightMargin = 10;
                    cancelButton.setLayoutParams(btn0Params);
                    cancelButton.setId(5);

                    cancelButton.setBackgroundColor(Color.argb(255, 105, 105, 105));
                    cancelButton.setText("取消下载");
                    cancelButton.setTextSize(20);
                    cancelButton.setTextColor(Color.argb(255, 255, 255, 255));
                    LL.addView(cancelButton);

                    confirmButton = new Button(context);
                    LinearLayout.LayoutParams btnParams2 = new LinearLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, partHeight / 5 + 20);
                    btnParams2.weight = 1;
                    btnParams2.leftMargin = 10;
                    confirmButton.setLayoutParams(btnParams2);
                    confirmButton.setId(4);
                    confirmButton.setBackgroundColor(Color.argb(255, 61, 151, 204));
                    confirmButton.setText("确定下载");
                    confirmButton.setTextSize(20);
                    confirmButton.setTextColor(Color.argb(255, 255, 255, 255));
                    LL.addView(confirmButton);

                    btLayout.addView(LL);
                }
                cmLayout.addView(btLayout);

                inLayout.addView(cmLayout);

                layout.addView(inLayout);

                // The view tree is assigned to the static field only after it is fully built, so a
                // partial tree is never attached.
                overlayView = layout;

            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.log("Log", "RichIsSelectDownView-----------84---->");
            if (overlayView == null)
                return;
            // The listeners are set after the buttons are created and the window is added. Both
            // listeners capture this instance, so their clicks act on this dialog's context and
            // task.
            wm.addView(overlayView, lp);

            confirmButton.setOnClickListener(new ConfirmClickListener(this));

            cancelButton.setOnClickListener(new CancelClickListener(this));
        }
    }
}
