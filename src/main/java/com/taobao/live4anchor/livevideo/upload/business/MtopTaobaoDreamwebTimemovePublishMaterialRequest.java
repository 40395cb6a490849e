/*
 * Holds the parameters of the publish-material call: a fixed API name and version, two flags set
 * to true, and the item, video type, live, file and version values.
 * TimemovePublishMaterialBusiness fills liveId, fileId, itemId and a constant video type, then
 * passes the instance to startRequest together with the publish response class.
 */
package com.taobao.live4anchor.livevideo.upload.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class MtopTaobaoDreamwebTimemovePublishMaterialRequest implements INetDataObject {
	private	String API_NAME = "mtop.taobao.dreamweb.timemove.publish.material";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

	private String itemId = null;
	private String videoType = null;
	private String liveId = null;
	/**
	 * publishMaterial leaves this at its default of 1; it is a separate value from the VERSION
	 * string above.
	 */
	private long version = 1L;
	private String fileId = null;

	
	
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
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
	public String getItemId() {
		return this.itemId;
	}
	public void setItemId(String value) {
		this.itemId = value;
	}
	public String getVideoType() {
		return this.videoType;
	}
	public void setVideoType(String value) {
		this.videoType = value;
	}
	public String getLiveId() {
		return this.liveId;
	}
	public void setLiveId(String value) {
		this.liveId = value;
	}
	public long getVersion() {
		return this.version;
	}
	public void setVersion(long value) {
		this.version = value;
	}
	public String getFileId() {
		return this.fileId;
	}
	public void setFileId(String value) {
		this.fileId = value;
	}
	

}
