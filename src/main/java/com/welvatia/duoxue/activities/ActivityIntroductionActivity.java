package com.welvatia.duoxue.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.audition.ApointmentAuditionActivity;
import com.welvatia.duoxue.model.ActivityInfo2;
import com.welvatia.duoxue.model.Address;
import com.welvatia.duoxue.model.AddressList;
import com.welvatia.duoxue.stats.StatsParams;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityIntroductionActivity extends BaseActionBarActivity {

	public static final int REQ_CODE_FREE_REG = 1;
	public static final int REQ_CODE_LOGIN_FOR_REG = 2;

	ActivityInfo2 activityInfo = new ActivityInfo2();
	String activityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_detail);

		setTitle("活动介绍");

		actionBar.getCustomView().findViewById(R.id.share).setVisibility(View.VISIBLE);
		actionBar.getCustomView().findViewById(R.id.share).setOnClickListener(introductionClickListener);

		freeRegText = (TextView) findViewById(R.id.free_reg);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			activityId = b.getString("EXTRA_DM_ACTIVITY_ID");
			new LoadDetailTask().execute("" + activityId);

			View contentView = findViewById(R.id.scrollView1);
			ViewUtils.setClickListener(contentView, R.id.school_location, introductionClickListener);
		}

	}

	/**
	 * Store {@link #freeRegText}, as we may refresh its state after user jump
	 * to free registration page.
	 */
	TextView freeRegText;
	private View.OnClickListener introductionClickListener = new IntroductionClickListener(this);

	final void showContent() {
		View root = findViewById(R.id.root);
		View loading = findViewById(R.id.loading);
		root.setVisibility(View.VISIBLE);
		loading.setVisibility(View.INVISIBLE);
	}

	class LoadDetailTask extends AsyncTask<String, Integer, ActivityInfo2> {
		final ActivityIntroductionActivity outer = ActivityIntroductionActivity.this;

		@Override
		protected ActivityInfo2 doInBackground(String... params) {
			return fetchDetail(params);
		}

		protected ActivityInfo2 fetchDetail(String... params) {

			String id = params[0];

			JSONObject arg = new JSONObject();
			try {
				arg.put("id", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ActivityInfo2 info = null;
			try {
				info = (ActivityInfo2) ApiClient.requestDataInfo(ApiClient.REQ_ACTIVITY_INFO, arg,
						ActivityIntroductionActivity.this);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				info = null;
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			} catch (IOException e) {
				e.printStackTrace();
				info = null;
			}
			return info;
		}

		@Override
		protected void onPostExecute(ActivityInfo2 result) {
			showDetail(result);
		}

		protected void showDetail(ActivityInfo2 result) {
			super.onPostExecute(result);

			if (result == null) {
				ViewUtils.showTips(findViewById(R.id.scrollView1), R.string.check_nw_and_try);
				finish();
			} else if (result != null) {
				activityInfo = result;

				String contentUrl = ApiClient.SHARE_ACTIVITY + "id=" + activityId;
				setTagAndData(contentUrl, activityInfo);

				View contentView = findViewById(R.id.scrollView1);
				ViewUtils.setText(contentView, R.id.host_by, result.getHostName());
				ViewUtils.setText(contentView, R.id.location, getLocationText());
				ViewUtils.setText(contentView, R.id.activity_title, result.getActivityName());
				ViewUtils.asyncLoadImage((ImageView) findViewById(R.id.head_image), result.getHeadImageUrl(),
						R.drawable.default_banner);

				String richtextContent = result.getActivityDes();

				ViewUtils.setText(findViewById(R.id.activity_duration), R.id.activity_duration, CommonUtils.getTimeDuration(
						result.getStartTime(), result.getEndTime()));

				remainingSeats = result.getActCount() - result.getActNowCount();

				String text = "剩余#名额";
				text = text.replace("#", "" + (remainingSeats > 0 ? remainingSeats : 0));
				if (remainingSeats <= 0) {
					text = "已报满";
				}
				ViewUtils.setText(findViewById(R.id.remind_num), R.id.remind_num, text);

				ViewUtils.setClickListener(findViewById(R.id.root), R.id.contact, introductionClickListener);
				ViewUtils.setClickListener(findViewById(R.id.root), R.id.free_reg, introductionClickListener);

				if (richtextContent != null) {
					richtextContent = richtextContent.replace("http://file.coursehub.example",
							"http://file.picvault.example");
				}
				HtmlContentParser parser = new HtmlContentParser();
				parser.parseHtmlString(richtextContent);
				parser.getData();
				parser.getItemTypes();

				WebView webview = (WebView) findViewById(R.id.rich_text_content);
				WebSettings webSettings = webview.getSettings();
				webSettings.setAppCacheEnabled(true);
				webSettings.setBuiltInZoomControls(false);
				webSettings.setJavaScriptEnabled(true);
				webview.loadUrl(ApiClient.URL_ACTIVITY_DESC + activityId);

				ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView1);
				scrollView.post(new ScrollToTopTask(this, scrollView));

				Properties prop = StatsParams.getBasicProp(ActivityIntroductionActivity.this);
				prop.put("act", activityInfo.getActivityId() + "");
				prop.put("school", activityInfo.getHostName());
				StatService.trackCustomKVEvent(ActivityIntroductionActivity.this, "event_activity_show", prop);
			}

		}

	}

	private String getLocationText() {
		String location = null;
		if (activityInfo == null) {
			location = null;
		} else {
			AddressList list = activityInfo.getAddrList();
			if (list == null || list.getList() == null || list.getList().size() == 0) {
				location = "线上活动";
			} else if (list.getList().size() == 1) {
				location = ((Address) list.getList().get(0)).getAddress();
			} else {
				location = "多商圈";
			}
		}

		return location;
	}

	int remainingSeats;

	final void startAppointment() {
		Intent apointment = new Intent(getApplicationContext(), ApointmentAuditionActivity.class);
		apointment.putExtra("KEY_SHARE_OBJECT", activityInfo);
		apointment.putExtra("KEY_BOOK_TYPE", 2);
		apointment.putExtra("KEY_BOOK_ITEM_ID", activityId);
		apointment.putExtra("KEY_BOOK_SCHOOL_NAME", activityInfo.getHostName());
		apointment.putExtra("KEY_BOOK_ITEM_NAME", activityInfo.getActivityName());
		startActivityForResult(apointment, REQ_CODE_FREE_REG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_CODE_FREE_REG: {
			if (resultCode == RESULT_OK) {
				// Set Text to Registered
				freeRegText.setText("预约成功");
				Toast.makeText(getApplicationContext(), "活动预约成功", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case REQ_CODE_LOGIN_FOR_REG: {
			if (resultCode == RESULT_OK) {
				startAppointment();
			}
		}
			break;
		}
	}

}
