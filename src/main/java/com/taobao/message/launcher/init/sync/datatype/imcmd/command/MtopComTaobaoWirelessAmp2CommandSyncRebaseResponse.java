/*
 * Response envelope for the sync rebase call: it carries the typed payload in its data field and
 * exposes it through the overridden getData.
 */
package com.taobao.message.launcher.init.sync.datatype.imcmd.command;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopComTaobaoWirelessAmp2CommandSyncRebaseResponse extends BaseOutDo {

    private MtopComTaobaoWirelessAmp2CommandSyncRebaseResponseData data;

    @Override
    public MtopComTaobaoWirelessAmp2CommandSyncRebaseResponseData getData() {
        return data;
    }

    public void setData(MtopComTaobaoWirelessAmp2CommandSyncRebaseResponseData data) {
        this.data = data;
    }
}
