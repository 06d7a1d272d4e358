/*
 * Builds the Umeng share controller for a piece of content: text and image come from
 * ShareContentHelper, with the logo drawable used when no image URL is given, and each listed
 * platform gets targetUrl as its web site. Each setup then removes the TENCENT platform and
 * registers QQ, QZone and WeChat handlers, WeChat twice with one in circle mode. drawableToChannel
 * turns a share-icon id into its channel through DrawableChannelMap.
 */
package com.welvatia.duoxue.util;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.ShareContentHelper;

import java.util.HashMap;

/**
 * 分享辅助类
 */
public class ShareHelper{
	/**
	 * 初始化分享
	 * @param targetUrl 分享的baseUrl
	 * @return 分享控制器
	 */
	public static UMSocialService initShareController(Activity activity,String targetUrl,Object object){
        //根据不同的平台设置不同的内容
		UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share");
    	// In this overload the URL is always appended to the text, so every platform gets the text
    	// followed by the link.
    	String shareContent = ShareContentHelper.getShareText(object)+targetUrl;
        mController.setShareContent(shareContent );
        String shareImageUrl = ShareContentHelper.getShareImageUrl(object);
        // The branches differ only in image source, the logo resource or the remote URL; either
        // way the image links to targetUrl and goes into a circle share whose title is the same
        // text.
        if(ViewUtils.isEmpty(shareImageUrl)){
            UMImage defaultPicture = new UMImage(activity, R.drawable.logo);
            defaultPicture.setTargetUrl(targetUrl);
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareImage(defaultPicture);
    		circleMedia.setShareContent(shareContent);
            circleMedia.setTitle(shareContent);
    		mController.setShareMedia(circleMedia);
        }else{
            UMImage picture = new UMImage(activity, shareImageUrl);
            picture.setTargetUrl(targetUrl);
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareImage(picture);
    		circleMedia.setShareContent(shareContent);
            circleMedia.setTitle(shareContent);
    		mController.setShareMedia(circleMedia);
        }
        SHARE_MEDIA[] medias =  new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.SINA
        };
        // The same targetUrl is set as the web site for all five platforms in the array.
        for (SHARE_MEDIA share_media : medias) {
        	mController.setAppWebSite(share_media,targetUrl);
		}
        // TENCENT is removed from the controller's config after the content is set, and the
        // handlers below are registered again on every call.
        mController.getConfig().removePlatform( SHARE_MEDIA.TENCENT);
    	//添加QQ支持
    	addQqSsoHandler(activity);
    	//添加QZone支持
    	addQZoneSsoHandler(activity);
    	//添加微信支持
    	addWeChatHandler(activity);
		return mController;
	}
	/**
	 * 初始化分享(重载方法，微信群，微博，微博)
	 * @param targetUrl 分享的baseUrl
	 * @param drawableResId 微信好，微信群,微博的drawableResId
	 * @return 分享控制器
	 */
	public static UMSocialService initShareController(Activity activity,String targetUrl,Object object,int drawableResId){
        //根据不同的平台设置不同的内容
		UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share");
    	String shareContent = ShareContentHelper.getShareText(object);
    	// Here the link is added to the text only for the weibo icon; the other channels get the
    	// text alone.
    	if(drawableResId == R.drawable.t_weibo){
    		shareContent += targetUrl;
    	}
        mController.setShareContent(shareContent);
        String shareImageUrl = ShareContentHelper.getShareImageUrl(object);
        if(ViewUtils.isEmpty(shareImageUrl)){
            UMImage defaultPicture = new UMImage(activity, R.drawable.logo);
            defaultPicture.setTargetUrl(targetUrl);
            // The friends-circle icon gets a CircleShareContent with the text as its title; every
            // other icon gets the bare image as media.
            if(drawableResId == R.drawable.t_pyq){
        		CircleShareContent circleMedia = new CircleShareContent();
            	circleMedia.setShareImage(defaultPicture);
	    		circleMedia.setShareContent(shareContent);
		        circleMedia.setTitle(shareContent);
	    		mController.setShareMedia(circleMedia);
        	}else{
	           mController.setShareMedia(defaultPicture);
        	}

        }else{
            UMImage picture = new UMImage(activity, shareImageUrl);
            picture.setTargetUrl(targetUrl);
            if(drawableResId == R.drawable.t_pyq){
        		CircleShareContent circleMedia = new CircleShareContent();
            	circleMedia.setShareImage(picture);
	    		circleMedia.setShareContent(shareContent);
		        circleMedia.setTitle(shareContent);
	    		mController.setShareMedia(circleMedia);
        	}else{
	           mController.setShareMedia(picture);
        	}
        }
        SHARE_MEDIA[] medias =  new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.SINA
        };
        for (SHARE_MEDIA share_media : medias) {
        	mController.setAppWebSite(share_media,targetUrl);
		}
        mController.getConfig().removePlatform( SHARE_MEDIA.TENCENT);
    	//添加QQ支持
    	addQqSsoHandler(activity);
    	//添加QZone支持
    	addQZoneSsoHandler(activity);
    	//添加微信支持
    	addWeChatHandler(activity);
		return mController;
	}
	
	/**
	 * 添加QQ支持
	 * @return void
	 */
	private static void addQqSsoHandler(Activity activity){
    	// Builds a QQ handler bound to this activity and adds it to the SDK; both
    	// initShareController overloads call this.
    	UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,
    			"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    	qqSsoHandler.addToSocialSDK();
	}
	/**
	 * 添加QZone支持
	 * @return void
	 */
	private static void addQZoneSsoHandler(Activity activity){
    	QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
    			activity, "YOUR_QQ_APP_ID",
    			"YOUR_QQ_APP_KEY");
    	qZoneSsoHandler.addToSocialSDK();
	}
	/**
	 * 添加微信支持
	 * @return void
	 */
	private static void addWeChatHandler(Activity activity){
    	UMWXHandler wxHandler = new UMWXHandler(activity,"YOUR_WX_APP_ID",
    			"YOUR_WX_APP_SECRET");
        wxHandler.addToSocialSDK();
        // A second WeChat handler with the same id and secret is switched to circle mode, so chat
        // and moments each get their own handler.
        UMWXHandler wxCircleHandler = new UMWXHandler(activity,"YOUR_WX_APP_ID",
    			"YOUR_WX_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * 由分享渠道的图标资源id获得对应的友盟渠道定义
	 * @param drawableId
	 * @return SHARE_MEDIA
	 */
	public static SHARE_MEDIA drawableToChannel(int drawableId){
		// A new DrawableChannelMap is built on each call; an id outside the five icons returns
		// null.
		HashMap<Integer, SHARE_MEDIA> map = new DrawableChannelMap();
		if(map.containsKey(drawableId)){
			return map.get(drawableId);
		}
		return null;
	}
}
