/*
 * Request bean for an mtop call that defaults to API "mtop.taobao.detail.data.get", version "1.0",
 * with the ECODE and session flags off. It carries the query parameters exParams, detail_v, ttid,
 * id and itemNumId. Every field has a getter and setter, and all parameters start null.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoDetailGetdetailRequest implements IMTOPDataObject {

	/**
	 * These are instance fields with setters rather than static constants, so one request can
	 * override its API name, version or flags.
	 */
	private String API_NAME = "mtop.taobao.detail.data.get";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;

	/**
	 * Parameters left unset stay null.
	 */
	private String exParams = null;
	private String detail_v = null;
	private String ttid = null;
	private String id = null;
	private String itemNumId = null;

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

	public String getExParams() {
		return exParams;
	}

	public void setExParams(String exParams) {
		this.exParams = exParams;
	}

	public String getDetail_v() {
		return detail_v;
	}

	public void setDetail_v(String detail_v) {
		this.detail_v = detail_v;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemNumId() {
		return itemNumId;
	}

	public void setItemNumId(String itemNumId) {
		this.itemNumId = itemNumId;
	}

	public String getTtid() {
		return ttid;
	}

	public void setTtid(String ttid) {
		this.ttid = ttid;
	}

}
