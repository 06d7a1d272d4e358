/*
 * Starts the score submission on a new thread. This happens only when no answer is pending and a
 * row is chosen; -1 means no selection, which shows a tip instead.
 */
package com.welvatia.duoxue.my;

import android.view.View;

import com.welvatia.duoxue.util.ViewUtils;

class NpsSubmitClickListener implements View.OnClickListener {

	final SatisficationEstimationActivity activity;

	NpsSubmitClickListener(SatisficationEstimationActivity satisficationEstimationActivity) {
		activity = satisficationEstimationActivity;
	}

	@Override
	public void onClick(View v) {
		if(!activity.answered) {
			if (activity.selectedIndex == -1) {
				ViewUtils.showTips(v, "请选择推荐值");
			} else {
				// submit to server
				new Thread(new NpsSubmitTask(this, v)).start();
			}
		}
	}

}
