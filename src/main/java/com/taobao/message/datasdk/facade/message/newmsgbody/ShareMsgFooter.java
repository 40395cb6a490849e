package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/**
 * The footer of a share card as the body holds it under "footer".
 */
public class ShareMsgFooter {
    private final Map<String, Object> data;

    public ShareMsgFooter(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
