/*
 * Holds the parameters of the recent-lives query: a fixed API name and version, two flags set to
 * true, plus itemId and targetId. TimemoveQueryRecentLivesBusiness sets only itemId before passing
 * the instance to startRequest with the recent-lives response class, so targetId stays null on
 * that path unless a caller sets it.
 */
package com.taobao.live4anchor.livevideo.upload.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class MtopTaobaoDreamwebTimemoveQueryRecentLivesRequest implements INetDataObject{
	private String API_NAME = "mtop.taobao.dreamweb.timemove.queryRecentLives";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

	private String itemId = null;
	private String targetId = null;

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

	public String getItemId() {
		return this.itemId;
	}

	public void setItemId(String value) {
		this.itemId = value;
	}

	public String getTargetId() {
		return this.targetId;
	}

	public void setTargetId(String value) {
		this.targetId = value;
	}
}
