/*
 * Fixes the name to "热门城市", so getIndexLetter returns that whole name as its own group.
 */
package com.alibaba.triver.basic.city.b;

/**
 * 热门城市数据模型
 */
public class HotCity extends CityInfo {

    public HotCity(String id, String code, String spell) {
        super(id, code, "热门城市", spell);
    }
}
