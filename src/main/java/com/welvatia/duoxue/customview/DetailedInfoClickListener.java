/*
 * Click handler for item views of a YxDetailedInfoView1. It finds the clicked view's position
 * through its owner and, for teacher rows, opens TeacherIntroductionActivity with the teacher id
 * as a string extra named "id".
 */
package com.welvatia.duoxue.customview;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.course.TeacherIntroductionActivity;
import com.welvatia.duoxue.model.TeacherInfo;

class DetailedInfoClickListener implements View.OnClickListener {
	final YxDetailedInfoView1 owner;
	
	DetailedInfoClickListener(YxDetailedInfoView1 owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		YxDetailedInfoView1.DetailedInfoViewAdapter adapter = owner.getAdapter();
		Context context = v.getContext();
		// A position of -1 means the view is not one of the owner's item views, so the click does
		// nothing.
		int position = owner.indexOfItemView(v);
		
		// view type 2 is a teacher item
		if (position != -1 && adapter.getItemViewType(position) == 2){
			TeacherInfo info = (TeacherInfo) adapter.getDatas().get(position);
			Intent intent = new Intent(context, TeacherIntroductionActivity.class);
			intent.putExtra("id", "" + info.getId());
			context.startActivity(intent);
		}
	}
}
