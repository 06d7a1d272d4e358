/*
 * Builds the "me" tab: a fixed menu of rows, a header that switches between a logged-in panel and
 * a login button, and entry points to the account, favourites, comments, orders and coupons
 * screens. Screens that need a session first open UserLoginActivity with a request code, and
 * onActivityResult opens the intended screen when login returns RESULT_OK. While logged in,
 * onCreateView shows the loading state and runs MyPageLoadTask on a new thread. The account
 * screen's result decides whether the header goes back to the logged-out state.
 */
package com.welvatia.duoxue.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.update.UmengUpdateAgent;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.ad.AdPageActivity;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.comment.MyCommentsActivity;
import com.welvatia.duoxue.course.HomePageFragment;
import com.welvatia.duoxue.customview.LoadingDialog;
import com.welvatia.duoxue.kid.KidInfoHelper;
import com.welvatia.duoxue.message.MessageListActivity;
import com.welvatia.duoxue.payment.KidInfo;
import com.welvatia.duoxue.payment.MyOrderList;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

public class MyPageFragment extends Fragment {

    private static final int REQ_CODE_LOGIN_FOR_USER_CENTER = 1;
    /**
     * Each code names the screen to open once login or the account page returns. The codes used in
     * the onActivityResult switch must differ, since duplicate case labels do not compile.
     */
    public static final int REQ_CODE_LOGIN_FOR_ACCOUNT = 1;
    public static final int REQ_CODE_LOGIN_FOR_BOOKED_COURSES = 3;
    public static final int REQ_CODE_LOGIN_FOR_BOOKED_ACTIVITIES = 4;
    public static final int REQ_CODE_MYACCOUNT_FOR_UNLOGIN_OR_EDIT = 5;
    public static final int REQ_CODE_LOGIN_FOR_FAVOURITE_COURSES = 2;
    public static final int REQ_CODE_LOGIN_FOR_MY_COMMENTS = 6;
    public static final int REQ_CODE_LOGIN_FOR_MY_ORDER_LIST = 7;
	public static final int REQ_CODE_LOGIN_FOR_MY_COUPON = 8;

    /**
     * Inflated once and kept across onCreateView calls, so the menu setup runs only on the first
     * call.
     */
    View rootView;
    Context context;
    Handler updateHandler = new MyPageFragmentHandler(this);
    private View.OnClickListener clickListener = new MyPageFragmentClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fourth_page, null);
            context = rootView.getContext();
            setupMenu(rootView);
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again. Adding a view that still has a parent throws
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // The reload runs on every onCreateView while logged in, not only the first time.
        if (CommonUtils.isLogin(context)) {
            setLoadingState(true);
            new Thread(new MyPageLoadTask(this)).start();
        }
        return rootView;
    }

    private void setupMenu(View rootView) {
        // rows, icons and the setting_items array are parallel: entry i of each describes the same
        // row. setting_items therefore needs at least ten strings, or the loop throws
        // ArrayIndexOutOfBoundsException.
        int rows[] = new int[] { R.id.free_audition, R.id.my_order_list, R.id.reg_activties, R.id.my_coupon,
								R.id.score_us, R.id.satis_estim, R.id.ref_apps,
								R.id.version_update, R.id.me_suggestion, R.id.about_us };

		// These header and shortcut regions only get the click listener, with no title or icon.
		int regions[] = new int[] { R.id.has_login, R.id.has_unlogin_btn, R.id.my_comments,
				R.id.favourite_course };

		int icons[] = new int[] { R.drawable.me_listening, R.drawable.me_order,
				R.drawable.me_activity, R.drawable.me_gift,
				R.drawable.me_grade, R.drawable.me_satisfaction, R.drawable.me_app,
				R.drawable.me_update, R.drawable.me_suggestion, R.drawable.me_about };

        String titles[] = getResources().getStringArray(R.array.setting_items);
        for (int i = 0; i < rows.length; i++) {

            ViewUtils.setText(rootView, rows[i], R.id.title, titles[i]);
            ViewUtils.setDrawable(rootView.findViewById(rows[i]), R.id.indicator, icons[i]);

        }
        for (int r : rows) {
            ViewUtils.setClickListener(rootView, r, clickListener);
        }
        for (int r : regions) {
            ViewUtils.setClickListener(rootView, r, clickListener);
        }
        boolean isLogin = CommonUtils.isLogin(context);
        updateLoginView(isLogin);
        // hide the recommended apps entry for these channels
        String hideAd[] = new String[] { "anzhi", "nduo" };
        // Matching is by suffix, so a channel code such as "xanzhi" also hides the row and its
        // divider. The code must not be null.
        String channel = CommonUtils.getChannelCode(context);
        for (String flag : hideAd) {
            if (channel.endsWith(flag)) {
                rootView.findViewById(R.id.ref_apps).setVisibility(View.GONE);
                rootView.findViewById(R.id.ref_apps_divider).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For each login-gated code, RESULT_OK first redraws the header as logged in and then
        // opens the screen the user tapped. Any other result leaves the page as it was.
        switch (requestCode) {
            case REQ_CODE_LOGIN_FOR_ACCOUNT:
                if (resultCode == Activity.RESULT_OK) {
                    setLoggedIn();
                    openAccountPage();
                }
                break;
            case REQ_CODE_LOGIN_FOR_FAVOURITE_COURSES:
                if (resultCode == Activity.RESULT_OK) {
                    setLoggedIn();
                    startActivity(new Intent(context, FavouriteCoursesActivity.class));
                }
                break;
            case REQ_CODE_LOGIN_FOR_BOOKED_COURSES:
                if (resultCode == Activity.RESULT_OK) {
                    setLoggedIn();
                    startActivity(new Intent(context, AppointedCourses.class));
                }
                break;
            case REQ_CODE_LOGIN_FOR_BOOKED_ACTIVITIES:
                if (resultCode == Activity.RESULT_OK) {
                    setLoggedIn();
                    startActivity(new Intent(context, RegisteredActivitiesPage.class));
                }
                break;
            // RESULT_OK switches the header to logged out. RESULT_CANCELED is set by
            // MyAccountActivity after a kid edit and is also the default on a back press; it
            // redraws the logged-in header with fresh text.
            case REQ_CODE_MYACCOUNT_FOR_UNLOGIN_OR_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    // logout
                    setLoggedOut();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    setLoggedIn();
                }
                break;
            case REQ_CODE_LOGIN_FOR_MY_COMMENTS:
                if (resultCode == Activity.RESULT_OK) {
                    setLoggedIn();
                    startActivity(new Intent(context, MyCommentsActivity.class));
                }
                break;
            case REQ_CODE_LOGIN_FOR_MY_ORDER_LIST:
                if (resultCode == Activity.RESULT_OK) {
                    setLoggedIn();
                    startActivity(new Intent(context, MyOrderList.class));
                }
                break;
            case REQ_CODE_LOGIN_FOR_MY_COUPON:
                if (resultCode == Activity.RESULT_OK) {
                    setLoggedIn();
                    openMyGifts(context);
                }
                break;
            default:
                break;
        }
    }

    private void setLoggedOut() {
        updateLoginView(false);
    }

    final void setLoggedIn() {
        updateLoginView(true);
    }

    /**
     * Started for a result, so onActivityResult can react to a sign-out or a kid edit.
     */
    private void openAccountPage() {
        startActivityForResult(new Intent(context, MyAccountActivity.class),
                REQ_CODE_MYACCOUNT_FOR_UNLOGIN_OR_EDIT);
    }

    /**
     * The dialog is built on the fragment's cached context, while the check uses the passed one,
     * and it cannot be cancelled by the user. Auto popup is off so that MyPageUpdateListener,
     * which is given the dialog, receives the result. Wifi-only is off, so the check runs on any
     * network.
     */
    void checkForUpdate(Context context) {
        String loading = "正在检查更新，请稍后";
        ProgressDialog dialog = LoadingDialog.show(this.context, "", loading);
        dialog.setCancelable(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateListener(new MyPageUpdateListener(this, context, dialog));
        UmengUpdateAgent.update(context);
    }

    public void viewAccount(View v) {
        // A non-null UserSession counts as logged in here. Otherwise login opens with
        // REQ_CODE_LOGIN_FOR_ACCOUNT, and the account page follows on success.
        UserSession session = UserSession.getInstance(context);
        if (session != null) {
            openAccountPage();
        } else {
            startActivityForResult(new Intent(context, UserLoginActivity.class),
                    REQ_CODE_LOGIN_FOR_ACCOUNT);
        }
    }

    public void viewMyComment(View v) {
        UserSession session = UserSession.getInstance(context);
        if (session != null) {
            startActivity(new Intent(context, MyCommentsActivity.class));
        } else {
            startActivityForResult(new Intent(context, UserLoginActivity.class),
                    REQ_CODE_LOGIN_FOR_MY_COMMENTS);
        }
    }

    public void viewFavouriteCourses(View v) {
        UserSession session = UserSession.getInstance(context);
        if (session != null) {
            startActivity(new Intent(context, FavouriteCoursesActivity.class));
        } else {
            startActivityForResult(new Intent(context, UserLoginActivity.class),
                    REQ_CODE_LOGIN_FOR_FAVOURITE_COURSES);
        }
    }

    private void updateLoginView(boolean isLogin) {
        // Nothing changes when me_head is missing. The panel and the button are swapped with
        // INVISIBLE, so their space is kept.
        View meHead = rootView.findViewById(R.id.me_head);
        if (meHead != null) {
            View panel = meHead.findViewById(R.id.has_login);
            View button = meHead.findViewById(R.id.has_unlogin);

            if (isLogin) {
                // The text is read again from preferences and the kid profile on each call, so
                // setLoggedIn after an edit refreshes it.
                String phoneNumber = CommonUtils.getValueFromSharedPreference(
                        context, "KEY_PHONE_NUM");
                panel.setVisibility(View.VISIBLE);
                button.setVisibility(View.INVISIBLE);
				ViewUtils.setText(panel, R.id.phone_num, "账号：" + phoneNumber);
				ViewUtils.setText(panel, R.id.child_info, buildKidSummary());
            } else {
                panel.setVisibility(View.INVISIBLE);
                button.setVisibility(View.VISIBLE);
            }
        }
    }

	private String buildKidSummary() {
		KidInfo kidInfo = KidInfoHelper.getUserKidInfo(context);
		// With a profile, the text is the student prefix, the name, a space and getKidDetail;
		// without one it is a fixed no-student text.
		return kidInfo != null ? "学生：" + kidInfo.getKidsName()+" "+getKidDetail(kidInfo) : "学生：暂无学生信息";
	}

	public static String getKidDetail(KidInfo kidInfo) {
		// Returns "" for null. kidsSex 1 gives 男孩 and any other value gives 女孩, so sex 0 yields
		// "（女孩，", then CommonUtils.getAgeDesc, then "）".
		return kidInfo == null ? "" : "（" + (kidInfo.getKidsSex() == 1 ? "男孩" : "女孩") + "，"
				+ CommonUtils.getAgeDesc(kidInfo) + "）";
	}

	static void openMyGifts(Context context) {
		// Does nothing when not logged in. Otherwise it opens AdPageActivity on a URL built from
		// URL_MY_COUPON, the session sid and ApiClient.webTail(), in that order.
		if (CommonUtils.isLogin(context)) {
			Intent intent = new Intent(context, AdPageActivity.class);
			intent.putExtra("KEY_TITLE", "我的代金劵");

			intent.putExtra("KEY_URL",
					ApiClient.URL_MY_COUPON
							+ UserSession.getInstance(context).getSid()
							+ ApiClient.webTail());
			context.startActivity(intent);
		}
	}

	public static void startMyCoupon(Context context) {
		openMyGifts(context);
	}

    public void showMessageList(View v) {
        // Uses the clicked view's context, not the cached one.
        startActivity(new Intent(v.getContext(), MessageListActivity.class));
    }

    private void updateActionBar() {
         // Runs on every resume, so the action bar's messages item is refreshed each time the tab
         // comes back.
         HomePageFragment.tryUpdateActionBarInternal(getActivity(), R.id.messages);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBar();
    }

    /**
     * The scroll content and the loading view are shown one at a time.
     */
    void setLoadingState(boolean loading) {
		rootView.findViewById(R.id.scroll).setVisibility(
				loading ? View.INVISIBLE : View.VISIBLE);
		rootView.findViewById(R.id.loading).setVisibility(
				!loading ? View.INVISIBLE : View.VISIBLE);
}
}
