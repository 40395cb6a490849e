/*
 * Checked exception for packing and unpacking failures that carries an integer error code
 * alongside its message; the one-argument constructor uses the message "unknown".
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

public class PackException extends Exception {

    private static final long serialVersionUID = 1L;
    private int errcode_ = 0;

    public PackException(int code, String msg) {
        super(msg);
        this.errcode_ = code;
    }

    public PackException(int code) {
        this(code, "unknown");
    }

    public int getErrcode() {
        return errcode_;
    }

    public void setErrcode(int errcode_) {
        this.errcode_ = errcode_;
    }
}
