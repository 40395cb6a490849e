/*
 * Checked exception that pairs a message with an integer error code. The code-only constructor
 * uses the message "unknown", and setErrcode can replace the code.
 */
package com.taobao.message.datasdk.ext.wx.itf;

/**
 * @description 报文编解码异常
 */
public class PackException extends Exception {

	private static final long serialVersionUID = 1L;
	private int errcode_ = 0;

	public PackException(int errcode, String errmsg) {
		super(errmsg);
		this.errcode_ = errcode;
	}

	public PackException(int errcode) {
		this(errcode, "unknown");
	}

	public int getErrcode() {
		return errcode_;
	}

	public void setErrcode(int errcode) {
		this.errcode_ = errcode;
	}
}
