/*
 * Looks up a frame creator by name in one static map shared by every caller; an unknown name
 * yields null.
 */
package com.taobao.gardelix.aliliveframework.frame;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe：Frame注册器
 */
public class FrameRegistry {
    private static Map<String, IFrameCreator> sComponentMap = new HashMap<>();

    public static IFrameCreator getComponent(String name) {
        return sComponentMap.get(name);
    }
}
