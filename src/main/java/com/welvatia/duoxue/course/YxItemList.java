/*
 * A ListView inside an OutScrollView that decides, gesture by gesture, whether the outer scroll
 * view may take the touch. When the outer view reports isTabTop, a down touch gives the gesture to
 * the list. Each move then hands it back once the list reaches its top while sliding down or its
 * bottom while sliding up, and an up touch seen when intercepting releases it. lastTouchY carries
 * the last y between calls to tell the slide direction. The nested YxItemAdapter fills rows from
 * the items list that the list holds.
 */
package com.welvatia.duoxue.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.customview.OutScrollView;
import com.welvatia.duoxue.model.TeacherInfo;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class YxItemList extends ListView{
	/**
	 * Held by the list rather than the adapter; YxItemAdapter.setData replaces it, and the
	 * adapter's methods read it.
	 */
	ArrayList<Object> items;
	/**
	 * Set from outside; while it is null, both touch overrides fall back to plain ListView
	 * behaviour.
	 */
	public OutScrollView parentScrollView;
	
	/**
	 * Y of the last down or move event, in this view's coordinates, compared with the next move's
	 * y to find the direction.
	 */
	int lastTouchY;
	
	public YxItemList(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installs its own item click listener at construction, so a later setOnItemClickListener
		// call replaces it.
		this.setOnItemClickListener(new ListItemClickListener(this));
	}	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(parentScrollView == null)
			return super.onInterceptTouchEvent(ev);
		
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			// Outside the tab top, a down touch leaves the outer view's intercepting as it was.
			if(parentScrollView.isTabTop()){
				lastTouchY = (int) ev.getY();
				CommonUtils.logd("CMM6, action_down tabTop and currentY = " + lastTouchY);
				setParentScrollAble(false);
			}
		}else if(ev.getAction() == MotionEvent.ACTION_UP){
				setParentScrollAble(true);
				CommonUtils.logd("CMM6, action_up");
		}else if(ev.getAction() == MotionEvent.ACTION_MOVE){
		}
		
		// Interception itself is left to ListView; this method only changes what the parent is
		// allowed to do.
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(parentScrollView == null)
			return super.onTouchEvent(ev);
		
		if(ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			// h is the largest scroll offset: the estimated content height less the visible
			// height. For example, 10 rows of 100 px with 1 px dividers give 1009, and a 600 px
			// view gives h = 409.
			int h = getContentHeight(this) - getHeight();
			int scrollY = getMyScrollY();
			int y = (int) ev.getY();
			CommonUtils.logd("CMM6 slide up or down scrollY = " + scrollY + ", y = " + y);
			// A finger moving down scrolls the list toward its top; at scrollY 0 the outer view
			// gets the gesture back.
			if(lastTouchY < y){ // slide down
				if(scrollY <= 0 || !parentScrollView.isTabTop())
					setParentScrollAble(true);
				else
					setParentScrollAble(false);
			}else if(lastTouchY > y){ // slide up
				// A finger moving up: at or past h the list can scroll no further, so the outer
				// view takes over.
				if(scrollY >= h || !parentScrollView.isTabTop())
					setParentScrollAble(true);
				else
					setParentScrollAble(false);
			}
			// Updated on every move, so the direction compares consecutive events; an equal y
			// changes nothing.
			lastTouchY = y;
			
		}
		return super.onTouchEvent(ev);
	}
	
	private void setParentScrollAble(boolean flag){
		CommonUtils.logd("CMM6 requestParentScrollAble flag = " + flag);
		// Passing true stops the outer view from intercepting, so a flag of false keeps the
		// gesture in this list.
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}
	
	/**
	 * Estimates the content height as the row count times the first visible row's height, plus the
	 * dividers. It returns 0 for a null list, a null adapter or when no row is laid out, and rows
	 * of different heights make it inexact.
	 */
	public static int getContentHeight(ListView listView) {
        int totalHeight = 0;        
        if(listView != null){
        	ListAdapter adapter = listView.getAdapter();
            if(adapter != null){
            	View childAt = listView.getChildAt(0);
                if(childAt != null){
                	for (int i = 0; i < adapter.getCount(); i++) {
                        totalHeight += childAt.getHeight();                    	
                    }
                	listView.getLayoutParams();
                    // count - 1 dividers sit between count rows; for example, 10 rows with 1 px
                    // dividers add 9 px.
                    totalHeight = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
                }      
            }
        }                                
        return totalHeight;
    }
	
	/**
	 * Estimates the scroll offset as the rows above the first visible one times its height, plus
	 * how far that row is pushed above the top. For example, first visible position 3, row height
	 * 100 and top -40 give 40 + 300 = 340.
	 */
	public int getMyScrollY(){
		View c = getChildAt(0); //this is the first visible row
		// With no rows laid out, the offset counts as 0.
		if(c == null)
			return 0;
	    int scrollY = -c.getTop();
	    int firstVisiblePosition = getFirstVisiblePosition();
	    scrollY += firstVisiblePosition * c.getHeight();
		return scrollY;
	}
	
	

	/**
	 * A non-static inner class, so it reads and writes the enclosing list's items field.
	 */
	public class YxItemAdapter extends BaseAdapter {

		public void setData(ArrayList<? extends Object> items) {
			// Stores the caller's list by reference, so later changes to that list show here once
			// the adapter is notified.
			YxItemList.this.items = (ArrayList<Object>)items;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed through the adapter; rows are built from the items list by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row layout is picked from the item's runtime type: a Course gets a course row
			// with its name, category text and icon.
			if (items != null && items.get(position) instanceof Course) {
				if(convertView == null)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_course, null);
				Course course = (Course) items.get(position);
				
				ViewUtils.setText(convertView, R.id.course_name, course.getCourseName());
				ViewUtils.setText(convertView, R.id.category_and_requirement, CommonUtils.getCategoryText(course));
				ViewUtils.asyncLoadImage((ImageView)convertView.findViewById(R.id.course_icon), course.getHeadImageUrl(), R.drawable.default_icon);
			} else if (items != null && items.get(position) instanceof TeacherInfo) {
				if(convertView == null)	
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_teacher, null);
				TeacherInfo teacher = (TeacherInfo) items.get(position);
				
				ViewUtils.setText(convertView, R.id.teacher_name, teacher.getTeacherName());
				ViewUtils.asyncLoadCircleImage((ImageView)convertView.findViewById(R.id.teacher_img), teacher.getIconUrl(), R.drawable.default_icon);				
			}else
				convertView = null;

			// For an item that is neither a Course nor a TeacherInfo, this returns null.
			return convertView;
		}

	}
}
