package com.taobao.message.datasdk.ext.wx.log;

/**
 * The log sink LogHelper falls back to once TLog has failed.
 */
public interface ILog {

    void e(String tag, String module, String info);

    void flush();
}
