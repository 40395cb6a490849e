/*
 * Runtime exception whose three-argument form keeps an error code, message and payload in public
 * fields and joins them into the exception message; the other two constructors leave those fields
 * null.
 */
package com.taobao.message.datasdk.facade;

/**
 * 云消息模块runtime异常，以错误码、错误信息和异常对象三部分组成
 */
public class DataSDKRuntimeException extends RuntimeException{
	public String code;
	public String msg;
	public Object obj;

	public DataSDKRuntimeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DataSDKRuntimeException(String detailMessage) {
		super(detailMessage);
	}

	public DataSDKRuntimeException(String code, String msg, Object obj) {
		// For example, code "E1", msg "timeout" and a null obj give the message "E1_timeout_null".
		super(code + "_" + msg + "_" + obj);
		this.code = code;
		this.msg = msg;
		this.obj = obj;
	}
}
