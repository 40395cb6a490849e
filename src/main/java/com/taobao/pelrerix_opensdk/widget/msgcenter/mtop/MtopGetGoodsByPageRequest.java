/*
 * Paged request for shared goods messages: a serializable bean whose getter and setter pairs
 * expose the API name, version, ecode and session flags, page number and size, history flag,
 * search extension and sharer-type tag.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.mtop;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.io.Serializable;

public class MtopGetGoodsByPageRequest implements INetDataObject,
		Serializable {

	/**
	 * 分享/发布 商品消息数据
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Empty by default; the API name comes only from setAPI_NAME, unlike CheckGoodsRequest, which
	 * fixes it in the field.
	 */
	private String API_NAME = "";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * 消息中心按分页获取
	 */
	private long pageNo = 0;
	/**
	 * Page number and size both start at 0 and are longs; nothing here checks their range.
	 */
	private long pageSize = 0;
	/**
	 * Kept as a String, not a boolean, and null until setIsHistory is called.
	 */
	private String isHistory = null;
	private String ext;//N 商品搜索扩展字段
	private String sysTag;//N 可选，指定分享者类型
	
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
	
	public long getPageNo() {
		return pageNo;
	}
	public void setPageNo(long pageNo) {
		this.pageNo = pageNo;
	}
	public long getPageSize() {
		return pageSize;
	}
	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}
	public String getIsHistory() {
		return isHistory;
	}
	public void setIsHistory(String isHistory) {
		this.isHistory = isHistory;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public String getSysTag() {
		return sysTag;
	}
	public void setSysTag(String sysTag) {
		this.sysTag = sysTag;
	}
}
