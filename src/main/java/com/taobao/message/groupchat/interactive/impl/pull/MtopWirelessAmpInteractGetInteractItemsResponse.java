package com.taobao.message.groupchat.interactive.impl.pull;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response of the interact items request: per message id, its like and comment values.
 */
public class MtopWirelessAmpInteractGetInteractItemsResponse extends BaseOutDo {

    private Map<String, Map<String, String>> data;

    @Override
    public Map<String, Map<String, String>> getData() {
        return this.data;
    }

    public void setData(Map<String, Map<String, String>> data) {
        this.data = data;
    }
}
