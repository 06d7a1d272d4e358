/*
 * Compound view that shows the images of one comment in a grid, taking a comma-separated URL
 * string. setData parses the string with initUrls, refreshes the adapter, and hides the whole view
 * when no usable URL remains. The adapter shows at most four cells. When there are more images,
 * the fourth cell shows a count text, or the tip set through setLastImageTipText, in place of a
 * picture. Item clicks go to ThumbnailItemClickListener, which receives this view.
 */
package com.welvatia.duoxue.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.customview.YxGridView;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

/**
 * 显示点评的所有图片
 *
 */

public class AllThumbnailsView extends LinearLayout {
	public final static String KEY_EXTRA_IMAGES = "KEY_EXTRA_IMAGES";
	public final static String KEY_EXTRA_INDEX = "KEY_EXTRA_INDEX";
	View rootView;
	private YxGridView gridView;
	private ThumbnailAdapter adapter;
	private ArrayList<String> imageUrls;
	String imageUrlsText;
	private String lastImageTipText = "";

	public void setLastImageTipText(String tip) {
		this.lastImageTipText = tip;
	}
	
	public AllThumbnailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rootView = LayoutInflater.from(context).inflate(
				R.layout.segment_all_thumbnails, this, true);
		gridView = (YxGridView) this.findViewById(R.id.noScrollgridview);
		adapter = new ThumbnailAdapter();
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new ThumbnailItemClickListener(this));
	}

	public void setData(String imageUrls) {
		this.imageUrlsText = imageUrls;
		this.imageUrls = initUrls(this.imageUrlsText);

		adapter.notifyDataSetChanged();
		// Hides the view for both null (empty input) and an empty list (every piece filtered out).
		if (this.imageUrls == null || this.imageUrls.size() == 0) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}

	public static ArrayList<String> initUrls(String imageUrlsText) {
		if (ViewUtils.isEmpty(imageUrlsText))
			return null;
		String[] imageUrlArray = imageUrlsText.split(",");
		ArrayList<String> imageUrls = new ArrayList<String>();
		for (int i = 0; i < imageUrlArray.length; i++) {
			if (!ViewUtils.isEmpty(imageUrlArray[i])
					&& imageUrlArray[i].startsWith("http"))
				imageUrls.add(imageUrlArray[i]);
		}
		return imageUrls;
	}

	class ThumbnailAdapter extends BaseAdapter {
		/**
		 * Four cells at most; with more images the last cell becomes the overflow label.
		 */
		private static final int maxVisibleCount = 4;
		ArrayList<String> items = new ArrayList<String>();

		ThumbnailAdapter() {
		}

		public int getCount() {
			return imageUrls == null || imageUrls.size() == 0 ? 0 : Math.min(
					imageUrls.size(), maxVisibleCount);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup arg2) {
			convertView = convertView == null ? LayoutInflater.from(
					rootView.getContext()).inflate(
					R.layout.item_grid_image_picker, null) : convertView;
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
			TextView tv = (TextView) convertView.findViewById(R.id.text);
			// With 6 URLs, cells 0–2 load images and cell 3 shows "共6张图片" unless a custom tip is
			// set. With exactly 4 URLs, all four cells show images.
			if (imageUrls.size() > maxVisibleCount && position == maxVisibleCount - 1) {
				if(ViewUtils.isEmpty(lastImageTipText))
					tv.setText("共" + imageUrls.size() + "张图片");
				else {
					tv.setText(lastImageTipText);
				}
				tv.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.INVISIBLE);
			} else {
				tv.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.VISIBLE);

				// 显示图片
				ViewUtils.asyncLoadImage(imageView, imageUrls.get(position),
						R.drawable.default_icon);
			}
			return convertView;
		}
	}
}
