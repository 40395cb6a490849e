/*
 * Fixes the name to "定位城市", so getIndexLetter returns that whole name as its own group.
 */
package com.alibaba.triver.basic.city.b;

/**
 * 定位城市数据模型
 */
public class LocatedCity extends CityInfo {

    public LocatedCity(String id, String code, String spell) {
        super(id, code, "定位城市", spell);
    }
}
