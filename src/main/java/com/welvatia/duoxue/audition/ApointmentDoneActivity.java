/*
 * Confirmation screen that shows the two paragraphs prepared by ApointmentAuditionActivity, titled
 * for an activity when the book type is 2 and for a trial otherwise. It registers a share link
 * made of a type-specific base URL plus "id=" and the item id, and clicks on the share button go
 * to DoneClickListener. Pressing back returns RESULT_OK so the booking form closes as well.
 */
package com.welvatia.duoxue.audition;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.util.ViewUtils;

public class ApointmentDoneActivity extends BaseActionBarActivity {
    private int bookType = -1;
    private Object shareObject;
    private long bookItemId = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_appointment_done);

        TextView part0 = (TextView) findViewById(R.id.part0);
        TextView part1 = (TextView) findViewById(R.id.part1);
        TextView part2 = (TextView) findViewById(R.id.part2);

        Bundle extraDat = getIntent().getExtras();
        if (extraDat != null) {
            // Bundle.getInt gives 0 when the key is absent, which takes the trial texts.
            bookType = extraDat.getInt("KEY_BOOK_TYPE");
            if (bookType == 2) {
                setTitle("活动报名");
                part0.setText("报名完成");
            } else {
                part0.setText("预约完成");
                setTitle("免费预约试听");
            }
            shareObject = extraDat.getSerializable("KEY_SHARE_OBJECT");
            bookItemId = extraDat.getLong("KEY_BOOK_ITEM_ID");
            part1.setText(extraDat.getString(ApointmentAuditionActivity.EXTRA_FIELD_1));
            part2.setText(extraDat.getString(ApointmentAuditionActivity.EXTRA_FIELD_2));
        }
        ViewUtils.setClickListener(findViewById(R.id.share_button), R.id.share_button, shareClickListener);
        // E.g. item id 42 gives "id=42"; without extras the id stays 0 and the type -1.
        String tail = "id=" + bookItemId;
        // Types other than 1 and 2, including the defaults, register no share data.
        if (bookType == 2) {
            setTagAndData(ApiClient.SHARE_ACTIVITY + tail, shareObject);
        } else if (bookType == 1) {
            setTagAndData(ApiClient.SHARE_COURSE + tail, shareObject);
        }
    }

    private View.OnClickListener shareClickListener = new DoneClickListener(this);

    @Override
    public void onBackPressed() {
        // Set before super so the result is delivered; the booking form finishes when it receives
        // it.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
