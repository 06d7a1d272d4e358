package com.welvatia.duoxue.images;

import android.view.View;
import android.widget.AdapterView;

class ImageGridItemClickListener implements AdapterView.OnItemClickListener {
	final ImageGridActivity activity;

	ImageGridItemClickListener(ImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.adapter.toggle(position);
	}
}
