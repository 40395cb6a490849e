package com.taobao.unit.center.templatesync.unitcenter.lisenter;

import java.util.Map;

/** Told how naming a unit center component went. */
public interface IUnitCenterNameLisenter {

    void onSuccess(String name, Map<String, Object> result);

    void onError(String name, String eMessage, String eCode);

    void onRefresh(String name, Map<String, Object> result);
}
