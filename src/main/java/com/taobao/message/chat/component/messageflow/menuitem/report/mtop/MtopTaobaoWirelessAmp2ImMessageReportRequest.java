/*
 * Carries the parameters of one message-report call as an IMTOPDataObject for the mtop SDK. The
 * first four fields hold the API name, version and whether ecode and session are needed, each with
 * a default that a setter can replace. The remaining fields describe the report: type, sender,
 * message infos, channel, description, session view id and message ids, plus access key, domain,
 * namespace and secret. These stay null, or 0 for namespace, until set. Every getter and setter is
 * a plain field access with no checks.
 */
package com.taobao.message.chat.component.messageflow.menuitem.report.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * API_NAME, VERSION and the two NEED flags are per-instance fields despite their constant-style
 * names, so changing them affects only this request object.
 */
public class MtopTaobaoWirelessAmp2ImMessageReportRequest implements IMTOPDataObject {
	/**
	 * mtop的接口名称
	 */
	private String API_NAME = "mtop.taobao.wireless.amp2.im.message.report";
	/**
	 * mtop的接口版本
	 */
	private String VERSION = "1.0";
	/**
	 * 是否需要ecode
	 */
	private boolean NEED_ECODE = true;
	/**
	 * 是否需要session
	 */
	private boolean NEED_SESSION = true;

	/**
	 * 举报类型
	 */
	private String reportType = null;
	/**
	 * 发送者账号
	 */
	private String senderAccount = null;
	/**
	 * 被举报的消息内容对象
	 */
	private String wwMsgInfos = null;
	/**
	 * 消息通道类型
	 */
	private String msgChannel = null;
	/**
	 * 举报描述信息
	 */
	private String reportDesc = null;
	/**
	 * 所属会话SessionViewId
	 */
	private String sessionViewId = null;
	/**
	 * 举报的消息ID列表
	 */
	private String msgIds = null;
	/**
	 * accesskey码
	 */
	private String accessKey = null;
	/**
	 * 域名
	 */
	private String domain = null;
	/**
	 * 命名空间
	 */
	private long namespace = 0l;
	/**
	 * secret码
	 */
	private String accessSecret = null;

	/**
	 * 获取:mtop的接口名称
	 */
	public String getAPI_NAME() {
		return API_NAME;
	}

	/**
	 * 设置:mtop的接口名称
	 */
	public void setAPI_NAME(String aPI_NAME) {
		// No validation is done: a null or blank name is stored as is.
		API_NAME = aPI_NAME;
	}

	/**
	 * 获取:mtop的接口版本
	 */
	public String getVERSION() {
		return VERSION;
	}

	/**
	 * 设置:mtop的接口版本
	 */
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	/**
	 * 获取:是否需要ecode
	 */
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	/**
	 * 设置:是否需要ecode
	 */
	public void setNEED_ECODE(boolean nEED_ECODE) {
		// Defaults to true; passing false turns the flag off for this request only.
		NEED_ECODE = nEED_ECODE;
	}

	/**
	 * 获取:是否需要session
	 */
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	/**
	 * 设置:是否需要session
	 */
	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	/**
	 * 获取:举报类型
	 */
	public String getReportType() {
		return reportType;
	}

	/**
	 * 设置:举报类型
	 */
	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	/**
	 * 获取:发送者账号
	 */
	public String getSenderAccount() {
		return senderAccount;
	}

	/**
	 * 设置:发送者账号
	 */
	public void setSenderAccount(String senderAccount) {
		this.senderAccount = senderAccount;
	}

	/**
	 * 获取:被举报的消息内容对象
	 */
	public String getWwMsgInfos() {
		return wwMsgInfos;
	}

	/**
	 * 设置:被举报的消息内容对象
	 */
	public void setWwMsgInfos(String wwMsgInfos) {
		this.wwMsgInfos = wwMsgInfos;
	}

	/**
	 * 获取:消息通道类型
	 */
	public String getMsgChannel() {
		return msgChannel;
	}

	/**
	 * 设置:消息通道类型
	 */
	public void setMsgChannel(String msgChannel) {
		this.msgChannel = msgChannel;
	}

	/**
	 * 获取:举报描述信息
	 */
	public String getReportDesc() {
		return reportDesc;
	}

	/**
	 * 设置:举报描述信息
	 */
	public void setReportDesc(String reportDesc) {
		this.reportDesc = reportDesc;
	}

	/**
	 * 获取:所属会话SessionViewId
	 */
	public String getSessionViewId() {
		return sessionViewId;
	}

	/**
	 * 设置:所属会话SessionViewId
	 */
	public void setSessionViewId(String sessionViewId) {
		this.sessionViewId = sessionViewId;
	}

	/**
	 * 获取:举报的消息ID列表
	 */
	public String getMsgIds() {
		return msgIds;
	}

	/**
	 * 设置:举报的消息ID列表
	 */
	public void setMsgIds(String msgIds) {
		this.msgIds = msgIds;
	}

	/**
	 * 获取:accesskey码
	 */
	public String getAccessKey() {
		return accessKey;
	}

	/**
	 * 设置:accesskey码
	 */
	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	/**
	 * 获取:域名
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * 设置:域名
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * 获取:命名空间
	 */
	public long getNamespace() {
		return namespace;
	}

	/**
	 * 设置:命名空间
	 */
	public void setNamespace(long namespace) {
		// namespace is a primitive long, so an unset value reads as 0 rather than null.
		this.namespace = namespace;
	}

	/**
	 * 获取:secret码
	 */
	public String getAccessSecret() {
		return accessSecret;
	}

	/**
	 * 设置:secret码
	 */
	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

}
