/*
 * Routes clicks on the course introduction screen by view id: share targets, favourite, free-trial
 * booking, dialling, the school page, the share popup and the map. Every id, the default included,
 * is ignored until activity.course is loaded. Favourite and booking need a user session; without
 * one they open the login screen for a result with request code 2 or 3, so the activity can tell
 * which action to resume. Ids not listed here are passed on to activity.clickListener.
 */
package com.welvatia.duoxue.course;

import android.content.Intent;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

class IntroductionClickListener implements View.OnClickListener {

    final CourseIntroductionActivity activity;

    IntroductionClickListener(CourseIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.course == null) {
            return;
        }
        switch (v.getId()) {
            // These two ids only close the popup.
            case R.id.wx_share:
            case R.id.pyq_share:
                activity.dismissSharePopup();
                break;
            case R.id.qzone_share:
                activity.dismissSharePopup();
                // The QZONE and QQ branches register the login handler, then set the share
                // content, then post, in that order. The QZONE post passes no listener, so it gets
                // no result callback, while QQ and SINA report through snsPostListener.
                CourseIntroductionActivity.addQZoneSso(activity, activity);
                CourseIntroductionActivity.setQZoneShareMedia(activity, activity);
                activity.shareService.postShare(activity, SHARE_MEDIA.QZONE, null);
                break;
            case R.id.qq_share:
                activity.dismissSharePopup();
                CourseIntroductionActivity.addQqSso(activity, activity);
                CourseIntroductionActivity.setQqShareMedia(activity, activity);
                activity.shareService.postShare(activity, SHARE_MEDIA.QQ, activity.snsPostListener);
                break;
            case R.id.wb_share:
                activity.dismissSharePopup();
                activity.shareService.postShare(activity, SHARE_MEDIA.SINA, activity.snsPostListener);
                break;
            case R.id.favourite:
                if (activity.course != null) {
                    if (UserSession.getInstance(activity.getApplicationContext()) == null) {
                        Intent intent = new Intent(activity.getApplicationContext(), UserLoginActivity.class);
                        activity.startActivityForResult(intent, 2);

                    } else {
                        activity.toggleFavourite();
                    }

                }
                break;
            case R.id.contact_now:
                // Only a supportBook value of exactly 1 allows booking; any other value shows a
                // tip and never asks for login.
                if (activity.supportBook != 1) {
                    ViewUtils.showTips(v, "该课程不支持免费预约试听");
                } else {
                    if (UserSession.getInstance(activity.getApplicationContext()) == null) {
                        Intent intent = new Intent(activity.getApplicationContext(), UserLoginActivity.class);
                        activity.startActivityForResult(intent, 3);
                    } else {
                        activity.startAppointment();
                    }
                }

            break;
            case R.id.dailer:
                CommonUtils.dialPhoneNumber(activity, activity.course);
                break;
            // The braces give this case its own intent variable, separate from the ones in the
            // other branches.
            case R.id.school_button: {
                final Intent intent = new Intent(activity.getApplicationContext(), SchoolIntroductionActivity.class);
                intent.putExtra("id", activity.course.getSchoolId() + "");
                activity.startActivity(intent);
                break;
            }
            case R.id.share:
                activity.showSharePopup();
                break;
            case R.id.location_root:
                // Passes the school's GPS value, the address and the course name to the map
                // helper.
                CommonUtils.showLocationInMap(activity, activity.course.getSchoolGps(), activity.course.getAddress(),
                        activity.course.getCourseName());
                break;
            default:
                activity.clickListener.onClick(v);
        }

    }

}
