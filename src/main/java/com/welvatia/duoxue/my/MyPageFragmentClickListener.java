/*
 * Dispatches taps on the my-page fragment. Four entries need a session: trial courses, order
 * history, registered activities and coupons. With a session each one opens directly. Without one,
 * each starts the login screen for a result, using a separate request code per entry. The other
 * entries open their screens without any session check, or call fragment methods for rating,
 * update checks, account and list views.
 */
package com.welvatia.duoxue.my;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.payment.MyOrderList;
import com.welvatia.duoxue.util.CommonUtils;

class MyPageFragmentClickListener implements View.OnClickListener {

    /**
     * This supplies the context for intents and session lookups, and it also makes the start
     * calls. Results therefore come back to the fragment itself rather than to its host activity.
     */
    final MyPageFragment fragment;

    MyPageFragmentClickListener(MyPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here fall through the switch and do nothing.
        switch (v.getId()) {
            // The session is looked up again on every click rather than kept, and a non-null
            // instance is the only test for being logged in.
            case R.id.free_audition:
                // 体验课程界面
                // 需要登陆
                if (UserSession
                        .getInstance(fragment
                                .context) != null) {
                    // User logged in, go ahead
                    Intent intent = new Intent(
                            fragment
                                    .context,
                            AppointedCourses.class);
                    fragment.startActivity(intent);
                } else {
                    // User not logged in, take user
                    // there
                    Intent intent = new Intent(
                            fragment
                                    .context,
                            UserLoginActivity.class);
                    // The login outcome comes back to the fragment tagged with the booked-courses
                    // request code.
                    fragment
                            .startActivityForResult(
                                    intent,
                                    MyPageFragment.REQ_CODE_LOGIN_FOR_BOOKED_COURSES);
                }
                break;

            // The same login gate as above applies here, leading to the order history screen.
            case R.id.my_order_list:
                // 消费记录
                // 需要登陆
                if (UserSession
                        .getInstance(fragment
                                .context) != null) {
                    // User logged in, go ahead
                    Intent intent = new Intent(
                            fragment
                                    .context,
                            MyOrderList.class);
                    fragment.startActivity(intent);

                } else {
                    // User not logged in, take user
                    // there
                    Intent intent = new Intent(
                            fragment
                                    .context,
                            UserLoginActivity.class);
                    // The login outcome comes back tagged with the order-list request code.
                    fragment.startActivityForResult(
                            intent, MyPageFragment.REQ_CODE_LOGIN_FOR_MY_ORDER_LIST);
                }
                break;
            // The same gate applies here, leading to the registered activities list, which
            // RegisteredActivitiesLoadTask fills page by page.
            case R.id.reg_activties:
                // 注册的辅导班
                // 需要登陆
                if (UserSession
                        .getInstance(fragment
                                .context) != null) {
                    // User logged in, go ahead
                    Intent intent = new Intent(
                            fragment
                                    .context,
                            RegisteredActivitiesPage.class);
                    fragment.startActivity(intent);

                } else {
                    // User not logged in, take user
                    // there
                    Intent intent = new Intent(
                            fragment
                                    .context,
                            UserLoginActivity.class);
                    // The login outcome comes back tagged with the booked-activities request code.
                    fragment
                            .startActivityForResult(
                                    intent,
                                    MyPageFragment.REQ_CODE_LOGIN_FOR_BOOKED_ACTIVITIES);
                }
                break;
            // The same gate applies here. With a session, the fragment's static helper opens the
            // gifts view from the fragment's context.
            case R.id.my_coupon:
                // 我的礼券
                // 需要登陆
                if (UserSession
                        .getInstance(fragment
                                .context) != null) {
                    // User logged in, go ahead
                    MyPageFragment.openMyGifts(fragment
                            .context);
                } else {
                    // User not logged in, take user
                    // there
                    Intent intent = new Intent(
                            fragment
                                    .context,
                            UserLoginActivity.class);
                    // The login outcome comes back tagged with the coupon request code.
                    fragment
                            .startActivityForResult(
                                    intent,
                                    MyPageFragment.REQ_CODE_LOGIN_FOR_MY_COUPON);
                }
                break;
            // No login is needed here. The context is handed to the app-store rating helper.
            case R.id.score_us:
                // 给个好评
                CommonUtils
                        .leadUserToRatingInMarket(fragment
                                        .context
                        );
                break;
            // The survey, app list, feedback and about screens all open with a plain startActivity
            // and no session check.
            case R.id.satis_estim:
                // 满意度调查
                fragment.startActivity(new Intent(
                        fragment.context,
                        SatisficationEstimationActivity.class));

                break;
            case R.id.ref_apps:
                fragment.startActivity(new Intent(
                        fragment.context,
                        AppRefActivity.class));
                break;

            // The update check is delegated to the fragment with its context, and no login is
            // needed.
            case R.id.version_update:
                // 检查更新
                fragment.checkForUpdate(fragment
                        .context);
                break;
            case R.id.me_suggestion:

                fragment.startActivity(new Intent(
                        fragment.context,
                        FeedbackActivity.class));

                break;
            case R.id.about_us:
                // 关于我们
                fragment.startActivity(new Intent(
                        fragment.context,
                        AboutUsActivity.class));
                break;
            // The logged-in header and the login button share one path, and the fragment receives
            // whichever view was tapped.
            case R.id.has_login:
            case R.id.has_unlogin_btn:

                // User info / user login view clicked
                fragment.viewAccount(v);
                break;
            // The comments and favourites entries hand the tapped view to fragment methods, with
            // no session check at this level.
            case R.id.my_comments:
                fragment.viewMyComment(v);
                break;
            case R.id.favourite_course:
                fragment.viewFavouriteCourses(v);
                break;
        }
    }
}
