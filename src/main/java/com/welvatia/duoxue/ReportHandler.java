package com.welvatia.duoxue;

import android.os.Handler;
import android.os.Message;

import com.welvatia.duoxue.api.ErrorCodes;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.util.ViewUtils;

/**
 * Runs on the looper of the thread that built the dialog, and applies load and submit results to
 * the owner's views.
 */
class ReportHandler extends Handler {
	ReportHandler(ErrorReportDialog owner) {
		this.owner = owner;
	}

	final ErrorReportDialog owner;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ErrorReportDialog.MSG_CODE_REPORT_ERROR_LIST_LOAD_DONE:
			owner.refreshList();
			break;
		case ErrorReportDialog.MSG_CODE_SUBMIT_ERROR_REPORT_DONE:
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
				owner.progressDialog = null;
			}
			ApiResult result = (ApiResult) msg.obj;
			// Only code 10001 closes the dialog. Any other code, including the -1 from SubmitTask,
			// keeps the dialog open and shows ErrorCodes.descFor.
			if (result.getCode() == ErrorCodes.SUCCESS) {
				// the tip is posted while contentView is still in the dialog's window: a view
				// that has left its window runs no posted tasks
				ViewUtils.showTips(owner.contentView, "提交成功");
				if (owner.dialog != null) {
					owner.dialog.dismiss();
					owner.dialog = null;
				}
			} else {
				ViewUtils.showTips(owner.contentView,
						"提交失败，" + ErrorCodes.descFor(result));
			}
		default:
			break;
		}
	}
}
