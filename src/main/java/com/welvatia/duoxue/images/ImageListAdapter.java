package com.welvatia.duoxue.images;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvatia.duoxue.R;

import java.util.List;

/**
 * The images of one album with their selection. Together with the photos already in ImageStore at
 * most 9 can be chosen; a tap past that posts message 0 to the handler.
 */
public class ImageListAdapter extends BaseAdapter {
	static final int MSG_LIMIT_REACHED = 0;

	/** Told the number of selected images after each change. */
	public interface TextCallback {
		void onListen(int count);
	}

	final Activity activity;
	final List<ImageItem> items;
	final Handler handler;
	private TextCallback textCallback;
	int selectedCount = 0;

	public ImageListAdapter(Activity activity, List<ImageItem> items, Handler handler) {
		this.activity = activity;
		this.items = items;
		this.handler = handler;
	}

	public void setTextCallback(TextCallback callback) {
		textCallback = callback;
	}

	/** Selects or unselects the image at the position. */
	void toggle(int position) {
		ImageItem item = items.get(position);
		if (item.isSelected) {
			item.isSelected = false;
			selectedCount--;
		} else if (ImageStore.bitmapAddressArray.size() + selectedCount < 9) {
			item.isSelected = true;
			selectedCount++;
		} else {
			handler.sendEmptyMessage(MSG_LIMIT_REACHED);
			return;
		}
		if (textCallback != null) {
			textCallback.onListen(selectedCount);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
		}
		ImageItem item = items.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		image.setImageBitmap(ImageStore.decode(item.imagePath, 200));
		convertView.findViewById(R.id.isselected).setVisibility(
				item.isSelected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
