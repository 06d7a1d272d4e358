/*
 * Opens the destination of a tapped home-page banner according to the banner's ad type: 1 opens a
 * course page, 2 an activity page, 0 a web page, and any other type does nothing. The context and
 * the hosting fragment come from the owning banner adapter. If a web page needs login and the user
 * is logged out, the login screen opens first, carrying the URL, title and banner, and is started
 * from the fragment's activity for a result.
 */
package com.welvatia.duoxue.course;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.activities.ActivityIntroductionActivity;
import com.welvatia.duoxue.ad.AdPageActivity;
import com.welvatia.duoxue.model.AdBanner;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

class AdClickListener implements View.OnClickListener{
	final HomePageFragment.BannerPagerAdapter owner;
	final AdBanner item;
	
	AdClickListener(HomePageFragment.BannerPagerAdapter owner, AdBanner item){
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		if(item.getAdType() == 1){
			Intent intent = new Intent(owner.fragment.context, CourseIntroductionActivity.class);
			// Appending "" turns the numeric id into the string extra that the target screen
			// reads.
			intent.putExtra("id", item.getItemId() + "");
			ViewUtils.LoadingActivity(owner.fragment.context, intent);
		}
		else if(item.getAdType() == 2){
			Intent intent = new Intent(owner.fragment.context, ActivityIntroductionActivity.class);
			intent.putExtra("EXTRA_DM_ACTIVITY_ID", item.getItemId() + "");
			ViewUtils.LoadingActivity(owner.fragment.context, intent);
		}else if(item.getAdType() == 0){// html page
			if(item.getNeedLogin() == 1 && !CommonUtils.isLogin(owner.fragment.context)){
				Intent intent = new Intent(owner.fragment.context, UserLoginActivity.class);
				intent.putExtra("KEY_URL", item.getPageUrl());
				intent.putExtra("KEY_TITLE", item.getTitle());
				intent.putExtra("EXTRA_AD_OBJECT", item);
				// request code 4: return from login
				owner.fragment.getActivity().startActivityForResult(intent, 4);
				return;
			}
			
			Intent intent = new Intent(owner.fragment.context, AdPageActivity.class);
			intent.putExtra("KEY_TITLE", item.getTitle());
			// The final URL is the banner's page URL, then the phone number from UserSession, then
			// ApiClient.webTail(), joined with no separator added here.
			String url = item.getPageUrl() + UserSession.getPhoneNum(owner.fragment.context) + ApiClient.webTail();
			intent.putExtra("KEY_URL", url);
			intent.putExtra("EXTRA_AD_OBJECT", item);
			owner.fragment.startActivity(intent);
		}
	}
}
