package com.welvatia.duoxue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvatia.duoxue.navigation.PushRouter;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpActivity extends Activity{
	
	public static final String PREFIX_DATA	= "duoxueapp://data/";
	public static final String PREFIX_LINK	= "duoxueapp://link/";
	
	
	private static final int TYPE_DATA		= 1;
	private static final int TYPE_LINK		= 2;
	
	private int dataType	= TYPE_DATA;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent	= getIntent();
		
		String data		= intent.getDataString();
		
		CommonUtils.logd("CMM5, data = " + data);
		
		String formatData	= null;
		if(data != null && data.startsWith(PREFIX_DATA)){
			formatData	= data.substring(PREFIX_DATA.length());
			dataType	= TYPE_DATA;
		} else if(data != null && data.startsWith(PREFIX_LINK)){
			formatData	= data.substring(PREFIX_LINK.length());
			dataType	= TYPE_LINK;
		}else {
			finish();
			return ;
		}
		
		if(ViewUtils.isEmpty(formatData)){
			finish();
		}else {
			if(dataType == TYPE_DATA){
				String[] stringArray	= formatData.split("/");
				
				// For "course/12", split gives two parts; split drops trailing empty strings, so
				// "course/12/" also passes, while "a/b/c" is rejected.
				if(stringArray == null || stringArray.length != 2){
					finish();
					return;
				}else {
					JSONObject json	= new JSONObject();
					try {
						json.put("key_type", stringArray[0]);
						json.put("key_type_id", stringArray[1]);
						PushRouter.pushActivity(JumpActivity.this, json.toString());
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if(dataType == TYPE_LINK){
				
				/**
				 * duoxueapp://link/title/content/html
				 */
				
				String[] stringArray	= formatData.split("/");
				
				if(stringArray == null || stringArray.length < 3){
					finish();
					return;
				} else {
					JSONObject json	= new JSONObject();
					try {
						json.put("key_type", "ad");
						json.put("key_title", stringArray[0]);
						json.put("key_content", stringArray[1]);
						// The url is cut from the raw payload rather than taken from the split
						// parts, so slashes inside it survive: for "t/c/a/b/c" the offset is 1 + 1
						// + 2 = 4, giving "a/b/c".
						json.put("key_url", formatData.substring(stringArray[0].length() + stringArray[1].length() + 2));
						PushRouter.pushActivity(JumpActivity.this, json.toString());
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			finish();
		}
	}
}
