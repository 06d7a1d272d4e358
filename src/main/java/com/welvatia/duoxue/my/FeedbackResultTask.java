/*
 * Shows the outcome of a feedback submission as a toast and then closes the feedback screen.
 * FeedbackSubmitTask posts it through a view.
 */
package com.welvatia.duoxue.my;

import android.widget.Toast;

import com.welvatia.duoxue.api.ErrorCodes;
import com.welvatia.duoxue.model.ApiResult;

class FeedbackResultTask implements Runnable {

    final FeedbackSubmitTask submitTask;

    final ApiResult apiResult;

    FeedbackResultTask(FeedbackSubmitTask submitTask,
                               ApiResult apiResult) {
        this.submitTask = submitTask;
        this.apiResult = apiResult;
    }

    @Override
    public void run() {
        // Only code 10001 counts as success. Any other code, including the -1 left by a failed
        // request, shows the failure text with the ErrorCodes description appended.
        Toast.makeText(
                submitTask.listener.activity,
                apiResult.getCode() == 10001 ? "提交成功" : "提交失败，"
                        + ErrorCodes.descFor(apiResult),
                Toast.LENGTH_SHORT).show();
        submitTask.listener.activity.finish();
    }

}
