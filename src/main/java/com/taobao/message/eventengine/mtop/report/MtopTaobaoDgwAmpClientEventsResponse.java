/*
 * Typed response for the client-events call; getData overrides BaseOutDo's accessor to return this
 * call's own data type.
 */
package com.taobao.message.eventengine.mtop.report;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoDgwAmpClientEventsResponse extends BaseOutDo {

    private MtopTaobaoDgwAmpClientEventsResponseData data;

    @Override
    public MtopTaobaoDgwAmpClientEventsResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoDgwAmpClientEventsResponseData data) {
        this.data = data;
    }
}
