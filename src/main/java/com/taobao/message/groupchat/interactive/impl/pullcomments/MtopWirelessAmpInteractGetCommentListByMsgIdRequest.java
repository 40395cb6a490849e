/*
 * Request data object for fetching a page of comments on one message, built on the mtopsdk
 * IMTOPDataObject convention. The uppercase fields name the remote API and its version and flag
 * whether ecode and session are needed, and the other fields carry the query parameters. Every
 * field has a plain getter and setter with no validation. Unset parameters stay null, except
 * pageSize, which defaults to 10, and direction, which defaults to 0.
 */
package com.taobao.message.groupchat.interactive.impl.pullcomments;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWirelessAmpInteractGetCommentListByMsgIdRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.wireless.amp.interact.getCommentListByMsgId";
	private String VERSION = "1.0";
	private boolean NEED_ECODE=true;
	private boolean NEED_SESSION=true;

	private String msgId=null;
	private String beginScore=null;
	/**
	 * Held as a Long that starts null, while getBeginId returns a primitive long; setBeginId has
	 * overloads for both long and Long.
	 */
	private Long beginId=null;
	private int pageSize=10;
	private int direction=0;
	private String targetType=null;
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
	public String getBeginScore() {
		return beginScore;
	}
	public void setBeginScore(String beginScore) {
		this.beginScore = beginScore;
	}
	public long getBeginId() {
		return beginId;
	}
	public void setBeginId(long beginId) {
		this.beginId = beginId;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setBeginId(Long beginId) {
		this.beginId = beginId;
	}
	public int getDirection() {
		return direction;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	public String getTargetType() {
		return targetType;
	}
	public void setTargetType(String targetType) {
		this.targetType = targetType;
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
