/*
 * A list view built on YxListView that shows a course description as rows of images, text, single
 * teachers and a horizontally scrolling teacher strip. The nested DetailedInfoAdapter holds two
 * parallel lists: types gives each position's row kind, one of the TYPE_ constants, and datas
 * gives its content. setAdapter installs only DetailedInfoAdapter instances, and any other adapter
 * never reaches the superclass. When the only row is a teacher strip whose list is empty, a
 * no-data footer is added before the adapter is installed.
 */
package com.welvatia.duoxue.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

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
public class YxDetailedInfoView extends YxListView {

	/**
	 * Must equal the number of distinct values getItemViewType can return, 0 to 3, because list
	 * views size their view recycling pools by it.
	 */
	public static final int TYPE_COUNT = 4;
	public static final int TYPE_IMG = 0;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_TEACHER_ITEM = 2;
	public static final int TYPE_HORIZONTAL_SCROLL_TEACHERS = 3;


	public YxDetailedInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new DetailedInfoItemClickListener(this));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof DetailedInfoAdapter) {
			DetailedInfoAdapter detailedAdapter = (DetailedInfoAdapter) adapter;
			if (detailedAdapter.getCount() == 0) {
				ViewGroup parent = (ViewGroup) getParent();
			} else if (detailedAdapter.getCount() == 1
					&& detailedAdapter.getItemViewType(0) == TYPE_HORIZONTAL_SCROLL_TEACHERS) {
				// The strip's content is read straight from datas; a value that is not an
				// ArrayList skips the footer check.
				Object data = detailedAdapter.getDatas().get(0);
				if (data instanceof ArrayList) {
					ArrayList<TeacherInfo> teachers = (ArrayList<TeacherInfo>) data;
					if (teachers == null || teachers.size() == 0) {
						View noDataView = LayoutInflater.from(getContext())
								.inflate(R.layout.item_list_text_no_padding,
										null);
						// Added before super.setAdapter; each repeated call with such data adds
						// one more footer.
						addFooterView(noDataView);
					}
				}
			}

			super.setAdapter(detailedAdapter);
		}
	}

	/**
	 * types and datas must have equal length: getCount uses datas, but getItemViewType indexes
	 * types, so a shorter types list throws IndexOutOfBoundsException during rendering.
	 */
	public class DetailedInfoAdapter extends BaseAdapter {

		private ArrayList<Integer> types;
		private ArrayList<Object> datas;

		public ArrayList<Object> getDatas() {
			return datas;
		}

		/**
		 * 换数据，同时换数据类型
		 * 
		 * @param dataTypeArray
		 * @param datas
		 */
		public void setData(ArrayList<Integer> dataTypeArray,
				ArrayList<Object> datas) {
			// Both lists are kept by reference, and notifyDataSetChanged makes the list query
			// counts and views again.
			types = dataTypeArray;
			this.datas = datas;
			notifyDataSetChanged();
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
		 * Text and image rows expect a String and teacher rows a TeacherInfo; a mismatched value
		 * leaves the inflated or recycled view unchanged. Images load asynchronously with a
		 * default drawable.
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
					ViewUtils.asyncLoadRoundImage(
							(ImageView) convertView
									.findViewById(R.id.imageView1),
							(String) datas.get(arg0), R.drawable.default_banner);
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
					ViewUtils.asyncLoadImage((ImageView) convertView
							.findViewById(R.id.teacher_img),
							teacherInfo.getIconUrl(), R.drawable.default_icon);
				}
			} else if (getItemViewType(arg0) == TYPE_HORIZONTAL_SCROLL_TEACHERS) {
				ArrayList<TeacherInfo> teachers = null;
				if (datas.get(arg0) instanceof ArrayList)
					teachers = (ArrayList<TeacherInfo>) datas.get(arg0);
				// The strip row never reuses convertView: a new TeacherHorizontalView is built on
				// each call, and a non-list value passes a null teacher list to its adapter.
				TeacherHorizontalView view = new TeacherHorizontalView(
						getContext());
				convertView = view.getView();
				view.setAdapter(view.new TeacherAdapter(teachers));
			} else {
				// Types outside 0 to 3 produce no view.
				convertView = null;
			}

			return convertView;
		}

	}
}
