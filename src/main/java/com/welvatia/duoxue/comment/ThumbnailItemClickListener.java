/*
 * Opens the full-screen image pager when a thumbnail is tapped. It passes the thumbnail view's
 * whole image-URL text together with the tapped position, which ViewPagerActivity parses and uses
 * as its starting page. The new-task flag lets the root view's context start the activity even
 * when that context is not an activity.
 */
package com.welvatia.duoxue.comment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ThumbnailItemClickListener implements AdapterView.OnItemClickListener {
	final AllThumbnailsView thumbnailView;

	ThumbnailItemClickListener(AllThumbnailsView allthumbnailsview) {
		thumbnailView = allthumbnailsview;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		Intent intent = new Intent(thumbnailView.rootView.getContext(), ViewPagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("KEY_EXTRA_IMAGES", thumbnailView.imageUrlsText);
		intent.putExtra("KEY_EXTRA_INDEX", i);
		thumbnailView.rootView.getContext().startActivity(intent);
	}
}
