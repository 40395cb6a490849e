/*
 * Request data object for fetching a page of likes on one message, in the same IMTOPDataObject
 * style as the comment-list request. The uppercase fields select the remote API and version and
 * flag ecode and session needs, and the rest are query parameters. beginTimestamp defaults to 0,
 * beginId to null and pageSize to 10.
 */
package com.taobao.message.groupchat.interactive.impl.pulllikes;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWirelessAmpInteractGetLikeByMsgIdRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.wireless.amp.interact.getLikeByMsgId";
	private String VERSION = "1.0";
	private boolean NEED_ECODE=true;
	private boolean NEED_SESSION=true;

	private String msgId=null;
	/**
	 * Primitive, so it is never null; setBeginTimestamp has overloads for long and Long, and both
	 * store into this field. Unlike the comment-list request, beginId here is a String.
	 */
	private long beginTimestamp=0;
	private String beginId=null;
	private int pageSize=10;

	private String targetId=null;

	private String sessionViewId=null;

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
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getBeginTimestamp() {
		return beginTimestamp;
	}
	public void setBeginTimestamp(Long beginTimestamp) {
		this.beginTimestamp = beginTimestamp;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}


	public String getBeginId() {
		return beginId;
	}
	public void setBeginId(String beginId) {
		this.beginId = beginId;
	}
	public void setBeginTimestamp(long beginTimestamp) {
		this.beginTimestamp = beginTimestamp;
	}

	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getSessionViewId() {
		return sessionViewId;
	}

	public void setSessionViewId(String sessionViewId) {
		this.sessionViewId = sessionViewId;
	}
}
