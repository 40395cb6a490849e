/*
 * Checks map component support by loading three classes in order: the map view wrapper, the 3D map
 * class and the nearby-search class. It reports FAIL_EMPTY naming the first missing one, or
 * SUCCESS when all three load.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

/**
 * map组件能力检测
 */
public class MapDetector implements Detector {

    /**
     * Shared between detect and getResult; getResult only adds tag and type, so detect must run
     * first for code to be set.
     */
    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            //判断triver_map是否依赖
            Class.forName("com.alibaba.triver.map.wrap.EmbedMapViewWrap");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "triver_map未接入";
            return;
        }
        try {
            //判断3dmap能力
            Class.forName("com.amap.api.maps.AMap");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "3dmap未接入";
            return;
        }
        try {
            //判断search能力
            Class.forName("com.amap.api.services.nearby.NearbySearch");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "search未接入";
            return;
        }
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "map组件能力";
        result.type = Type.OPTIONSDK;
        return result;
    }
}
