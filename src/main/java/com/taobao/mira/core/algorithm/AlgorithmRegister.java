/*
 * Keeps one static map from name to creator, shared by all instances. registerAlgorithm stores
 * nothing and returns false when the name is empty or the creator is null. Registering a name a
 * second time replaces its earlier creator.
 */
package com.taobao.mira.core.algorithm;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 算法注册器
 */

public class AlgorithmRegister {


    public static final String ASR = "asr";
    /**
     * 算法映射表
     */
    private static Map<String , IAlgorithmCreator> sAlgorithmMap = new HashMap<>();


    public AlgorithmRegister() {

    }

    public static boolean registerAlgorithm(String name , IAlgorithmCreator creator) {
        if(TextUtils.isEmpty(name) || creator == null) {
            return false;
        }
        sAlgorithmMap.put(name, creator);

        return true;
    }


}
