/*
 * Shows the kid trait labels from the app-wide kid option as a tappable list, marks the labels
 * passed in through the starting intent as preselected, and returns the chosen labels as an
 * activity result. loadLabels fills labels and a parallel selectedFlags list with one entry per
 * label. LabelAdapter reads both lists by position to draw each row's selected state. selectLabels
 * gathers the flagged labels through collectSelectedLabels and finishes with RESULT_OK only when
 * one to three are chosen; otherwise the screen stays open.
 */
package com.welvatia.duoxue.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.customview.YxListView;
import com.welvatia.duoxue.kid.KidInfoHelper;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class KidInfoSelectLablesActivity extends BaseActionBarActivity {

	/**
	 * One extra key serves both ways: it carries the preselected KidDescription list in and the
	 * chosen list back out.
	 */
	public static final String KEY_SELECT_LABELS = "KEY_SELECT_LABELS";
	private YxListView allLabelsList;
	private ArrayList<KidDescription> labels;
	LabelAdapter labelAdapter;

	/** 记录labels的选择标志，如果i对应的flag为true，则说明labels.get(i)已经被选中。 */
	ArrayList<Boolean> selectedFlags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_kid_info_select_labels);
		setTitle("性格特征");

		allLabelsList = (YxListView) findViewById(R.id.all_labels);
		labelAdapter = new LabelAdapter();
		allLabelsList.setAdapter(labelAdapter);
		
		allLabelsList.setOnItemClickListener(new KidLabelClickListener(this));

		// Loading runs synchronously inside onCreate, before the list's first layout pass, so the
		// adapter already sees labels without a notify call.
		loadLabels();
	}

	class LabelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// labels stays null when AppState has no kid option, which gives an empty list.
			return labels == null ? 0 : labels.size();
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
				convertView = LayoutInflater.from(KidInfoSelectLablesActivity.this).inflate(R.layout.item_kid_config_list, null);
			}
			ViewUtils.setText(convertView, R.id.text, labels.get(position).getKidsDes());
			// selectedFlags has exactly one entry per label, set up in loadLabels, so the same
			// position indexes both lists.
			convertView.findViewById(R.id.text).setSelected(selectedFlags.get(position));
			convertView.findViewById(R.id.indicator).setSelected(selectedFlags.get(position));

			return convertView;
		}

	}

	/**
	 * 从{@link AppState#getKidOption()}中读取学员的个性标签列表，并根据已选的标签生成selectedFlags数组.
	 * <p>
	 * 如果已选的标签{@link #KEY_SELECT_LABELS}有，则默认选中。
	 */
	private void loadLabels() {

		AppState appState = AppState.getInstance(this);
		if (appState.getKidOption() == null) {
			labels = null;
		} else {
			if (appState.getKidOption().getKidsConfigList() != null) {
				labels = (ArrayList<KidDescription>) appState.getKidOption().getKidsConfigList();
				// Every flag starts false, and the flag list is sized to labels so that a later
				// set by index stays in range.
				selectedFlags = new ArrayList<Boolean>(labels.size());
				for (int i = 0; i < labels.size(); i++) {
					selectedFlags.add(false);
				}
			}

			// Labels are preselected only when user kid info exists; otherwise every flag stays
			// false.
			if (labels != null && KidInfoHelper.getUserKidInfo(getApplicationContext()) != null) {
				// 设定标签的默认选中状态
				HashMap<Integer, Integer> labelsMap = new HashMap<Integer, Integer>();
				// Maps each label id to its row index. For example, ids [7, 3, 9] give {7→0, 3→1,
				// 9→2}, so a preselected id 9 sets selectedFlags[2]. If two labels share an id,
				// the later index wins.
				for (int i = 0; i < labels.size(); i++) {
					labelsMap.put(labels.get(i).getId(), i);
				}

				// 已选的标签
				@SuppressWarnings("unchecked")
				ArrayList<KidDescription> kidLabelsSelected = (ArrayList<KidDescription>) getIntent().getSerializableExtra(KEY_SELECT_LABELS);
				if (kidLabelsSelected != null) {
					for (KidDescription selectedLabel : kidLabelsSelected) {
						// A label the server no longer lists stays unselected.
						if (selectedLabel != null && labelsMap.containsKey(selectedLabel.getId())) {
							selectedFlags.set(labelsMap.get(selectedLabel.getId()), true);
						}
					}
				}
			}
		}
	}

	public void selectLabels(View v) {
		ArrayList<KidDescription> selectedLabels = collectSelectedLabels();
		// The result is accepted only for one to three labels. A null result, which means nothing
		// was loaded, an empty selection or four picks all show the tip instead.
		if (selectedLabels != null && selectedLabels.size() >= 1 && selectedLabels.size() <= 3) {
			Intent data = new Intent();
			data.putExtra(KEY_SELECT_LABELS, selectedLabels);
			setResult(RESULT_OK, data);
			finish();
		} else {
			ViewUtils.showTips(allLabelsList, "请选择1到3个最合适的特征");
		}
	}

	/**
	 * 收集已选中的标签，不会对labels数组产生副作用。
	 * 
	 * @return 如果标签列表或选择标志为空，就返回null。
	 */
	private ArrayList<KidDescription> collectSelectedLabels() {
		ArrayList<KidDescription> selectedLabels = null;
		// Returns null when labels or flags are missing or empty. It returns an empty list when
		// labels are loaded but none is flagged.
		if (selectedFlags != null && selectedFlags.size() != 0 && labels != null && labels.size() != 0) {
			selectedLabels = new ArrayList<KidDescription>();
			for (int i = 0; i < labels.size(); i++) {
				if (selectedFlags.get(i)) {
					selectedLabels.add(labels.get(i));
				}
			}
		}
		return selectedLabels;
	}

}
