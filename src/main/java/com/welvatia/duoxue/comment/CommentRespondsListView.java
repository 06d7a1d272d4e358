/*
 * Shows the replies to one comment. The constructor inflates a layout that holds a YxListView and
 * attaches a RespondsAdapter to it. setData stores a new reply list and notifies the adapter. The
 * inner adapter reads the outer responds field directly, so it renders the list from the most
 * recent setData call.
 */
package com.welvatia.duoxue.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.customview.YxListView;
import com.welvatia.duoxue.model.CommentReply;

import java.util.ArrayList;

/**
 * 评论的回复列表
 */
public class CommentRespondsListView extends LinearLayout {

	private View itemView;
	private YxListView listView;
	private RespondsAdapter adapter;

	private ArrayList<CommentReply> responds;

	public CommentRespondsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemView = LayoutInflater.from(context).inflate(R.layout.segment_comment_respond_list, this, true);

		listView = (YxListView) findViewById(R.id.list);
		adapter = new RespondsAdapter();
		listView.setAdapter(adapter);
	}

	public void setData(ArrayList<CommentReply> responds) {
		this.responds = responds;
		adapter.notifyDataSetChanged();
	}

	class RespondsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list, as before the first setData call, gives zero rows, so getView is never
			// asked for a position.
			return responds == null ? 0 : responds.size();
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
			// A recycled row is reused as it is, and only its text is rebound below.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_respond, null);
			}

			CommentReply respond = responds.get(position);

			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setText(respond.getReplyText());

			return convertView;
		}

	}
}
