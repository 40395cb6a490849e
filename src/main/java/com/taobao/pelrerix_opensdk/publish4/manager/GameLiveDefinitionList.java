/*
 * Holds one shared, mutable static map that iterates in insertion order.
 */
package com.taobao.pelrerix_opensdk.publish4.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @功能:游戏清晰度列表
 **/
public class GameLiveDefinitionList {
    public static Map<String,String> sDefinitionList = new LinkedHashMap<>();
}
