/*
 * Lets a goods fragment receive an IGoodsControlListener from its host.
 */
package com.taobao.message.chat.interactive.api;

import com.taobao.message.chat.interactive.IGoodsControlListener;

public interface IInteractivGoodsFragment {
    public void setGoodsControlListener(IGoodsControlListener listener);
}
