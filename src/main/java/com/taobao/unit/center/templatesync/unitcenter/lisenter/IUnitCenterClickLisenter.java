package com.taobao.unit.center.templatesync.unitcenter.lisenter;

import java.util.Map;

/** Told of clicks in a unit center view (event code 10002: a flex template's actions). */
public interface IUnitCenterClickLisenter {

    void onClickEvent(String name, int eventCode, Map<String, Object> params);

    void onLongClick(String name, int eventCode, Map<String, Object> result);
}
