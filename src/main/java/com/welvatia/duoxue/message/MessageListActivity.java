/*
 * Shows the message center as a pull-to-refresh list fed from the server in pages of
 * PAGE_MESSAGE_COUNT. loadMessages and loadMoreMessages build a query, and LoadMessagesTask
 * fetches it off the UI thread, saves it to the local database and posts the list to the handler
 * tagged MSG_REFRESH_ALL or MSG_LOAD_MORE. MessageAdapter replaces or appends rows and switches
 * between the loading, empty and list views. A tap goes through ItemClickListener, which may
 * require login first; the login result comes back in onActivityResult, after which onMessageClick
 * marks the message visited and routes openable URIs through PushRouter.
 */
package com.welvatia.duoxue.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.db.AppDatabase;
import com.welvatia.duoxue.navigation.PushRouter;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActionBarActivity {

	/**
	 * Handler what codes: LOAD_MORE tags a page to be appended and REFRESH_ALL tags a first page.
	 * LoadMessagesTask carries the chosen code through to the handler.
	 */
	public static final int MSG_LOAD_MORE = 1;
	public static final int MSG_REFRESH_ALL = 2;

	/**
	 * Same extra key ItemClickListener uses when it launches login, so onActivityResult can read
	 * the message back from the result data.
	 */
	private static final String EXTRA_MESSAGE_ITEM = "EXTRA_CLIENT_MESSAGE_ITEM";

	// 登录的request code
	private static final int REQUEST_CODE_LOGIN = 1;

	PullToRefreshListView pullRefreshList;
	private ListView listView;
	/**
	 * Shared with ItemClickListener and the adapter. setData may swap in a different list object,
	 * so don't keep another reference to it.
	 */
	ArrayList<MessageItem> messages = new ArrayList<>();
	MessageAdapter adapter = null;

	/**
	 * Every fetched page is posted here by LoadMessagesTask as a message whose obj is the list.
	 */
	private Handler handler = new ListMessageHandler(this);

	/**
	 * Page size for every request; a page that comes back with any other count is treated as the
	 * last one.
	 */
	public final static int PAGE_MESSAGE_COUNT = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_message_list);
		setTitle("消息中心");

		// 使用该布局下拉刷新
		pullRefreshList = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);

		// 设置上下拉监听
		pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		// The start proxy labels the pull-down header and the end proxy labels the pull-up footer.
		ILoadingLayout startLabels = pullRefreshList.getLoadingLayoutProxy(true, false);
		ILoadingLayout endLabels = pullRefreshList.getLoadingLayoutProxy(false, true);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setReleaseLabel("放开以刷新");
		startLabels.setRefreshingLabel("正在加载");
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setReleaseLabel("放开后开始加载");
		endLabels.setRefreshingLabel("正在加载");
		// Mode BOTH lets the single RefreshListener receive both the pull-down and the pull-up
		// gestures.
		pullRefreshList.setOnRefreshListener(new RefreshListener(this));

		adapter = new MessageAdapter(this);
		listView = (ListView) pullRefreshList.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));

		// 获取数据
		loadMessages();
	}

	/**
	 * Requests the first page (startIndex 0, count 10) with the current time in milliseconds sent
	 * as a string. It shows the loading view until the list arrives, and the result is tagged
	 * MSG_REFRESH_ALL.
	 */
	final void loadMessages() {
		showLoading();
		JSONObject con = new JSONObject();
		try {
			con.put("startIndex", 0);
			con.put("count", PAGE_MESSAGE_COUNT);
			con.put("time", System.currentTimeMillis() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new LoadMessagesTask().execute(con, MSG_REFRESH_ALL);
	}

	/**
	 * Unlike loadMessages, this leaves the current rows visible and tags its result MSG_LOAD_MORE.
	 */
	final void loadMoreMessages() {
		JSONObject con = new JSONObject();
		try {
			// The next page starts at the number of rows already held; with 20 rows loaded, the
			// query asks for items from index 20.
			con.put("startIndex", adapter.getCount());
			con.put("count", PAGE_MESSAGE_COUNT);
			con.put("time", System.currentTimeMillis() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new LoadMessagesTask().execute(con, MSG_LOAD_MORE);
	}

	/**
	 * 消息列表
	 */
	public static ArrayList<MessageItem> requestMessagesList(Context context) {
		// Blocking fetch of the first page on the calling thread. Any network, parse or JSON error
		// is printed and null is returned, and nothing is written to the database.
		JSONObject con = new JSONObject();
		try {
			con.put("startIndex", 0);
			con.put("count", PAGE_MESSAGE_COUNT);
			con.put("time", System.currentTimeMillis() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<MessageItem> list = null;
		try {
			list = ApiClient2.requestMessageList(con, context);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The selected state drives the read styling of a row's title, time and description views; a
	 * null row is ignored.
	 */
	private void setItemSelected(View root, boolean readed) {
		if (root != null) {
			root.findViewById(R.id.title).setSelected(readed);
			root.findViewById(R.id.time).setSelected(readed);
			root.findViewById(R.id.desc).setSelected(readed);
		}
	}

	/**
	 * Each of these three helpers leaves exactly one of the loading, empty and list views visible.
	 */
	private void showLoading() {
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		findViewById(R.id.empty).setVisibility(View.INVISIBLE);
		findViewById(R.id.list).setVisibility(View.INVISIBLE);
	}

	private void showEmpty() {
		findViewById(R.id.empty).setVisibility(View.VISIBLE);
		findViewById(R.id.loading).setVisibility(View.INVISIBLE);
		findViewById(R.id.list).setVisibility(View.INVISIBLE);
	}

	private void showList() {
		findViewById(R.id.list).setVisibility(View.VISIBLE);
		findViewById(R.id.empty).setVisibility(View.INVISIBLE);
		findViewById(R.id.loading).setVisibility(View.INVISIBLE);
	}

	/**
	 * Ignores its View argument and reloads the first page behind the loading view.
	 */
	public void refresh(View v) {
		CommonUtils.logd("refresh");
		loadMessages();
	}

	/**
	 * 判断该消息是否可以跳转
	 */
	boolean isOpenable(MessageItem msg) {
		// A message is openable when its URI starts with the app's data scheme prefix or with
		// http, which also covers https. A null message or an empty URI is never openable.
		if (msg == null || ViewUtils.isEmpty(msg.getMessageUri())) {
			return false;
		}
		String uri = msg.getMessageUri();
		if (uri.startsWith("duoxueapp://data/") || uri.startsWith("http")) {
			return true;
		}
		return false;
	}

	/**
	 * 判断该消息是否为特殊页面, 需要登录.
	 */
	boolean isSpecialPage(MessageItem msg) {
		// Only openable messages can need login: those whose URI ends with mycoupon or myorders,
		// or contains orderinfo anywhere, for example in an http query string.
		boolean specialFlag = false;
		if (isOpenable(msg)) {
			String uri = msg.getMessageUri();
			if (uri.endsWith("mycoupon") || uri.endsWith("myorders") || uri.contains("orderinfo")) {
				specialFlag = true;
			}
		}
		return specialFlag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK resumes the tap, using the message carried back in the result data. On
		// any other result the message stays unopened, though ItemClickListener has already marked
		// it read locally.
		if (requestCode == REQUEST_CODE_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				MessageItem item = (MessageItem) data.getSerializableExtra(EXTRA_MESSAGE_ITEM);
				onMessageClick(item);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	void onMessageClick(MessageItem msg) {
		// 已读标记
		markVisited(msg);
		// Marking starts on its own thread, so routing does not wait for it; a message that is not
		// openable is only marked.
		if (isOpenable(msg)) {
			// 跳转页面
			PushRouter.pushActivity(this, buildMessageParams(msg));
		}
	}

	private void markVisited(MessageItem msg) {
		// Each call starts a fresh thread running ReadMarkTask with this activity and the message.
		Thread t = new Thread(new ReadMarkTask(this, msg));
		t.start();
	}

	/**
	 * Turns the URI into the JSON string PushRouter receives. For the data scheme, the first two
	 * entries from CommonUtils.parseSchema become key_type and key_type_id. For http, key_type is
	 * ad and the URL, title and content are added. Any other URI, or one that parseSchema returns
	 * null for, gives an empty string.
	 */
	private String buildMessageParams(MessageItem msg) {
		if (msg == null || ViewUtils.isEmpty(msg.getMessageUri())) {
			return "";
		}
		String str = "";
		String uri = msg.getMessageUri();
		if (uri.startsWith("duoxueapp://data/")) {
			JSONObject object = new JSONObject();
			String[] arr = CommonUtils.parseSchema(uri);
			if (arr == null) {
				str = "";
			} else {
				try {
					object.put("key_type", arr[0]);
					object.put("key_type_id", arr[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				str = object.toString();
			}
		} else if (uri.startsWith("http")) {
			JSONObject object = new JSONObject();
			try {
				object.put("key_type", "ad");
				object.put("key_url", msg.getMessageUri());
				object.put("key_title", msg.getMessageTitle());
				object.put("key_content", msg.getMessageContent());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			str = object.toString();
		}
		return str;
	}

	/**
	 * Reads and writes the activity's messages field directly. getItem returns null and getItemId
	 * returns 0, so clicks look rows up by position in messages.
	 */
	public class MessageAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MessageAdapter(Context context) {
			super();
			inflater = LayoutInflater.from(context);
		}

		/**
		 * A null or empty list keeps the current rows, so a failed refresh still shows the old
		 * data, and the empty view appears only when no rows exist. The all-loaded tip shows when
		 * the page is null or short, for example 7 items, while rows remain.
		 */
		public void setData(ArrayList<MessageItem> list) {
			if (list != null && list.size() > 0) {
				messages = list;
			}

			if (messages == null || messages.size() == 0) {
				showEmpty();
			} else {
				showList();
				if (list == null || list.size() != PAGE_MESSAGE_COUNT) {
					showAllLoadedTip();
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Appends a page. A non-null page of any size other than 10, empty included, shows the
		 * all-loaded tip; null adds nothing and shows no tip.
		 */
		public void addData(ArrayList<MessageItem> list) {
			if (list != null) {
				messages.addAll(list);
			}

			if (list == null || list.size() != PAGE_MESSAGE_COUNT) {
				if (list != null && list.size() != PAGE_MESSAGE_COUNT) {
					showAllLoadedTip();
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages == null ? 0 : messages.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled through a ViewHolder stored as the view's tag. The date is formatted
		 * as yyyy-MM-dd from createdTime, and the row is styled as read when it was visited
		 * locally or messageRead is 1.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_message_list, null);
				holder.name = (TextView) convertView.findViewById(R.id.title);// 消息标题
				holder.info = (TextView) convertView.findViewById(R.id.desc);// 消息内容
				holder.createdTime = (TextView) convertView.findViewById(R.id.time);// 消息时间
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MessageItem msg = messages.get(position);
			holder.name.setText(msg.getMessageTitle());
			holder.info.setText(msg.getMessageContent());
			holder.createdTime.setText(CommonUtils.getTimeStamp(msg.getCreatedTime(), "yyyy-MM-dd"));

			setItemSelected(convertView, msg.getVisited() || msg.getMessageRead() == 1);
			return convertView;
		}
	}

	/**
	 * Caches a row's text views so recycled rows skip repeated findViewById calls.
	 */
	public final class ViewHolder {
		public ImageView img;// 图标
		public TextView name;// 名称
		public TextView info;// 简介
		public TextView createdTime;// 消息时间

	}

	/**
	 * Takes two params: the query JSONObject and an Integer what code. The code is stored during
	 * the background step so that the post step can tag the handler message with it.
	 */
	private class LoadMessagesTask extends AsyncTask<Object, Integer, Object> {
		private int messageWhat = -1;

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchMessages(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			@SuppressWarnings("unchecked")
			ArrayList<MessageItem> list = (ArrayList<MessageItem>) result;
			deliverMessages(list);
		}

		protected ArrayList<MessageItem> fetchMessages(Object... param) {
			JSONObject con = (JSONObject) param[0];
			messageWhat = (Integer) param[1];
			try {
				// Runs on the background thread. Each fetched page is written to the local
				// database before it is returned, and any caught failure returns null instead.
				ArrayList<MessageItem> list = ApiClient2.requestMessageList(con, MessageListActivity.this);
				// 这里存储到本地数据库
				AppDatabase.getInstance(MessageListActivity.this).insertMessagesToDb(list);
				return list;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void deliverMessages(ArrayList<MessageItem> result) {
			// The list, possibly null, reaches the handler as obj together with the stored what
			// code.
			Message msg = handler.obtainMessage(messageWhat, result);
			handler.sendMessage(msg);
			super.onPostExecute(result);
		}
	}

	/**
	 * Shown as a tip over the pull-to-refresh list when a page comes back with other than a full
	 * count of items.
	 */
	private void showAllLoadedTip() {
		ViewUtils.showTips(pullRefreshList, "已加载全部");
	}
}
