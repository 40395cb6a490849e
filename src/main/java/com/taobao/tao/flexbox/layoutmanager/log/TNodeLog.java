/*
 * Forwards debug, warning and error messages to the log adapter that AdapterFactory supplies on
 * each call, tagging them with TAG unless the caller passes its own tag.
 */
package com.taobao.tao.flexbox.layoutmanager.log;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;

/**
 * 模板引擎的日志打印等
 */
public class TNodeLog {
	/**
	 * Default tag for the one-argument methods; it is public and not final, so changing it affects
	 * every later call.
	 */
	public static String TAG =  "TNode";

	public static void d(String text){
		AdapterFactory.instance().getLog().logd(TAG, text);
	}
	
	public static void w(String text){
		AdapterFactory.instance().getLog().logw(TAG, text);
	}
	
	public static void e(String text){
		AdapterFactory.instance().getLog().loge(TAG, text);
	}
	
	public static void e(String tag, String text){
		AdapterFactory.instance().getLog().loge(tag, text);
	}
	
	public static void w(String tag, String text){
		AdapterFactory.instance().getLog().logw(tag, text);
	}
	
	public static void consoleLog(String level){
	}
}
