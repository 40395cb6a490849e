/*
 * Time-based request for shared goods messages: the same bean shape as the paged request, but a
 * start time takes the place of the page number and history flag.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.mtop;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.io.Serializable;

public class MtopGetGoodsByTimeRequest implements INetDataObject,
		Serializable {

	/**
	 * 根据时间点分享/发布的商品数据
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Empty by default; only setAPI_NAME supplies the API name.
	 */
	private String API_NAME = "";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	
	/**
	 * Start time and page size default to 0 and are stored unchecked.
	 */
	private long startTime = 0;
	private long pageSize = 0;
	private String sysTag;//N 可选，指定分享者类型
	private String ext;//N 商品搜索扩展字段
	
	
	
	/**
	 * Plain accessors only; each setter overwrites its field with no validation, null strings
	 * included.
	 */
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String api_NAME) {
		API_NAME = api_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getPageSize() {
		return pageSize;
	}
	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}
	public String getSysTag() {
		return sysTag;
	}
	public void setSysTag(String sysTag) {
		this.sysTag = sysTag;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
}
