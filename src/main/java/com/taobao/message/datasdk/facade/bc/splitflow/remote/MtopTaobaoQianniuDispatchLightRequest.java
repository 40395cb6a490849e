/*
 * Request bean for the mtop.taobao.qianniu.dispatch.light split-flow API. Its fields hold the API
 * name, version, the encode and session flags, the from and to ids, domains, nick and extra
 * params. Each is exposed through a plain getter and setter so the mtop library can read them as
 * request data.
 */
package com.taobao.message.datasdk.facade.bc.splitflow.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 分流接口 mtop.taobao.qianniu.dispatch.light 的Mtop请求参数
 */
public class MtopTaobaoQianniuDispatchLightRequest implements IMTOPDataObject {
	/**
	 * The API name, version and both flags are instance fields with setters, so one object can be
	 * pointed at another API name or version.
	 */
	private  String	API_NAME	= "mtop.taobao.qianniu.dispatch.light";

	private  String	VERSION	= "1.0";
    private	  boolean	NEED_ECODE	 = true;
	/**
	 * 是否需要登录
	 */
	private  boolean	NEED_SESSION	= true;

	/**
	 * The ids start at 0 and the string fields start at null until a setter runs, so unset values
	 * go out as those defaults.
	 */
	private long toId = 0;
	
	private long fromId = 0;
	
	private String fromDomain = null;

	private String toDomain = null;
	
    private String toNick = null;

    /**
     * Extra parameters are held as one string, so any structure has to be serialized by the caller
     * before it is set.
     */
    private String extParams;

	public MtopTaobaoQianniuDispatchLightRequest() {
		super();
	}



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



	public long getToId() {
		return toId;
	}



	public void setToId(long toId) {
		this.toId = toId;
	}



	public long getFromId() {
		return fromId;
	}



	public void setFromId(long fromId) {
		this.fromId = fromId;
	}



	public String getFromDomain() {
		return fromDomain;
	}



	public void setFromDomain(String fromDomain) {
		this.fromDomain = fromDomain;
	}



	public String getToDomain() {
		return toDomain;
	}



	public void setToDomain(String toDomain) {
		this.toDomain = toDomain;
	}



	public String getToNick() {
		return toNick;
	}

	public void setToNick(String toNick) {
		this.toNick = toNick;
	}


	public String getExtParams() {
		return extParams;
	}

	public void setExtParams(String extParams) {
		this.extParams = extParams;
	}
}
