/*
 * Request data object for the specific-user linkage query. It holds the API name, version and
 * ecode/session flags next to the userNick and topic parameters. Each field has a plain getter and
 * setter that stores or returns the value unchanged, and no method reads any other field.
 */
package com.taobao.live4anchor.live.link;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoIliadLiveLinkageSpecificuserGetRequest implements IMTOPDataObject {

	// API name
	private String API_NAME = "mtop.taobao.iliad.live.linkage.specificuser.get";

	// API version
	private String VERSION = "1.0";

	// 是否需要ecode
	private boolean NEED_ECODE = false;

	// 本次请求是否需要session
	private boolean NEED_SESSION = true;

	/**
	 * Both parameters start null and stay null until their setters are called; nothing here checks
	 * for empty or missing values.
	 */
	private String userNick = null;
	private String topic = null;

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

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}
}
