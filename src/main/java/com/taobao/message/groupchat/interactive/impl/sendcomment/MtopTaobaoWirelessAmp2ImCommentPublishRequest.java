/*
 * Request data object for publishing a comment on one message, in the IMTOPDataObject style used
 * by the comment and like fetch requests. The uppercase fields name the remote API and version and
 * flag ecode and session needs. The other fields carry the message id, the comment text, an access
 * key and secret pair and the session and target ids. All fields have plain getters and setters
 * with no checks, and only sdkVersion has a preset default.
 */
package com.taobao.message.groupchat.interactive.impl.sendcomment;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImCommentPublishRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.wireless.amp.im.comment.publish";
	private String VERSION = "1.0";
	private boolean NEED_ECODE=true;
	private boolean NEED_SESSION=true;

	private String msgId=null;
	private String content=null;
	/**
	 * accessKey and accessSecret start null, and nothing in this object assigns them except their
	 * setters.
	 */
	private String accessKey=null;
	private String accessSecret=null;
	private String sdkVersion="1.0.0";

	private String sessionViewId=null;
	private String targetId=null;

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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAccessKey() {
		return accessKey;
	}
	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}
	public String getAccessSecret() {
		return accessSecret;
	}
	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}
	public String getSdkVersion() {
		return sdkVersion;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}


	public String getSessionViewId() {
		return sessionViewId;
	}

	public void setSessionViewId(String sessionViewId) {
		this.sessionViewId = sessionViewId;
	}
	public String getTargetId() {
		return targetId;
	}


	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
}
