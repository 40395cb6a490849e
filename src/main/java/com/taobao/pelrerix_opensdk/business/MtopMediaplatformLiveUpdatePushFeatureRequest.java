/*
 * Request data object for the updatePushFeature API, which AnchorItemBusiness.sendRequest sends
 * through the two-argument NetworkRequest.sendRequest. Unlike the other request objects here, both
 * NEED_ECODE and NEED_SESSION start false.
 */
package com.taobao.pelrerix_opensdk.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformLiveUpdatePushFeatureRequest implements IMTOPDataObject{
	
	private String API_NAME = "mtop.mediaplatform.live.updatePushFeature";
	private String VERSION = "1.0";

	private boolean NEED_ECODE = false;

	private boolean NEED_SESSION = false;

	/**
	 * Defaults to 0 until setLiveId is called, and no check rejects 0 or negative ids.
	 */
	private long liveId = 0;

	private java.lang.String pushFeature = null;

	/**
	 * Held as a String rather than a boolean, so callers choose its textual form. It stays null
	 * until it is set.
	 */
	private java.lang.String supportMergePic = null;

	public java.lang.String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(java.lang.String value) {
		this.API_NAME = value;
	}

	public java.lang.String getVERSION() {
		return VERSION;
	}

	public void setVERSION(java.lang.String value) {
		this.VERSION = value;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean value) {
		this.NEED_ECODE = value;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean value) {
		this.NEED_SESSION = value;
	}

	public void setLiveId(long value) {
		this.liveId = value;
	}

	public long getLiveId() {
		return this.liveId;
	}

	public void setPushFeature(java.lang.String value) {
		this.pushFeature = value;
	}

	public java.lang.String getPushFeature() {
		return this.pushFeature;
	}

	public void setSupportMergePic(java.lang.String value) {
		this.supportMergePic = value;
	}

	public java.lang.String getSupportMergePic() {
		return this.supportMergePic;
	}
}
