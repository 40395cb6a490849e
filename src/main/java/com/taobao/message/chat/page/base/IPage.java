/*
 * Contract for a page that can be flagged for refresh and has a string identifier.
 */
package com.taobao.message.chat.page.base;

public interface IPage {
    public void setNeedRefresh(boolean refresh);
    public String getIdentifier();
}
