/*
 * Runs a one-question satisfaction survey. The options from satis_estim_array fill a YxListView;
 * NpsItemClickListener handles taps on them, and NpsSubmitClickListener handles the submit button.
 * Both listeners hold this activity, whose selectedIndex and answered fields are the state they
 * share.
 */
package com.welvatia.duoxue.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.customview.YxListView;
import com.welvatia.duoxue.util.ViewUtils;

public class SatisficationEstimationActivity extends BaseActionBarActivity {

    private String[] options;
    YxListView listView;
    /**
     * -1 until an option is chosen.
     */
    int selectedIndex = -1;
    boolean answered = false;

    private View.OnClickListener submitClickListener = new NpsSubmitClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_satisfication_estimation);
        setTitle("满意度调查");

        // Loaded before the adapter is set, since getCount and getView read options directly.
        options = getResources().getStringArray(R.array.satis_estim_array);
        listView = (YxListView) findViewById(R.id.list);
        listView.setAdapter(new OptionAdapter());
        listView.setOnItemClickListener(new NpsItemClickListener(this));

        ViewUtils.setClickListener(findViewById(R.id.root), R.id.submit, submitClickListener);
    }

    class OptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per string in the array, and each row shows the string at the same position.
            return options.length;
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
                convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.item_satisf_list, null);
            }
            ViewUtils.setText(convertView, R.id.text, options[position]);
            return convertView;
        }

    }
}
