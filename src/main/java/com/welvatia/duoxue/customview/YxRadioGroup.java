/*
 * Two-option selector. The constructor inflates both options into this layout and gives them one
 * shared click listener. setSelectedIndex marks option1 for 1 and option2 for 2, and clears both
 * for any other value.
 */
package com.welvatia.duoxue.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.ViewUtils;

public class YxRadioGroup extends LinearLayout {
    private OnClickListener clickListener = new RadioClickListener(this);

    private View option1;
    private View option2;

    /**
     * -1 means nothing is selected; updateSelection does not run until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public YxRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot true, inflate returns this group itself, so the lookups search the
        // newly inflated children.
        View v = LayoutInflater.from(context).inflate(R.layout.segment_yx_radio_group, this, true);
        option1 = v.findViewById(R.id.select_1);
        option2 = v.findViewById(R.id.select_2);

        option1.setOnClickListener(clickListener);
        option2.setOnClickListener(clickListener);

    }

    /**
     * Replaces each option's text label with fixed strings.
     */
    public void customizeLabels() {
        ViewUtils.setText(option1, R.id.text, "先生");
        ViewUtils.setText(option2, R.id.text, "女士");
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        updateSelection();
    }

    private void updateSelection() {
        if (this.selectedIndex == 1) {
            option1.setSelected(true);
            option2.setSelected(false);
        } else if (this.selectedIndex == 2) {
            option1.setSelected(false);
            option2.setSelected(true);
        } else {
            option1.setSelected(false);
            option2.setSelected(false);
        }
    }
}
