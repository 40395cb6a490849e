package com.taobao.unit.center.mtop.info;

import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer of mtop.taobao.alimp.bentley.layout.info: one layout of the unit center. */
public class MtopTaobaoAlimpBentleyLayoutInfoResponse extends BaseOutDo {
    private UnitCenterLayoutInfoModel data;

    @Override
    public UnitCenterLayoutInfoModel getData() {
        return data;
    }

    public void setData(UnitCenterLayoutInfoModel data) {
        this.data = data;
    }
}
