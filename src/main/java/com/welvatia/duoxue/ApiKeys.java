/*
 * Constants holding the app keys, IDs and secrets that the map, statistics, sharing and push SDKs
 * are configured with.
 */
package com.welvatia.duoxue;

/**
 * 统一管理app key
 * 
 */
public class ApiKeys {
    /**************** START 第三方API密钥*****************/
	// 百度地图相关
	public static final String KEY_BAIDU_MAP = "YOUR_BAIDU_MAP_KEY";
	
	//腾讯matrix qq stat.sdk
	public static final String KEY_QQ_MTA = "YOUR_QQ_MTA_KEY";
	
	//友盟分享
	public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
	
	//微信分享
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Each share platform uses a pair of values, an app ID together with a secret or key.
     */
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    //腾讯 qq分享
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    
    //腾讯 微博分享
    public static final String WB_APP_ID = "YOUR_WB_APP_ID";
    public static final String WB_APP_SECRET = "YOUR_WB_APP_SECRET";
    
    //信鸽推送
    public static final String XG_ACCESS_ID = "YOUR_XG_ACCESS_ID";
    public static final String XG_ACCESS_KEY = "YOUR_XG_ACCESS_KEY";
    public static final String XG_SECRET_KEY = "YOUR_XG_SECRET_KEY";
}
