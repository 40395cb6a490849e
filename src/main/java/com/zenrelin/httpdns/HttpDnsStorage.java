/*
 * Persists one string in the private SharedPreferences file "httpdns" under the key "result",
 * encrypting it through HttpDnsBlockBox on write and decrypting it on read. Storage works only
 * after setContext has stored an Android context; before that, read returns an empty string and
 * write returns false. Each accepted write bumps a counter and a timestamp held in atomics.
 */
package com.zenrelin.httpdns;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class HttpDnsStorage {
	
	public static final String defaultFileName = "httpdns";
	public final String dnsResultKey = "result";
	private Context appContext = null;
	/**
	 * Counts write calls that got past the argument and context checks, not finished disk writes.
	 */
	private AtomicInteger writeCount = new AtomicInteger(0);
	private AtomicLong lastWriteTime = new AtomicLong(System.currentTimeMillis());		
	/**
	 * 单利模式
	 */
	private static class Singleton {
		static HttpDnsStorage instance = new HttpDnsStorage();
	}
	
	public static HttpDnsStorage getInstance() {
		return Singleton.instance;
	}
	
	private HttpDnsStorage() {	
	}
	
	public int getWriteFileCount(){
		return writeCount.get();
	}
	
	public long getLastWriteTime(){
		return lastWriteTime.get();
	}
	
	/**
	 * 设置应用环境，存储能力依赖于这个环境
	 */
	public synchronized void setContext(Context context) {
		// The first non-null context is kept and later calls are ignored; synchronized makes sure
		// concurrent first calls keep a single one.
		if (appContext == null && context != null) {
			appContext = context;
		}
	}
	
	public String read() {
		HttpDnsLog.Logd("httpdns", " read result : appContext = " + appContext);
		if (appContext == null) {
			return "";
		}
		
		SharedPreferences sharedPreferences = appContext.getSharedPreferences(defaultFileName, Context.MODE_PRIVATE);
		// A missing key yields "", which is still passed through decryptString.
		String storedString = sharedPreferences.getString(dnsResultKey, "");
		HttpDnsLog.Logd("httpdns", "[read] read from storage length : " + storedString.length());
		return HttpDnsBlockBox.getInstance().decryptString(storedString);
	}

	public boolean write(String result) {
		if (result == null || result.length() < 0) {
			return false;
		}

		if (appContext == null) {
			return false;
		}
		
		HttpDnsLog.Logd("httpdns", "[write] result length : " + result.length());
		writeCount.getAndIncrement();	
		lastWriteTime.set(System.currentTimeMillis());
		SharedPreferences sharedPreferences = appContext.getSharedPreferences(defaultFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String encryptResult = HttpDnsBlockBox.getInstance().encryptString(result);
		HttpDnsLog.Logd("httpdns", "[write] ecrypt result : " + encryptResult.length());
		editor.putString(dnsResultKey, encryptResult);
		// apply updates the in-memory preferences at once and writes to disk in the background
		// without reporting failure, so true means the write was queued.
		editor.apply();
		return true;
	}

}
