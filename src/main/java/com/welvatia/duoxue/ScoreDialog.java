/*
 * Rating prompt dialog with three choices: five stars, a bad review, or no rating. Each click
 * dismisses the dialog, clears AppState's showing-dialog flag and tracks a stats event. It then
 * writes to shared preferences which choice was made and blanks the other two choice keys. Every
 * choice resets KEY_HAS_APPOINT_OR_BUY_OR_COMMENT to "0".
 */
package com.welvatia.duoxue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.stat.StatService;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.my.FeedbackActivity;
import com.welvatia.duoxue.stats.StatsParams;
import com.welvatia.duoxue.util.CommonUtils;

import java.util.Properties;

public class ScoreDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * This is the context passed to the constructor, used to reach AppState. Preference writes use
	 * Dialog's getContext() instead.
	 */
	private Context context;

	public ScoreDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.segment_score_us);
		
		View fiveStar = findViewById(R.id.score_five_star);
		View commmentBad = findViewById(R.id.comment_bad);
		View scoreNo = findViewById(R.id.score_no);
		
		fiveStar.setOnClickListener(this);
		commmentBad.setOnClickListener(this);
		scoreNo.setOnClickListener(this);
		
		// The back button cannot close the dialog, so one of the three buttons is the only way
		// out. Each button also clears the AppState flag.
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		
		// The basic stats properties are built once and shared by whichever branch runs.
		Properties props = StatsParams.getBasicProp(v.getContext());
		
		switch (v.getId()) {
		case R.id.score_five_star:
			dismissAndMark();
			StatService.trackCustomKVEvent(v.getContext(), "event_feedback_score_five_star", props);
			
			CommonUtils.writeToSharePreference(getContext(), "KEY_GIVE_FIVE_STAR", "1");
			CommonUtils.writeToSharePreference(getContext(), "KEY_COMMENT_BAD", "");
			CommonUtils.writeToSharePreference(getContext(), "KEY_REJECT", "");
			CommonUtils.writeToSharePreference(getContext(),"KEY_HAS_APPOINT_OR_BUY_OR_COMMENT", "0");
			CommonUtils.writeToSharePreference(getContext(), "KEY_LAST_REJECT_VERSION", "");
			// Five stars also sends the user to the market's rating page.
			CommonUtils.leadUserToRatingInMarket(getContext());
			break;
		case R.id.comment_bad:
			dismissAndMark();
			StatService.trackCustomKVEvent(v.getContext(), "event_feedback_comment_bad", props);
			
			CommonUtils.writeToSharePreference(getContext(), "KEY_COMMENT_BAD", "1");
			CommonUtils.writeToSharePreference(getContext(), "KEY_GIVE_FIVE_STAR", "");
			CommonUtils.writeToSharePreference(getContext(), "KEY_REJECT", "");
			CommonUtils.writeToSharePreference(getContext(),"KEY_HAS_APPOINT_OR_BUY_OR_COMMENT", "0");
			CommonUtils.writeToSharePreference(getContext(), "KEY_LAST_REJECT_VERSION", "");
			// A bad review opens the feedback screen.
			getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));
			break;
		case R.id.score_no:
			dismissAndMark();
			StatService.trackCustomKVEvent(v.getContext(), "event_feedback_score_no", props);
			
			CommonUtils.writeToSharePreference(getContext(), "KEY_REJECT", "1");
			CommonUtils.writeToSharePreference(getContext(), "KEY_COMMENT_BAD", "");
			CommonUtils.writeToSharePreference(getContext(), "KEY_GIVE_FIVE_STAR", "");
			// No rating records the current version name, so the rejection is tied to this
			// version. The other two choices blank this key.
			CommonUtils.writeToSharePreference(getContext(), "KEY_LAST_REJECT_VERSION", CommonUtils.getAppVersionName(getContext()));
			CommonUtils.writeToSharePreference(getContext(),"KEY_HAS_APPOINT_OR_BUY_OR_COMMENT", "0");
			break;
		}
	}
	
	/**
	 * Clears AppState's showing-dialog flag and then closes the dialog.
	 */
	private void dismissAndMark(){
		AppState.getInstance(context).setShowingDialog(false);
		dismiss();
	}
}
