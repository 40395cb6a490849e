/*
 * Static logging helpers with one global switch, isPrintLog, which stays off until
 * enableLog(true). Loge writes to the Android error log, prefixing the message with the calling
 * thread's id, and only when the switch is on and both tag and message are non-null.
 */
package com.zenrelin.httpdns;

import android.util.Log;

public class HttpDnsLog {
	private static boolean isPrintLog = false;
	
	public static void Logd(String TAG, String message) {
		
		if(isPrintLog && TAG != null && message != null) {
			String temp = Thread.currentThread().getId() + " - " + message;
		}
	}
	
	public static void Logd(String TAG, String message, long mills) {
		
		if(isPrintLog && TAG != null && message != null) {
			// mills must come from System.nanoTime, for example from now(); a 5,000,000 ns gap
			// appends 5, the elapsed milliseconds.
			long now = System.nanoTime();
			String temp = Thread.currentThread().getId() + " - " + message + (now - mills)/1000000;
		}
	}
	
	public static void Loge(String TAG, String message) {
		
		if(isPrintLog && TAG != null && message != null) {
			Log.e(TAG, Thread.currentThread().getId() + " - " + message);  
		}
	}
	
	public static void Logi(String TAG, String message) {
		
		if(isPrintLog && TAG != null && message != null) {
			String temp = Thread.currentThread().getId() + " - " + message;
		}
	}
	
	public static void Logv(String TAG, String message) {
		
		if(isPrintLog && TAG != null && message != null) {
			String temp = Thread.currentThread().getId() + " - " + message;
		}
	}
	
	public static void Logw(String TAG, String message) {
		
		if(isPrintLog && TAG != null && message != null) {
			String temp = Thread.currentThread().getId() + " - " + message;
		}
	}
	
	public static void Logf(String TAG, String message) {
		
		if(TAG != null && message != null) {
			String temp = Thread.currentThread().getId() + " - " + message;
		}
	}
	
	/**
	 * Returns 0 while logging is off, so elapsed times measured from it mean something only when
	 * logging is on.
	 */
	public static long now() {
		
		if(isPrintLog) {	
			return System.nanoTime();
		}
		else {
			return 0;
		}
	}
	
	public static void enableLog(boolean enable) {
		HttpDnsLog.isPrintLog = enable;
	}

	public static boolean isPrintLog() {
		return isPrintLog;
	}
}
