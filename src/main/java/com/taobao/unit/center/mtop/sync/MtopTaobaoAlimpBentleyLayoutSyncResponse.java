/*
 * The answer of the layout sync call. getData returns one page of changed layouts per group, typed
 * as UnitCenterLayoutSyncModel.
 */
package com.taobao.unit.center.mtop.sync;

import com.taobao.unit.center.mtop.UnitCenterLayoutSyncModel;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAlimpBentleyLayoutSyncResponse extends BaseOutDo {
    private UnitCenterLayoutSyncModel data;

    @Override
    public UnitCenterLayoutSyncModel getData() {
        return data;
    }

    public void setData(UnitCenterLayoutSyncModel data) {
        this.data = data;
    }
}
