/*
 * Host callbacks that give the sync layer its app key, device id, and the full-link tracing object
 * and trace id for a category.
 */
package com.taobao.message.sync_sdk;

import com.taobao.messagesdkwrapper.syncsdk.host.ISyncFullLink;

public interface ISyncHostApplication {
    String getAppkey();

    String getDeviceId();

    ISyncFullLink getSyncFullLink(String fullLinkCategory);

    /**
     * 获取全链路关键节点 trace id。
     *
     * @param fullLinkCategory 全链路类别
     */
    String getFullLinkTraceId(String fullLinkCategory);
}
