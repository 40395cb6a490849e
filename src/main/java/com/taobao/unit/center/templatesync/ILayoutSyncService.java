package com.taobao.unit.center.templatesync;

import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;

/**
 * The unit center's layout sync service (LayoutSyncManager): the layout of each
 * nameSpace and layoutId.
 */
public interface ILayoutSyncService {

    void setUnitCenterLayoutInfoModel(UnitCenterLayoutInfoModel model);

    UnitCenterLayoutInfoModel getLayoutInfoModel(String nameSpace, String layoutId);

    void checkSync();
}
