/*
 * Asks for a category refresh, fetches the forced update info, and sends it as message 4 so that
 * HomePageHandler shows the update dialog.
 */
package com.welvatia.duoxue.course;

import com.welvatia.duoxue.update.VersionInfo;

class LoadHomeDataRunnable implements Runnable {
	final HomePageFragment owner;

	LoadHomeDataRunnable(HomePageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		owner.postCategoryRefresh();

		VersionInfo cur_version_info = owner.fetchForceUpdateInfo();

			owner.handler
					.sendMessage(owner.handler.obtainMessage(4,
							cur_version_info));
	}
}
