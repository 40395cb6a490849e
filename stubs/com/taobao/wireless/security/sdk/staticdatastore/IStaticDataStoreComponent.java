// Stand-in for the security guard SDK's static data store (outside code, com.taobao.wireless.security.sdk.staticdatastore).
package com.taobao.wireless.security.sdk.staticdatastore;

/** App keys kept in the security image, by index. */
public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index);
}
