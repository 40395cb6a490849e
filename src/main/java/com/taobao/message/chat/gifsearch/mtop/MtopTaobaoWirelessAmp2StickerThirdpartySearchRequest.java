/*
 * Parameter bean for the sticker keyword-search MTOP API, implementing mtopsdk's IMTOPDataObject.
 * It has the same preset API name, version, flags and paging fields as the hot-stickers request,
 * plus a keyword to search for. Every field is read and written only through plain getters and
 * setters, with no checks.
 */
package com.taobao.message.chat.gifsearch.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2StickerThirdpartySearchRequest implements IMTOPDataObject{

	/**
	 * Preset to the search API with version "1.0"; both can be replaced through their setters.
	 */
	private String API_NAME= "mtop.taobao.wireless.amp2.sticker.thirdparty.search" ;
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * bizType, keyword and both access fields stay null unless a caller sets them.
	 */
	private String bizType = null;
	private String accessKey = null;
	/**
	 * Paging starts at 0 for both number and size until a caller sets them.
	 */
	private long pageNo = 0;
	private long pageSize = 0;
	/**
	 * The search term, the only field this bean has that the hot-stickers request lacks.
	 */
	private String keyword = null;
	private String accessSecret = null;
    
	public String getAPI_NAME(){
		return this.API_NAME;
	}
	public void setAPI_NAME(String API_NAME){
		this.API_NAME=API_NAME;
	}
	public String getVERSION(){
		return this.VERSION;
	}
	public void setVERSION(String VERSION){
		this.VERSION=VERSION;
	}
	public boolean isNEED_ECODE(){
		return this.NEED_ECODE;
	}
	public void setNEED_ECODE(boolean NEED_ECODE){
		this.NEED_ECODE=NEED_ECODE;
	}
	public boolean isNEED_SESSION(){
		return this.NEED_SESSION;
	}
	public void setNEED_SESSION(boolean NEED_SESSION){
		this.NEED_SESSION=NEED_SESSION;
	}
	public String getBizType(){
		return this.bizType;
	}
	public void setBizType(String bizType){
		this.bizType=bizType;
	}
	public String getAccessKey(){
		return this.accessKey;
	}
	public void setAccessKey(String accessKey){
		this.accessKey=accessKey;
	}
	public long getPageNo(){
		return this.pageNo;
	}
	public void setPageNo(long pageNo){
		this.pageNo=pageNo;
	}
	public long getPageSize(){
		return this.pageSize;
	}
	public void setPageSize(long pageSize){
		this.pageSize=pageSize;
	}
	public String getKeyword(){
		return this.keyword;
	}
	public void setKeyword(String keyword){
		this.keyword=keyword;
	}
	public String getAccessSecret(){
		return this.accessSecret;
	}
	public void setAccessSecret(String accessSecret){
		this.accessSecret=accessSecret;
	}
}
