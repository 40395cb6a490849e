/*
 * Looks up a component creator by name in one static map shared by every caller; an unknown name
 * yields null.
 */
package com.taobao.gardelix.aliliveframework.component;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe：组件创建器注册表
 */
public class ComponentRegistry {
    private static Map<String, IComponentCreator> sComponentMap = new HashMap<>();

    public static IComponentCreator getComponent(String name) {
        return sComponentMap.get(name);
    }
}
