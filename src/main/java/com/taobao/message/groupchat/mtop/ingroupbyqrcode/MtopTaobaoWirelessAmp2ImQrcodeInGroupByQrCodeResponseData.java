/*
 * Holds the join-by-QR-code result as three strings: an action code, a success value and action
 * info, each null until set.
 */
package com.taobao.message.groupchat.mtop.ingroupbyqrcode;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponseData implements
		IMTOPDataObject {

	private String actionCode;

	public String getActionCode() {
		return this.actionCode;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	/**
	 * success is a String, not a boolean, so callers have to compare its text instead of testing
	 * it directly.
	 */
	private String success;

	public String getSuccess() {
		return this.success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	private String actionInfo;

	public String getActionInfo() {
		return this.actionInfo;
	}

	public void setActionInfo(String actionInfo) {
		this.actionInfo = actionInfo;
	}

}
