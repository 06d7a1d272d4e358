package com.welvatia.duoxue.images;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvatia.duoxue.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Gallery picker: lists the albums; an album opens ImageGridActivity, whose confirm adds the
 * chosen paths to ImageStore. This screen then returns to its caller.
 */
public class TestPicActivity extends Activity implements AdapterView.OnItemClickListener {
	private static final int REQ_PICK = 0;

	private final ArrayList<ArrayList<ImageItem>> buckets = new ArrayList<ArrayList<ImageItem>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		ImageHelper helper = ImageHelper.getHelper();
		helper.init(getApplicationContext());
		LinkedHashMap<String, ArrayList<ImageItem>> map = helper.getImageBuckets();
		ArrayList<String> names = new ArrayList<String>();
		for (String name : map.keySet()) {
			names.add(name + " (" + map.get(name).size() + ")");
			buckets.add(map.get(name));
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.empty));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ImageGridActivity.class);
		intent.putExtra(ImageGridActivity.EXTRA_IMAGE_LIST, buckets.get(position));
		startActivityForResult(intent, REQ_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_PICK && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
