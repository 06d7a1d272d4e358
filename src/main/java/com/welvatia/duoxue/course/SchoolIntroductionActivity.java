/*
 * Shows one school's detail screen. onCreate builds the views and calls loadSchoolData, which
 * reads the "id" extra and starts three AsyncTasks: school info (plus one preview comment), the
 * course list and the teacher list. Each task's onPostExecute runs on the UI thread, stores its
 * result in a shared field and sets one of three loaded flags. renderIfReady binds the detail
 * sections only once all three flags are true, so the order in which the tasks finish does not
 * matter. If the school request fails, the activity shows a tip and finishes, and the detail
 * sections are never bound.
 */
package com.welvatia.duoxue.course;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.ErrorReportDialog;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.TeacherHorizontalView;
import com.welvatia.duoxue.SegmentFragment;
import com.welvatia.duoxue.activities.HtmlContentParser;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.comment.AllThumbnailsView;
import com.welvatia.duoxue.comment.CommentFunctionView;
import com.welvatia.duoxue.comment.DetailedCommentActivity;
import com.welvatia.duoxue.customview.YxDetailedInfoView1;
import com.welvatia.duoxue.customview.YxFoldableListView;
import com.welvatia.duoxue.model.Comment;
import com.welvatia.duoxue.model.CommentList;
import com.welvatia.duoxue.model.CommentStats;
import com.welvatia.duoxue.model.TeacherInfo;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.model.school.School;
import com.welvatia.duoxue.model.school.SchoolBrand;
import com.welvatia.duoxue.model.school.SchoolEnvironment;
import com.welvatia.duoxue.model.school.SchoolTeacher;
import com.welvatia.duoxue.model.school.ServiceDetail;
import com.welvatia.duoxue.stats.StatsParams;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolIntroductionActivity extends BaseActionBarActivity {
	
	/**
	 * Each flag is set once by its task's callback and checked together in renderIfReady, which
	 * gates the detail binding.
	 */
	private boolean infoLoaded = false;
	private boolean teachersLoaded = false;
	private boolean coursesLoaded = false;
	
	private LinearLayout teacherIconsLayout;
	/**
	 * Only setTeachers writes this field; TeacherListTask stores its result in teachersList
	 * instead.
	 */
	private ArrayList<TeacherInfo> teachers;
	private ArrayList<Course> courses;
	private AllThumbnailsView thumbnailsView;
    ViewPager viewPager;
    View headTabs;
    
    /**
     * Filled by TeacherListTask and read by bindSchoolInfo to decide whether teacher icons are
     * shown.
     */
    public ArrayList<TeacherInfo> teachersList;
    
	public static final int REQ_CODE_LOGIN_FOR_ADD_COMMENT = 1;
	private CommentFunctionView commentFunction;
	
	/**
	 * Stays null until SchoolInfoTask succeeds. bindSchoolInfo reads it after all three loads have
	 * finished.
	 */
	School schoolData = null;
	
	private View courseListContainer;
	private YxFoldableListView courseListView;
	private YxFoldableListView.FoldableListAdapter<Course> courseListAdapter;
	private String schoolId;
	ScrollView scrollView;
	/**
	 * Written on the SchoolInfoTask worker thread and read in onSchoolInfoLoaded on the UI thread.
	 * It holds at most the one comment that loadSchoolComments asks for.
	 */
	public ArrayList<Comment> mALlCommentsArray;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_school_intro);
		
		setTitle("学校信息");
		
		// The content root stays invisible behind the loading view while the three requests run.
		showLoading();
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		thumbnailsView = (AllThumbnailsView) scrollView.findViewById(R.id.school_detail_env_images);
		thumbnailsView.setLastImageTipText("更多校区\n\r环境照片");

		viewPager = (ViewPager) findViewById(R.id.pagers);
		viewPager.setAdapter(new SegmentPagerAdapter(getSupportFragmentManager()));
		// Keeps up to two pages on each side of the current page alive instead of rebuilding them
		// when swiping.
		viewPager.setOffscreenPageLimit(2);
		headTabs = findViewById(R.id.head_tabs);
		ViewUtils.setText(headTabs, R.id.text, "学校详情");
		courseListView = (YxFoldableListView) scrollView.findViewById(R.id.course_list_detail);
		courseListContainer = scrollView.findViewById(R.id.course_list);
		ViewUtils.setText(scrollView.findViewById(R.id.course_list_head), R.id.text, "开设课程");
		teacherIconsLayout = (LinearLayout) scrollView.findViewById(R.id.teacher_icons_hzl);

		// detailClickListener is a field initializer, so it already exists when onCreate runs
		// these lines.
		ViewUtils.setClickListener(findViewById(R.id.root), R.id.dailer, detailClickListener);
		ViewUtils.setClickListener(findViewById(R.id.scrollView), R.id.school_location, detailClickListener);
		loadSchoolData();
	}

	private void showLoading() {
		findViewById(R.id.root).setVisibility(View.INVISIBLE);
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posting to the view queues the runnable on the UI thread, so it runs after onResume
		// returns rather than inside it.
		viewPager.post(new ResizeBannerRunnable(this));
	}
	
	/**
	 * A null or empty id starts no task, so the loading view stays on screen. The course and
	 * teacher requests share one body keyed by "school", while the info request uses "id".
	 */
	private void loadSchoolData() {
		Bundle bundle = getIntent().getExtras();
		schoolId = bundle.getString("id");
		if (!ViewUtils.isEmpty(schoolId)) {
			SchoolInfoTask schoolTask = new SchoolInfoTask();
			JSONObject params = new JSONObject();
			try {
				params.put("id", schoolId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On current platform versions, AsyncTask.execute runs tasks one after another on a
			// single background thread, so these three requests are not concurrent.
			schoolTask.execute(new String[]{ApiClient.REQ_SCHOOL_INFO, params.toString()});
			
			JSONObject listParams = new JSONObject();
			try {
				listParams.put("school", schoolId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CourseListTask courseTask = new CourseListTask();
			courseTask.execute(new String[]{ApiClient.REQ_COURSE_LIST, listParams.toString()});
			
			TeacherListTask teacherTask = new TeacherListTask();
			teacherTask.execute(new String[]{ApiClient.REQ_TEACHER_LIST, listParams.toString()});

		}
	}
	
	class CourseListTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			String[] strs = (String[])params;
			return loadCourses(strs);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			@SuppressWarnings("unchecked")
			ArrayList<Course> courses = (ArrayList<Course>) result;
			onCoursesLoaded(courses);
		}

		/**
		 * Runs on the worker thread. params[0] is the request name and params[1] is the JSON body
		 * text; an empty body is sent as a null JSONObject.
		 */
		protected ArrayList<Course> loadCourses(String... params) {
			ArrayList<Course> courseArr = new ArrayList<Course>();
			try {
				JSONObject jsonObject = !ViewUtils.isEmpty(params[1]) ? new JSONObject(params[1]) : null;
				// If the request throws, the assignment never happens and the empty list from
				// above is returned. The course section is then hidden in onCoursesLoaded.
				courseArr = ApiClient.<Course>requestDataInfoList(params[0], jsonObject,
        				UserSession.getInstance(getApplicationContext()), getApplicationContext());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return courseArr;
		}
		
		protected void onCoursesLoaded(ArrayList<Course> courseArr) {
			super.onPostExecute(courseArr);
	
	        // FoldableListAdapter is an inner class of the list view, so it needs this
	        // outer-instance creation syntax. A new adapter is built each time courses arrive.
	        courseListAdapter = courseListView.new FoldableListAdapter<Course>();
			courseListView.setAdapter(courseListAdapter);
	        courseListAdapter.setData(courseArr);
	        
	        setCoursesLoaded(true);
	        
	        // A null or empty result hides the whole course block. Loading is still marked done
	        // above, so rendering is not blocked.
	        if (courseArr == null || courseArr.size() == 0) {
	        	scrollView.findViewById(R.id.course_list).setVisibility(View.GONE);
	        }
	        ViewUtils.resetScroll(SchoolIntroductionActivity.this, R.id.scrollView);
		}
		
	}
	
	class TeacherListTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			String[] strs = (String[])params;
			return loadTeachers(strs);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			@SuppressWarnings("unchecked")
			ArrayList<TeacherInfo> teachers = (ArrayList<TeacherInfo>) result;
			onTeachersLoaded(teachers);
		}

		protected ArrayList<TeacherInfo> loadTeachers(String... params) {
			ArrayList<TeacherInfo> thisTeachers = new ArrayList<TeacherInfo>();
			try {
				JSONObject jsonObject = !ViewUtils.isEmpty(params[1]) ? new JSONObject(params[1]) : null;
				
				thisTeachers = ApiClient.<TeacherInfo>requestDataInfoList(params[0], jsonObject,
        				UserSession.getInstance(getApplicationContext()), getApplicationContext());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return thisTeachers;
		}
		
		/**
		 * A failed request yields an empty list here. bindSchoolInfo then hides the teacher icons,
		 * or the whole teacher section if the school has no teacher summary either.
		 */
		protected void onTeachersLoaded(ArrayList<TeacherInfo> thisTeachers) {
			super.onPostExecute(thisTeachers);
	        
			SchoolIntroductionActivity.this.teachersList = thisTeachers;
			setTeachersLoaded(true);

	        ViewUtils.resetScroll(SchoolIntroductionActivity.this, R.id.scrollView);

		}
		
	}
	
	class SchoolInfoTask extends AsyncTask {
		/**
		 * Filled on the worker thread by loadSchoolInfo and read in onSchoolInfoLoaded. It stays
		 * null if the school request throws before the comments are loaded.
		 */
		private CommentList comments;
		@Override
		protected Object doInBackground(Object[] params) {
			String[] strs = (String[])params;
			return loadSchoolInfo(strs);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			School school = (School) result;
			onSchoolInfoLoaded(school);
		}

		protected School loadSchoolInfo(String... params) {
			// null is returned on any failure, which makes onSchoolInfoLoaded finish the activity.
			School school = null; 
			try {
				JSONObject jsonObject = !ViewUtils.isEmpty(params[1]) ? new JSONObject(params[1]) : null;
				
				school = (School) ApiClient.requestDataInfo(params[0], jsonObject, SchoolIntroductionActivity.this);
				
				// The comment request runs only after the school request has returned without
				// throwing, on the same worker thread.
				comments = loadSchoolComments();
				// This runs on the worker thread. AsyncTask hands the result to onPostExecute on
				// the UI thread, which then reads this field. A failed load leaves it null.
				mALlCommentsArray = comments == null ? null : comments.getAllComments();
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return school;
		}
		
		protected void onSchoolInfoLoaded(School school) {
			super.onPostExecute(school);
	        
			SchoolIntroductionActivity.this.schoolData = school;
	        // On failure infoLoaded is never set, so renderIfReady never binds the detail sections
	        // before the activity closes.
	        if (schoolData == null) {
	        	ViewUtils.showTips(scrollView, R.string.check_nw_and_try);
	        	SchoolIntroductionActivity.this.finish();
	        } else {
				ViewUtils.setText(findViewById(R.id.scrollView), R.id.school_name, school.getFullSchoolName());
				ViewUtils.setText(findViewById(R.id.scrollView), R.id.school_location, school.getAddress());
				ViewUtils.asyncLoadImage((ImageView)findViewById(R.id.school_image), school.getSchoolImage(), R.drawable.default_banner);
	
				HtmlContentParser parser = new HtmlContentParser();
		        
		        parser.parseHtmlString(school.getDescription());
		        
				parser.getData();
				parser.getItemTypes();
				
			    //评论
			    commentFunction = (CommentFunctionView) findViewById(R.id.comment_function);
				// With comments present, the first one is shown as a preview next to the total
				// count. With a zero total, only the count and the empty state are set. If
				// comments is null, neither branch runs and the view is left unchanged.
				if (mALlCommentsArray !=null && comments.getTotalNum() > 0) {
		    		commentFunction.init(mALlCommentsArray.get(0));
			    	commentFunction.setNum(comments.getTotalNum());
		    	} else if (comments != null) {
			    	commentFunction.setNum(comments.getTotalNum());
			    	commentFunction.initAsNoComment();
		    	}
		    	
				// Four average scores fill the four rating texts. The overall average drives the
				// star bar, after being parsed to a float.
				CommentStats stats = school.getSchoolCommentLevel();
				if (stats != null) {
					String num1 = stats.getAvgLevel1() + "";
					String num2 = stats.getAvgLevel2() + "";
					String num3 = stats.getAvgLevel3() + "";
					String num4 = stats.getAvgLevel4() + "";
			        ViewUtils.setText(findViewById(R.id.scrollView), R.id.rating_teach, num1);
			        ViewUtils.setText(findViewById(R.id.scrollView), R.id.rating_teacher, num2);
					ViewUtils.setText(findViewById(R.id.scrollView), R.id.rating_environ, num3);
					ViewUtils.setText(findViewById(R.id.scrollView), R.id.rating_travel, num4);
					float totalRating = Float.valueOf(stats.getAvgTotalLevel());
					RatingBar ratingBar = (RatingBar)findViewById(R.id.scrollView).findViewById(R.id.rating_bar_1);
					ratingBar.setRating(totalRating);
				}
				
				TextView courseLabel = (TextView) findViewById(R.id.scrollView).findViewById(R.id.course_label);
				courseLabel.setText("课程标签：" + school.getCoursesText());

		    	ViewGroup labelHolder = (ViewGroup) scrollView.findViewById(R.id.labels_school);
		    	CommonUtils.addSchoolOnlyLabels(labelHolder, school.getAuthArray());
		    	// Sends an analytics event carrying the basic stats properties plus this school's
		    	// id.
		    	Properties prop = StatsParams.getBasicProp(SchoolIntroductionActivity.this);
		    	prop.put("school", schoolData.getId());
		    	StatService.trackCustomKVEvent(SchoolIntroductionActivity.this, "event_school_item_show", prop);
				// The flag is set after all header binding, so a render triggered here already
				// sees schoolData filled in.
				setInfoLoaded(true);
		        ViewUtils.resetScroll(SchoolIntroductionActivity.this, R.id.scrollView);
	        }
		}
		
	}

    private View.OnClickListener detailClickListener = new SchoolClickListener(this);

	
	private void fillDetailedInfo(YxDetailedInfoView1.DetailedInfoViewAdapter knowMoreAdapter) {
		ArrayList<Integer> types = new ArrayList<Integer>();
    	ArrayList<Object> datas = new ArrayList<Object>();
    	for (int i = 0; i < 3; i ++) {
        	types.add(1);
        	types.add(0);
        	datas.add(new Object());
        	datas.add(new Object());
    	}
    	knowMoreAdapter.setData(types, datas);
	}
	
	/**
	 * Called on the SchoolInfoTask worker thread. It asks for a single comment starting at index
	 * 0, which is enough for the one preview shown in onSchoolInfoLoaded. It uses the same type
	 * code 3 that toReportError passes to the error dialog.
	 */
	private CommentList loadSchoolComments() {
		JSONObject params = new JSONObject();
		try {
			params.put("type", "" + DetailedCommentActivity.convertType(3));
			params.put("id", schoolId);
			params.put("startIndex", 0);
			params.put("count", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return DetailedCommentActivity.loadAllCommentsListByParams(params, SchoolIntroductionActivity.this);
	}

	private void setInfoLoaded(boolean b) {
		this.infoLoaded = b;
		renderIfReady();
	}

	/**
	 * Shows or hides four blocks: brand, environment, teachers and service. The environment block
	 * stays visible if either the environment record or the image list exists, and each missing
	 * part is hidden on its own. The teacher block relies on teachersList, which is why rendering
	 * waits for TeacherListTask.
	 */
	private void bindSchoolInfo(School school) {
		
		if (school != null && school.getSchoolBrand() != null) {
			SchoolBrand brand = school.getSchoolBrand();
			ViewUtils.setText(findViewById(R.id.school_detail_brand).findViewById(R.id.title), R.id.text, "品牌影响力");
			ViewUtils.setText(findViewById(R.id.school_detail_brand).findViewById(R.id.item_1), R.id.key, "品牌历史");
			ViewUtils.setText(findViewById(R.id.school_detail_brand).findViewById(R.id.item_2), R.id.key, "分校人数");
			ViewUtils.setText(findViewById(R.id.school_detail_brand).findViewById(R.id.item_3), R.id.key, "累计学员");
			ViewUtils.setText(findViewById(R.id.school_detail_brand).findViewById(R.id.item_4), R.id.key, "获奖情况");
			
			ViewUtils.setText(findViewById(R.id.school_detail_brand).findViewById(R.id.item_1), R.id.value, brand.getBrandHistory());
			ViewUtils.setText(findViewById(R.id.school_detail_brand).findViewById(R.id.item_2), R.id.value, brand.getBrandSchoolCount());
			ViewUtils.setText(findViewById(R.id.school_detail_brand).findViewById(R.id.item_3), R.id.value, brand.getBrandStudentCount());
			ViewUtils.setText(findViewById(R.id.school_detail_brand).findViewById(R.id.item_4), R.id.value, brand.getBrandAward());
		} else {
			findViewById(R.id.school_detail_brand).setVisibility(View.GONE);
		}

		if (school != null && (school.getSchoolEnviroment() != null || !ViewUtils.isEmpty(school.getImageTurn()))) {

			if (school.getSchoolEnviroment() != null) {
				bindEnvironmentInfo(school);
			} else {
				findViewById(R.id.school_detail_env).findViewById(R.id.detail_school_env).setVisibility(View.GONE);
			}
			
			if (!ViewUtils.isEmpty(school.getImageTurn())) {
				ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.title), R.id.text, "校区环境");
				thumbnailsView.setData(school.getImageTurn());
			} else {
				findViewById(R.id.school_detail_env).findViewById(R.id.school_detail_env_images).setVisibility(View.GONE);
			}
			
		} else {
			findViewById(R.id.school_detail_env).setVisibility(View.GONE);
		}

		// Example: if getSchoolTeacher() is null and teachersList holds 3 entries, the summary
		// rows are hidden, the title is set at the branch below and 3 icons are shown.
		if (school != null && (school.getSchoolTeacher() != null || (teachersList != null && teachersList.size() != 0))) {

			if (school.getSchoolTeacher() != null) {
				bindTeacherInfo(school);
			} else {
				findViewById(R.id.school_detail_teacher).findViewById(R.id.detail_teacher_info).setVisibility(View.GONE);
			}
			
			if (teachersList != null && teachersList.size() != 0) {
				// The title is set here as well because bindTeacherInfo, which also sets it, is
				// skipped when there is no teacher summary.
				ViewUtils.setText(findViewById(R.id.school_detail_teacher).findViewById(R.id.title), R.id.text, "师资力量");
				showTeacherIcons(teachersList);
			} else {
				findViewById(R.id.school_detail_teacher).findViewById(R.id.teacher_icons_hzl).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.school_detail_teacher).setVisibility(View.GONE);
		}

		
		if (school != null && school.getSchoolService() != null) {
			
			ServiceDetail service = school.getSchoolService();
			
			ViewUtils.setText(findViewById(R.id.school_detail_service).findViewById(R.id.title), R.id.text, "服务特色");
			String sContent = service.getServiceDetail();
			if (!ViewUtils.isEmpty(sContent)) {
				String content = "";
				// Turns a comma-separated list into a space-separated one, leaving a trailing
				// space. For example, "a,b,c" becomes "a b c ". Empty content skips the split and
				// is set as it is.
				String[] strs = sContent.split(",");
				for (String str : strs) {
					content +=str + " ";
				}
				sContent = content;
			}
			ViewUtils.setText(findViewById(R.id.school_detail_service), R.id.detail, sContent);
		} else {
			findViewById(R.id.school_detail_service).setVisibility(View.GONE);
		}
	}

	/**
	 * The caller only invokes this when getSchoolTeacher() is non-null. It fills three key/value
	 * rows of the teacher block.
	 */
	private void bindTeacherInfo(School school) {
		SchoolTeacher teacherInfo = school.getSchoolTeacher();
		
		ViewUtils.setText(findViewById(R.id.school_detail_teacher).findViewById(R.id.title), R.id.text, "师资力量");
		ViewUtils.setText(findViewById(R.id.school_detail_teacher).findViewById(R.id.item_1), R.id.key, "老师数量");
		ViewUtils.setText(findViewById(R.id.school_detail_teacher).findViewById(R.id.item_2), R.id.key, "平均教龄");
		ViewUtils.setText(findViewById(R.id.school_detail_teacher).findViewById(R.id.item_3), R.id.key, "老师资历");
		
		ViewUtils.setText(findViewById(R.id.school_detail_teacher).findViewById(R.id.item_1), R.id.value, teacherInfo.getTeacherCount());
		ViewUtils.setText(findViewById(R.id.school_detail_teacher).findViewById(R.id.item_2), R.id.value, teacherInfo.getTeacherAge());
		ViewUtils.setText(findViewById(R.id.school_detail_teacher).findViewById(R.id.item_3), R.id.value, teacherInfo.getTeacherQualifier());
		
		
	}

	/**
	 * The caller only invokes this when getSchoolEnviroment() is non-null. It fills seven
	 * key/value rows of the environment block.
	 */
	private void bindEnvironmentInfo(School school) {
		SchoolEnvironment envInfo = school.getSchoolEnviroment();
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.title), R.id.text, "校区环境");
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_1), R.id.key, "校园面积");
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_2), R.id.key, "场所类型");
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_3), R.id.key, "教学设施");
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_4), R.id.key, "卫生状况");
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_5), R.id.key, "装修程度");
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_6), R.id.key, "家长休息区");
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_7), R.id.key, "茶水间");
		
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_1), R.id.value, envInfo.getEnvArea());
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_2), R.id.value, envInfo.getEnvType());
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_3), R.id.value, envInfo.getEnvFacilities());
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_4), R.id.value, envInfo.getEnvHealth());
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_5), R.id.value, envInfo.getEnvFitment());
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_6), R.id.value, envInfo.getEnvParentRest());
		ViewUtils.setText(findViewById(R.id.school_detail_env).findViewById(R.id.item_7), R.id.value, envInfo.getEnvPantry());
	}

	/**
	 * Each setter records its flag and retries the render. The render happens on whichever of the
	 * three calls arrives last.
	 */
	private void setTeachersLoaded(boolean b) {
		this.teachersLoaded = b;
		renderIfReady();
	}

	private void setCoursesLoaded(boolean b) {
		this.coursesLoaded = b;
		renderIfReady();
	}
	
	// Binds the detail sections once school info, teachers and courses have all arrived
	private void renderIfReady() {
		// Each task sets its flag once, so only the last arrival passes this check and the
		// sections are bound once per load.
		if (infoLoaded && teachersLoaded && coursesLoaded) {
			bindSchoolInfo(schoolData);
			// The runnable is queued on the UI thread, so it runs after this binding has returned.
			scrollView.post(new ShowContentRunnable2(this));
		}
	}
	

	private DataChangeListener teachersChangeNotifier = null;
	private DataChangeListener coursesChangeNotifier = null;
	
	/**
	 * Returns the id read from the launching intent in loadSchoolData, or null before that has
	 * run.
	 */
	public String getCurSchoolId() {
		return schoolId;
	}
	
	public void setTeachersDataChangeNotifier(DataChangeListener listener) {
		this.teachersChangeNotifier = listener;
	}
	
	public void setCoursesDataChangeNotifier(DataChangeListener listener) {
		this.coursesChangeNotifier = listener;
	}
	
	public ArrayList<TeacherInfo> getTeachers() {
		return teachers;
	}

	public void setTeachers(ArrayList<TeacherInfo> teachers) {
		this.teachers = teachers;
	}

	public ArrayList<Course> getCourses() {
		return courses;
	}

	public void setCourses(ArrayList<Course> courses) {
		this.courses = courses;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// Only the login request for adding a comment is handled, and only on RESULT_OK.
		// commentFunction is assigned once school info has loaded.
		switch (requestCode) {
		case REQ_CODE_LOGIN_FOR_ADD_COMMENT:
			if (resultCode == Activity.RESULT_OK) {
				commentFunction.addingComment();
			}
			break;
		}
	}
	
	/**
	 * Replays a click on the comment view's add button, so this path behaves the same as tapping
	 * that button. commentFunction must already have been set by onSchoolInfoLoaded.
	 */
	public void toAddingComment(View titleView) {
		commentFunction.onClick(commentFunction.findViewById(R.id.add_comment));
	}

	public void toReportError(View titleView) {
		ErrorReportDialog errorReporter = new ErrorReportDialog(this);
		errorReporter.show(3, schoolId);
	}
	
	/**
	 * FragmentStatePagerAdapter destroys pages that leave the offscreen range and keeps only their
	 * saved state. getItem builds each page afresh from a layout id and an argument bundle.
	 */
	public class SegmentPagerAdapter extends FragmentStatePagerAdapter {

		public SegmentPagerAdapter(FragmentManager fm) {
	        super(fm);
		}

	    @Override
		public Fragment getItem(int position) {
			Fragment f;
			int layout;
			Bundle arg = new Bundle();
			if (position == 0) {
				layout = R.layout.segment_h5;
				// The description page URL is the school id placed between the API base and the
				// web tail.
				arg.putString("KEY_URL", ApiClient.URL_SCHOOL_DESC + schoolId + ApiClient.webTail());
				f = SegmentFragment.getSegment(layout, arg);
			} else if (position == 1) {
				layout = R.layout.segment_course_list;
				f = SegmentFragment.getSegment(layout, arg);
			} else {
				layout = R.layout.segment_teacher_list;
				f = SegmentFragment.getSegment(layout, arg);
			}
	        return f;
	    }

		@Override
		public int getCount() {
			// A count of 1 means the pager only ever requests position 0, the description page.
			return 1;
		}
	
	}

	/**
	 * Each call appends a new horizontal teacher view to the container. bindSchoolInfo calls this
	 * once per completed load.
	 */
	private void showTeacherIcons(ArrayList<TeacherInfo> teacherList) {
		TeacherHorizontalView hv = new TeacherHorizontalView(SchoolIntroductionActivity.this);
		teacherIconsLayout.addView(hv.getView());
		TeacherHorizontalView.TeacherAdapter adapter = hv.new TeacherAdapter(teacherList);
		hv.setAdapter(adapter);
	}
}
