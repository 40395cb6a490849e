/*
 * Request data object for the linkage status update, holding the API name, version, ecode/session
 * flags and the topic and status parameters behind plain getters and setters. Unlike the
 * specific-user and waiting-list requests, NEED_ECODE starts true here.
 */
package com.taobao.live4anchor.live.link;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoIliadLiveLinkageStatusUpdateRequest implements IMTOPDataObject {

	// API name
	private String API_NAME = "mtop.taobao.iliad.live.linkage.status.update";

	// API version
	private String VERSION = "1.0";

	// 是否需要ecode
	private boolean NEED_ECODE = true;

	// 本次请求是否需要session
	private boolean NEED_SESSION = true;

	private String topic = null;
	/**
	 * Status is kept as a free-form string; no value is checked or restricted in this class, so
	 * any string set is returned as is.
	 */
	private String status = null;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
