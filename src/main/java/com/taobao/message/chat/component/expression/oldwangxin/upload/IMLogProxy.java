/*
 * Adapts the network library's logging interface to WxLog, logging every message under the upload
 * tag with the caller's tag prefixed, as in "tag:msg"; the uploader service installs it as the
 * library's log proxy.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload;

import com.alibaba.anynetwork.log.IANLog;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

public class IMLogProxy implements IANLog {
    @Override
    public void v(String tag, String msg) {
        WxLog.v(IMUploadRequest.TAG, tag + ":" +msg);
    }

    @Override
    public void d(String tag, String msg) {
        WxLog.d(IMUploadRequest.TAG, tag + ":" +msg);
    }

    /**
     * Info messages are forwarded at error level through WxLog.e.
     */
    @Override
    public void i(String tag, String msg) {
        WxLog.e(IMUploadRequest.TAG, tag + ":" +msg);
    }

    @Override
    public void w(String tag, String msg) {
        WxLog.w(IMUploadRequest.TAG, tag + ":" +msg);
    }

    @Override
    public void e(String tag, String msg) {
        WxLog.e(IMUploadRequest.TAG, tag + ":" +msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        WxLog.e(IMUploadRequest.TAG, tag + ":" +msg, tr);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        WxLog.w(IMUploadRequest.TAG, tag + ":" +msg, tr);
    }
}
