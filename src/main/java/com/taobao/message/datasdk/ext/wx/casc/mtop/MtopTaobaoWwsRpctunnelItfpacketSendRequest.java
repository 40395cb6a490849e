/*
 * Request data object for the rpctunnel packet-send Mtop API. Besides the API name, the version
 * and the flag values, it carries numeric device type, command, sub-command and app id fields, a
 * data string and a separate lowercase version string, all behind plain getters and setters.
 */
package com.taobao.message.datasdk.ext.wx.casc.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWwsRpctunnelItfpacketSendRequest implements IMTOPDataObject {
	/**
	 * Uppercase VERSION is the API version and is distinct from the lowercase version parameter
	 * below; the two are independent fields.
	 */
	private String API_NAME = "mtop.taobao.wws.rpctunnel.itfpacket.send";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

	/**
	 * Numeric fields start at 0 and strings at null; a caller that sets nothing leaves those
	 * values in place.
	 */
	private long devType = 0;

	private long subCmd = 0;

	private String data = null;

	private long appId = 0;

	private long cmd = 0;

	private String version = null;

	public String getAPI_NAME() {
		return this.API_NAME;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return this.VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return this.NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return this.NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}

	public long getDevType() {
		return devType;
	}

	public void setDevType(long devType) {
		this.devType = devType;
	}

	public long getSubCmd() {
		return subCmd;
	}

	public void setSubCmd(long subCmd) {
		this.subCmd = subCmd;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public long getCmd() {
		return cmd;
	}

	public void setCmd(long cmd) {
		this.cmd = cmd;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
