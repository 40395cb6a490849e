package com.taobao.unit.center.templatesync.unitcenter;

/** Where the unit center writes its errors. */
public interface IUnitCenterLog {

    void e(String tag, String msg);

    void e(String tag, Throwable tr);
}
