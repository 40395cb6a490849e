package com.taobao.message.uibiz.chat.associateinput.adapter.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response of mtop.taobao.cbinteraction.association.query: its data is the JSON text the callers
 * parse (the "data" object with outputs, analysis, utTracks, checkInterval, enabled).
 */
public class MtopTaobaoCbinteractionAssociationQueryResponse extends BaseOutDo {

    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
