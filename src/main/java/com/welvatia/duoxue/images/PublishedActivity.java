/*
 * Lets the user collect up to nine pictures, taken with the camera or chosen elsewhere, and shows
 * them in a grid with an add tile after the last one. The adapter reads the shared ImageStore
 * lists, and update starts a background BitmapLoadTask whose BitmapRefreshHandler belongs to the
 * adapter. photo stores the path of the file the camera should write, and onActivityResult adds
 * that path to ImageStore.bitmapAddressArray before refreshing. The popup and the listeners it
 * wires act on both the popup and this activity.
 */
package com.welvatia.duoxue.images;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatia.duoxue.R;

import java.io.File;

public class PublishedActivity extends Activity {
	GridView gridView;
	PhotoGridAdapter adapter;
	private TextView sendView;
	
	/** 照相选择图片的请求码 */
	private static final int REQUEST_CAPTURE = 0;
	private String currentPhotoPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera app can cause this activity to be recreated, so the pending photo path is
		// restored from the saved state. Without it, the result would add an empty path.
		if (savedInstanceState != null) {
			currentPhotoPath = savedInstanceState.getString("currentPhotoPath", "");
		}
		setContentView(R.layout.activity_selectimg);
		/** 初始化 */
		Init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the target path of an unfinished capture so that onCreate can restore it.
		outState.putString("currentPhotoPath", currentPhotoPath);
	}

	// 初始化，给一些对象赋值
	public void Init() {
		gridView = (GridView) findViewById(R.id.noScrollgridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new PhotoGridAdapter(this);
		adapter.update();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		sendView = (TextView) findViewById(R.id.activity_selectimg_send);
		sendView.setOnClickListener(new ClearPicturesClickListener(this));
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}
	
	@Override
	protected void onRestart() {
		// Reloads the grid whenever the user comes back to this screen from another activity.
		adapter.update();
		super.onRestart();
	}

	// 拍照获取图片
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File saveDir = new File(Environment.getExternalStorageDirectory() + "/yxjx");
        if(!saveDir.exists()) {  
            saveDir.mkdir();  
        }
        
        // The current time in milliseconds gives each capture its own file name, for example
        // 1700000000000.jpg in the yxjx folder.
        File img = new File(saveDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
        currentPhotoPath = img.getPath();
        Uri uri = Uri.fromFile(img);  
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
		startActivityForResult(openCameraIntent, REQUEST_CAPTURE);
	}

	// 执行结果回调函数，其中requestCode是一个你在startActivityForResult中设定的一个值，在startActivityForResult中你需要把requestCode和你的Intent一起传进去，
	// 为了在调用不同Intent时做不同的处理用的。这个函数得到的返回值是用过resultCode来区分的，不同的Activity都是通过resultCode来回传信息。
	// 该函数会捕获到返回值intent。
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case REQUEST_CAPTURE:
			// Nine is the picture limit. Once nine paths are stored, a new capture is not added,
			// but the grid is still refreshed.
			if (ImageStore.bitmapAddressArray.size() < 9) {
				if (resultCode == Activity.RESULT_OK) {
					ImageStore.bitmapAddressArray.add(currentPhotoPath);
				}
			}
			// onRestart ran before this result, so the new path is decoded from here.
			adapter.update();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出选择图片来源的弹窗
	 */
	public class PhotoPopupWindow extends PopupWindow {
		final PublishedActivity activity = PublishedActivity.this;

	    public PhotoPopupWindow(Context context,View parent) {

	        View view = View .inflate(context, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fade_ins));
	        LinearLayout ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup); 
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context,R.anim.push_bottom_in_2));

	        setWidth(LayoutParams.MATCH_PARENT);
	        setHeight(LayoutParams.MATCH_PARENT);
	       
	        // On older platform versions, a PopupWindow only handles outside touches and the back
	        // key when it has a background drawable, even an empty one.
	        setBackgroundDrawable(new BitmapDrawable());
	        setFocusable(true);
	        setOutsideTouchable(true);
	        setContentView(view);
	        // The popup is shown from inside its own constructor, so creating one puts it on
	        // screen at once.
	        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	        update();
	       
	        Button cameraButton = (Button) view .findViewById(R.id.item_popupwindows_camera);
	        Button photoButton = (Button) view .findViewById(R.id.item_popupwindows_Photo);
	        Button cancelButton = (Button) view .findViewById(R.id.item_popupwindows_cancel);
	        cameraButton.setOnClickListener(new PhotoChoiceClickListener(this,PublishedActivity.this));
	        photoButton.setOnClickListener(new TestPicClickListener(this, PublishedActivity.this));
	        cancelButton.setOnClickListener(new CancelClickListener(this, PublishedActivity.this));

	    }

	}
	
	/**
	 * 显示图片的GirdView的adapter
	 */
	@SuppressLint("HandlerLeak")
	public class PhotoGridAdapter extends BaseAdapter {
		/**
		 * Gives listener classes outside the adapter a way to reach the enclosing activity.
		 */
		final PublishedActivity activity = PublishedActivity.this;
		private LayoutInflater inflater; // 视图容器
		private boolean shape;
		private int selectedPosition = -1;// 选中的位置

		/**
		 * Built as a field initialiser, so it exists before loading first passes this adapter to
		 * BitmapLoadTask.
		 */
		Handler handler = new BitmapRefreshHandler(this);

		public PhotoGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// One extra cell for the add tile. With three bitmaps the count is 4, and positions 0
			// to 2 show pictures.
			return (ImageStore.bitmapArray.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Views are recycled, so visibility is reset here in case this view was the hidden add
			// tile earlier.
			holder.image.setVisibility(View.VISIBLE);
			// The position just past the last bitmap is the add tile. When it falls at position 9,
			// nine pictures are present and the tile is hidden.
			if (position == ImageStore.bitmapArray.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(ImageStore.bitmapArray.get(position));
			}
			return convertView;
		}

		public void loading() {
			// Each call starts a new thread, so several refreshes in a row can run loads at the
			// same time.
			new Thread(new BitmapLoadTask(this)).start();
		}

		public class ViewHolder {
			public ImageView image;
		}

	}
	
}
