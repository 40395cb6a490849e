package com.taobao.unit.center.templatesync.unitcenter;

/** The layout converter of the official account feed: the same components, shown with a head. */
public class UnitCenterOfficialLayoutConvertService extends UnitCenterLayoutConvertService {
    private static UnitCenterOfficialLayoutConvertService instance;

    public static UnitCenterOfficialLayoutConvertService getInstance() {
        if (null == instance) {
            instance = new UnitCenterOfficialLayoutConvertService();
        }
        return instance;
    }

    public boolean isNeedHead(String name) {
        return true;
    }
}
