package com.taobao.unit.center.templatesync.unitcenter;

/** The unit center's remote switches. */
public interface IUnitCenterOrangeConfig {

    String getBusinessConfig(String key, String defaultValue);
}
