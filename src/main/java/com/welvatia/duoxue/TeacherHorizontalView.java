/*
 * Builds a horizontally scrolling row of teacher items. getView inflates the scroll layout and
 * caches its container, and setAdapter then adds one item view per adapter entry. getView must
 * come before setAdapter, or container is still null.
 */
package com.welvatia.duoxue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvatia.duoxue.model.TeacherInfo;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class TeacherHorizontalView {
	
	private HorizontalScrollView scrollView;
	private LinearLayout container;
	private Context context;
	
	public TeacherHorizontalView(Context context) {
		this.context = context;
	}

	public View getView() {
		View v = LayoutInflater.from(context).inflate(R.layout.item_horizonal_scrollview, null);
		scrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView);
		container = (LinearLayout) v.findViewById(R.id.container);
		return v;
	}
	
	/**
	 * Every item is built up front with a null convertView, so each is inflated anew. Calling this
	 * again adds a second set of views.
	 */
	public void setAdapter(BaseAdapter adapter){
		for(int i=0;i<adapter.getCount();i++){
			container.addView(adapter.getView(i, null, null));
		}
	}

	/**
	 * It is an inner, non-static class, so it reads the outer view's context to inflate items.
	 */
	public class TeacherAdapter extends BaseAdapter {

		public TeacherAdapter(ArrayList<TeacherInfo> teachers) {
			this.teachers = teachers;
		}

		/**
		 * Field initializers run before the constructor body, so this empty list is always
		 * replaced by the passed list. That list may be null, which getCount reports as 0.
		 */
		private ArrayList<TeacherInfo> teachers = new ArrayList<TeacherInfo>();

		public void setTeachers(ArrayList<TeacherInfo> teachers) {
			this.teachers = teachers;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return teachers == null ? 0 : teachers.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position, not the TeacherInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.item_teacher_hzl, null);
			}
			final TeacherInfo teacher = teachers.get(position);
			ViewUtils.setText(view, R.id.teacher_name, teacher.getTeacherName());
			ImageView img = (ImageView) view.findViewById(R.id.teacher_img);
			ViewUtils.asyncLoadCircleImage(img, teacher.getIconUrl(), R.drawable.default_head_icon);

			// A new listener is attached on every bind, so a reused view always opens the teacher
			// now shown.
			view.setOnClickListener(new TeacherClickListener(this, teacher));
			return view;
		}
	}
}
