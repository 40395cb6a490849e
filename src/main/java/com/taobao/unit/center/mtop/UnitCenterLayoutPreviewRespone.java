/*
 * Holds one layout model in data; getData overrides BaseOutDo's so callers get it typed as
 * UnitCenterLayoutInfoModel without a cast.
 */
package com.taobao.unit.center.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer of mtop.taobao.alimp.bentley.layout.preview: the previewed layout. */
public class UnitCenterLayoutPreviewRespone extends BaseOutDo {
    private UnitCenterLayoutInfoModel data;

    @Override
    public UnitCenterLayoutInfoModel getData() {
        return data;
    }

    public void setData(UnitCenterLayoutInfoModel data) {
        this.data = data;
    }
}
