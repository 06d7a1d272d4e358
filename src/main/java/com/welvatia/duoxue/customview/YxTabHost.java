/*
 * Tab strip built from an inflated layout. bindTabs looks up each id in tabIds, labels it from
 * tabLabels at the same index, gives it the shared click listener and stores it in tabViews, so a
 * tab's index is its position in all three lists. setTab moves the selected state between tabs and
 * notifies the callback.
 */
package com.welvatia.duoxue.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class YxTabHost extends LinearLayout {
    private OnTabSelectedListener callback;

    public static interface OnTabSelectedListener {
        public void tabSelected(int tabIndex);
    }

    public YxTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);

        View v = LayoutInflater.from(context).inflate(R.layout.segment_tab_host, this, true);
        // Field initializers such as tabIds, tabLabels and tabViews run before this constructor
        // body, so they are ready here.
        bindTabs(v);

        // This runs before any callback can be set, so the initial tab 0 is never reported.
        setTab(0);
    }

    private void bindTabs(View v) {
        tabViews.clear();
        for (int i = 0; i < tabIds.length; i++) {
            View t = v.findViewById(tabIds[i]);
            t.setClickable(true);
            ViewUtils.setText(t, R.id.text, tabLabels[i]);
            tabViews.add(t);
            t.setOnClickListener(tabClickListener);
        }
    }

    /**
     * labels needs at least one entry for each tab id.
     */
    public void customizeLabels(String[] labels) {
        tabLabels = labels;
        bindTabs(this);
    }

    public void customizeLabelsAndIds(String[] labels, int[] ids) {
        tabLabels = labels;
        tabIds = ids;

        // With two ids the third tab is hidden. labels and ids are read at the same index, so they
        // must be the same length.
        if (ids.length == 2) {
            findViewById(R.id.tab3).setVisibility(View.GONE);
        }

        bindTabs(this);
    }

    int[] tabIds = {R.id.tab1, R.id.tab2, R.id.tab3};
    String[] tabLabels = {"课程详情", "教学成果", "老师信息"};

    private int selectedTab = -1;

    ArrayList<View> tabViews = new ArrayList<View>();

    private OnClickListener tabClickListener = new TabClickListener(this);

    public void setTab(int i) {
        // Indexes outside the tabs and repeats of the current tab are ignored, so the callback
        // fires only on a real change.
        if (i < 0 || i >= tabIds.length || selectedTab < -1 || selectedTab > tabIds.length || selectedTab == i)
            return;
        if (selectedTab != -1) {
            tabViews.get(selectedTab).setSelected(false);
        }
        selectedTab = i;
        tabViews.get(selectedTab).setSelected(true);
        if (callback != null) callback.tabSelected(selectedTab);
    }

    public OnTabSelectedListener getCallback() {
        return callback;
    }

    public void setCallback(OnTabSelectedListener callback) {
        this.callback = callback;
    }
}
