/*
 * Configures an mtop request for the chat-group permission check, requiring both a session and
 * encoding; it sets no data parameters of its own.
 */
package com.taobao.live4anchor.push.message.reply.request;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * 查询是否有创建群聊权限的mtop请求参数
 *
 */

public class CreateFansBaseRequest extends MtopRequest {

    private String API_NAME = "mtop.mediaplatform.chatgroup.hasChatGroupPermission";

    private String VERSION = "1.0";

    public CreateFansBaseRequest() {
        setApiName(API_NAME);
        setVersion(VERSION);
        setNeedEcode(true);
        setNeedSession(true);
    }

}
