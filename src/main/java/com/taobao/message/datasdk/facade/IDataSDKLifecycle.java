/*
 * Pairs init and unInit as the setup and teardown calls of a data SDK component.
 */
package com.taobao.message.datasdk.facade;

public interface IDataSDKLifecycle {
    void init();
    void unInit();
}
