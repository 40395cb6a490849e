/*
 * Says whether a message arrived offline; MessageItem backs it with a boolean that defaults to
 * false.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface IOfflineMsg extends IMsg {
    boolean isOffline();
}
