/*
 * Contract for opening a page from a PageInfo and closing the current page.
 */
package com.taobao.message.uikit.other;

public interface PageHandler {

    void open(PageInfo pageInfo, String source);

    void close(String source);
}
