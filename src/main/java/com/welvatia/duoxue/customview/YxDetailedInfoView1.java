/*
 * A LinearLayout form of the course description display that adds every row as a real child
 * instead of recycling rows in a list. setAdapter clears the children, asks the adapter for each
 * row view with no convertView, attaches a DetailedInfoClickListener to each, adds a placeholder
 * when there are no rows or only an empty teacher strip, and then registers itself as the
 * adapter's host. From then on each DetailedInfoViewAdapter.setData call runs setAdapter again, so
 * replacing data rebuilds all children.
 */
package com.welvatia.duoxue.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.TeacherHorizontalView;
import com.welvatia.duoxue.model.TeacherInfo;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

/**
 * 显示课程介绍：包含：图片说明、文本、教师信息
 * 
 * 
 */
public class YxDetailedInfoView1 extends LinearLayout {

	public static final int TYPE_COUNT = 4;
	public static final int TYPE_IMG = 0;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_TEACHER_ITEM = 2;
	public static final int TYPE_HORIZONTAL_SCROLL_TEACHERS = 3;

	private DetailedInfoViewAdapter adapter;

	public DetailedInfoViewAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Every row view is created fresh, because getView receives a null convertView and so always
	 * takes its inflate branch.
	 */
	public void setAdapter(DetailedInfoViewAdapter detailedAdapter) {
		this.adapter = detailedAdapter;
		this.removeAllViews();
		for (int i = 0; i < detailedAdapter.getCount(); i++) {
			View item = detailedAdapter.getView(i, null, null);
			this.addView(item);
			// Add a click listener.
			item.setOnClickListener(new DetailedInfoClickListener(this));
		}
		// With zero rows, an unfilled text row serves as the empty placeholder.
		if (detailedAdapter.getCount() == 0) {
			View noDataView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_list_text, null);
			this.addView(noDataView);
		} else if (detailedAdapter.getCount() == 1
				&& detailedAdapter.getItemViewType(0) == TYPE_HORIZONTAL_SCROLL_TEACHERS) {
			Object data = detailedAdapter.getDatas().get(0);
			if (data instanceof ArrayList) {
				ArrayList<TeacherInfo> teachers = (ArrayList<TeacherInfo>) data;
				if (teachers == null || teachers.size() == 0) {
					View noDataView = LayoutInflater.from(getContext())
							.inflate(R.layout.item_list_text_no_padding,
									null);
					addView(noDataView);
				}
			}
		}
		// Registering the host last means a setData before any setAdapter call only stores data;
		// later setData calls redraw the most recently passed layout.
		detailedAdapter.setHost(this);

	}

	public YxDetailedInfoView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Searches the child's parent for the child, checking positions up to this layout's child
	 * count, and returns -1 when it is not found; for rows added by setAdapter the parent is this
	 * layout, so the result is the row position.
	 */
	final int indexOfItemView(View child) {
		int result = -1;
		ViewGroup parent = (ViewGroup) child.getParent();
		for (int i = 0; i < this.getChildCount(); i++) {
			if (parent.getChildAt(i) == child) {
				result = i;
				break;
			}
		}
		return result;
	}

	public class DetailedInfoViewAdapter extends BaseAdapter {

		/**
		 * Parallel to datas: entry i picks the TYPE_ constant for row i, and getItemViewType
		 * throws if this list is shorter.
		 */
		private ArrayList<Integer> types;
		private ArrayList<Object> datas;
		/**
		 * Set by setAdapter; while null, setData only stores the lists.
		 */
		private YxDetailedInfoView1 host;

		public ArrayList<Object> getDatas() {
			return datas;
		}

		public void setHost(YxDetailedInfoView1 host) {
			this.host = host;
		}

		/**
		 * 换数据，同时换数据类型
		 * 
		 * @param dataTypeArray
		 * @param datas
		 */
		public void setData(ArrayList<Integer> dataTypeArray,
				ArrayList<Object> datas) {
			types = dataTypeArray;
			this.datas = datas;
			// When attached, rebuilds the host's children at once; host.setAdapter then calls
			// setHost again with the same host.
			if (host != null)
				host.setAdapter(this);
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			return types.get(position);
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Same row kinds as the list adapter, but banner images and teacher icons both load
		 * through asyncLoadRoundImageSpecSize, each with its own default drawable.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			if (getItemViewType(arg0) == TYPE_TEXT) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.item_list_text, null);
				}
				if (datas.get(arg0) instanceof String) {
					ViewUtils.setText(convertView, R.id.desc,
							(String) datas.get(arg0));
				}
			} else if (getItemViewType(arg0) == TYPE_IMG) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.item_list_image, null);
				}
				if (datas.get(arg0) instanceof String) {
					ViewUtils
							.asyncLoadRoundImageSpecSize(
									(ImageView) convertView
											.findViewById(R.id.imageView1),
									(String) datas.get(arg0),
									R.drawable.default_banner);
				}
			} else if (getItemViewType(arg0) == TYPE_TEACHER_ITEM) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.item_list_teacher, null);
				}
				if (datas.get(arg0) instanceof TeacherInfo) {
					TeacherInfo teacherInfo = (TeacherInfo) datas.get(arg0);
					ViewUtils.setText(convertView, R.id.teacher_name,
							teacherInfo.getTeacherName());
					ViewUtils.asyncLoadRoundImageSpecSize(
							(ImageView) convertView
									.findViewById(R.id.teacher_img),
							teacherInfo.getIconUrl(), R.drawable.default_icon);
				}
			} else if (getItemViewType(arg0) == TYPE_HORIZONTAL_SCROLL_TEACHERS) {
				ArrayList<TeacherInfo> teachers = null;
				if (datas.get(arg0) instanceof ArrayList)
					teachers = (ArrayList<TeacherInfo>) datas.get(arg0);
				// A new TeacherHorizontalView per call; a value that is not an ArrayList hands its
				// TeacherAdapter a null teacher list.
				TeacherHorizontalView view = new TeacherHorizontalView(
						getContext());
				convertView = view.getView();
				view.setAdapter(view.new TeacherAdapter(teachers));
			} else {
				convertView = null;
			}

			return convertView;
		}

	}
}
