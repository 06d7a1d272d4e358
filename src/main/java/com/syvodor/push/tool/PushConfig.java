package com.syvodor.push.tool;

/**
 * 
 * 类名：PushConfig 作用：推送消息的配置类，进行一些常量的定义
 */
public class PushConfig {

	/**
	 * Public and mutable; starts at 1 and any class may reassign it.
	 */
	public static int SPERADER_ID = 1;

}
