/*
 * Lets the order screen show and edit the child's details: name, sex and a birth year-month. It
 * also tracks a list of kid descriptions, with a parallel list of flags holding which ones are
 * selected. Data comes in from the stored user kid info (through update, loadKidsConfigs or
 * updateByLoginInfo), or from a ChildSelection returned by the kid editor (through setKidInfoTotal
 * and toKidInfo). Both paths end in showKidInfo, which fills the views and the selectedYear and
 * selectedMonth fields. Clicks open the hosting activity's kid editor or a year-month picker
 * dialog.
 */
package com.welvatia.duoxue.payment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.course.CourseKidsConfig;
import com.welvatia.duoxue.customview.YxListView;
import com.welvatia.duoxue.customview.YxRadioGroup;
import com.welvatia.duoxue.kid.KidInfoHelper;
import com.welvatia.duoxue.payment.kidinfo.ChildSelection;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

public class OrderKidsConfigurationView extends LinearLayout implements View.OnClickListener{

    private YxListView listView;
    private KidConfigAdapter adapter;
    private Context context;
    View rootView;
	private TextView birthView;
	/**
	 * Kid descriptions from the app's kid option; selectedFlags holds one flag for each entry at
	 * the same index, and the getters below treat a size mismatch as no usable selection.
	 */
	private ArrayList<KidDescription> kidsConfigs;
	private ArrayList<Boolean> selectedFlags;
	private ChildSelection kidInfoTotal;

	public OrderKidsConfigurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.segment_order_kids_configuration, this, true);
        
        birthView = (TextView) rootView.findViewById(R.id.child_birth);
        
        ViewUtils.setClickListener(rootView, R.id.edit_kid_info, this);
        ViewUtils.setClickListener(rootView, R.id.child_birth, this);
    }

	/**
	 * 宝宝出生月份
	 */
	int selectedMonth = -1;
	int selectedYear = -1;
	
    public int getSelectedMonth() {
		return selectedMonth;
	}

	public void setSelectedMonth(int selectedMonth) {
		this.selectedMonth = selectedMonth;
	}

	public int getSelectedYear() {
		return selectedYear;
	}

	public void setSelectedYear(int selectedYear) {
		this.selectedYear = selectedYear;
	}

	public ChildSelection getKidInfoTotal() {
    	return kidInfoTotal;
    }
    
    /**
     * Stores the editor's result and shows it at once; a null selection only makes the edit button
     * visible again, leaving the shown fields as they were.
     */
    public void setKidInfoTotal(ChildSelection kidInfoTotal) {
    	this.kidInfoTotal = kidInfoTotal;
    	KidInfo kidInfo = toKidInfo(kidInfoTotal);
    	applyKidsInfo(kidInfo);
    }

	/**
	 * Copies the selection into a KidInfo so both data sources share showKidInfo; course types and
	 * labels become id strings built by KidInfoEditActivity.
	 */
	private KidInfo toKidInfo(ChildSelection kidInfoTotal) {
		KidInfo result;
		if (kidInfoTotal == null) {
	    	result = null;
	    } else {
	    	result = new KidInfo();
	    	result.setKidsName(kidInfoTotal.getChildName());
	    	result.setKidsSex(kidInfoTotal.getChildSex());
	    	result.setKidsBirthMonth(kidInfoTotal.getKidBIrthMonth());
	    	result.setKidsBirthYear(kidInfoTotal.getKidBirthYear());
	    	result.setCourseType(courseTypeIds(kidInfoTotal));
	    	result.setKidsDetail(labelIds(kidInfoTotal));
	    }
		
		return result;
	}
	
	private String labelIds(ChildSelection kidInfoTotal) {
		return kidInfoTotal == null ? "" : KidInfoEditActivity.getLabelIdString(kidInfoTotal.getSelectedLabels());
	}

	private String courseTypeIds(ChildSelection kidInfoTotal) {
		return kidInfoTotal == null ? "" : KidInfoEditActivity.getCourseTypeIdString(kidInfoTotal.getSelectedCourseTypes());
	}

	/**
	 * When a config list exists, replaces kidsConfigs and resets every flag to false in a list of
	 * the same size, so getSelectedNum and getSelectedLablesId line up; the stored user kid info
	 * is shown whenever a kid option is present.
	 */
	private void loadKidsConfigs() {
		AppState app = AppState.getInstance(getContext());
		if (app.getKidOption() == null) {
			kidsConfigs = null;
		} else {
			if (app.getKidOption().getKidsConfigList() != null) {
				kidsConfigs = (ArrayList<KidDescription>) app.getKidOption().getKidsConfigList();
				selectedFlags = new ArrayList<Boolean>(kidsConfigs.size());
				for (int i = 0; i < kidsConfigs.size(); i++) {
					selectedFlags.add(false);
				}
			}
			
			applyKidsInfo(KidInfoHelper.getUserKidInfo(context));
		}
	}

	private void applyKidsInfo(KidInfo kidInfo) {
		showKidInfo(kidInfo);
	}

	/**
	 * The edit button is visible only while there is no kid info. The birth text is rewritten only
	 * when isValidBirthDay passes, e.g. year 2012 and month 3 show "2012-3"; an invalid pair still
	 * replaces the fields but leaves the previous text.
	 */
	private void showKidInfo(KidInfo kidInfo) {
		findViewById(R.id.edit_kid_info).setVisibility(kidInfo==null ? View.VISIBLE : View.GONE);
		
		if (kidInfo != null) {
			((TextView)findViewById(R.id.child_name)).setText(kidInfo.getKidsName());
			((YxRadioGroup)findViewById(R.id.child_sex)).setSelectedIndex(kidInfo.getKidsSex());
			selectedYear = kidInfo.getKidsBirthYear();
			selectedMonth = kidInfo.getKidsBirthMonth();
			if (isValidBirthDay()) {
				String bt = "" + selectedYear + "-" + selectedMonth;
				ViewUtils.setText(rootView, R.id.child_birth, bt);
			}
		}
	}

	/**
	 * Unlike loadKidsConfigs, ignores a missing kid info, so the shown details and the edit button
	 * stay as they were.
	 */
	public void updateByLoginInfo() {
		KidInfo kidInfo = KidInfoHelper.getUserKidInfo(context);
		if (kidInfo != null) {
			showKidInfo(kidInfo);
		}
	}

	/**
	 * Trims only the whole string, splits on commas and drops any piece Integer.valueOf rejects.
	 * For example "3,5,x" gives [3, 5], and "1, 2" gives [1] because " 2" keeps its space. Input
	 * that ViewUtils.isEmpty accepts gives an empty list.
	 */
	public static ArrayList<Integer> str2IntegerArray(String labels) {
		ArrayList<Integer> selected;
		if (ViewUtils.isEmpty(labels)) {
			selected = new ArrayList<Integer>();
		} else {
			String[] labelsArrays = labels.trim().split(",");
			selected = new ArrayList<Integer>();
			for (String s : labelsArrays) {
				try {
					Integer n = Integer.valueOf(s);
					selected.add(Integer.valueOf(n));
				} catch (Exception e) {
				}
			}
		}
		
		return selected;
	}

    /**
     * Loads configs only when a kid option exists and its isShowCode flag is set; otherwise the
     * view keeps its current state.
     */
    public void update() {
    	CourseKidsConfig kidOption = AppState.getInstance(getContext()).getKidOption();
		if (kidOption != null && kidOption.isShowCode()) {
			loadKidsConfigs();
        }
    }
    
    /**
     * Rows mirror kidsConfigs and read selectedFlags at the same position, so both lists must be
     * set together before the list is drawn.
     */
    class KidConfigAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return kidsConfigs==null ? 0 : kidsConfigs.size();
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
			if (convertView == null) {
			convertView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_kid_config_list, null);
			}
			
			ViewUtils.setText(convertView, R.id.text, kidsConfigs.get(position).getKidsDes());
			convertView.findViewById(R.id.text).setSelected(selectedFlags.get(position));
			convertView.findViewById(R.id.indicator).setSelected(selectedFlags.get(position));
			return convertView;
		}
    }

	/**
	 * Returns -1, not 0, when the lists are missing or out of step, so callers can tell that case
	 * from an empty selection.
	 */
	public int getSelectedNum() {
		if (selectedFlags==null || kidsConfigs==null || selectedFlags.size()!=kidsConfigs.size())
			return -1;
		
		int count = 0;
		for (int i=0; i<kidsConfigs.size(); i++)
			count += selectedFlags.get(i) ? 1 : 0;
		
		return count;
	}
	
	/**
	 * Joins the ids of selected entries with commas and strips the trailing comma. For example,
	 * flags [true, false, true] over ids 4, 7, 9 give "4,9"; no selection or mismatched lists give
	 * an empty string.
	 */
	public String getSelectedLablesId() {
		if (selectedFlags==null || kidsConfigs==null || selectedFlags.size()!=kidsConfigs.size())
			return "";
		
		String labels = "";
		for (int i=0; i<kidsConfigs.size(); i++)
			labels += selectedFlags.get(i) ? kidsConfigs.get(i).getId()+"," : "";
		labels = labels.length()>0 ? labels.substring(0, labels.length()-1) : "";
		
		return labels;
	}

	/**
	 * Month is 1-based on entry and is shifted to the picker's 0-based month, opening on day 1. A
	 * year or month at or below zero falls back to January 2010. The picker has no change
	 * listener, so a chosen date reaches dateChangedListener only through the positive button's
	 * listener.
	 */
	public static void pickDate(Context context, int year, int month,
			DatePicker.OnDateChangedListener dateChangedListener) {
		CommonUtils.logd("show calendar");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View dateSelectView = View.inflate(context, R.layout.segment_dlg_date_picker, null);
		
		DatePicker datePicker = (DatePicker) dateSelectView.findViewById(R.id.date_picker);
		
		builder.setView(dateSelectView);
		builder.setTitle("选择出生年月");
		builder.setPositiveButton("确定", new DatePickerDialogClickListener(dateChangedListener, datePicker));
		
		if (year<=0 || month<=0) {
			year = 2010;
			month = 1;
		}
		datePicker.init(year, month-1, 1, null);
		showMonthOnly(datePicker);
		builder.show();
	}

	

	// 通过反射隐藏日选择控件，只保留年月
	private static void showMonthOnly(DatePicker datePicker) {
		try {		
			Class<? extends DatePicker> pickerClass = datePicker.getClass();
			Field fDay;
			Field fMonth;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				fDay = pickerClass.getDeclaredField("mDaySpinner");
				fMonth = pickerClass.getDeclaredField("mMonthSpinner");
			} else {
				fDay = pickerClass.getDeclaredField("mDayPicker");
				fMonth = pickerClass.getDeclaredField("mMonthPicker");
			}
			fDay.setAccessible(true);
			fMonth.setAccessible(true);
			View dayView = (View) fDay.get(datePicker);
			View monthView = (View) fMonth.get(datePicker);
			
			dayView.setVisibility(View.GONE);
			monthView.setVisibility(View.VISIBLE);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		hideCalendarView(datePicker);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void hideCalendarView(DatePicker datePicker) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			datePicker.setCalendarViewShown(false);
		}
	}


	/**
	 * Does nothing unless the view sits in an OrderSubmitActivity, whose editor result later comes
	 * back through setKidInfoTotal.
	 */
	private void openKidInfoEditor() {
    	if (context instanceof OrderSubmitActivity)
    	    ((OrderSubmitActivity)context).editKidInfo();
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.edit_kid_info:
        	openKidInfoEditor();
        	break;
        case R.id.child_birth:
			// Starts from the current selection, so an unset birth month opens the picker on its
			// default.
			pickDate(context, selectedYear, selectedMonth, new KidsConfigDateChangedListener(this));
			break;
        }
	}

	/**
	 * 所选年月不能晚于当前年月
	 */
	final boolean isMonthInRange(int month, int year) {
		Calendar calendar = Calendar.getInstance();
		int currYear = calendar.get(Calendar.YEAR);
		int currMonth = calendar.get(Calendar.MONTH);
		int mons = year * 12 + month;
		int currMons = currYear * 12 + currMonth;
		return mons <= currMons;
	}

	final void setBirthText(int year, int month) {
		if (year<0 || month<0)
			birthView.setText("－");
		else
			birthView.setText(""+year+"-"+month);
	}

	/**
	 * Needs a month of 1 to 12, a year of 1900 or later, and a year-month no later than now; the
	 * month is shifted to 0-based for isMonthInRange.
	 */
	public boolean isValidBirthDay() {
		return selectedMonth>=1 && selectedMonth<=12 &&
				selectedYear>=1900 &&
				isMonthInRange(selectedMonth - 1, selectedYear);
	}

}
