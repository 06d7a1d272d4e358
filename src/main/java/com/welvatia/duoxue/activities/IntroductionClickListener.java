/*
 * Handles clicks on the introduction screen's map, registration and contact views using state held
 * by the activity; any other view id goes to the activity's own clickListener. The registration
 * checks run in a fixed order: already booked, no seats left, not logged in (opens the login
 * screen with request code 2), and only then starts the booking.
 */
package com.welvatia.duoxue.activities;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

class IntroductionClickListener implements View.OnClickListener {
    @SuppressWarnings("hiding")
    final ActivityIntroductionActivity activity;

    IntroductionClickListener(ActivityIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击地图标志
            case R.id.school_location:
                CommonUtils.showLocationsInMap(activity, activity.activityInfo.getAddrList(),
                        activity.activityInfo.getActivityName());
                break;
            case R.id.free_reg:
                // The booked state is read from the button's label, so it relies on the label
                // equalling this success text.
                if (activity.freeRegText.getText().toString().equals("预约成功")) {
                    ViewUtils.showTips(v, "您已经预约过该活动");
                } else if (activity.remainingSeats == 0) {
                    ViewUtils.showTips(v, "活动报名名额已满");
                } else if (UserSession.getInstance(activity.getApplicationContext()) == null) {
                    activity.startActivityForResult(new Intent(activity.getApplicationContext(),
                            UserLoginActivity.class), 2);
                } else {
                    activity.startAppointment();
                }
                break;
            case R.id.contact:
                CommonUtils.dialPhoneNumber(v.getContext(), activity.activityInfo);
                break;
            default:
                activity.clickListener.onClick(v);
                break;
        }
    }
}
