/*
 * Screen for writing a course or school comment: an overall rating and four detail ratings, at
 * least ten characters of text, and up to nine photos taken with the camera. onCreate reads the
 * comment type and item id from the intent, resets the static ImageStore photo lists, and wires
 * the rating rows, photo grid and listeners in Init. The photo grid shows ImageStore.bitmapArray
 * plus a trailing add tile, and LoadBitmapsTask fills it on a background thread whenever update is
 * called. startSubmit checks input and login, blocks repeat submits and starts SubmitCommentTask
 * on a new thread. uploadImages and buildCommentJson turn local photo paths into uploaded URLs,
 * and ratings plus text into the JSON body.
 */
package com.welvatia.duoxue.comment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.customview.LoadingDialog;
import com.welvatia.duoxue.images.ImageStore;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AddingCommentsActivity extends BaseActionBarActivity {
	/**
	 * Request codes are told apart in onActivityResult: a camera result adds the photo, and a
	 * login result re-runs the submit listener.
	 */
	public static final int REQ_CODE_TAKE_PICTURE = 0;
	public static final int REQ_CODE_SELECT_IMGS = 1;
	public static final int REQ_CODE_LOGIN_FOR_ADD_COMMENT = 2;

	private EditText commentText;
	GridView gridView;
	PhotoGridAdapter photoAdapter;
	/**
	 * Kept across recreation through onSaveInstanceState and onCreate, because the camera app runs
	 * in front and the activity may be rebuilt before the result arrives; the path is needed then
	 * to record the new photo.
	 */
	private String photoPath = ""; // 存储拍照图片路径

	private View.OnClickListener submitClickListener; // 发表

	ProgressDialog progressDialog;
	TextView submitButton, remindTextNum;

	private RatingBar ratingTotal, ratingTeach, ratingTeacher,
			ratingEnvironment, ratingTravel;

	/**
	 * Read from the intent extras; Bundle.getInt yields 0 when the extra is absent, so -1 stays
	 * only when there are no extras at all.
	 */
	int commentType = -1; // 1 课程，3 学校
	private String itemId = ""; // 课程或学校Id
	/**
	 * Set true in startSubmit; while it is true, further submit attempts return before starting
	 * another task.
	 */
	boolean submitting = false; // 正在提交中

	// 处理上传及提交结果的消息
	Handler handler = new AddingCommentsHandler(this);

	/**
	 * Message codes for the handler above.
	 */
	public static final int MSG_UPLOAD_SINGLE_FILE_DONE = 1;
	public static final int MSG_UPLOAD_ALL_FILES_DONE = 2;
	public static final int MSG_ADD_COMMENT_DONE = 3;
	public static final int MSG_LOADING_SUBMIT_IMAEGS = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath", "");
		}

		setContentView(R.layout.fragment_adding_comments);
		setTitle("添加点评");
		// ImageStore is static and shared, so without this reset the photos from an earlier visit
		// would reappear in the grid and be counted toward the nine-photo cap.
		ImageStore.bitmapAddressArray.clear(); // 首先将缓存中的图片清空
		ImageStore.bitmapArray.clear();
		ImageStore.currentIndex = 0;

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.commentType = bundle.getInt(CommentFunctionView.KEY_COMMENT_TYPE);
			this.itemId = bundle.getString(CommentFunctionView.KEY_ITEM_ID);
			// Only courses relabel the total row; for schools the layout's own label stays.
			if (this.commentType == 1) {
				ViewUtils.setText(findViewById(R.id.rating_total),
						R.id.rating_total_label, "课程评价：");
			}
		}
		Init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid from ImageStore each time the screen returns to the front, because the
		// photo lists may have changed while another activity was shown.
		photoAdapter.notifyDataSetChanged();
	}

	public void Init() {
		findViewById(R.id.root).setOnClickListener(
				new AddingCommentsClickListener(this));
		gridView = (GridView) findViewById(R.id.noScrollgridview);

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置选中时的颜色为透明

		photoAdapter = new PhotoGridAdapter(this);
		// Loading runs on a background thread, so the adapter is attached before it finishes; with
		// an empty store getCount is 0 + 1, showing only the add tile.
		photoAdapter.update();
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(new PhotoGridItemClickListener(this));

		submitButton = (TextView) findViewById(R.id.submit);
		ViewUtils.hideIME(submitButton);

		// 发表按钮的点击事件监听器
		submitClickListener = new UploadClickListener(this);
		submitButton.setOnClickListener(submitClickListener);

		// Each rating row is an included layout whose RatingBar has the same inner id, so the
		// row's container id is looked up first to pick the right bar.
		ratingTotal = (RatingBar) (findViewById(R.id.rating_total))
				.findViewById(R.id.rating);

		ratingTeach = (RatingBar) (findViewById(R.id.rating_teach))
				.findViewById(R.id.rating);
		ratingTeacher = (RatingBar) (findViewById(R.id.rating_teacher))
				.findViewById(R.id.rating);
		ratingEnvironment = (RatingBar) (findViewById(R.id.rating_environment))
				.findViewById(R.id.rating);
		ratingTravel = (RatingBar) (findViewById(R.id.rating_travel))
				.findViewById(R.id.rating);

		// Labels and row ids are paired by index, so both arrays must keep the same length and
		// order; the total row is labelled separately in onCreate.
		String labels[] = { "教学质量：", "师资力量：", "校区环境：", "交通便利：" };
		int labelIDs[] = { R.id.rating_teach, R.id.rating_teacher,
				R.id.rating_environment, R.id.rating_travel };
		for (int i = 0; i < labels.length; i++) {
			TextView labelTv = (TextView) findViewById(labelIDs[i]).findViewById(R.id.label);
			labelTv.setText(labels[i]);
		}

		commentText = (EditText) findViewById(R.id.comment_text);
		remindTextNum = (TextView) findViewById(R.id.remind_text_num);
		commentText.addTextChangedListener(new CommentTextWatcher(this));
	}

	/**
	 * @param upload_files
	 *            多个本地文件路径
	 * @return 多个本地文件对应上传后的地址
	 */
	ArrayList<String> uploadImages(List<String> upload_files) {
		// Returns null when the list is null or no user session exists; otherwise it returns one
		// URL per successful upload, in input order. Any exception or empty URL skips that file,
		// so three files with the second failing yield two URLs.
		ArrayList<String> upload_urls = null;
		upload_urls = new ArrayList<String>();
		if (upload_files != null) {
			UserSession user = UserSession.getInstance(this.getApplicationContext());
			// 登录
			if (user != null) {
				for (String file : upload_files) {
					
					String url = "";
					try {
						url = ApiClient2.uploadFile(user, file, this);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (!ViewUtils.isEmpty(url))
						upload_urls.add(url);
				}
			} else {
				upload_urls = null;
			}
		} else {
			upload_urls = null;
		}
		return upload_urls;
	}

	// 上传图片，然后post评论信息
	void startSubmit(final List<String> files) {
		// Checks run in a fixed order: input first, then login, then the repeat guard. Because the
		// flag is set only after login succeeds, the call made after returning from login is not
		// blocked.
		if (!validateInput()) {
			return;
		}
		// 登录
		final UserSession user = UserSession.getInstance(this
				.getApplicationContext());
		if (user == null) {
			startActivityForResult(new Intent(this, UserLoginActivity.class),
					REQ_CODE_LOGIN_FOR_ADD_COMMENT);
			return;
		}

		if (submitting) {
			return; // 防止连续提交
		}
		submitting = true;
		// Shown before the task starts, so that the task finds it to dismiss.
		progressDialog = LoadingDialog.show(this, "", "正在提交");
		new Thread(new SubmitCommentTask(this, files, user)).start();
	};

	private boolean validateInput() {
		boolean ok = false;
		String comment = commentText.getText().toString();
		// Only the overall rating is required; the four detail ratings may stay at 0. Text of 9
		// characters is rejected, and text of 10 is accepted.
		if (ratingTotal.getRating() < 1) {
			ViewUtils.showTips(this.submitButton, "请做出总体评价评分");
		} else if (comment.length() < 10) {
			ViewUtils.showTips(this.submitButton, "评论文字不得少于10字");
		} else {
			ok = true;
		}
		return ok;
	}

	JSONObject buildCommentJson(ArrayList<String> uploadedImages) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", itemId);
			// The cast drops the fraction of a half-star rating, so 3.5 is sent as 3.
			json.put("level", (int) ratingTotal.getRating());
			json.put("level1", (int) ratingTeach.getRating());
			json.put("level2", (int) ratingTeacher.getRating());
			json.put("level3", (int) ratingEnvironment.getRating());
			json.put("level4", (int) ratingTravel.getRating());
			// URLs are joined with commas and no trailing comma: ["a","b","c"] becomes "a,b,c".
			// This is the format AllThumbnailsView.initUrls splits again. The imgs key is left out
			// when there are no URLs.
			if (uploadedImages != null && uploadedImages.size() != 0) {
				StringBuilder uploadImageUrlStr = new StringBuilder();
				for (int i = 0; i < uploadedImages.size() - 1; i++) {
					uploadImageUrlStr.append(uploadedImages.get(i)).append(",");
				}
				uploadImageUrlStr.append(uploadedImages.get(uploadedImages
						.size() - 1));
				json.put("imgs", uploadImageUrlStr.toString());
			}
			json.put("text", commentText.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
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
		// Reloads bitmaps when the user comes back to this screen, for example from the camera.
		photoAdapter.update();
		super.onRestart();
	}

	/**
	 * Creates a timestamp-named .jpg path under the yxjx folder on external storage and stores it
	 * in photoPath before launching the camera. The camera writes the picture to that path, and
	 * onActivityResult records it there. mkdir creates only the last folder level.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		/**
		 * 获取外存/yxjx 路径
		 */
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/yxjx");
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dir, String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		photoPath = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// 1048576 bytes is 1024 × 1024, a 1 MiB limit passed to the camera app.
		openCameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1048576);
		startActivityForResult(openCameraIntent, REQ_CODE_TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A cancelled camera leaves photoPath set, but nothing is added to the store.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_CODE_TAKE_PICTURE:
				// The nine-photo cap here matches the grid, which hides the add tile when position
				// 9 is the tile.
				if (ImageStore.bitmapAddressArray.size() < 9) {
					if (resultCode == RESULT_OK) {
						ImageStore.bitmapAddressArray.add(photoPath);
					}

				}
				// onRestart ran before this result, so the new path is decoded from here.
				photoAdapter.update();
				break;
			case REQ_CODE_SELECT_IMGS:
				break;
			case REQ_CODE_LOGIN_FOR_ADD_COMMENT:
				// Passes a null view to the submit listener once login succeeds, so the submit
				// runs again without another tap.
				submitClickListener.onClick(null);
				break;
			}

		}
	}

	/**
	 * Pops up as soon as it is constructed: full screen, anchored to the bottom of the parent.
	 * Setting a background drawable lets PopupWindow dismiss on an outside touch. Each menu button
	 * receives both the popup and the activity.
	 */
	public class PhotoSourcePopup extends PopupWindow {
		final AddingCommentsActivity activity = AddingCommentsActivity.this;

		private Button camara;
		private Button test_photo;
		private Button cancel;
		private View menu;

		public PhotoSourcePopup(final Context context, View parent) {
			menu = View.inflate(context, R.layout.item_popupwindows, null);
			menu.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) menu
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(menu);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			camara = (Button) menu.findViewById(R.id.item_popupwindows_camera);
			test_photo = (Button) menu
					.findViewById(R.id.item_popupwindows_Photo);
			cancel = (Button) menu.findViewById(R.id.item_popupwindows_cancel);
			camara.setOnClickListener(new PhotoMenuClickListener(this,
					AddingCommentsActivity.this));
			test_photo.setOnClickListener(new TestPicMenuClickListener(this,
					AddingCommentsActivity.this));
			cancel.setOnClickListener(new CancelMenuClickListener(this,
					AddingCommentsActivity.this));

		}
	}

	/**
	 * Lists ImageStore.bitmapArray followed by one add tile. getItem and getItemId return fixed
	 * values, and selectedPosition and shape are only stored here.
	 */
	@SuppressLint("HandlerLeak")
	public class PhotoGridAdapter extends BaseAdapter {
		final AddingCommentsActivity activity = AddingCommentsActivity.this;
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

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
			// 加号图片占一个位置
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

		/**
		 * Recycles rows through ViewHolder and resets both visibilities on every call, because a
		 * recycled row may still carry the add tile's state. With 3 bitmaps, positions 0–2 show
		 * photos and position 3 is the add tile; with 9 bitmaps, the tile at position 9 is left
		 * blank.
		 */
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
			convertView.findViewById(R.id.default_img).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.item_grida_image).setVisibility(View.VISIBLE);

			if (position == ImageStore.bitmapArray.size()) {
				// 如果等于size说明是最后一个item
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				convertView.findViewById(R.id.default_img).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.item_grida_image).setVisibility(View.INVISIBLE);
				if (position == 9) { // 已满9张时隐藏加号图片
					convertView.findViewById(R.id.default_img).setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(ImageStore.bitmapArray.get(position));
			}
			return convertView;
		}

		public void loading() {
			// Each call starts a new thread, so calls in Init, onRestart and onActivityResult each
			// start a separate load.
			new Thread(new LoadBitmapsTask((PhotoGridAdapter) this)).start();
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

	/**
	 * Always reports five cells and returns the inflated picker layout without binding any data.
	 */
	class ImagePickerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = convertView == null ? LayoutInflater.from(
					AddingCommentsActivity.this.getApplicationContext()).inflate(
					R.layout.item_grid_image_picker, null) : convertView;
			return convertView;
		}

	}
}
