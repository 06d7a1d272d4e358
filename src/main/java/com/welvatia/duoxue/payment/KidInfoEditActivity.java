/*
 * Edits a child's profile: name, sex, birth year and month, preferred course types and descriptive
 * labels. onCreate shows the loading view and starts KidInfoLoadRunnable on a new thread.
 * loadKidInfo fills the form from a ChildSelection passed in the intent. Courses and labels are
 * picked in separate activities, whose results arrive in onActivityResult. saveKidInfo validates
 * the form, builds a KidInfo request body and a fresh ChildSelection, then starts
 * KidInfoSaveRunnable on another thread. AppState's allow-skip option and an intent flag decide
 * whether skipping and back are allowed.
 */
package com.welvatia.duoxue.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.customview.LoadingDialog;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.payment.kidinfo.ChildSelection;
import com.welvatia.duoxue.payment.kidinfo.KidInfo;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class KidInfoEditActivity extends BaseActionBarActivity implements View.OnClickListener {
	/**
	 * Intent extra keys: KEY_KID_INFO_TOTAL carries a serialized ChildSelection, and
	 * KEY_SHOW_SKIP_BTN carries a boolean read with default false.
	 */
	public static final String KEY_KID_INFO_TOTAL = "KEY_KID_INFO_TOTAL";
	public static final String KEY_SHOW_SKIP_BTN = "KEY_SHOW_SKIP_BTN";

	/**
	 * These request codes tell onActivityResult which selector activity returned.
	 */
	private static final int REQUEST_SELECT_COURSES = 2;
	private static final int REQUEST_SELECT_LABELS = 1;
	private static final int SEX_MALE = 1;

	private ArrayList<CourseCategory> selectedCourseTypes;
	private ArrayList<KidDescription> selectedLabels;
	private int childSex;
	private String childName;
	/**
	 * The value -1 means the birth month or year is not chosen; saveKidInfo rejects values of 0 or
	 * less, and showBirthDate prints a dash for negatives.
	 */
	int birthMonth = -1;
	private TextView birthText;
	private RadioGroup sexGroup;
	int birthYear = -1;
	Handler handler = new KidInfoEditHandler(this);
	private boolean canFillLater;
	private boolean showSkipButton;
	private TextView coursesText;
	private TextView labelsText;
	ProgressDialog progressDialog;
	ChildSelection kidInfo;
	View scrollView;

	/**
	 * Closes the screen without saving anything.
	 */
	public void fillLater(View view) {
		finish();
	}

	/**
	 * Joins type codes with ASCII commas for the request, e.g. types 3 and 5 give "3,5". The loop
	 * stops one short, so the last element is appended without a trailing separator. Null or empty
	 * input gives "".
	 */
	public static String getCourseTypeIdString(ArrayList<CourseCategory> courseTypes) {
		if (courseTypes == null || courseTypes.size() == 0)
			return "";
		String display = "";
		int i = 0;
		for (i = 0; i < courseTypes.size() - 1; i++) {
			display += courseTypes.get(i).getType() + ",";
		}
		display += courseTypes.get(i).getType();
		return display;
	}

	/**
	 * Joins the same way for display, but with the full-width comma "，" between names. The label
	 * pair mirrors this: getLabelIdString joins ids with "," and getLabelsString joins texts with
	 * "，".
	 */
	public static String getCourseTypesString(ArrayList<CourseCategory> courseTypes) {
		if (courseTypes == null || courseTypes.size() == 0)
			return "";
		String display = "";
		int i = 0;
		for (i = 0; i < courseTypes.size() - 1; i++) {
			display += courseTypes.get(i).getStr() + "，";
		}
		display += courseTypes.get(i).getStr();
		return display;
	}

	public static String getLabelIdString(ArrayList<KidDescription> labels) {
		if (labels == null || labels.size() == 0)
			return "";
		String display = "";
		int i = 0;
		for (i = 0; i < labels.size() - 1; i++) {
			display += labels.get(i).getId() + ",";
		}
		display += labels.get(i).getId();
		return display;
	}

	public static String getLabelsString(ArrayList<KidDescription> labels) {
		if (labels == null || labels.size() == 0)
			return "";
		String display = "";
		int i = 0;
		for (i = 0; i < labels.size() - 1; i++) {
			display += labels.get(i).getKidsDes() + "，";
		}
		display += labels.get(i).getKidsDes();
		return display;
	}

	/**
	 * Only RESULT_OK replaces the stored selection and its text, so a cancelled selector keeps the
	 * earlier choices. Other request codes go to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SELECT_COURSES) {
			if (resultCode == Activity.RESULT_OK) {
				selectedCourseTypes = (ArrayList<CourseCategory>) data.getSerializableExtra("KEY_SELECT_COURSES");
				String text = getCourseTypesString(selectedCourseTypes);
				coursesText.setText(text);
			}
		} else if (requestCode == REQUEST_SELECT_LABELS) {
			if (resultCode == Activity.RESULT_OK) {
				selectedLabels = (ArrayList<KidDescription>) data.getSerializableExtra("KEY_SELECT_LABELS");
				String text = getLabelsString(selectedLabels);
				labelsText.setText(text);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pick_date:
			// The picker starts from the current year and month, which are -1 when unset.
			// KidBirthDateListener is given the activity and the clicked view.
			OrderKidsConfigurationView.pickDate(this, birthYear, birthMonth, new KidBirthDateListener(this, view));
			break;
		case R.id.pick_courses:
			openCourseSelector();
			break;
		case R.id.pick_labels:
			openLabelSelector();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_kid_info_edit);
		setTitle("学生信息");
		scrollView = findViewById(R.id.scroller);
		ViewUtils.setClickListener(scrollView, R.id.pick_courses, this);
		ViewUtils.setClickListener(scrollView, R.id.pick_labels, this);
		ViewUtils.setClickListener(scrollView, R.id.pick_date, this);
		birthText = (TextView) scrollView.findViewById(R.id.child_birth);
		labelsText = (TextView) scrollView.findViewById(R.id.child_labels);
		coursesText = (TextView) scrollView.findViewById(R.id.child_courses);
		sexGroup = (RadioGroup) findViewById(R.id.child_sex);
		// The form stays hidden behind the loading view until setLoading(false) is called.
		setLoading(true);
		new Thread(new KidInfoLoadRunnable(this)).start();
	}

	/**
	 * Changes views, so it must run on the main thread. Without a ChildSelection extra, the form
	 * stays blank and the birth fields stay -1. Sex 1 checks the man button, 2 the woman button,
	 * and any other value leaves the group unchecked.
	 */
	final void loadKidInfo() {
		kidInfo = (ChildSelection) getIntent().getSerializableExtra(KEY_KID_INFO_TOTAL);
		if (kidInfo != null) {
			selectedCourseTypes = kidInfo.getSelectedCourseTypes();
			selectedLabels = kidInfo.getSelectedLabels();
			birthMonth = kidInfo.getKidBIrthMonth();
			birthYear = kidInfo.getKidBirthYear();
			childSex = kidInfo.getChildSex();
			childName = kidInfo.getChildName();
			ViewUtils.setText(scrollView, R.id.child_name, childName);
			if (childSex == 1) {
				((RadioButton) sexGroup.findViewById(R.id.child_sex_man)).setChecked(true);
			} else if (childSex == 2) {
				((RadioButton) sexGroup.findViewById(R.id.child_sex_woman)).setChecked(true);
			}
			coursesText.setText(getCourseTypesString(selectedCourseTypes));

			labelsText.setText(getLabelsString(selectedLabels));
			showBirthDate(birthYear, birthMonth);
		}
		// The fillLater view depends only on canFillLater; showSkipButton is read here but used
		// only in onBackPressed.
		canFillLater = isSkipAllowed();
		showSkipButton = getIntent().getBooleanExtra(KEY_SHOW_SKIP_BTN, false);
		findViewById(R.id.fillLater).setVisibility(canFillLater ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Returns false when AppState or its kid option is missing. Only an allow-skip value of
	 * exactly 1 permits skipping.
	 */
	private boolean isSkipAllowed() {
		AppState appState = AppState.getInstance(this);
		if (appState == null || appState.getKidOption() == null)
			return false;

		return appState.getKidOption().getAllowSkip() == 1;
	}

	/**
	 * Passes the current selection under the same key that onActivityResult reads the result from.
	 */
	private void openCourseSelector() {
		Intent intent = new Intent(this, KidInfoSelectCoursesActivity.class);
		intent.putExtra("KEY_SELECT_COURSES", selectedCourseTypes);
		startActivityForResult(intent, REQUEST_SELECT_COURSES);
	}

	private void openLabelSelector() {
		Intent intent = new Intent(this, KidInfoSelectLablesActivity.class);
		intent.putExtra("KEY_SELECT_LABELS", selectedLabels);
		startActivityForResult(intent, REQUEST_SELECT_LABELS);
	}

	/**
	 * Checks the name first, then the sex, then the birth date. The first failure shows a tip and
	 * returns before anything is sent. Courses and labels are optional and become "" when none are
	 * chosen.
	 */
	public void saveKidInfo(View view) {
		childName = ViewUtils.getEditText(scrollView, R.id.child_name);
		if (ViewUtils.isEmpty(childName)) {
			ViewUtils.showTips(scrollView, "孩子的姓名不能为空");
			return;
		}
		// Sex codes are 1 for man and 2 for woman, matching loadKidInfo; 0 is only a reset before
		// the radio check.
		childSex = 0;
		if (sexGroup.getCheckedRadioButtonId() == R.id.child_sex_man) {
			childSex = 1;
		} else if (sexGroup.getCheckedRadioButtonId() == R.id.child_sex_woman) {
			childSex = 2;
		} else {
			ViewUtils.showTips(labelsText, "请选择孩子的性别");
			return;
		}
		if (birthMonth <= 0 || birthYear <= 0) {
			ViewUtils.showTips(scrollView, "请选择出生年月");
			return;
		}
		KidInfo kidInfoForm = new KidInfo();
		kidInfoForm.setCourseType(getCourseTypeIdString(selectedCourseTypes));
		// Only year and month are picked, so the day is fixed at 1.
		kidInfoForm.setKidsBirthDay(1);
		kidInfoForm.setKidsBirthMonth(birthMonth);
		kidInfoForm.setKidsBirthYear(birthYear);
		kidInfoForm.setKidsDetail(getLabelIdString(selectedLabels));
		kidInfoForm.setKidsName(childName);
		kidInfoForm.setKidsSex(childSex);
		kidInfoForm.setTime(System.currentTimeMillis());

		JSONObject params = kidInfoForm.getJsonObject();

		// The dialog is kept in a field, not a local, so it outlives this method.
		progressDialog = LoadingDialog.show(this, "", "正在保存学生信息");

		// kidInfo is replaced by a new ChildSelection that mirrors the form and holds the same
		// list references as this activity's fields.
		kidInfo = new ChildSelection();
		kidInfo.setChildName(childName);
		kidInfo.setChildSex(childSex);
		kidInfo.setKidBIrthMonth(birthMonth);
		kidInfo.setKidBirthYear(birthYear);
		kidInfo.setSelectedCourseTypes(selectedCourseTypes);
		kidInfo.setSelectedLabels(selectedLabels);
		new Thread(new KidInfoSaveRunnable(this, params, kidInfoForm)).start();
	}

	// Back is blocked while the skip button is shown and skipping is not allowed.
	@Override
	public void onBackPressed() {
		if (canFillLater || !showSkipButton) {
			super.onBackPressed();
		}
	}

	/**
	 * Prints year and month joined by "-" with no zero padding, so month 3 appears as "-3" after
	 * the year. A negative year or month, as with the unset -1, shows a dash; 0 passes the check.
	 */
	void showBirthDate(int year, int month) {
		if (year >= 0 && month >= 0) {
			String text = year + "-" + month;
			birthText.setText(text);
		} else {
			birthText.setText("－");
		}
	}

	/**
	 * Toggles only the loading and root views, one visible and the other invisible.
	 */
	void setLoading(boolean loading) {
		findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.root).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
	}

	// Whether the given year and month are not later than the current calendar month.
	boolean isValidBirthDate(int month, int year) {
		// Counts months as 12 * year + month. For example, year 10, month 5 gives 125.
		// Calendar.MONTH is zero-based, and the month argument is added exactly as passed. Equal
		// totals count as valid. Note that the parameter order is month, then year.
		Calendar calendar = Calendar.getInstance();
		int currentMonth = 12 * calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
		int selectedMonth = 12 * year + month;
		return selectedMonth <= currentMonth;
	}


}
