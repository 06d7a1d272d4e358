/*
 * Once init has run, this class handles uncaught exceptions for the whole process, and init must
 * be called before any crash so that context is set for the device-info calls. On a crash it
 * starts an ExitAppThread and fills infoMap through CommonUtils. It then writes those entries, the
 * stack trace and the cause chain to a timestamped text file under yxjx_cache on external storage.
 * Last, it sleeps one second and ends the process with status 1.
 */
package com.welvatia.duoxue;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.welvatia.duoxue.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 处理未捕获的异常
 * 保存日志到外部文件中
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{
	
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashHandler instance	= new CrashHandler();
	Context context;
	private HashMap<String , String> infoMap	= new HashMap<String , String>();
	private DateFormat dateFormat				= new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private YxApplication app;
	
	private CrashHandler(){
		
	}
	
	public static CrashHandler getInstance(){
		if(instance == null){
			instance	= new CrashHandler();
		}
		return instance;
	}
	
	public void init(Context context,YxApplication application){
		this.context	= context;
		defaultHandler	= Thread.getDefaultUncaughtExceptionHandler();
		this.app		= application;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if(handleCrash(ex)){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("CMM7", "uncaught exception");
		}
		
		// Both branches reach this line, so after a crash the process always exits with status 1,
		// whether or not a log was written.
		System.exit(1);;
	}
	
	/** 
	 * 
	 * @Description 自定义异常处理，收集设备信息，保存日志
	 * @param ex
	 * @return
	 */
	private boolean handleCrash(Throwable ex){
		if(ex == null){
			return false;
		} else {
			
			new ExitAppThread(this).start();
			collectDeviceInfo();
			saveCrashLog(ex);
			
			return true;
		}

	}
	
	@SuppressWarnings("deprecation")
	private String saveCrashLog(Throwable ex){
		StringBuilder builder	= new StringBuilder();
		// Each key already ends with ": ", so a line reads like "network info: value", and HashMap
		// iteration order decides the order of the lines.
		for(String key : infoMap.keySet()){
			builder.append(key + infoMap.get(key) + "\n");
		}
		
		StringWriter writer		= new StringWriter();
		PrintWriter printWriter	= new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause	= ex.getCause();
		// Walks the cause chain until getCause returns null, printing each cause's trace after the
		// top-level one.
		while(cause != null){
			cause.printStackTrace(printWriter);
			cause	= cause.getCause();
		}
		printWriter.close();
		builder.append(writer.toString());
		try{
			long timeStamp			= System.currentTimeMillis();
			
			String time			= dateFormat.format(new Date());
			// The name comes from the yyyy-MM-dd-HH-mm-ss pattern, so two crashes in the same
			// second get one name and FileOutputStream replaces the earlier file.
			String fileName		= "yxjx_crash_" + time + ".txt";
			File dir	= new File(Environment.getExternalStorageDirectory(), "yxjx_cache");
			if(!dir.exists()){
				dir.mkdirs();
			}
			FileOutputStream out	= new FileOutputStream(new File(dir, fileName));
			try{
				out.write(builder.toString().getBytes());
			}finally{
				out.close();
			}
			
			// Returns the file name on success and null when creating or writing the file throws
			// IOException.
			return fileName;
		}catch(IOException e){
			Log.e("YouXue", "write crash file exception");
		}
		return null;
	}
	
	private void collectDeviceInfo(){
		infoMap.put("occur time: ", CommonUtils.getTimeStamp());
		infoMap.put("app versoin name: " ,CommonUtils.getAppVersionName(this.context));
		infoMap.put("app hardware info: ", CommonUtils.getHardwareInfo(this.context));
		infoMap.put("network info: ", CommonUtils.getNetworkInfo(this.context));
		infoMap.put("software info: ", CommonUtils.getSoftwareInfo());
	}
}
