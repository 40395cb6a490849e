/*
 * Describes the request for a short URL for a target link, sent to the share-password method at
 * version 1.0 with ecode and session flags both true. Besides the endpoint settings it carries a
 * target URL, title, picture URL, price and an isCallClient value.
 * QrCodeBusiness.genTaoPasswordShortUrl fills the first three and sends it.
 */
package com.taobao.message.groupchat.mtop.qrcode;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGenTaoPasswordShortUrlRequest implements
		IMTOPDataObject {
	public MtopTaobaoAmpImGroupGenTaoPasswordShortUrlRequest() {
	}

	/**
	 * The method name is under sharepassword, not under the group or IM names used by the other
	 * requests here.
	 */
	private String API_NAME = "mtop.taobao.sharepassword.genTaoPasswordShortUrl";

	private String VERSION = "1.0";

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

	private String targetUrl;

	public String getTargetUrl() {
		return this.targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * Boxed Integer, so it can stay null; genTaoPasswordShortUrl never sets it, so it is null in
	 * those requests.
	 */
	private Integer isCallClient;

	public Integer getIsCallClient() {
		return this.isCallClient;
	}

	public void setIsCallClient(Integer isCallClient) {
		this.isCallClient = isCallClient;
	}

	private String title;

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String picUrl;

	public String getPicUrl() {
		return this.picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * Also left unset by genTaoPasswordShortUrl, so price is null in requests made there.
	 */
	private String price;

	public String getPrice() {
		return this.price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
