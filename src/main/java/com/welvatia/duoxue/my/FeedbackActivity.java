/*
 * Sets up the feedback screen. It sets the layout and title, attaches submitListener to the submit
 * button and keeps the input field in inputView.
 */
package com.welvatia.duoxue.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.ViewUtils;

public class FeedbackActivity extends BaseActionBarActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_feedback);
		setTitle("意见反馈");
		ViewUtils.setClickListener(findViewById(R.id.root), R.id.submit, submitListener);
		inputView = (EditText) findViewById(R.id.input);
	}

	EditText inputView;
	
	
	
	/**
	 * Field initialisers run before onCreate, so this listener is already set when onCreate
	 * attaches it to the submit button.
	 */
	private View.OnClickListener submitListener = new FeedbackSubmitClickListener(this);
	
}
