package com.alibaba.wxlib.util;

/**
 * The wxlib name of the IM layer's app-monitor short forms: the same calls as
 * com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper.
 */
public class AppMonitorWrapper extends com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper {
}
