package com.welvatia.duoxue.images;

/** Shows the number of selected images on the confirm button. */
class ImageGridCallback implements ImageListAdapter.TextCallback {
	final ImageGridActivity activity;

	ImageGridCallback(ImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onListen(int count) {
		activity.button.setText("完成(" + count + ")");
	}
}
