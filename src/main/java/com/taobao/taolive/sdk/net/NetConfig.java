/*
 * Holds the settings for one download request: the URL string, the biz code, a cache flag and two
 * timeouts in milliseconds. A timeout of 0 means the shared static default (10 000 ms to connect,
 * 15 000 ms to read), so 0 never reaches the connection as an unlimited wait. The getters apply
 * those defaults, and DefaultConnectListener reads them when it opens the connection.
 */
package com.taobao.taolive.sdk.net;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载配置信息
 */
public class NetConfig {
	// 连接超时
	private int connectTimeOut = 0;

	// 读数据超时
	private int readTimeOut = 0;

	public static int DEFAULT_CONNECT_TIMEOUT = 1000 * 10;

	public static int DEFAULT_READSTREAM_TIMEOUT = 1000 * 15;

	/**
	 * Public, static and not final, so changing it affects every connection opened after that.
	 */
	public static boolean REDIRECTABLE = true;

	private boolean useCaches = true;

	private String url;

	private String bizCode;

	public int getConnectTimeOut() {
		return connectTimeOut == 0 ? DEFAULT_CONNECT_TIMEOUT : connectTimeOut;
	}

	public void setConnectTimeOut(int connectTimeOut) {
		this.connectTimeOut = connectTimeOut;
	}

	public int getReadTimeOut() {
		return readTimeOut == 0 ? DEFAULT_READSTREAM_TIMEOUT : readTimeOut;
	}

	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	public boolean isUseCaches() {
		return useCaches;
	}

	public void setUseCaches(boolean useCaches) {
		this.useCaches = useCaches;
	}

	public URL getURL() throws MalformedURLException {
		// The string is parsed again on every call, so a malformed URL fails here rather than in
		// setUrl.
		return new URL(url);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBizCode() {
		return bizCode;
	}

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}
}
