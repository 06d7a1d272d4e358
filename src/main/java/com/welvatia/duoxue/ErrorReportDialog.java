/*
 * Shows a bottom-aligned dialog listing error types held in AppState, lets the user pick one, and
 * sends that pick in the background. show() resets old selections and shows a loading view. It
 * then either starts ErrorListLoader, when the list is null or empty, or queues a load-done
 * message right away; ReportHandler turns that message into refreshList. The click listener, the
 * submit listener and SubmitTask all read this object's package fields, and SubmitTask reports its
 * result back through the handler.
 */
package com.welvatia.duoxue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.customview.LoadingDialog;
import com.welvatia.duoxue.customview.YxListView;
import com.welvatia.duoxue.model.ReportErrorItem;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class ErrorReportDialog {

	FrameLayout contentView;
	Context context;
	AlertDialog dialog;
	ErrorListAdapter adapter;
	int reportSourceType;
	String reportRemark;
	public static final int MSG_CODE_REPORT_ERROR_LIST_LOAD_DONE = 0x01;
	public static final int MSG_CODE_SUBMIT_ERROR_REPORT_DONE = 0x02;
	/**
	 * Handler's implicit no-argument constructor binds to the looper of the constructing thread,
	 * so this dialog must be created on a thread that has one, such as the UI thread.
	 */
	Handler handler = new ReportHandler(this);
	protected ProgressDialog progressDialog;

	public ErrorReportDialog(Context context) {
		this.context = context;
	}

	public void show(int reportSourceType, String reportRemark) {
		// Selections from an earlier showing are cleared first, because the list comes from
		// AppState rather than from this dialog.
		ArrayList<ReportErrorItem> list = loadErrorList();
		if (list != null) {
			for (ReportErrorItem item : list) {
				item.setSelected(false);
			}
		}
		this.reportSourceType = reportSourceType;
		this.reportRemark = reportRemark;
		contentView = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.segment_report_error_list, null);
		// Needs contentView inflated first, since it looks its views up inside it.
		setLoadingState(true);
		if (list == null || list.size() == 0) {
			Thread thread = new Thread(new ErrorListLoader(this));
			thread.start();
		} else {
			// A queued message is used instead of a direct refreshList call, because adapter is
			// only assigned below; when the handler runs on this thread, the message is handled
			// after show() returns.
			handler.sendEmptyMessage(MSG_CODE_REPORT_ERROR_LIST_LOAD_DONE);
		}

		YxListView listView = (YxListView) contentView.findViewById(R.id.list);
		adapter = new ErrorListAdapter();
		listView.setAdapter(adapter);

		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Set after show(), so the dialog's own layout, installed when it is shown, does not
		// replace contentView.
		dialog.getWindow().setContentView(contentView);
		dialog.getWindow().setGravity(Gravity.BOTTOM);

		listView.setOnItemClickListener(new ErrorItemClickListener(this));

		ViewUtils.setClickListener(contentView, R.id.submit,
				new SubmitClickListener(this));
	}

	/**
	 * Every reader, including the adapter, goes through AppState, so they all see the same
	 * selection flags.
	 */
	final ArrayList<ReportErrorItem> loadErrorList() {
		return AppState.getInstance(context).getErrorList();
	}

	/**
	 * Finds the first selected entry. If none is selected, or the list is null, index stays -1 and
	 * only a tip is shown. Otherwise it shows a progress dialog and hands the index to SubmitTask
	 * on a new thread; for example, with entry 2 selected, SubmitTask receives index 2.
	 */
	final void submitReport() {
		ArrayList<ReportErrorItem> items = loadErrorList();
		int index = -1;
		for (int i = 0; items != null && i < items.size(); i++) {
			ReportErrorItem item = items.get(i);
			if (item.isSelected()) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			ViewUtils.showTips(contentView, "请选择错误类型");
			return;
		}
		progressDialog = LoadingDialog.show(context, "", "正在提交");
		Thread thread = new Thread(new SubmitTask(this, items, index));
		thread.start();
	}

	/**
	 * INVISIBLE rather than GONE, so the list area keeps its space while the loading view covers
	 * it.
	 */
	private void setLoadingState(boolean isLoading) {
		contentView.findViewById(R.id.list_root).setVisibility(
				isLoading ? View.INVISIBLE : View.VISIBLE);
		contentView.findViewById(R.id.loading).setVisibility(
				isLoading ? View.VISIBLE : View.INVISIBLE);
	}

	protected void refreshList() {
		adapter.notifyDataSetChanged();
		setLoadingState(false);
	}

	/**
	 * getItem returns null and getItemId returns 0, so callers must index the AppState list by
	 * position, as ErrorItemClickListener does.
	 */
	class ErrorListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			ArrayList<ReportErrorItem> list = AppState.getInstance(context)
					.getErrorList();
			// A null list counts as empty, so getView is never asked for a row in that case.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(context).inflate(
						R.layout.item_error_report_list, null);
			}
			// Re-reads the list for each row; the row's icon selected state mirrors the item's
			// flag.
			ReportErrorItem item = AppState.getInstance(context).getErrorList()
					.get(position);
			ViewUtils.setText(v, R.id.text, item.getName());
			v.findViewById(R.id.icon).setSelected(item.isSelected());
			return v;
		}

	}
}
