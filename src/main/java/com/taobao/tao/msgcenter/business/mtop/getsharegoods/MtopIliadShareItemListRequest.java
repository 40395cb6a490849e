/*
 * Holds the parameters for the share item list call as a plain data object, with the API name,
 * version and the ECODE and session flags beside the query fields, all private behind getters and
 * setters. Unless changed, a request asks for page 1 with 20 items, type 1 and isHistory "1", with
 * empty catId and channelId and null q, startTime, needNewFlag and needVideoInfo.
 */
package com.taobao.tao.msgcenter.business.mtop.getsharegoods;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIliadShareItemListRequest implements IMTOPDataObject {

	/* 接口名*/
	private String API_NAME = "mtop.taobao.iliad.share.item.list";

	/* 版本号 */
	private String VERSION = "1.0";

	/* 是否需要ECODE */
	private boolean NEED_ECODE = true;

	/* 是否需要session */
	private boolean NEED_SESSION = true;

	/** String 营销中心类目id */
	private String catId = "";

	/** String 关键词 */
	private String q = null;

	/** long 当前页码 */
	private long pageNo = 1;

	/** long 每页返回记录数，默认20 */
	private long pageSize = 20;

	/** String 搜索需要返回的页码（无需再请求后台），搜索存在深 */
	private String startTime = null;

	/** String 是否含有一个月内的分享 */
	private String isHistory = "1";

	/** long 1 普通分享；2 故事分享；3晒单分享 */
	private long type = 1;

	/**   String 频道id */
	private String channelId = "";

	/** String 是否需要翻译小红花标 */
	private String needNewFlag = null;

	/**	 String  是否需要视频信息  针对分享  */
	private String needVideoInfo = null;


	/**
	 * fastjson, as used for the request log, reads these private fields through their getters, so
	 * API_NAME, VERSION and both flags appear in the serialized request along with the query
	 * fields.
	 */
	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}


	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}


	public long getPageNo() {
		return pageNo;
	}

	/**
	 * No range check is made: zero, negative or very large page numbers are stored as given.
	 */
	public void setPageNo(long pageNo) {
		this.pageNo = pageNo;
	}

	public long getPageSize() {
		return pageSize;
	}

	/**
	 * Any long is accepted here too; the default of 20 applies only when this setter is never
	 * called.
	 */
	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getIsHistory() {
		return isHistory;
	}

	public void setIsHistory(String isHistory) {
		this.isHistory = isHistory;
	}

	public long getType() {
		return type;
	}

	/**
	 * The value is stored as given, even if it is outside the documented 1 to 3.
	 */
	public void setType(long type) {
		this.type = type;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getNeedNewFlag() {
		return needNewFlag;
	}

	public void setNeedNewFlag(String needNewFlag) {
		this.needNewFlag = needNewFlag;
	}

	public String getNeedVideoInfo() {
		return needVideoInfo;
	}

	public void setNeedVideoInfo(String needVideoInfo) {
		this.needVideoInfo = needVideoInfo;
	}
}
