/*
 * Shows a loading screen in front of another activity. The target Intent arrives as a Parcelable
 * extra under EXTRA_INTENT, and a loading dialog is shown unless the target is CourseListActivity.
 * A maximum-priority thread runs LoadingRunnable, which posts LOAD_PAGE to handler so that
 * LoadingHandler opens the target and finishes this screen. The static helpers fill AppState
 * caches from ApiClient, the local database or the location fix. They fetch only when the cached
 * value is null, unless a force flag is set, and several return false when one of their caught
 * exceptions occurs.
 */
package com.welvatia.duoxue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.api.ErrorCodes;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.course.CourseFilter;
import com.welvatia.duoxue.course.CourseListActivity;
import com.welvatia.duoxue.customview.LoadingDialog;
import com.welvatia.duoxue.course.ad.HomeAdInfo;
import com.welvatia.duoxue.db.AppDatabase;
import com.welvatia.duoxue.message.MessageItem;
import com.welvatia.duoxue.message.MessageListActivity;
import com.welvatia.duoxue.message.NewMessageState;
import com.welvatia.duoxue.model.AreaInfo;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.model.Word;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.util.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class PageLoading extends BaseActionBarActivity{
	/*
	 * ----loading job-----------
	 * 
	 */
	final public static String EXTRA_INTENT = "EXTRA_INTENT";
	final public static int LOAD_PAGE		= 0;
	
	/**
	 * The activity is constructed on the main thread, so this Handler binds to the main looper and
	 * LoadingHandler.handleMessage runs there.
	 */
	Handler handler					= new LoadingHandler(this);
	Intent launchIntent;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent   = getIntent();
		Bundle bundle   = intent.getExtras();
		// Precondition: the starting Intent carries extras holding a Parcelable Intent with an
		// explicit component, since both are dereferenced here.
		launchIntent	= bundle.getParcelable(EXTRA_INTENT);
		String className = "" + launchIntent.getComponent().getClassName();
		if (className.equals(CourseListActivity.class.getName())) {
		}

		setContentView(R.layout.loading);

		// CourseListActivity opens without the loading dialog; every other target shows it with an
		// empty message.
		if (!className.equals(CourseListActivity.class.getName())) {
			showLoadingDialog("");
		}

		Thread loadingThread = new Thread(new LoadingRunnable(this, className));
        loadingThread.setPriority(Thread.MAX_PRIORITY);
		loadingThread.start();
	}
	
	private void showLoadingDialog(String msg) {
		progressDialog = LoadingDialog.show(this, "", msg);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still visible so it does not outlive the activity window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public static boolean getCourseCategory(Context context){
		try {
			if(AppState.getInstance(context).getCourseTpes() == null){
				// The result is stored even when null, so a failed fetch leaves the cache empty
				// and the next call tries again.
				ArrayList<ArrayList<CourseCategory>> categories	= ApiClient.requestCourseCategories(context);
				AppState.getInstance(context).setCourseTypes(categories);

				if(categories == null){
					return false;
				}
				
				ArrayList<CourseCategory> detailedCategories = new ArrayList<CourseCategory>();
				// Collects the first entry of each sub-list with more than one entry: for [A, A1,
				// A2], [B] and null, detailedCategories becomes [A].
				for(ArrayList<CourseCategory> categorieAll	: categories){
					if(categorieAll == null){
						continue;
					}
					
					int length	= categorieAll.size();
					if(length > 1){
						detailedCategories.add(categorieAll.get(0));
					}
				}
				AppState.getInstance(context).setDetailedCourseTypes(detailedCategories);
			}
			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean getSortBys(Context context){
		try {
			if(AppState.getInstance(context).getSortBysCourse() == null ||
					AppState.getInstance(context).getSortBysSchool() ==  null){
				
				// The cache check above needs both sort lists to be non-null; success here is
				// judged only by the response code equalling ErrorCodes.SUCCESS.
				return ApiClient.requestSortBys(context).getCode() == ErrorCodes.SUCCESS;
				
			}
			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean getAreasInfo(Context context){
		try {
			if(AppState.getInstance(context).getAreasInfo() == null){
				// Requested with the fixed argument 828; the result is cached as returned, even if
				// null.
				ArrayList<ArrayList<AreaInfo>> areasInfo	= ApiClient.requestAllAreas(828,context);
				AppState.getInstance(context).setmAreasInfo(areasInfo);
			}
			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * @Description 存储所有的广告信息
	 */
	public static boolean getAllAds(Context context) {
		return getAllAdsForce(context, false);
	}
  public static boolean getAllAdsForce(Context context,boolean force) {
        try {
            // With force set to true, the ad list is fetched again even when one is already
            // cached; getAllAds passes false.
            if (AppState.getInstance(context).getAllAdsData() == null
                    || force) {
                HomeAdInfo data = ApiClient.requestAdList(context);
                AppState.getInstance(context).setAllAdsData(data);
            }
            return true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return false;
    }
	
	/**
	 * @Description 首页课程类别获取
	 */
	public static boolean getHomeCourseCategory(Context context){
		try {
			if(AppState.getInstance(context).getHomeCourseCategories() == null){
				ArrayList<CourseCategory> categories	= ApiClient.requestHomeCourseCategories(context);
				AppState.getInstance(context).setHomeCourseCategories(categories);
			}
			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * @Description 获取热门搜索关键字
	 */
	public static boolean getHotKeywords(Context context){
		// There is no ParseException branch here; org.apache.http.ParseException is unchecked, so
		// it reaches the caller instead of yielding false.
		try {
			if(AppState.getInstance(context).getKeywords() == null){
				ArrayList<Word> words	= ApiClient.requestSearchKeywords(context);
				AppState.getInstance(context).setKeywords(words);
			}
			return true;
		} catch (ClientProtocolException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * @Description 获取搜索历史
	 */
	public static boolean getSearchHistory(Context context){
		// Reads from the local database instead of the network, and returns true in every case.
		if(AppState.getInstance(context).getSearchHistory() == null){
			AppDatabase dataBase	= AppDatabase.getInstance(context);
			AppState.getInstance(context).setSearchHistory(dataBase.getSearchHistory());
		}
		
		return true;
	}
	
	/**
	 * @Description 热门推荐课程
	 */
	public static boolean getRecommendCourses(Context context){
		return getRecommendCoursesForce(context, false);
	}
	
	/**
	 * @Description 判断是否存在新的消息
	 */
	public static boolean queryNewMessages(Context context){
		boolean hasNewMessage	= false;
		JSONObject params	= new JSONObject();
		try {
			params.put("date", System.currentTimeMillis());
			// Fetches the current message list and asks the database whether any item in it is
			// unvisited; the result is published through AppState's NewMessageState, which is
			// created on first use.
			ArrayList<MessageItem> resultItems		= MessageListActivity.requestMessagesList(context);
			
			AppDatabase dataBase	= AppDatabase.getInstance(context);
			
			hasNewMessage	= dataBase.queryHasMessageNoVisited(resultItems);
			AppState appState	= AppState.getInstance(context);
			
			if(appState.getUnread() == null){
				NewMessageState newMsgState	= new NewMessageState();
				appState.setUnread(newMsgState);
			}
			appState.getUnread().setHasNewMessage(hasNewMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns false both when nothing is new and when a JSONException stops the check before
		// the flag is updated.
		return hasNewMessage;
	}
	
	public static boolean getRecommendCoursesForce(Context context, boolean update){
		ArrayList<Course> recommendCourses	= AppState.getInstance(context).getRecommendCourses();
		// On a caught exception, recommendCourses keeps the value read from AppState, so the cache
		// is written back unchanged and true is still returned.
		if(recommendCourses == null || update){
			try {
				recommendCourses	= ApiClient.requestDataInfoList(ApiClient.REQ_COURSE_LIST,
						CourseFilter.getRecommendCoursesParam(),UserSession.getInstance(context),context);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			AppState.getInstance(context).setRecommendCourses(recommendCourses);//这将推荐的课程存入
		}
		return true;
	}
	
	public static boolean getCurrentLocation(Context context){
		long timestamp	= System.currentTimeMillis();
		// Polls every 300 ms for up to about 2000 ms, which is roughly seven tries at 0, 300 …
		// 1800 ms; it returns true whether a fix arrived or the wait ran out.
		while(System.currentTimeMillis() - timestamp < 2000){
			LocationInfo info	= LocationInfo.getLocation(context);
			if(info != null){
				return true;
			}else {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		CommonUtils.logd("获取位置信息失败或者超时");
		return true;
	}
}
