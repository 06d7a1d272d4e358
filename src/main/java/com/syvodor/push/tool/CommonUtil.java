package com.syvodor.push.tool;

/**
 * The name MessageHandler uses for PushUtil2.
 */
public class CommonUtil extends PushUtil2 {
}
