/*
 * Contract for subscribing a push listener to URLs pushed under a tag.
 */
package com.taobao.zcache;

public interface IPushSubscriber {
    void subscribe(String tag, IPushListener listener);
}
