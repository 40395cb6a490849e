/*
 * Host-supplied sink through which full-link tracing points, as FullLinkRelationPoint objects, are
 * committed.
 */
package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint;

@Keep
/**
 * 内部 MessageSDK 会使用，业务不要直接使用。
 * 全链路打点
 */
public interface ISyncFullLink {
    /**
     * 向中台提交打点数据
     * @param fullLinkRelationPoint
     */
    void commitFullLinkCommonData(FullLinkRelationPoint fullLinkRelationPoint);
}
