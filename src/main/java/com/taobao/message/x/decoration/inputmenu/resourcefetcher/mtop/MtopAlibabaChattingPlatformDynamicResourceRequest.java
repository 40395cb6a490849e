package com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of the chat's dynamic resources of one component (a container) for a conversation: the
 * component tag, the conversation context as JSON text and the page asked for.
 */
public class MtopAlibabaChattingPlatformDynamicResourceRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.chatting.platform.dynamic.resource";

    public String VERSION = "1.0";

    public boolean NEED_ECODE = true;

    public boolean NEED_SESSION = true;

    public String componentTag;

    public String context;

    public long offset;

    public long pageSize;

    public String getAPI_NAME() {
        return API_NAME;
    }
}
