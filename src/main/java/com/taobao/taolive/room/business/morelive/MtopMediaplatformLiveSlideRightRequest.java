/*
 * Parameters for the mtop.mediaplatform.live.slide.right call, version 1.0, with encoding and
 * session flags on by default. MoreLiveBusiness fills liveId, tppParam and favoriteAnchor before
 * sending, and keeps the API name, version and flags as they are.
 */
package com.taobao.taolive.room.business.morelive;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class MtopMediaplatformLiveSlideRightRequest implements INetDataObject {
	private String API_NAME = "mtop.mediaplatform.live.slide.right";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * Paging stays at 0 unless a caller sets it; getMoreLive sets neither pageIdx nor pageSize.
	 */
	private long pageIdx = 0;
	private long pageSize = 0;
	/**
	 * Carried as the text "true" or "false" rather than a boolean, as set by getMoreLive.
	 */
	private String favoriteAnchor = null;
	private String liveId = null;
    /**
     * Holds the map given to getMoreLive, already flattened into one string by
     * NetUtils.convertMapToDataStr.
     */
    private String tppParam = null;

	public String getAPI_NAME() {
		return API_NAME;
	}

	/**
	 * Changing the API name or version changes which endpoint this request targets.
	 */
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

	public long getPageIdx() {
		return pageIdx;
	}

	public void setPageIdx(long pageIdx) {
		this.pageIdx = pageIdx;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public String getFavoriteAnchor() {
		return favoriteAnchor;
	}

	public void setFavoriteAnchor(String favoriteAnchor) {
		this.favoriteAnchor = favoriteAnchor;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

    public String getTppParam() {
        return tppParam;
    }

    public void setTppParam(String tppParam) {
        this.tppParam = tppParam;
    }
}
