/*
 * Collects child and contact details for booking either a free trial (book type 1) or an activity
 * (book type 2), validates them and sends them to the server with AppointmentTask. onCreate reads
 * the booked item from the extras and, for a logged-in user, prefills the phone and child fields.
 * submitAppointment checks the fields in order, shows the first failure as a tip, then builds a
 * JSON object of string values and copies the same values into bookingData. On result code 10001
 * the task opens ApointmentDoneActivity with texts built from bookingData, and a RESULT_OK from
 * that screen closes this one.
 */
package com.welvatia.duoxue.audition;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.ErrorCodes;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.customview.YxRadioGroup;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.model.ChildBookingInfo;
import com.welvatia.duoxue.payment.OrderKidsConfigurationView;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ApointmentAuditionActivity extends BaseActionBarActivity {
    /**
     * Compared with the radio groups' selected index, so any other index counts as no selection.
     */
    public static final int SEX_MAN = 1;
    public static final int SEX_WOMAN = 2;
    /**
     * Used as the request code for the done screen, matched again in onActivityResult.
     */
    private static final int NONE = 0;
    /**
     * Keys shared with ApointmentDoneActivity, which reads FIELD_1 and FIELD_2 as its two
     * paragraph texts.
     */
    public static final String EXTRA_FIELD_1 = "EXTRA_FIELD_1";
    public static final String EXTRA_FIELD_2 = "EXTRA_FIELD_2";
    public static final String EXTRA_FIELD_3 = "EXTRA_FIELD_3";
    private UserSession userManager;
    private EditText childNameInput;
    private YxRadioGroup childSexGroup;
    private TextView childBirthView;
    private EditText parentPhoneInput;
    private ChildBookingInfo bookingData;
    private EditText parentNameInput;
    private YxRadioGroup parentSexGroup;
    private OrderKidsConfigurationView kidInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_apointment_free_audition);
        setTitleRes(R.string.free_audition_title);

        bookingData = new ChildBookingInfo();
        Bundle extraData = getIntent().getExtras();
        if (extraData != null) {
            // Bundle.getInt returns 0 when the key is absent, which matches neither title branch
            // below.
            bookType = extraData.getInt("KEY_BOOK_TYPE");
            // The item id arrives as a decimal string and must parse, or Long.valueOf throws.
            bookItemId = Long.valueOf(extraData.getString("KEY_BOOK_ITEM_ID"));

            bookingData.setBookType(bookType);
            bookingData.setBookItemName(extraData.getString("KEY_BOOK_ITEM_NAME"));
            bookingData.setSchoolName(extraData.getString("KEY_BOOK_SCHOOL_NAME"));
        }
        // Any other type keeps the title already set from the string resource.
        if (bookType == 2) {
            setTitle("报名活动");
        } else if (bookType == 1) {
            setTitleRes(R.string.free_audition_title);
        }
        ViewUtils.setText(findViewById(R.id.scroll), R.id.course_name,
                bookingData.getBookItemName());

        View root = findViewById(R.id.scroll_root);
        ViewUtils.setClickListener(root, R.id.submit, formClickListener);
        ViewUtils.setClickListener(root, R.id.root, formClickListener);
        kidInfoView = (OrderKidsConfigurationView) findViewById(R.id.kid_info);
        childNameInput = (EditText) kidInfoView.findViewById(R.id.child_name);
        childSexGroup = (YxRadioGroup) findViewById(R.id.child_sex);
        childBirthView = (TextView) kidInfoView.findViewById(R.id.child_birth);
        parentNameInput = (EditText) findViewById(R.id.parent_name);
        parentSexGroup = (YxRadioGroup) findViewById(R.id.parent_sex);
        parentSexGroup.customizeLabels();
        parentPhoneInput = (EditText) findViewById(R.id.parent_phone);
        final View submitButton = root.findViewById(R.id.submit);
        // An editor action on the phone field, the last input, submits the form.
        parentPhoneInput.setOnEditorActionListener(new AppointmentEditorListener(this, submitButton));

        // prefill the form from the logged-in user
        userManager = UserSession.getInstance(getApplicationContext());
        // Without a session the form starts empty apart from the item name.
        if (userManager != null) {
            parentPhoneInput.setText(userManager.getPhoneNumber());
            fillUserInfo();
        }
    }

    /**
     * Fills the child fields from the login info, resets the scroll position and moves focus to
     * the child name.
     */
    private void fillUserInfo() {
        kidInfoView.updateByLoginInfo();
        ViewUtils.resetScroll(this, R.id.scroll);
        ViewUtils.requestFocus(kidInfoView, R.id.child_name);
    }

    /**
     * A field initializer runs during construction, before onCreate, so the listener exists when
     * onCreate attaches it to the submit and root views.
     */
    View.OnClickListener formClickListener = new AppointmentClickListener(this);

    /**
     * Picks paragraph templates by book type and fills their placeholders, e.g. child sex 2 gives
     * "女" and the age comes from the value computed at submit time.
     */
    private void openDoneActivity() {
        String part1, part2;
        if (bookType == 2) {
            part1 = getResources().getString(R.string.activity_apoint_done_para1);
            part2 = getResources().getString(R.string.activity_apoint_done_para2);
        } else {
            part1 = getResources().getString(R.string.course_apoint_done_para1);
            part2 = getResources().getString(R.string.course_apoint_done_para2);
        }
        part1 = part1
                .replace("#child_name", bookingData.getChildName())
                .replace("#child_sex",
                        (bookingData.getChildSex() == SEX_MAN) ? "男" : "女")
                .replace("#child_age", bookingData.getChildAge() + "")
                .replace("#school_name", bookingData.getSchoolName() + "")
                .replace("#course_name", bookingData.getBookItemName() + "");
        part2 = part2.replace("#school_name", bookingData.getSchoolName() + "");
        // Reusing this activity's intent carries over the original extras, such as KEY_BOOK_TYPE,
        // which the done screen reads.
        Intent intent = getIntent();
        intent.setClass(getApplicationContext(), ApointmentDoneActivity.class);
        intent.putExtra(EXTRA_FIELD_1, part1);
        intent.putExtra(EXTRA_FIELD_2, part2);
        // the done screen reads the item id as a long
        intent.putExtra("KEY_BOOK_ITEM_ID", bookItemId);
        startActivityForResult(intent, NONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The done screen sets RESULT_OK on back press, so leaving it also closes this form.
        if (requestCode == NONE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * -1 marks no type until the extras are read; without extras the item id stays 0.
     */
    private int bookType = -1;
    private long bookItemId = 0L;

    /**
     * Checks run in order and stop at the first failure, with a tip shown on the clicked view.
     */
    void submitAppointment(View v) {
        // 儿童姓名, 不能为空
        String childName = childNameInput.getText().toString();
        if (ViewUtils.isEmpty(childName)) {
            ViewUtils.showTips(v, "学生姓名不能为空");
            return;
        }
        int childSex = childSexGroup.getSelectedIndex();
        if(childSex != SEX_MAN && childSex != SEX_WOMAN) {
            ViewUtils.showTips(v, "请选择学生性别");
            return;
        }
        int year = kidInfoView.getSelectedYear();
        int month = kidInfoView.getSelectedMonth();
        // Year and month are read before the check but only used once it has passed.
        if(!kidInfoView.isValidBirthDay()) {
            ViewUtils.showTips(v,"请选择学生出生年月");
            return;
        }
        String parentName = parentNameInput.getText().toString();
        if(ViewUtils.isEmpty(parentName)) {
            ViewUtils.showTips(v,"联系人姓名不能为空");
            return;
        }
        int parentSex = parentSexGroup.getSelectedIndex();
        if(parentSex != SEX_WOMAN&& parentSex != SEX_MAN){
            ViewUtils.showTips(v,"请选择联系人性别");
            return;
        }
        String phoneNumber = parentPhoneInput.getText().toString();
        if (!CommonUtils.isMobileNumber(phoneNumber)) {
            ViewUtils.showTips(v, "请输入联系人手机号码");
            return;
        }

        // Every number is sent as a string, e.g. item id 42 becomes "42" and sex 1 becomes "1".
        JSONObject jobBook = new JSONObject();
        try {
            jobBook.put("id", bookItemId + "");
            jobBook.put("name", childName);
            jobBook.put("sex", childSex + "");
            jobBook.put("studentBirthYear", year + "");
            jobBook.put("studentBirthMonth", month + "");
            jobBook.put("contactName", parentName);
            jobBook.put("contactSex", parentSex + "");
            jobBook.put("mobile", phoneNumber);

            bookingData.setBookItemId(bookItemId);
            // The child's age is derived from the birth year and month via getOlderYear and later
            // used to fill the #child_age placeholder.
            bookingData.setChildAge(CommonUtils.getOlderYear(year, month));
            bookingData.setChildName(childName);
            bookingData.setChildSex(childSex);
            bookingData.setParentName(parentName);
            bookingData.setParentPhone(phoneNumber);
            bookingData.setParentSex(parentSex);
        } catch (JSONException e) {
            e.printStackTrace();
            ViewUtils.showTips(v, "预约试听发送数据格式错误");
            return;
        }
        // The JSON goes to the task as a string and is parsed again on the background thread.
        new AppointmentTask().execute(jobBook.toString());
    }

    /**
     * Runs the booking request off the main thread and reports the result as a toast once done.
     */
    class AppointmentTask extends AsyncTask<String, String, ApiResult> {
        @Override
        protected ApiResult doInBackground(String... params) {
            return doRequest(params);
        }

        @Override
        protected void onPostExecute(ApiResult ret) {
            showResult(ret);
        }

        protected ApiResult doRequest(String... params) {
            String orderParam = params[0];
            JSONObject contactInfo;
            try {
                contactInfo = new JSONObject(orderParam);
            } catch (JSONException e) {
                e.printStackTrace();
                // Code -1 marks a local failure; showResult treats every code other than 10001 as
                // a failure and describes it via ErrorCodes.
                return new ApiResult(-1, "");
            }
            try {
                hideKeyboard(childNameInput);
                return ApiClient2.requestBookItem(userManager, bookType, contactInfo,
                        ApointmentAuditionActivity.this);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new ApiResult(-1, "");
        }

        protected void showResult(ApiResult res) {
            super.onPostExecute(res);
            // 10001 is the success code for a booking.
            if (res.getCode() == 10001) {
                Toast.makeText(getApplicationContext(), "预约成功", Toast.LENGTH_SHORT).show();
                // RESULT_OK is set before the done screen opens, so this activity reports success
                // to its caller when it finishes.
                setResult(RESULT_OK);
                openDoneActivity();
                // Records that the user has made a booking by storing "1" under this preference
                // key.
                CommonUtils.writeToSharePreference(ApointmentAuditionActivity.this,
                        "KEY_HAS_APPOINT_OR_BUY_OR_COMMENT", "1");
            } else {
                Toast.makeText(getApplicationContext(), "预约失败, " + ErrorCodes.descFor(res),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
