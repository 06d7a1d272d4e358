/*
 * Runs on the loading screen's background thread and, for every target class name, ends by sending
 * a LOAD_PAGE message through the activity's handler, so the page switch happens on the UI thread.
 */
package com.welvatia.duoxue;

import android.os.Message;

import com.welvatia.duoxue.course.CourseListActivity;
import com.welvatia.duoxue.course.CourseSearchActivity;

class LoadingRunnable implements Runnable{
	
	final PageLoading loading;
	final String name;

	LoadingRunnable(PageLoading loading, String name) {
		this.loading = loading;
		this.name	= name;
	}

	@Override
	public void run() {
	    if(name.equals(HomePageActivity.class.getName())){
	    	
	    	}else if(name.equals(CourseListActivity.class.getName())){
	    		
	    	}else if(name.equals(CourseSearchActivity.class.getName())){
	    		
	    	}
	    Message message	= new Message();
	    message.what= PageLoading.LOAD_PAGE;
	    
	    loading.handler.sendMessage(message);
	}
}
