/*
 * Carries the parameters of the join-group-by-QR-code MTOP call as a plain data object. API_NAME
 * and VERSION hold the method name and version 1.0, and two flags for ecode and session both start
 * true. The string parameters below start null and stay so until their setters run.
 */
package com.taobao.message.groupchat.mtop.ingroupbyqrcode;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeRequest implements
		IMTOPDataObject {
	public MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeRequest() {
	}

	/**
	 * This is an instance field, not a constant, so setAPI_NAME can point one request object at
	 * another name without affecting other instances.
	 */
	private String API_NAME = "mtop.taobao.wireless.amp2.im.qrcode.inGroupByQrCode";

	private String VERSION = "1.0";

	/**
	 * Both flags default to true and change only through their setters.
	 */
	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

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

	/**
	 * Typed as a String, so any structured user data must already be serialized by the caller
	 * before it is set here.
	 */
	private String groupUserDTO = null;

	public String getGroupUserDTO() {
		return this.groupUserDTO;
	}

	public void setGroupUserDTO(String groupUserDTO) {
		this.groupUserDTO = groupUserDTO;
	}

	/**
	 * No default is supplied for accessKey or accessSecret; unlike the QR-code-info request in
	 * QrCodeBusiness, nothing shown fills them from Env.
	 */
	private String accessKey = null;

	public String getAccessKey() {
		return this.accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	private String accessSecret = null;

	public String getAccessSecret() {
		return this.accessSecret;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	private String qrcodeKey = null;

	public String getQrcodeKey() {
		return this.qrcodeKey;
	}

	public void setQrcodeKey(String qrcodeKey) {
		this.qrcodeKey = qrcodeKey;
	}

	private String invitorId = null;

	public String getInvitorId() {
		return this.invitorId;
	}

	public void setInvitorId(String invitorId) {
		this.invitorId = invitorId;
	}

	private String bizCtx = null;

	public String getBizCtx() {
		return this.bizCtx;
	}

	public void setBizCtx(String bizCtx) {
		this.bizCtx = bizCtx;
	}

}
