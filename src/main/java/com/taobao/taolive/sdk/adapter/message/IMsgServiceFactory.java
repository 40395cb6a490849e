/*
 * Creates ITLiveMsgService instances and reports the version of the service it builds.
 */
package com.taobao.taolive.sdk.adapter.message;

public interface IMsgServiceFactory {
    ITLiveMsgService constructor();

    int getIMsgServiceVersion();
}
