/*
 * Gives the mtop library a typed response body, whose data holds the container's value.
 */
package com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response of mtop.alibaba.chatting.platform.dynamic.resource. */
public class MtopAlibabaChattingPlatformDynamicResourceResponse extends BaseOutDo {

    private MtopAlibabaChattingPlatformDynamicResourceResponseData data;

    /**
     * Narrows BaseOutDo's getData to the typed data object. It stays null until setData is called.
     */
    @Override
    public MtopAlibabaChattingPlatformDynamicResourceResponseData getData() {
        return data;
    }

    public void setData(MtopAlibabaChattingPlatformDynamicResourceResponseData data) {
        this.data = data;
    }
}
