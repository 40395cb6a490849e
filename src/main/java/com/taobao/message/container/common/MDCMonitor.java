/*
 * Records how named items were loaded and declares the load-timing monitor points. monitorLoadType
 * and getLoadType share a static name-to-load-type map. register declares the layer and component
 * time points with MsgAsyncMonitor under module MDC, each with name and loadType dimensions and a
 * time measure.
 */
package com.taobao.message.container.common;

import com.taobao.message.kit.util.MsgAsyncMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MDCMonitor {
    public static final String MEA_TIME = "time";
    public static final String DIM_LOAD_TYPE = "loadType";
    public static final String DIM_NAME = "name";
    public static final String MODULE_NAME = "MDC";
    public static final String POINT_LOAD_COMPONENT_TIME = "loadComponentTime";
    public static final String POINT_LOAD_COMPONENT_RATE = "loadComponentRate";
    public static final String POINT_LOAD_LAYER_TIME = "loadLayerTime";
    public static final String POINT_LOAD_LAYER_RATE = "loadLayerRate";

    public static final String DIM_LOAD_TYPE_SERVICE = "service";
    public static final String DIM_LOAD_TYPE_COMMON = "common";

    public static final String MONITOR_SCENE_KEY = "monitor_scene_key";
    /**
     * Static, unsynchronized map shared by all callers; a later monitorLoadType call for the same
     * name replaces the earlier type.
     */
    private static HashMap<String,String> sLoadTypes = new HashMap<>();

    public static void monitorLoadType(String name, String loadType){
        sLoadTypes.put(name,loadType);
    }

    /**
     * The argument is used as the name key passed to monitorLoadType; an unrecorded name gives
     * null.
     */
    public static String getLoadType(String loadType){
        return sLoadTypes.get(loadType);
    }

    /**
     * Only the two _TIME points are passed to MsgAsyncMonitor here; the _RATE point names are not
     * registered by this method.
     */
    public static void register() {
        List<String> dimensions = new ArrayList<>();
        dimensions.add(DIM_NAME);
        dimensions.add(DIM_LOAD_TYPE);
        List<String> measures = new ArrayList<>();
        measures.add(MEA_TIME);
        MsgAsyncMonitor.register(MODULE_NAME, POINT_LOAD_LAYER_TIME, dimensions, measures);
        MsgAsyncMonitor.register(MODULE_NAME, POINT_LOAD_COMPONENT_TIME, dimensions, measures);
    }

}
