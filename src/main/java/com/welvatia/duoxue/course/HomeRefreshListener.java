/*
 * Starts a full reload of the home data when the home scroll view is pulled to refresh, by calling
 * the fragment's refreshAllData.
 */
package com.welvatia.duoxue.course;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HomeRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	final HomePageFragment owner;
	
	HomeRefreshListener(HomePageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		owner.refreshAllData();
	}
}
