/*
 * Request data object for the linkage waiting-list query, pairing the API name, version and
 * ecode/session flags with the topic and paging parameters. Every field has a plain getter and
 * setter, with no validation or derived values between them.
 */
package com.taobao.live4anchor.live.link;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoIliadLiveLinkageWaitinglistQueryRequest implements IMTOPDataObject {

	// API name
	private String API_NAME = "mtop.taobao.iliad.live.linkage.waitinglist.query";

	// API version
	private String VERSION = "1.0";

	// 是否需要ecode
	private boolean NEED_ECODE = false;

	// 本次请求是否需要session
	private boolean NEED_SESSION = true;

	private String topic = null;
	/**
	 * Page size and page number default to 0 and accept any long value, including zero or negative
	 * ones, because the setters store their argument without a range check.
	 */
	private long pageSize = 0;
	private long pageNum = 0;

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

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public long getPageNum() {
		return pageNum;
	}

	public void setPageNum(long pageNum) {
		this.pageNum = pageNum;
	}
}
