/*
 * A ListView that measures to its full content height and lists courses, showing at most three
 * until expanded. FoldableListAdapter derives the row count from dataCount and the folded flag,
 * and when there are more than three courses it appends one extra button row at the last position.
 * The button's text is R.string.foldable_open with N replaced by the total course count while
 * folded, and R.string.foldable_close otherwise; a FoldButtonClickListener created with the
 * adapter is attached to it.
 */
package com.welvatia.duoxue.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class YxFoldableListView extends ListView {

	public YxFoldableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new FoldableItemClickListener(this, context));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 still fits the 30-bit size field of a MeasureSpec; an AT_MOST
		// spec this large makes the list measure all rows and report their total height instead of
		// scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public class FoldableListAdapter<E> extends BaseAdapter {

		public static final int TYPE_COURSE_ITEM = 0;
		public static final int TYPE_FOLDABLE_BUTTON = 1;
		public static final int TYPE_COUNT = 2;

		private ArrayList<E> data;
		private static final int foldButtonType = 1;
		private static final int maxVisibleCount = 3;
		private int dataCount = 0;
		/**
		 * Starts folded; because it changes getCount, flipping it takes effect only after
		 * notifyDataSetChanged.
		 */
		boolean folded = true;

		private boolean showFoldButton = true;

		private View.OnClickListener foldClickListener = new FoldButtonClickListener(this);

		public ArrayList<E> getData() {
			return data;
		}

		/**
		 * A null list counts as zero courses. Example: five courses give count 4 while folded
		 * (three courses plus the button) and 6 when unfolded; three or fewer give no button.
		 */
		public void setData(ArrayList<E> dataArray) {

			dataCount = dataArray == null ? 0 : dataArray.size();

			data = dataArray;

			showFoldButton = dataCount > maxVisibleCount;

			notifyDataSetChanged();
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			// When shown, the button always takes the last position, so that position is never
			// read from data.
			return showFoldButton && position == getCount() - 1 ? TYPE_FOLDABLE_BUTTON
					: TYPE_COURSE_ITEM;
		}

		@Override
		public int getCount() {
			int count = dataCount > 3 && folded ? 3 : dataCount;

			return count + (showFoldButton ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			if (getItemViewType(arg0) == TYPE_COURSE_ITEM) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.item_list_course, null);
				}
				// Every element is cast to Course, so E must be Course or a subclass for course
				// rows to render.
				Course course = (Course) data.get(arg0);
				ViewUtils.setText(convertView, R.id.course_name,
						course.getCourseName());
				ViewUtils.setText(convertView, R.id.category_and_requirement,
						CommonUtils.getCategoryText(course));
				ViewUtils.asyncLoadImage(
						(ImageView) convertView.findViewById(R.id.course_icon),
						course.getHeadImageUrl(), R.drawable.default_icon);
			} else if (getItemViewType(arg0) == TYPE_FOLDABLE_BUTTON) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.item_foldable_button, null);
					// The listener is set only on a freshly inflated button; a recycled button
					// view already carries it from its own inflation.
					convertView.setOnClickListener(foldClickListener);
				}
				String foldableText = getResources().getString(
						R.string.foldable_open);
				
				// Every N in the resource string becomes the total course count, e.g. "5" for five
				// courses, not the visible three.
				foldableText = foldableText.replace("N", "" + dataCount);
				ViewUtils.setText(convertView, R.id.foldable_text, folded ? foldableText
						: getResources().getString(R.string.foldable_close));
			} else {
				convertView = null;
			}
			return convertView;
		}

	}
}
