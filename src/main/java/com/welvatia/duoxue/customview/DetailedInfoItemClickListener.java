/*
 * Item-click handler for a YxDetailedInfoView list. For teacher rows it opens
 * TeacherIntroductionActivity, passing the teacher id converted to a string under the "id" extra.
 */
package com.welvatia.duoxue.customview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.course.TeacherIntroductionActivity;
import com.welvatia.duoxue.model.TeacherInfo;

class DetailedInfoItemClickListener implements AdapterView.OnItemClickListener{
	final YxDetailedInfoView owner;
	
	DetailedInfoItemClickListener(YxDetailedInfoView owner){
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast requires the owner's adapter to be a DetailedInfoAdapter. The click position
		// indexes its data list directly, so the data and the rows must line up one to one.
		YxDetailedInfoView.DetailedInfoAdapter adapter = (YxDetailedInfoView.DetailedInfoAdapter) owner.getAdapter();
		Context context = parent.getContext();
		// view type 2 is a teacher item
		if (adapter.getItemViewType(position) == 2) {
			TeacherInfo info = (TeacherInfo) adapter.getDatas().get(position);
			Intent intent = new Intent(context, TeacherIntroductionActivity.class);
			intent.putExtra("id", "" + info.getId());
			context.startActivity(intent);
		}
	}
}
