/*
 * Shows a grid of the image items passed in through the launching Intent under the key
 * EXTRA_IMAGE_LIST. The shared ImageHelper is initialised with the application context before the
 * grid is built. The adapter receives the list and the activity's handler, and the grid's item
 * clicks, the adapter's text callback and the button click are handled by separate listener
 * classes that each hold this activity.
 */
package com.welvatia.duoxue.images;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.GridView;

import com.welvatia.duoxue.R;

import java.util.List;

/**
 * 浏览手机相册中图片列表的Activity
 * 
 */
public class ImageGridActivity extends Activity {
	
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	
	List<ImageItem> imageList;
	ImageListAdapter adapter;// 自定义的适配器
	ImageHelper helper;
	GridView gridView;
	Button button;
	
	/**
	 * Created at field initialisation, before onCreate, so it already exists when initGridView
	 * hands it to the adapter.
	 */
	Handler handler = new ImageGridHandler(this);
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		
		helper = ImageHelper.getHelper();
		helper.init(getApplicationContext());
		
		// 加载传入的图片列表
		@SuppressWarnings("unchecked")
		List<ImageItem> dataList = (List<ImageItem>) getIntent().getSerializableExtra(
				EXTRA_IMAGE_LIST);
		// The extra may be absent, in which case this list is null when it reaches the adapter.
		imageList = dataList;
		
		// 初始化布局以及数据
		initGridView();
		button = (Button) findViewById(R.id.bt);
		button.setOnClickListener(new ImageGridButtonListener(this));
	}

	// 初始化布局以及数据
	private void initGridView() {
		
		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector removes the default highlight drawn over a pressed grid cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageListAdapter(ImageGridActivity.this, imageList, handler);
		gridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridCallback(this));
		gridView.setOnItemClickListener(new ImageGridItemClickListener(this));
	}
}
