/*
 * Sink for full-link tracing points, with one method for each kind: conversation, relation,
 * message and login. IHostApplication.getFullLink supplies an implementation for a given database
 * type and trace type.
 */
package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkConvPoint;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkLoginPoint;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkMsgPoint;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint;

@Keep
public interface IFullLink {

    // 会话全链路数据打点
    void commitFullLinkConvData(FullLinkConvPoint convPoint);

    // 关系全链路数据打点
    void commitFullLinkRelationData(FullLinkRelationPoint relationPoint);
    
    // 消息全链路数据打点
    void commitFullLinkMsgData(FullLinkMsgPoint msgPoint);

    // 登录全链路数据打点
    void commitFullLinkLoginData(FullLinkLoginPoint loginPoint);
}
